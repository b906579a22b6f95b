package com.brilavia.custom;

/**
 * The shapes of one collage and the index of the one drawn as selected.
 */
public class ShapeLayout {
    public Shape[] shapes;
    private int shapeIndex = -1;

    public ShapeLayout(Shape[] shapes) {
        this.shapes = shapes;
    }

    public void setShapeIndex(int shapeIndex) {
        this.shapeIndex = shapeIndex;
    }

    public int getShapeIndex() {
        return shapeIndex;
    }
}
