// Stand-in for com.thirdparty.support.AppInitializer, a third-party SDK set-up called at the
// application's start. Its library can't be had here, so there is nothing to set up.
package com.thirdparty.support;

import android.content.Context;

public class AppInitializer {

    public static void init(Context context) {
    }
}
