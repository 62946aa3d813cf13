package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for Google Mobile Ads, which no reachable registry serves: it shows no ad. */
public class MobileAds {

    /**
     * Does nothing here, unlike the library, which starts the ads SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
