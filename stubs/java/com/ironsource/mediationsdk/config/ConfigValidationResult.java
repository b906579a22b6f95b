// Stand-in for ironSource mediation (config.ConfigValidationResult), not served here; loads no ads.
package com.ironsource.mediationsdk.config;

import com.ironsource.mediationsdk.logger.IronSourceError;

public class ConfigValidationResult {
    private IronSourceError ironSourceError;

    public boolean isValid() {
        return ironSourceError == null;
    }

    public IronSourceError getIronSourceError() {
        return ironSourceError;
    }

    public void setInvalid(IronSourceError error) {
        ironSourceError = error;
    }
}
