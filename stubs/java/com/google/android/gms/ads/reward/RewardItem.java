// Stand-in for Google Mobile Ads (reward.RewardItem), not served here; loads no ads.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
