/*
 * Runs the app's network jobs against WallpaperServer on port 8089, which serves the wallpaper
 * table and images under stubs/server. Before each test the launcher loads the list into
 * Constant.arrayList_wall and the first two items are stored as favourites, so count changes can
 * be checked both in memory and in the database. Each test then drives DetailWallpaper2018 and
 * uses waitFor to let its background work finish.
 */
package com.cyveria.lovequotes;

import static com.cyveria.lovequotes.DetailWallpaperTest.open;
import static com.cyveria.lovequotes.DetailWallpaperTest.text;
import static com.cyveria.lovequotes.DetailWallpaperTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.RatingBar;

import androidx.viewpager.widget.ViewPager;

import com.cyveria.items.ItemWallpaper;
import com.cyveria.utils.Constant;
import com.cyveria.utils.DBHelper;
import com.cyveria.utils.JsonUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import server.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * DetailWallpaperTest reuses these paths for its own server.
     */
    static final String DATA = "stubs/server/wallpapers.tsv", IMAGES = "stubs/server/images";
    HttpServer server;
    Context app = RuntimeEnvironment.getApplication();
    Intent start;

    @Before
    public void launchWithTwoFavourites() throws Exception {
        // Started before launch() because the splash fetches the list as soon as it is created.
        server = WallpaperServer.start(DATA, IMAGES, 8089);
        start = launch();
        // Stored after the launch so that item(0) and item(1) hold the server's records.
        new DBHelper(app).addFavWall(item(0));
        new DBHelper(app).addFavWall(item(1));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs the launcher and returns the screen it starts, if any. */
    static Intent launch() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        // Gives null when the splash started nothing, as happens with an empty list.
        return shadowOf(splash).getNextStartedActivity();
    }

    String stored(String id, String column) {
        // The result of moveToFirst is not checked, so the id must already be stored for getString
        // to have a row.
        Cursor c = new DBHelper(app).getReadableDatabase().rawQuery("SELECT " + column + " FROM fav WHERE id=?", new String[]{id});
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    static ItemWallpaper item(int pos) {
        // Reads the shared list, so it sees count changes that the detail screen makes to the
        // items in place.
        return Constant.arrayList_wall.get(pos);
    }

    @Test
    public void launcherOpensTheServersFirstWallpaper() throws Exception {
        assertEquals(DetailWallpaper2018.class.getName(), start.getComponent().getClassName());
        assertEquals(0, start.getIntExtra("pos", -1));
        assertEquals(3, Constant.arrayList_wall.size());
        // The list's image values come back as full URLs on the server's own address.
        assertEquals("http://localhost:8089/images/rose.jpg", item(0).getImageBig());
        assertEquals("Romance", text(open(0), R.id.tv_wall_details_cat));

        server.stop(0);
        File empty = File.createTempFile("walls", ".tsv");
        // A table with no rows yields an empty list, so the splash only toasts.
        server = WallpaperServer.start(empty.getPath(), IMAGES, 8089);
        assertNull(launch());
        assertEquals(app.getString(R.string.no_wallpaper), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewsAreCountedForThePageTheyWereFor() throws Exception {
        ArrayList<Runnable> held = new ArrayList<>();
        // Holds every AsyncTask instead of running it, so that the page can change before the
        // opening page's count returns.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        DetailWallpaper2018 activity = open(0);
        // swiped before the opening page's count returns
        ((ViewPager) activity.findViewById(R.id.viewPager_wall_details)).setCurrentItem(1);
        // Each held count must land on the item whose page started it, not on the page now
        // showing.
        held.forEach(Runnable::run);
        waitFor(() -> item(0).getTotalViews().equals("11") && item(1).getTotalViews().equals("4"));
        assertEquals("11", stored("1", "views"));
        assertEquals("4", stored("2", "views"));

        // With no active network, turning to the third page must leave its count unchanged, both
        // in the item and in the server's list JSON.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((ViewPager) activity.findViewById(R.id.viewPager_wall_details)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0", item(2).getTotalViews());
        assertTrue(JsonUtils.getJSONString(Constant.URL_WALLPAPER_LIST).contains("leaf.jpg\",\"total_views\":\"0\""));
    }

    @Test
    public void downloadSavesOnceAndCountsOnce() throws Exception {
        DetailWallpaper2018 activity = open(0);
        // The download target sits under external storage and is named after the image file.
        File file = new File(Environment.getExternalStorageDirectory(), "LoveQuotes/Wallpaper/rose.jpg");
        // With the server down, the download fails, shows a toast and leaves no file.
        server.stop(0);
        activity.findViewById(R.id.ll_download).performClick();
        waitFor(() -> app.getString(R.string.image_not_loaded).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!file.exists());

        server = WallpaperServer.start(DATA, IMAGES, 8089);
        activity.findViewById(R.id.ll_download).performClick();
        // The new count "6" must reach the item, the database row and the screen.
        waitFor(() -> item(0).getTotalDownload().equals("6"));
        assertEquals(app.getString(R.string.image_save_success), ShadowToast.getTextOfLatestToast());
        assertEquals("6", stored("1", "downloads"));
        assertEquals("6", text(activity, R.id.tv_wall_details_downloads));
        byte[] saved = Files.readAllBytes(file.toPath());
        // 0xFF 0xD8 opens every JPEG file, so the saved bytes are image data.
        assertEquals((byte) 0xFF, saved[0]);
        assertEquals((byte) 0xD8, saved[1]);

        // A second download finds the file and only shows a toast; a second later the count is
        // still "6".
        activity.findViewById(R.id.ll_download).performClick();
        waitFor(() -> app.getString(R.string.already_downloaded).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("6", item(0).getTotalDownload());
    }

    @Test
    public void shareSendsTheCachedJpegThroughTheFileProvider() throws Exception {
        DetailWallpaper2018 activity = open(0);
        activity.findViewById(R.id.ll_share).performClick();
        // The chooser is started only after the background copy of the image into the cache is
        // done.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The provider's "cache" path maps to the external cache directory, where the copy must
        // exist and be non-empty.
        assertEquals("content://com.cyveria.lovequotes.provider/cache/LoveQuotes/Wallpaper/rose.jpg", uri.toString());
        assertTrue(new File(app.getExternalCacheDir(), "LoveQuotes/Wallpaper/rose.jpg").length() > 0);
    }

    @Test
    public void ratingCountsOncePerDevice() throws Exception {
        DetailWallpaper2018 activity = open(0);
        // Rates 1 star twice from the same device: the first try is accepted and the second
        // refused, and both times the average stays "3.0" in the item, the row and the bar.
        for (String toast : new String[]{app.getString(R.string.rating_submit), app.getString(R.string.already_rated)}) {
            activity.findViewById(R.id.ll_rating).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((RatingBar) dialog.findViewById(R.id.rating_wall)).setRating(1);
            dialog.findViewById(R.id.button_submit_rating_wall).performClick();
            // The dialog closes once the background submit returns, so the toast can then be
            // checked.
            waitFor(() -> !dialog.isShowing());
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
            assertEquals("3.0", item(0).getRateAvg());
            assertEquals("3.0", stored("1", "rate"));
            assertEquals(3f, ((RatingBar) activity.findViewById(R.id.rating_wall_details)).getRating(), 0f);
        }
    }
}
