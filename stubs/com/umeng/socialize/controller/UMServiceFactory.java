/*
 * Stand-in for the Umeng share SDK, written for this project.
 */
package com.umeng.socialize.controller;

public final class UMServiceFactory {

    private UMServiceFactory() {
    }

    /**
     * A new share controller. The descriptor is accepted for call compatibility;
     * each call returns its own controller so share texts set by different
     * screens do not overwrite each other.
     */
    public static UMSocialService getUMSocialService(String descriptor) {
        return new SystemShareService();
    }
}
