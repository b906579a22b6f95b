/*
 * Video lifecycle callbacks for Google native ads that override nothing and keep every default
 * behavior.
 */
package com.brilavia.activity

import com.google.android.gms.ads.VideoController

class UnifiedNativeVideoLifecycleCallbacks : VideoController.VideoLifecycleCallbacks()
