/*
 * Stand-in for the Umeng push SDK, written for this project.
 */
package com.umeng.message;

/** Push tags; does nothing here. */
public class TagManager {

    TagManager() {
    }

    /** Does nothing. */
    public void add(String... tags) {
    }
}
