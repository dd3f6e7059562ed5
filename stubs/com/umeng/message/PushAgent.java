/*
 * Stand-in for the Umeng push SDK, written for this project.
 * The SDK is not served by any package registry; push does nothing here.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private final TagManager tagManager = new TagManager();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Does nothing. */
    public void onAppStart() {
    }

    /** Does nothing. */
    public void enable() {
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    /** Does nothing; always reports success. */
    public boolean addAlias(String first, String second) {
        return true;
    }
}
