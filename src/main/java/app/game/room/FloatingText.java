/*
 * Draws a fixed string centred on a point while its text size steps toward textSize times
 * targetSize. One step is taken per elapsed scaleInterval, for a set number of steps. update() is
 * polled to advance the size and refresh the bounds; draw() then renders with the current Paint.
 */
package app.game.room;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class FloatingText {
    public Paint paint;
    public float posX, posY, textSize, targetSize, sizeStep;
    public Rect bounds = new Rect();
    public long endTime, lastScaleTime = System.currentTimeMillis();
    public boolean finished = false;
    public float scale = 1.0f,steps = 5.0f,stepSize = 0.0f;
    public int stepCount = 0;
    public String text;
    public Typeface typeface;
    public float duration;
    public long scaleInterval = 0;
    public FloatingText(Typeface typeface, String text, float posX, float posY, float textSize, int duration, 
    					float targetSize, int textColor, long scaleInterval, int steps, long endTime)
    {
    	this.endTime = System.currentTimeMillis() + endTime;
    	this.steps = steps;
        this.typeface = typeface;
        this.text = text;
        this.scaleInterval = scaleInterval;
        this.paint = new Paint();
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        paint.getTextBounds(text, 0, text.length(), bounds);
        paint.setColor(textColor);
        this.posX = posX;
        this.posY = posY;
        this.textSize = textSize;
        this.duration = duration;
        this.targetSize = targetSize;
        // stepSize moves scale from 1 toward targetSize, and sizeStep is the matching change in
        // text size. For example, size 30, targetSize 0.5 and steps 5 give -3 per step, ending at
        // 15. sizeStep stays 0 when targetSize is 1.
        this.stepSize = ((this.targetSize - this.scale)/this.steps);
        if(this.stepSize != 0) {
            this.sizeStep = (((textSize * targetSize)/this.scale) - textSize) / this.steps;
        }
    }
    
    public boolean update() {
    	if(!finished && System.currentTimeMillis() - lastScaleTime > scaleInterval) 
        {
    		lastScaleTime = System.currentTimeMillis();
        	scale += stepSize;
        	textSize += sizeStep;
        	paint.setTextSize(textSize);
        	paint.getTextBounds(text, 0, text.length(), bounds);
        	stepCount++;
        	// The call that completes the last step returns false. Afterwards only the duration
        	// check below runs.
        	if(stepCount >= steps) {
        		finished = true;
        		return false;
        	}
        }
    	
		// True once more than duration ms have passed since the last size step.
		return (System.currentTimeMillis() - lastScaleTime) > duration;
    }

    public void draw(Canvas canvas)
    {
        // drawText takes x at the left edge and y at the baseline. Subtracting half the bounds
        // width and adding half the height roughly centres the text box on posX, posY.
        canvas.drawText(text, posX - bounds.width()/2,  posY + bounds.height()/2, paint);
    }
}
