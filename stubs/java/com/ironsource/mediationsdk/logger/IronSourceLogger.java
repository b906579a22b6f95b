// Stand-in for ironSource mediation (logger.IronSourceLogger), not served here; loads no ads.
package com.ironsource.mediationsdk.logger;

public abstract class IronSourceLogger {
    public enum IronSourceTag {
        API
    }
}
