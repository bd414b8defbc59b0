package com.alrelio.activitynew;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
