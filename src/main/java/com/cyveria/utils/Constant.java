package com.cyveria.utils;

import com.cyveria.items.ItemWallpaper;

import java.util.ArrayList;

public class Constant {

    // The app's server. The stand-in in stubs/server listens here on this machine.
    public static final String SERVER_URL = "http://localhost:8089/";

    public static final String URL_WALLPAPER_LIST = SERVER_URL + "api.php?wallpapers";
    public static final String URL_WALLPAPER_SINGLE = SERVER_URL + "api.php?wallpaper_id=";
    public static final String URL_WALLPAPER_DOWNLOADS = SERVER_URL + "api.php?wallpaper_download_id=";
    // The caller appends "&post_type=...&rate=...&device_id=..." to the wallpaper id.
    public static final String URL_RATING_1 = SERVER_URL + "api_rating.php?post_id=";

    // Lays the screens out right to left where the platform supports it.
    public static boolean isRTL = false;

    public static ArrayList<ItemWallpaper> arrayList_wall = new ArrayList<>();
}
