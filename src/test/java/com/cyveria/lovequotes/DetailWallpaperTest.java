package com.cyveria.lovequotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyveria.items.ItemWallpaper;
import com.cyveria.utils.Constant;
import com.cyveria.utils.DBHelper;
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

    @Before
    public void fillList() {
        Constant.arrayList_wall.clear();
        for (int i = 0; i < 3; i++) {
            Constant.arrayList_wall.add(new ItemWallpaper("" + (i + 1), "Cat" + i, "User" + i, "tag" + i,
                    "http://localhost:1/w" + i + ".jpg", "" + i, "1" + i, "" + (i + 2)));
        }
    }

    static DetailWallpaper2018 open(int pos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailWallpaper2018.class).putExtra("pos", pos);
        return Robolectric.buildActivity(DetailWallpaper2018.class, intent).setup().get();
    }

    static String text(DetailWallpaper2018 activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int heart(DetailWallpaper2018 activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_wall_fav)).getDrawable()).getCreatedFromResId();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void opensAtPosAndFollowsThePageOnScreen() {
        new DBHelper(RuntimeEnvironment.getApplication()).addFavWall(Constant.arrayList_wall.get(2));
        DetailWallpaper2018 activity = open(1);
        assertEquals("Wallpaper", activity.getSupportActionBar().getTitle());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager_wall_details)).getCurrentItem());
        assertEquals("Cat1", text(activity, R.id.tv_wall_details_cat));
        assertEquals("User1", text(activity, R.id.tv_wall_details_uploadby));
        assertEquals("11", text(activity, R.id.tv_wall_details_downloads));
        assertEquals("tag1", text(activity, R.id.tv_wall_details_tags));
        assertEquals(3f, ((RatingBar) activity.findViewById(R.id.rating_wall_details)).getRating(), 0f);
        assertEquals(R.mipmap.heart_red_round, heart(activity));

        ((ViewPager) activity.findViewById(R.id.viewPager_wall_details)).setCurrentItem(2);
        assertEquals("Cat2", text(activity, R.id.tv_wall_details_cat));
        assertEquals("12", text(activity, R.id.tv_wall_details_downloads));
        assertEquals(4f, ((RatingBar) activity.findViewById(R.id.rating_wall_details)).getRating(), 0f);
        assertEquals(R.mipmap.heart_red_round_hover, heart(activity));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void heartAddsAndRemovesTheFavourite() {
        DetailWallpaper2018 activity = open(0);
        activity.findViewById(R.id.ll_fav).performClick();
        assertEquals(activity.getString(R.string.added_fav), ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.heart_red_round_hover, heart(activity));

        activity = open(0);
        assertEquals(R.mipmap.heart_red_round_hover, heart(activity));
        activity.findViewById(R.id.ll_fav).performClick();
        assertEquals(activity.getString(R.string.removed_fav), ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.heart_red_round, heart(activity));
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(android.R.drawable.arrow_up_float, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void menuSetsTheImageAsWallpaper() throws Exception {
        HttpServer server = WallpaperServer.start(ServerJobsTest.DATA, ServerJobsTest.IMAGES, 8089);
        String url = "http://localhost:8089/images/rose.jpg";
        Constant.arrayList_wall.set(0, new ItemWallpaper("1", "c", "u", "t", url, "0", "0", "0"));
        try {
            DetailWallpaper2018 activity = open(0);
            shadowOf(activity).clickMenuItem(R.id.menu_setwallpaper);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(SetAsWallpaperActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(url, intent.getStringExtra("url"));

            SetAsWallpaperActivity setter = Robolectric.buildActivity(SetAsWallpaperActivity.class, intent).setup().get();
            waitFor(setter::isFinishing);
            assertEquals(setter.getString(R.string.wallpaper_set), ShadowToast.getTextOfLatestToast());
            assertTrue(shadowOf(WallpaperManager.getInstance(setter)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        } finally {
            server.stop(0);
        }
    }
}
