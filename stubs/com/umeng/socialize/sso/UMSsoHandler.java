/*
 * Stand-in for the Umeng share SDK, written for this project.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * A single-sign-on login handler for one share platform. The stand-in has no
 * platform logins, so no handler is ever registered; the callback does nothing.
 */
public class UMSsoHandler {

    /** Does nothing. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
