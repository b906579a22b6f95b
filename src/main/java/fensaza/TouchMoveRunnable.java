/*
 * Applies one move event to an image matrix and redraws, either for the first shape of the current
 * collage layout or for a sticker view. Mode 1 translates by the offset from a recorded touch
 * point. Mode 2 scales about a recorded midpoint by the ratio of the current finger spacing to a
 * recorded spacing. Each branch first resets the matrix from a saved copy, so each move event
 * replaces the previous event's transform instead of compounding it.
 */
package fensaza;

import android.view.MotionEvent;

import com.brilavia.activity.StickerEditor;
import com.brilavia.activity.StickerPreview;
import com.brilavia.custom.Shape;
import com.brilavia.custom.ShapeLayout;

/**
 * One move of a touch gesture: one finger drags the image, two pinch it about their midpoint,
 * from the matrix saved when the gesture started.
 */
public class TouchMoveRunnable implements Runnable {
    /**
     * Only one of collageView and stickerView is set, depending on which constructor was used; run
     * takes the sticker branch whenever collageView is null.
     */
    private StickerEditor.CollageView collageView;
    private StickerPreview.StickerView stickerView;
    private final MotionEvent event;

    public TouchMoveRunnable(StickerEditor.CollageView collageView, MotionEvent event) {
        this.collageView = collageView;
        this.event = event;
    }

    public TouchMoveRunnable(StickerPreview.StickerView stickerView, MotionEvent event) {
        this.stickerView = stickerView;
        this.event = event;
    }

    @Override
    public void run() {
        if (collageView != null) {
            StickerEditor editor = (StickerEditor) collageView.context;
            // Only shapes[0] of the current layout is moved.
            Shape shape = ((ShapeLayout) collageView.shapeLayouts.get(collageView.currentLayoutIndex)).shapes[0];
            int touchMode = StickerEditor.CollageView.getTouchMode(collageView);
            if (touchMode == 1) {
                shape.imageMatrix.set(editor.shapeMatrix);
                shape.imageMatrix.postTranslate(event.getX() - collageView.lastTouch.x, event.getY() - collageView.lastTouch.y);
            } else if (touchMode == 2) {
                float distance = StickerEditor.CollageView.getPointerDistance(collageView, event);
                // Spacings of 10 or less are ignored, which keeps the scale from collapsing toward
                // zero. For example, a spacing of 150 against a pinch distance of 100 scales by
                // 1.5.
                if (distance > 10f) {
                    float scale = distance / StickerEditor.CollageView.getPinchDistance(collageView);
                    shape.imageMatrix.set(editor.shapeMatrix);
                    shape.imageMatrix.postScale(scale, scale, StickerEditor.CollageView.getMidpoint(collageView).x, StickerEditor.CollageView.getMidpoint(collageView).y);
                }
            }
            collageView.invalidate();
        } else {
            if (stickerView.mode == 1) {
                stickerView.matrix.set(stickerView.savedMatrix);
                stickerView.matrix.postTranslate(event.getX() - stickerView.downPoint.x, event.getY() - stickerView.downPoint.y);
            } else if (stickerView.mode == 2) {
                float distance = stickerView.getSpacing(event);
                if (distance > 10f) {
                    float scale = distance / stickerView.oldDist;
                    stickerView.matrix.set(stickerView.savedMatrix);
                    stickerView.matrix.postScale(scale, scale, stickerView.midPoint.x, stickerView.midPoint.y);
                }
            }
            stickerView.invalidate();
        }
    }
}
