/*
 * Drives DetailWallpaper2018 under Robolectric over a three-item list that is placed in
 * Constant.arrayList_wall before each test. open builds the screen at a chosen "pos". text and
 * heart read back what the screen shows. waitFor polls while running the main looper, so results
 * posted by background tasks can arrive. touch and dragLeft feed synthetic finger events through
 * the pager, which lets the pinch test check whether a drag turns the page or moves a zoomed
 * image.
 */
package com.cyveria.lovequotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyveria.items.ItemWallpaper;
import com.cyveria.utils.Constant;
import com.cyveria.utils.DBHelper;
import com.cyveria.utils.TouchImageView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class DetailWallpaperTest {

    /**
     * Runs before every test, so each one starts from the same three items whatever the previous
     * test left in the shared static list.
     */
    @Before
    public void fillList() {
        Constant.arrayList_wall.clear();
        for (int i = 0; i < 3; i++) {
            // Item i has id i+1, views i, downloads "1"+i and rating i+2, so item 1 shows "11" and
            // 3 stars and item 2 shows "12" and 4 stars. Its image URLs use port 1, which these
            // tests rely on being unreachable.
            Constant.arrayList_wall.add(new ItemWallpaper("" + (i + 1), "Cat" + i, "User" + i, "tag" + i,
                    "http://localhost:1/w" + i + ".jpg", "" + i, "1" + i, "" + (i + 2)));
        }
    }

    static DetailWallpaper2018 open(int pos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailWallpaper2018.class).putExtra("pos", pos);
        // setup() takes the activity through create, start and resume, so its views are filled
        // when this returns.
        return Robolectric.buildActivity(DetailWallpaper2018.class, intent).setup().get();
    }

    static String text(DetailWallpaper2018 activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int heart(DetailWallpaper2018 activity) {
        // Tells the two heart images apart by the resource id that Robolectric's shadow recorded
        // when the drawable was made.
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_wall_fav)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Tries up to 1000 times 10 ms, about ten seconds, running the main looper each time so that
     * an AsyncTask's onPostExecute gets to run; the final assert fails the test on timeout.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void opensAtPosAndFollowsThePageOnScreen() {
        // Only item 2 is a favourite, so the heart must change when the page moves from 1 to 2.
        new DBHelper(RuntimeEnvironment.getApplication()).addFavWall(Constant.arrayList_wall.get(2));
        DetailWallpaper2018 activity = open(1);
        ViewPager pager = activity.findViewById(R.id.viewPager_wall_details);
        assertEquals("Wallpaper", activity.getSupportActionBar().getTitle());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Cat1", text(activity, R.id.tv_wall_details_cat));
        assertEquals("User1", text(activity, R.id.tv_wall_details_uploadby));
        assertEquals("11", text(activity, R.id.tv_wall_details_downloads));
        assertEquals("tag1", text(activity, R.id.tv_wall_details_tags));
        assertEquals(3f, ((RatingBar) activity.findViewById(R.id.rating_wall_details)).getRating(), 0f);
        // heart_red_round is the plain state and heart_red_round_hover the favourite state, as
        // heartAddsAndRemovesTheFavourite confirms.
        assertEquals(R.mipmap.heart_red_round, heart(activity));

        pager.setCurrentItem(2);
        assertEquals(4, pager.getChildCount());
        // The detail fields follow the page now on screen, not the one the screen was opened at.
        assertEquals("Cat2", text(activity, R.id.tv_wall_details_cat));
        assertEquals("12", text(activity, R.id.tv_wall_details_downloads));
        assertEquals(4f, ((RatingBar) activity.findViewById(R.id.rating_wall_details)).getRating(), 0f);
        assertEquals(R.mipmap.heart_red_round_hover, heart(activity));

        // The toolbar's home button closes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void heartAddsAndRemovesTheFavourite() {
        DetailWallpaper2018 activity = open(0);
        activity.findViewById(R.id.ll_fav).performClick();
        assertEquals(activity.getString(R.string.added_fav), ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.heart_red_round_hover, heart(activity));

        // A fresh screen must read the favourite back from the database, not from the previous
        // activity.
        activity = open(0);
        assertEquals(R.mipmap.heart_red_round_hover, heart(activity));
        activity.findViewById(R.id.ll_fav).performClick();
        assertEquals(activity.getString(R.string.removed_fav), ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.heart_red_round, heart(activity));
        // A third fresh screen confirms that the removal reached the database.
        assertEquals(R.mipmap.heart_red_round, heart(open(0)));
    }

    @Test
    public void arrowShowsAndHidesTheDetails() {
        DetailWallpaper2018 activity = open(0);
        View panel = activity.findViewById(R.id.ll_hide);
        ImageView arrow = activity.findViewById(R.id.iv_hidesho_wall);
        assertEquals(View.GONE, panel.getVisibility());
        arrow.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(android.R.drawable.arrow_down_float, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        arrow.performClick();
        // Showing is checked at once, but hiding is checked only after the looper has run on for a
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(android.R.drawable.arrow_up_float, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void menuSetsTheImageAsWallpaper() throws Exception {
        // A real HTTP server on 8089, the port in Constant.SERVER_URL, serves the image so that
        // the success path can run.
        HttpServer server = WallpaperServer.start(ServerJobsTest.DATA, ServerJobsTest.IMAGES, 8089);
        String url = "http://localhost:8089/images/rose.jpg";
        Constant.arrayList_wall.set(0, new ItemWallpaper("1", "c", "u", "t", url, "0", "0", "0"));
        try {
            DetailWallpaper2018 activity = open(0);
            shadowOf(activity).clickMenuItem(R.id.menu_setwallpaper);
            // The menu item only starts SetAsWallpaperActivity with the URL; Robolectric does not
            // launch it, so it is built from that intent by hand.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(SetAsWallpaperActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(url, intent.getStringExtra("url"));

            SetAsWallpaperActivity setter = Robolectric.buildActivity(SetAsWallpaperActivity.class, intent).setup().get();
            // The setter finishes in onPostExecute, so isFinishing marks the end of its background
            // task.
            waitFor(setter::isFinishing);
            assertEquals(setter.getString(R.string.wallpaper_set), ShadowToast.getTextOfLatestToast());
            assertTrue(shadowOf(WallpaperManager.getInstance(setter)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);

            // The same intent with an unreachable URL drives the failure path.
            setter = Robolectric.buildActivity(SetAsWallpaperActivity.class, intent.putExtra("url", "http://localhost:1/x.jpg")).setup().get();
            waitFor(setter::isFinishing);
            assertEquals(setter.getString(R.string.image_not_loaded), ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopped in finally so that a failed assert does not leave port 8089 bound for the
            // next test.
            server.stop(0);
        }
    }

    /**
     * Builds one MotionEvent with one pointer per x,y pair, numbered from 0, and dispatches it to
     * the pager, so the pager's own interception decides between paging and the image. The sleep
     * moves SystemClock on so that each event carries a later time.
     */
    static void touch(ViewPager pager, int action, float... xy) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = xy[2 * i];
            points[i].y = xy[2 * i + 1];
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, ids.length, ids, points, 0, 0, 1, 1, 0, 0, 0, 0));
        SystemClock.sleep(10);
    }

    /**
     * Moves one finger 200 px right to left in 20 px steps, enough to turn an unzoomed page
     * forward.
     */
    static void dragLeft(ViewPager pager) {
        touch(pager, MotionEvent.ACTION_DOWN, 250, 200);
        for (int x = 230; x >= 50; x -= 20) {
            touch(pager, MotionEvent.ACTION_MOVE, x, 200);
        }
        touch(pager, MotionEvent.ACTION_UP, 50, 200);
    }

    /**
     * MSCALE_X of these nine values is the drawn scale and MTRANS_X the image's left edge.
     */
    static float[] matrix(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void pinchZoomsAndAZoomedImageKeepsThePage() {
        ViewPager pager = open(0).findViewById(R.id.viewPager_wall_details);
        TouchImageView image = pager.findViewWithTag(0);
        float fitted = matrix(image)[Matrix.MSCALE_X];
        // At fitted size the image can scroll neither way, so the drag that follows turns the
        // page.
        assertFalse(image.canScrollHorizontally(1) || image.canScrollHorizontally(-1));
        dragLeft(pager);
        assertEquals(1, pager.getCurrentItem());

        // Jumps back without animation so that the pinch lands on page 0's image.
        pager.setCurrentItem(0, false);
        touch(pager, MotionEvent.ACTION_DOWN, 100, 140);
        // The second finger goes down as pointer index 1. The two fingers then spread 80 px each
        // way, so their gap grows from about 198 px to about 424 px, a scale of about 2.1 and
        // under the cap of 4.
        touch(pager, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 140, 240, 280);
        for (int d = 10; d <= 80; d += 10) {
            touch(pager, MotionEvent.ACTION_MOVE, 100 - d, 140 - d, 240 + d, 280 + d);
        }
        // Lifting index 1 leaves finger 0 as the one the image follows.
        touch(pager, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 20, 60, 320, 360);
        touch(pager, MotionEvent.ACTION_UP, 20, 60);
        assertTrue(matrix(image)[Matrix.MSCALE_X] > fitted * 1.5f);
        // Zoomed wider than the view, the image can move both ways, so the pager must leave the
        // next drag to it.
        assertTrue(image.canScrollHorizontally(1) && image.canScrollHorizontally(-1));

        float before = matrix(image)[Matrix.MTRANS_X];
        // The page stays at 0 and the image's left edge moves left instead.
        dragLeft(pager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(matrix(image)[Matrix.MTRANS_X] < before);
    }
}
