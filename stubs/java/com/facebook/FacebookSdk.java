/* Stand-in for the Facebook SDK (sign-in and analytics service, not rebuilt here). */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
