/*
 * StartApp display listener whose four callbacks are all empty, so a display, hide, click or
 * failed display has no effect.
 */
package com.brilavia.activity

import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener

class StartAppAdDisplayListener : AdDisplayListener{
    override fun adHidden(ad: Ad?) {
    }

    override fun adDisplayed(ad: Ad?) {
    }

    override fun adClicked(ad: Ad?) {
    }

    override fun adNotDisplayed(ad: Ad?) {
    }
}
