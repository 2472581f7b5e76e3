// Stand-in for the ads SDK's rewarded video listener (no registry here serves the SDK; ad services
// are not rebuilt).
package com.google.android.gms.ads.reward;

public interface c {
    /** The ad has loaded. */
    void a();

    /** The ad failed to load, with an error code. */
    void a(int code);

    /** The player earned the reward. */
    void a(a_2 reward);

    /** The ad opened. */
    void b();

    /** The video started. */
    void c();

    /** The ad closed. */
    void d();

    /** The player left the application from the ad. */
    void e();
}
