/*
 * Stand-in for the Umeng analytics SDK, written for this project.
 * The SDK is not served by any package registry; analytics does nothing here.
 */
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

    private MobclickAgent() {
    }

    /** Does nothing. */
    public static void onResume(Context context) {
    }

    /** Does nothing. */
    public static void onPause(Context context) {
    }
}
