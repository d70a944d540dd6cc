// Stand-in for the Zing Me sign-in SDK: there is no Zing Me session here, so its calls do nothing.
package com.vng.zingme.sdk.android;

import android.content.Context;

public final class ZingMeSDK {

    private static final ZingMeSDK INSTANCE = new ZingMeSDK();

    private ZingMeSDK() {
    }

    public static ZingMeSDK getInstance() {
        return INSTANCE;
    }

    /** Releases the SDK for this context: nothing to release. */
    public void finalize(Context context) {
    }

    /** Signs out of Zing Me: nobody is signed in. */
    public void logout(Context context) {
    }
}
