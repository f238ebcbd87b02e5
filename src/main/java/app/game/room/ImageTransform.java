/*
 * Holds a Matrix, X and Y flip flags, and start and end handles; the handles stay null until
 * assigned.
 */
package app.game.room;

import android.graphics.Matrix;

public class ImageTransform {
    public Matrix matrix;
    public boolean flipX;
    public boolean flipY;
    public TransformHandle startHandle;
    public TransformHandle endHandle;

    public ImageTransform() {
        matrix = new Matrix();
        flipX = false;
        flipY = false;
    }
}
