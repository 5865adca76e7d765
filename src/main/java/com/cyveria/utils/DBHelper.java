/*
 * Keeps favourites in a single SQLite table whose key is the pair (id, type), so one id can be
 * stored once for each type. addFavWall writes a whole ItemWallpaper under type "wall". isFav and
 * removeFav look up the pair. updateViewWall rewrites one count column of a stored wallpaper so
 * that the row can follow changes to the item's counts.
 */
package com.cyveria.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyveria.items.ItemWallpaper;

/** The favourite wallpapers, each stored with its kind ("wall") and its counts. */
public class DBHelper extends SQLiteOpenHelper {

    private static final String TABLE_FAV = "fav";

    public DBHelper(Context context) {
        // onCreate runs only when the file "lovequotes.db" does not exist yet.
        super(context, "lovequotes.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is TEXT, matching ItemWallpaper's string fields, so counts come back
        // exactly as they were stored.
        db.execSQL("CREATE TABLE " + TABLE_FAV + " (id TEXT, type TEXT, cat_name TEXT, user_name TEXT,"
                + " tags TEXT, image TEXT, views TEXT, downloads TEXT, rate TEXT, PRIMARY KEY (id, type))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isFav(String id, String type) {
        Cursor cursor = getReadableDatabase().query(TABLE_FAV, new String[]{"id"}, "id=? AND type=?",
                new String[]{id, type}, null, null, null);
        // Only whether a matching row exists matters here; its columns are not read.
        boolean fav = cursor.getCount() > 0;
        cursor.close();
        return fav;
    }

    public void addFavWall(ItemWallpaper item) {
        ContentValues values = new ContentValues();
        values.put("id", item.getId());
        values.put("type", "wall");
        values.put("cat_name", item.getCName());
        values.put("user_name", item.getUserName());
        values.put("tags", item.getTags());
        values.put("image", item.getImageBig());
        values.put("views", item.getTotalViews());
        values.put("downloads", item.getTotalDownload());
        values.put("rate", item.getRateAvg());
        // CONFLICT_REPLACE turns a second add of the same id into an overwrite of the existing row
        // instead of a key violation, so adding twice leaves one row.
        getWritableDatabase().insertWithOnConflict(TABLE_FAV, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFav(String id, String type) {
        // Deleting a pair that is not stored is not an error; it removes zero rows.
        getWritableDatabase().delete(TABLE_FAV, "id=? AND type=?", new String[]{id, type});
    }

    /** Writes the "views", "downloads" or "rate" of the stored wallpaper id. */
    public void updateViewWall(String id, String value, String column) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // A wallpaper that is not a favourite matches no row, so the update changes nothing.
        getWritableDatabase().update(TABLE_FAV, values, "id=? AND type=?", new String[]{id, "wall"});
    }
}
