/*
 * Loads a 100 by 100 blue PNG into StickerPreview, takes the first child of its layout as a
 * StickerView, and checks that view's matrix after synthetic touches. A one-finger drag by (50,
 * 20) must shift the translation by exactly that. A second finger whose spread grows from 100 to
 * 200 must double the x scale. values copies a matrix, and twoFingers builds the two-pointer
 * events.
 */
package com.brilavia.unstarted;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brilavia.activity.StickerPreview;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The preview shows the image ("path") over the tile; one finger drags it, two pinch it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerPreviewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void dragMovesAndPinchScalesTheImage() throws Exception {
        Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        File source = folder.newFile("sticker.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StickerPreview preview = Robolectric.buildActivity(StickerPreview.class,
                new Intent().putExtra("path", source.getAbsolutePath())).setup().get();
        // Three seconds of looper time let the image load and the view be added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        StickerPreview.StickerView view = (StickerPreview.StickerView) preview.layout.getChildAt(0);
        // A snapshot of the matrix to measure the drag from.
        float[] start = values(view.matrix);

        long t = SystemClock.uptimeMillis();
        // Down at (10, 10), moved to (60, 30): a delta of (50, 20), within 0.01.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 30, 0));
        float[] dragged = values(view.matrix);
        assertEquals(start[Matrix.MTRANS_X] + 50, dragged[Matrix.MTRANS_X], 0.01f);
        assertEquals(start[Matrix.MTRANS_Y] + 20, dragged[Matrix.MTRANS_Y], 0.01f);

        // A new gesture starts at (100, 100), so the first finger matches twoFingers' pointer 0.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // POINTER_DOWN for pointer index 1, shifted into the action's index bits; a spread of 100
        // puts the fingers 100 px apart.
        view.dispatchTouchEvent(twoFingers(t + 40, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        // A spread of 200 makes the distance 200 / 100 = 2 times the start, so the x scale must be
        // twice the dragged one.
        view.dispatchTouchEvent(twoFingers(t + 50, MotionEvent.ACTION_MOVE, 200));
        assertEquals(2f * dragged[Matrix.MSCALE_X], values(view.matrix)[Matrix.MSCALE_X], 0.01f);
    }

    /**
     * A copy of the nine matrix values, read by the Matrix index constants.
     */
    private static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /** Fingers at (100,100) and (100 + spread, 100). */
    private static MotionEvent twoFingers(long time, int action, float spread) {
        // Pointer ids 0 and 1; properties[0].id keeps its default of 0.
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 100;
        coords[0].y = 100;
        coords[1].x = 100 + spread;
        coords[1].y = 100;
        // Down time and event time are equal; 2 pointers, no meta or button state, precision 1,
        // and zero device, edge flags, source and flags.
        return MotionEvent.obtain(time, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
