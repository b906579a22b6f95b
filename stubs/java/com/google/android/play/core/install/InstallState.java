// Stand-in for Play Core's com.google.android.play.core.install.InstallState (not served here).
package com.google.android.play.core.install;

public abstract class InstallState {
    public abstract int installStatus();
}
