package com.brilavia.custom;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

/**
 * One collage: a polygon per cell, in sticker-area coordinates.
 */
public class CollageLayout {
    public List<PointF[]> shapeList;
    // Null while no cell shares another cell's mask.
    public List<MaskPair> maskPairs;

    public CollageLayout(List<PointF[]> shapeList) {
        this.shapeList = shapeList;
    }

    /**
     * The bounding box of cell index's polygon.
     */
    public RectF getShapeBounds(int index) {
        PointF[] points = shapeList.get(index);
        RectF bounds = new RectF(points[0].x, points[0].y, points[0].x, points[0].y);
        for (PointF point : points) {
            bounds.union(point.x, point.y);
        }
        return bounds;
    }

    /**
     * -1: no cell is drawn as selected when the collage opens.
     */
    public int getDefaultShapeIndex() {
        return -1;
    }
}
