// Stand-in for the ads SDK's reward item (no registry here serves the SDK; ad services are not
// rebuilt).
package com.google.android.gms.ads.reward;

public class RewardItem {
}
