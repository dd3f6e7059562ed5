/*
 * Stand-in for the Umeng share SDK, written for this project.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/** Share configuration. The stand-in shares through the system share sheet only. */
public class SocializeConfig {

    /**
     * The SSO handler for an activity request code, or null when none applies.
     * No platform logins exist in the stand-in, so this is always null.
     */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
