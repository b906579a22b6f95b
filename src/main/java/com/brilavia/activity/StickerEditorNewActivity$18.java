/*
 * Runnable that swaps the photo in the activity's shape editor for the image at mPath. It switches
 * the buttons first. When a shape view already exists, it removes the old views and recycles their
 * bitmaps. It then decodes the new image into a square TouchShapeView added to layout_inflate.
 */
package com.brilavia.activity;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import com.brilavia.custom.TouchShapeView;
import com.brilavia.utility.AppUtility;
import com.brilavia.wastickerapps.R;

public class StickerEditorNewActivity$18 implements Runnable {
    public final StickerEditorNewActivity activity;

    public StickerEditorNewActivity$18(StickerEditorNewActivity stickerEditorNewActivity) {
        this.activity = stickerEditorNewActivity;
    }

    @Override
    public void run() {
        // 8 is View.GONE and 0 is View.VISIBLE: the add-picture button hides, and the eraser,
        // shape and delete controls appear.
        this.activity.btn_add_pic.setVisibility(8);
        this.activity.btn_eraser.setVisibility(0);
        this.activity.btn_shape.setVisibility(0);
        this.activity.img_delete.setVisibility(0);
        // Old views are torn down only when a shape view exists; without one, the decode below
        // runs on the layout as it stands.
        if (this.activity.shapesImage != null) {
            this.activity.layout_inflate.removeView(this.activity.shapesImage);
            this.activity.shapesImage = null;
            // The old bitmap is recycled to release its pixel memory before the next decode is
            // stored in the same field.
            if (this.activity.mOrigin != null && !this.activity.mOrigin.isRecycled()) {
                this.activity.mOrigin.recycle();
                this.activity.mOrigin = null;
            }
            if (this.activity.shapesImageBlur != null) {
                this.activity.layout_inflate.removeView(this.activity.shapesImageBlur);
                this.activity.shapesImageBlur = null;
                if (this.activity.mBlur != null && !this.activity.mBlur.isRecycled()) {
                    this.activity.mBlur.recycle();
                    this.activity.mOrigin = null;
                }
            }
            if (this.activity.imageView != null) {
                this.activity.layout_inflate.removeView(this.activity.imageView);
            }
        }
        this.activity.selectedImage = this.activity.mPath;
        this.activity.mOrigin = AppUtility.decodeFile(this.activity.selectedImage, 600);
        // If decoding fails, mOrigin stays null and no new shape view is added.
        if (this.activity.mOrigin != null) {
            // Square layout sized width by width, with 10-pixel margins on all sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.activity.width, this.activity.width);
            params.setMargins(10, 10, 10, 10);
            this.activity.shapesImage = new TouchShapeView(this.activity);
            this.activity.shapesImage.setLayoutParams(params);
            this.activity.shapesImage.setShapeDrawable(this.activity.getResources().getDrawable(R.drawable.ic_shape));
            this.activity.shapesImage.setImage(this.activity.mOrigin, this.activity.width, this.activity.width);
            this.activity.layout_inflate.addView(this.activity.shapesImage);
            // Keeps the sticker layer drawn above the newly added photo.
            if (this.activity.stickerView != null) {
                this.activity.stickerView.bringToFront();
            }
        }
    }
}
