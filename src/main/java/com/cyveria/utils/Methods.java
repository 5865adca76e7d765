/*
 * Wraps a Context to offer screen helpers: right-to-left layout when Constant.isRTL is set, theme
 * colours for the status bar and toolbar, and a check for a connected network.
 */
package com.cyveria.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.cyveria.lovequotes.R;

public class Methods {

    private Context context;

    public Methods(Context context) {
        this.context = context;
    }

    public void forceRTLIfSupported(Window window) {
        // setLayoutDirection exists from API 17, so older versions skip it.
        if (Constant.isRTL && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    public void setStatusColor(Window window, Toolbar toolbar) {
        // setStatusBarColor needs API 21, while the toolbar colour is set on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        }
        toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network counts as offline, and so does a network that is present but not
        // connected.
        return info != null && info.isConnected();
    }
}
