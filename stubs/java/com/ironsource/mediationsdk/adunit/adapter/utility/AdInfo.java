// Stand-in for ironSource mediation (adunit.adapter.utility.AdInfo), not served here; loads no ads.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
}
