/*
 * Fetches the wallpaper list in the background as soon as the activity is created, parsing the
 * "FUNDRIVE_APP" array into ItemWallpaper objects. onPostExecute either toasts that none were
 * found, or replaces the shared Constant.arrayList_wall with them and opens DetailWallpaper2018 at
 * position 0. The list must be filled before that intent starts, because the detail screen reads
 * it by position. The splash finishes in both cases.
 */
package com.cyveria.lovequotes;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyveria.items.ItemWallpaper;
import com.cyveria.utils.Constant;
import com.cyveria.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The launcher: loads the wallpaper list from the server and opens the first wallpaper. */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new LoadTask().execute(Constant.URL_WALLPAPER_LIST);
    }

    private class LoadTask extends AsyncTask<String, Void, ArrayList<ItemWallpaper>> {

        @Override
        protected ArrayList<ItemWallpaper> doInBackground(String... strings) {
            ArrayList<ItemWallpaper> list = new ArrayList<>();
            try {
                // A failed download gives "" from JsonUtils, which JSONObject rejects with a
                // JSONException, so having no connection ends with an empty list.
                JSONArray jsonArray = new JSONObject(JsonUtils.getJSONString(strings[0])).getJSONArray("FUNDRIVE_APP");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject o = jsonArray.getJSONObject(i);
                    // Any record missing one of these keys throws and stops the loop, and the
                    // records before it are still returned.
                    list.add(new ItemWallpaper(o.getString("id"), o.getString("cat_name"), o.getString("user_name"),
                            o.getString("tags"), o.getString("image"), o.getString("total_views"),
                            o.getString("total_download"), o.getString("rate_avg")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<ItemWallpaper> list) {
            if (list.isEmpty()) {
                Toast.makeText(SplashActivity.this, getString(R.string.no_wallpaper), Toast.LENGTH_SHORT).show();
            } else {
                // Clearing before addAll replaces an earlier load instead of appending to it, so
                // position 0 is this load's first record.
                Constant.arrayList_wall.clear();
                Constant.arrayList_wall.addAll(list);
                startActivity(new Intent(SplashActivity.this, DetailWallpaper2018.class).putExtra("pos", 0));
            }
            finish();
        }
    }
}
