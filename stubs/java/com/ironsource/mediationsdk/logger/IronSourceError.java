// Stand-in for ironSource mediation (logger.IronSourceError), not served here; loads no ads.
package com.ironsource.mediationsdk.logger;

/**
 * Lacks the real class's getErrorCode; only toString shows the code.
 */
public class IronSourceError {
    public static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;
    public static final int ERROR_CODE_INVALID_KEY_VALUE = 506;

    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
    }
}
