/*
 * Keeps the stickers in a list drawn after the child views, later ones on top, with one selected
 * sticker framed by a border and corner icons. onInterceptTouchEvent claims a press on an icon or
 * sticker; onTouchEvent routes down, move and up to onTouchDown, onTouchMove and onTouchUp, with
 * mode recording a drag, a two-finger zoom or an icon press. Each move rebuilds the matrix from
 * downMatrix, saved at the press, plus the whole motion so far.
 */
package com.brilavia.stickerasset;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer holding stickers over the picture being edited. Unlocked, a touch selects the sticker
 * under it: one finger drags it, two fingers scale and turn it, the corner icons run their events.
 * Locked, it only draws the stickers (no border, no icons) and lets touches through.
 */
public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }

    /**
     * Gesture kinds kept in mode: none, one-finger drag, two-finger scale and turn, or a press
     * that began on a corner icon.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM_WITH_TWO_FINGER = 2;
    private static final int ICON = 3;

    /**
     * dispatchDraw draws from first to last and findSticker searches from last to first, so the
     * sticker on top wins a touch.
     */
    public final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * downMatrix holds the selected sticker's matrix as it was when the gesture began; moveMatrix
     * is reused to build each new matrix from it.
     */
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();
    private final int touchSlop;
    /**
     * Half the side of each drawn icon, and the hit radius findIcon tests against.
     */
    private final float iconRadius;
    private boolean locked;
    /**
     * When set, a drag keeps the sticker's centre inside the view.
     */
    private boolean constrained;
    private boolean showIcons;
    private boolean showBorder;
    private Sticker handlingSticker;
    private BitmapStickerIcon currentIcon;
    private OnStickerOperationListener onStickerOperationListener;
    private int mode = NONE;
    private float downX;
    private float downY;
    /**
     * Pivot for scaling and turning: the two-finger midpoint, or the sticker's centre for an icon
     * press.
     */
    private PointF midPoint = new PointF();
    /**
     * Finger distance and angle when the gesture began; moves are compared to these.
     */
    private float oldDistance;
    private float oldRotation;
    private long lastClickTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 15 dp in pixels: on a density of 3 this is 45, so icons are drawn 90 pixels wide.
        iconRadius = 15 * context.getResources().getDisplayMetrics().density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public boolean isLocked() {
        return locked;
    }

    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
        return this;
    }

    public StickerView setConstrained(boolean constrained) {
        this.constrained = constrained;
        return this;
    }

    public StickerView setShowIconsAndBorder(boolean showIcons, boolean showBorder) {
        this.showIcons = showIcons;
        this.showBorder = showBorder;
        invalidate();
        return this;
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public StickerView setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.onStickerOperationListener = listener;
        return this;
    }

    public StickerView addSticker(Sticker sticker) {
        return addSticker(sticker, Sticker.Position.CENTER);
    }

    /** Places the sticker at the centre, at half the size that would fill the view. */
    public StickerView addSticker(final Sticker sticker, final int position) {
        // Before layout, getWidth and getHeight are 0 and the placement would come out wrong, so
        // it is posted to run later on the UI thread.
        if (ViewCompat.isLaidOut(this)) {
            addStickerImmediately(sticker);
        } else {
            post(() -> addStickerImmediately(sticker));
        }
        return this;
    }

    private void addStickerImmediately(Sticker sticker) {
        Matrix matrix = new Matrix();
        // In a 1000x800 view a 200x100 sticker is moved by (400, 350) to sit centred, then scaled
        // by min(5, 8) / 2 = 2.5 about (500, 400), covering 250..750 by 275..525.
        matrix.postTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        float scale = Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()) / 2;
        matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        sticker.setMatrix(matrix);
        // The new sticker becomes selected and, being appended, is drawn on top.
        handlingSticker = sticker;
        stickers.add(sticker);
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /** Puts the given sticker in the place of the selected one, keeping its place and size. */
    public boolean replace(Sticker sticker) {
        if (handlingSticker == null || sticker == null) {
            return false;
        }
        // A sticker replacing itself is left as it is; otherwise the new one gets a copy of the
        // old matrix values, so a drawable of another size covers a different area.
        if (sticker != handlingSticker) {
            sticker.setMatrix(handlingSticker.getMatrix());
            stickers.set(stickers.indexOf(handlingSticker), sticker);
            handlingSticker = sticker;
        }
        invalidate();
        return true;
    }

    public boolean removeCurrentSticker() {
        Sticker removed = handlingSticker;
        // False with no change when nothing is selected or the selected sticker is not in the
        // list.
        if (removed == null || !stickers.remove(removed)) {
            return false;
        }
        handlingSticker = null;
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerDeleted(removed);
        }
        invalidate();
        return true;
    }

    void onZoomFinished() {
        if (handlingSticker != null && onStickerOperationListener != null) {
            onStickerOperationListener.onStickerZoomFinished(handlingSticker);
        }
    }

    /** Scales and turns the selected sticker about its centre as the touch moves from the down point. */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (handlingSticker == null) {
            return;
        }
        // Scale and angle come from the finger's distance and direction from midPoint against the
        // values set at the press: 100 pixels at 0 degrees moving to 150 at 30 degrees scales by
        // 1.5 and turns 30 degrees.
        float newDistance = distance(midPoint.x, midPoint.y, event.getX(), event.getY());
        float newRotation = rotation(midPoint.x, midPoint.y, event.getX(), event.getY());
        // Starting again from downMatrix makes each move apply the total change since the press
        // rather than piling up per event.
        moveMatrix.set(downMatrix);
        moveMatrix.postScale(newDistance / oldDistance, newDistance / oldDistance, midPoint.x, midPoint.y);
        moveMatrix.postRotate(newRotation - oldRotation, midPoint.x, midPoint.y);
        handlingSticker.setMatrix(moveMatrix);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker == null || locked) {
            return;
        }
        // Corner x, y pairs in the order left-top, right-top, left-bottom, right-bottom.
        float[] p = handlingSticker.getMappedBoundPoints();
        if (showBorder) {
            canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
            canvas.drawLine(p[0], p[1], p[4], p[5], borderPaint);
            canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
            canvas.drawLine(p[4], p[5], p[6], p[7], borderPaint);
        }
        if (showIcons) {
            for (BitmapStickerIcon icon : icons) {
                // The gravity indexes the corner pairs: RIGHT_BOTTOM (3) reads p[6], p[7]. The
                // spot is kept on the icon so findIcon tests where it was last drawn.
                icon.x = p[icon.getGravity() * 2];
                icon.y = p[icon.getGravity() * 2 + 1];
                Drawable drawable = icon.getDrawable();
                drawable.setBounds((int) (icon.x - iconRadius), (int) (icon.y - iconRadius), (int) (icon.x + iconRadius), (int) (icon.y + iconRadius));
                drawable.draw(canvas);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A press is taken from the children only when it lands on an icon or a sticker; elsewhere
        // the children still get it.
        if (!locked && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return findIcon(event.getX(), event.getY()) != null || findSticker(event.getX(), event.getY()) != null;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a zoom only with a sticker selected; the midpoint of the
                // first two fingers stays the pivot for the whole gesture.
                if (handlingSticker != null && event.getPointerCount() >= 2) {
                    midPoint = new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    oldRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    downMatrix.set(handlingSticker.getMatrix());
                    mode = ZOOM_WITH_TWO_FINGER;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; the finger left down doesn't drag until a
                // new press.
                if (mode == ZOOM_WITH_TWO_FINGER) {
                    onZoomFinished();
                }
                mode = NONE;
                break;
        }
        return true;
    }

    private boolean onTouchDown(MotionEvent event) {
        mode = DRAG;
        downX = event.getX();
        downY = event.getY();
        // Icons are tested first, at the spots from the last draw, and only while a sticker is
        // selected and icons are shown.
        currentIcon = findIcon(downX, downY);
        if (currentIcon != null) {
            mode = ICON;
            // For an icon press the pivot is the sticker's centre, and the reference is the
            // finger's distance and angle from it.
            midPoint = handlingSticker.getMappedCenterPoint();
            oldDistance = distance(midPoint.x, midPoint.y, downX, downY);
            oldRotation = rotation(midPoint.x, midPoint.y, downX, downY);
            downMatrix.set(handlingSticker.getMatrix());
            if (currentIcon.getIconEvent() != null) {
                currentIcon.getIconEvent().onActionDown(this, event);
            }
        } else {
            // Otherwise the top sticker under the finger is selected; none there clears the
            // selection.
            handlingSticker = findSticker(downX, downY);
        }
        if (handlingSticker == null) {
            mode = NONE;
            invalidate();
            // Returning false on a down means this view gets no more events of the gesture; the
            // redraw removes the old frame.
            return false;
        }
        downMatrix.set(handlingSticker.getMatrix());
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerTouchedDown(handlingSticker);
        }
        invalidate();
        return true;
    }

    private void onTouchMove(MotionEvent event) {
        if (handlingSticker == null) {
            return;
        }
        if (mode == DRAG) {
            moveMatrix.set(downMatrix);
            // The offset is the total from the press point, applied to the saved matrix.
            moveMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
            handlingSticker.setMatrix(moveMatrix);
            // Pulls the centre back inside: with width 1000 a centre at x = 1100 moves by -100,
            // one at -50 by +50.
            if (constrained) {
                PointF center = handlingSticker.getMappedCenterPoint();
                float dx = Math.min(Math.max(center.x, 0), getWidth()) - center.x;
                float dy = Math.min(Math.max(center.y, 0), getHeight()) - center.y;
                handlingSticker.getMatrix().postTranslate(dx, dy);
            }
        } else if (mode == ZOOM_WITH_TWO_FINGER && event.getPointerCount() >= 2) {
            // Fingers 200 pixels apart at 0 degrees moving to 300 apart at 90 degrees scale by 1.5
            // and turn 90 degrees about midPoint.
            float newDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            float newRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            moveMatrix.set(downMatrix);
            moveMatrix.postScale(newDistance / oldDistance, newDistance / oldDistance, midPoint.x, midPoint.y);
            moveMatrix.postRotate(newRotation - oldRotation, midPoint.x, midPoint.y);
            handlingSticker.setMatrix(moveMatrix);
        } else if (mode == ICON && currentIcon != null && currentIcon.getIconEvent() != null) {
            currentIcon.getIconEvent().onActionMove(this, event);
        }
    }

    private void onTouchUp(MotionEvent event) {
        long now = SystemClock.uptimeMillis();
        if (mode == ICON && currentIcon != null && currentIcon.getIconEvent() != null) {
            currentIcon.getIconEvent().onActionUp(this, event);
        } else if (mode == DRAG && handlingSticker != null && onStickerOperationListener != null) {
            // Moving less than touchSlop on both axes counts as a tap, else the drag is finished;
            // with no listener neither is reported.
            if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                onStickerOperationListener.onStickerClicked(handlingSticker);
                // A tap within the double-tap timeout of the last one reports both a click and a
                // double tap; every tap updates lastClickTime.
                if (now - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                    onStickerOperationListener.onStickerDoubleTapped(handlingSticker);
                }
                lastClickTime = now;
            } else {
                onStickerOperationListener.onStickerDragFinished(handlingSticker);
            }
        }
        mode = NONE;
        currentIcon = null;
        invalidate();
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (handlingSticker == null || !showIcons) {
            return null;
        }
        for (BitmapStickerIcon icon : icons) {
            // The hit area is a circle of iconRadius though the icon is drawn square; the first
            // icon in list order wins.
            if (distance(icon.x, icon.y, x, y) <= iconRadius) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Angle from the first point to the second in degrees, -180 to 180; screen y grows downward,
     * so (0,0) to (0,10) gives 90.
     */
    private static float rotation(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
