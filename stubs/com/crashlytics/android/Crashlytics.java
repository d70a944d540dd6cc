// Stand-in for the Crashlytics crash-report service: only keeps the user values it is given.
package com.crashlytics.android;

public final class Crashlytics {

    public static volatile String userIdentifier;
    public static volatile String userName;

    private Crashlytics() {
    }

    public static void setUserIdentifier(String id) {
        userIdentifier = id;
    }

    public static void setUserName(String name) {
        userName = name;
    }
}
