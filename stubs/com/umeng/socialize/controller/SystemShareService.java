/*
 * Stand-in for the Umeng share SDK, written for this project.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

/** The stand-in's UMSocialService: shares plain text through Intent.createChooser. */
class SystemShareService implements UMSocialService {

    private final SocializeConfig config = new SocializeConfig();
    private String content;

    @Override
    public void setShareContent(String content) {
        this.content = content;
    }

    @Override
    public void openShare(Activity activity, boolean flag) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, content == null ? "" : content);
        // Here the Android chooser opens, unlike Umeng's SDK, which shows its own share board.
        activity.startActivity(Intent.createChooser(send, null));
    }

    @Override
    public SocializeConfig getConfig() {
        return config;
    }
}
