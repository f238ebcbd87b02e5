/*
 * Draws a rotating ring of dots around a given centre. Each drawRing call places dots at fixed
 * angular spacing, colours and sizes each one from its phase-shifted angle, then advances the
 * phase. The effect is a gradient that turns a little each frame. evaluate blends two colours in
 * HSV space using interpolate. The angle, current-position and proportion fields are scratch
 * values that drawRing overwrites; after a call they hold the last dot's values.
 */
package app.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import common.util.AppUtils;

public class SpinnerDrawable {
    /**
     * Angle of the current dot
     */
    public float angle;

    /**
     * Ring radius
     */
    public float radius;

    /**
     * X coordinate of the current dot
     */
    public float currentX;

    /**
     * Y coordinate of the current dot
     */
    public float currentY;

    /**
     * Ring angle distance between dots
     */
    public float dotPadding;

    /**
     * Circle animation phase angle
     */
    public float deltaDegree;


    /**
     * Paint used for dots
     */
    public Paint dotsPaint;

    /**
     * Base radius of each dot
     */
    public float dotRadius;

    /**
     * Current color proportion
     */
    public float proportion;

    public SpinnerDrawable(Context context) {
        dotsPaint = new Paint();
        dotsPaint.setAntiAlias(true);
        dotsPaint.setStyle(Paint.Style.FILL);
        // This colour is replaced for every dot in drawRing.
        dotsPaint.setColor(Color.parseColor("#cccccc"));
        dotRadius = AppUtils.dpToPx(2);
        radius = AppUtils.dpToPx(80);

        // Spacing of about one twenty-eighth of a full circle.
        dotPadding = 12.857142f;
        deltaDegree = 0;
    }

    public void drawRing(Canvas canvas, int cx , int cy) {
        for (angle = 0; angle < 360; angle += dotPadding) {
            // With sine for x and cosine for y, angle 0 lies directly below the centre and angle
            // 90 lies to its right.
            currentX = (float) (cx + radius * Math.sin(Math.toRadians(angle)));
            currentY = (float) (cy + radius * Math.cos(Math.toRadians(angle)));
            // Adding the phase and taking the remainder keeps proportion in [0, 1), which evaluate
            // requires; the phase can grow without limit.
            proportion = ((float)(angle + deltaDegree) % 360f) / 360;
            // White to black in HSV moves only the value channel, so dots darken as proportion
            // rises; for example, 0.25 gives value 0.75.
            dotsPaint.setColor(evaluate(proportion, Color.WHITE, Color.BLACK));
            // Dots shrink towards the dot radius as the proportion grows
            float newRadius = (1F - proportion) * 5.4f + dotRadius;
            canvas.drawCircle(currentX, currentY, newRadius, dotsPaint);
        }
        // Each call shifts every dot's phase by 1.2 degrees, so the pattern rotates once per 300
        // calls.
        deltaDegree += 1.2f;
    }

    /**
     * Linear blend: proportion 0 gives a, and 1 gives b; for example, a = 1, b = 0 and proportion
     * 0.25 give 0.75.
     */
    public final float interpolate(float a, float b, float proportion) {
        return (a + ((b - a) * proportion));
    }

    /**
     * Hue, saturation and value are interpolated separately, and alpha is interpolated from the
     * two colours' alpha channels.
     */
    private int evaluate(float proportion, int startValue, int endValue) {
        if (proportion > 1 || proportion < 0) throw new IllegalArgumentException("proportion must be [0 - 1]: " + proportion);
        float startA = Color.alpha(startValue);
        float endA = Color.alpha(endValue);

        float[] startHSV = new float[3];
        Color.colorToHSV(startValue, startHSV);
        float[] endHSV = new float[3];
        Color.colorToHSV(endValue, endHSV);
        float[] newHSV = new float[3];
        for (int i = 0; i < 3; i++) {
            newHSV[i] = interpolate(startHSV[i], endHSV[i], proportion);
        }

        return Color.HSVToColor(
                (int) interpolate(startA, endA, proportion),
                newHSV);
    }
}
