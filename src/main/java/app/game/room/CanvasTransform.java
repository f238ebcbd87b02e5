/*
 * Plain transform and style data holder with public fields and no methods.
 */
package app.game.room;

import android.graphics.Matrix;

public class CanvasTransform {
	public double rotation;
	public double scaleX;
	public double scaleY;
	public double skewX;
	public double skewY;
	public double pivotX;
	public double pivotY;
	public double translateX;
	public double translateY;
	public double opacity = 0.0;
	public double shadowX = 0.0;
	public double shadowY = 0.0;
	public double cornerRadius = 0.0;
	public double strokeWidth = 0.0;
	public double marginLeft = 0.0;
	public double marginTop = 0.0;
	public double marginRight = 0.0;
	public double marginBottom = 0.0;
	/**
	 * Starts true; every double without an initializer starts at 0.0 by Java's default.
	 */
	public boolean visible = true;
	public double minScale = 0.0;
	/**
	 * Both matrices start null until some other code assigns them.
	 */
	public Matrix drawMatrix;
	public Matrix savedMatrix;
}
