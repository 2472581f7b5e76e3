// Stand-in for the ads SDK's set-up (no registry here serves the SDK; ad services are not
// rebuilt): it keeps the application id it was initialised with and hands out rewarded ads.
package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.ads.reward.b;

public class agv {
    private static final agv instance = new agv();
    private String applicationId;

    /** The one instance. */
    public static agv a() {
        return instance;
    }

    /** Initialises the ads for the application id. */
    public void a(Context context, String applicationId, agx configuration) {
        this.applicationId = applicationId;
    }

    /** A rewarded video ad. */
    public b a(Context context) {
        return new b();
    }
}
