// Stand-in for the StartApp ad SDK (the ad service is not rebuilt here): it shows nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    public static void showAd(Context context) {
    }
}
