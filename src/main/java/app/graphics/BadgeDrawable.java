/*
 * Wraps a bitmap, an optional overlay bitmap, a transform matrix and touch bounds for drawing one
 * badge. draw picks which bitmap to render from drawMode and always positions it through matrix.
 * setMargins widens the size and bounds around the bitmap. The static createBadgeBitmap renders
 * text inside a filled, stroked rounded rectangle sized to fit it.
 */
package app.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

public class BadgeDrawable {
    public Bitmap bitmap = null, overlayBitmap = null;
    public float width, height;
    public Matrix matrix = new Matrix();
    public int drawMode = DrawMode.DEFAULT;
    public float offsetX = 0;
    public float offsetY = 0;
    public Object tag = null;
    public RectF bounds;

    /**
     * A resOverlay of 0 means no overlay, leaving overlayBitmap null; the size comes from the
     * normal bitmap.
     */
    public BadgeDrawable(Resources res, Object tag, int resNormal, int resOverlay) {
        this.bitmap = BitmapFactory.decodeResource(res, resNormal);
        if (resOverlay != 0)
            this.overlayBitmap = BitmapFactory.decodeResource(res, resOverlay);
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.tag = tag;
        this.bounds = new RectF(0,0,this.width,this.height);
    }

    /**
     * The margins are added around the bitmap's own size. For example, a 100-pixel-wide bitmap
     * with x = 10 and w = 5 gives width 115, and the bounds are rebuilt from the origin to cover
     * it.
     */
    public void setMargins(float x, float y, float w, float h) {
        offsetX = x;
        offsetY = y;
        width = x + bitmap.getWidth() + w;
        height = y + bitmap.getHeight() + h;
        bounds = new RectF(0,0,this.width,this.height);
    }

    /**
     * The bitmap size is the measured text plus the margins plus twice the stroke width on each
     * axis, rounded up.
     */
    public static Bitmap createBadgeBitmap(String text, Typeface font, float size,
                                           float marginLeft, float marginTop, float marginRight, float marginBottom,
                                           int fillColor, int strokeColor, int textColor,
                                           float cornerRadius, float strokeWidth) {
        // text paint
        Paint textPaint = new Paint();
        textPaint.setTypeface(font);
        textPaint.setTextSize(size);
        textPaint.setColor(textColor);
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        // The rectangle is inset by half the stroke because a stroke is centred on its path. For
        // example, with stroke 4, text 50 wide and margins 6 each, the bitmap is 70 wide, the rect
        // runs from 2 to 68, and the border fills 0 to 4 and 66 to 70.
        RectF rect = new RectF(strokeWidth / 2, strokeWidth / 2,
                bounds.width() + marginLeft + marginRight + strokeWidth * 2 - strokeWidth / 2,
                bounds.height() + marginTop + marginBottom + strokeWidth * 2- strokeWidth / 2);
        RectF bitmapFrame = new RectF(0,0,
                bounds.width() + marginLeft + marginRight + strokeWidth * 2,
                bounds.height() + marginTop + marginBottom + strokeWidth * 2);
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(bounds.width() + marginLeft + marginRight + strokeWidth * 2),
                (int) Math.ceil(bounds.height() + marginTop + marginBottom + strokeWidth * 2), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.OVERLAY);

        Paint drawPaint = new Paint();
        drawPaint.setStyle(Paint.Style.FILL);
        drawPaint.setColor(fillColor);
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(0);
        drawPaint.setDither(true);
        // The fill is drawn before the border so the stroke lies on top of it.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, drawPaint);

        Paint borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(strokeColor);
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
        // The baseline sits below the top margin, stroke and measured text height, so the measured
        // glyph box starts inside the margin.
        canvas.drawText(text, marginLeft + strokeWidth, marginTop + bounds.height() + strokeWidth, textPaint);
        return bitmap;
    }

    /**
     * overlayBitmap may be null here; draw then falls back to the main bitmap.
     */
    public BadgeDrawable(Object tag, Bitmap bitmap, Bitmap overlayBitmap) {
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.bitmap = bitmap;
        this.overlayBitmap = overlayBitmap;
        this.tag = tag;
        this.bounds = new RectF(0,0,this.width,this.height);
    }

    public void draw(Canvas canvas) {
        // The overlay is shown only when drawMode is 1 and an overlay exists; every other mode
        // draws the main bitmap.
        if (drawMode == DrawMode.DEFAULT) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
        else if (overlayBitmap != null && drawMode == 1)
            canvas.drawBitmap(overlayBitmap, matrix, null);
        else
            canvas.drawBitmap(bitmap, matrix, null);
    }
    public void recycle() {
    }

}
