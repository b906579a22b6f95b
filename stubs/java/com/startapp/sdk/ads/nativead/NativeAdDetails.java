// Stand-in for StartApp (NativeAdDetails), not served here; loads no ads.
package com.startapp.sdk.ads.nativead;

import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

public interface NativeAdDetails {
    String getTitle();

    String getDescription();

    float getRating();

    Bitmap getImageBitmap();

    Bitmap getSecondaryImageBitmap();

    void registerViewForInteraction(View view, List<View> clickableViews);
}
