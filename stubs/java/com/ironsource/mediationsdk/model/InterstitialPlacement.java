// Stand-in for ironSource mediation (model.InterstitialPlacement), not served here; loads no ads.
package com.ironsource.mediationsdk.model;

public class InterstitialPlacement {
}
