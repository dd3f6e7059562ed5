package ahu.husee.games;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
