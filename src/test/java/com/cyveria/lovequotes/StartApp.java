package com.cyveria.lovequotes;

import android.widget.RatingBar;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.WallpaperServer;

/**
 * Not part of the test run. `mvn -B -ntp -q test -Dtest=StartApp` starts the server stand-in,
 * launches the app in Robolectric and prints what the wallpaper screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer server = WallpaperServer.start(ServerJobsTest.DATA, ServerJobsTest.IMAGES, 8089);
        try {
            DetailWallpaper2018 screen = Robolectric.buildActivity(DetailWallpaper2018.class, ServerJobsTest.launch()).setup().get();
            System.out.println("Title: " + screen.getSupportActionBar().getTitle()
                    + "\nCategory: " + DetailWallpaperTest.text(screen, R.id.tv_wall_details_cat)
                    + "\nUploaded by: " + DetailWallpaperTest.text(screen, R.id.tv_wall_details_uploadby)
                    + "\nDownloads: " + DetailWallpaperTest.text(screen, R.id.tv_wall_details_downloads)
                    + "\nTags: " + DetailWallpaperTest.text(screen, R.id.tv_wall_details_tags)
                    + "\nRating: " + ((RatingBar) screen.findViewById(R.id.rating_wall_details)).getRating());
        } finally {
            server.stop(0);
        }
    }
}
