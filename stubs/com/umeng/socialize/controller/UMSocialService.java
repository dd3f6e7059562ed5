/*
 * Stand-in for the Umeng share SDK, written for this project.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;

/** A share controller: holds the share text and opens a share panel. */
public interface UMSocialService {

    /** Sets the text that openShare will share. */
    void setShareContent(String content);

    /**
     * Opens the system share sheet (ACTION_SEND, text/plain) with the share text
     * on the given activity. The flag is accepted for call compatibility and
     * does not change the behaviour.
     */
    void openShare(Activity activity, boolean flag);

    SocializeConfig getConfig();
}
