// Stand-in for ihsanbal's LoggingInterceptor com.ihsanbal.logging.Level (the library is not served here).
package com.ihsanbal.logging;

public enum Level {
    NONE,
    BASIC
}
