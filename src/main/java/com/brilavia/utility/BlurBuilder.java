/*
 * Makes a frosted-glass copy of a bitmap. It shrinks the image, blurs it with the RenderScript
 * blur intrinsic in several passes of falling radius, then lays translucent white over it. The
 * result keeps the reduced size. A NullPointerException or a RenderScript state error yields null,
 * and the RenderScript context is destroyed on every path.
 */
package com.brilavia.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSInvalidStateException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurBuilder {

    public static final float BITMAP_SCALE = 0.2f;
    public static final float BLUR_RADIUS = 25f;

    public static Bitmap blur(Context context, Bitmap image) {
        Bitmap outputBitmap;
        RenderScript rs = null;
        try {
            // Each side is scaled by BITMAP_SCALE and rounded, so 1003 x 500 becomes 201 x 100.
            int width = Math.round(image.getWidth() * BITMAP_SCALE);
            int height = Math.round(image.getHeight() * BITMAP_SCALE);

            Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
            outputBitmap = Bitmap.createBitmap(inputBitmap);

            rs = RenderScript.create(context);
            // The allocation is bound to outputBitmap and is both the input and the output of
            // every pass, so each radius blurs the result of the pass before it.
            Allocation allocation = Allocation.createFromBitmap(rs, outputBitmap);
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            //Setting the blur radius list
            float[] blurRadii = {25, 18, 7, 4, 2.5f, 1.5f, 0.1f};
            theIntrinsic.setInput(allocation);
            for (float blurRadius : blurRadii) {
                theIntrinsic.setRadius(blurRadius);//Start with highest blur, then lower them in the next loop cycles
                theIntrinsic.forEach(allocation);
            }
            // Blurred pixels only reach outputBitmap after this copy, so it has to run before the
            // allocation is destroyed.
            allocation.copyTo(outputBitmap);
            allocation.destroy();
            theIntrinsic.destroy();
            // Frosted glass overlay
            Canvas canvas = new Canvas(outputBitmap);
            // An alpha of 100 out of 255 draws roughly 39% white over the blurred pixels.
            int whiteOverlayColor = Color.argb(100, 255, 255, 255);
            canvas.drawColor(whiteOverlayColor, PorterDuff.Mode.SRC_OVER);
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            canvas.drawBitmap(outputBitmap, 0, 0, paint);
            //Note output bitmap is getting smaller than the original image, and needs to be upscaled afterwards!
        } catch (NullPointerException | RSInvalidStateException e) {
            e.printStackTrace();
            outputBitmap = null;
        } finally {
            if (rs != null) {
                rs.destroy();
            }
        }
        return outputBitmap;
    }

}
