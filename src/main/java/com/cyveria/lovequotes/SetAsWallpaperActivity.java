/*
 * Has no layout of its own. onCreate hands the "url" extra to a background task, which downloads
 * the image, decodes it and gives it to WallpaperManager. onPostExecute then shows a success or
 * failure toast on the main thread and finishes the activity, so isFinishing tells a caller the
 * work is over.
 */
package com.cyveria.lovequotes;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches the image at the "url" extra, sets it as the device wallpaper, tells the user and closes. */
public class SetAsWallpaperActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SetTask().execute(getIntent().getStringExtra("url"));
    }

    private class SetTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(strings[0]).openConnection();
                InputStream is = conn.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                // decodeStream gives null for bytes that are not a decodable image, so a readable
                // but non-image body ends as a failure toast rather than reaching setBitmap.
                if (bitmap == null) {
                    return false;
                }
                WallpaperManager.getInstance(SetAsWallpaperActivity.this).setBitmap(bitmap);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            // done comes from a literal true or false on each returning path of doInBackground, so
            // unboxing it here does not meet null.
            Toast.makeText(SetAsWallpaperActivity.this, getString(done ? R.string.wallpaper_set : R.string.image_not_loaded), Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
