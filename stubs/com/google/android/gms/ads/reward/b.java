// Stand-in for the ads SDK's rewarded video ad (no registry here serves the SDK; ad services are
// not rebuilt): loading with a request makes it ready; showing a ready ad plays it through to its
// listener and spends it until it is loaded again; showing one that is not ready does nothing.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.c_2;

public class b {
    private c listener;
    private boolean ready;

    /** Loads an ad for the ad unit. */
    public void a(String adUnitId, c_2 request) {
        ready = true;
    }

    /** Sets the listener. */
    public void a(c listener) {
        this.listener = listener;
    }

    /** Whether an ad is ready to show. */
    public boolean a() {
        return ready;
    }

    /** Shows the ad: opened, started, the reward, closed. */
    public void b() {
        if (!ready) {
            return;
        }
        ready = false;
        if (listener != null) {
            listener.b();
            listener.c();
            listener.a(new a_2());
            listener.d();
        }
    }
}
