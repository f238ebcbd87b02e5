/*
 * Holds a counter label that counts from a start value toward a target in fixed increments while
 * its text size steps toward a scale factor. The caller polls update() repeatedly. Each call
 * advances the value and the scale separately, each gated by its own interval since its last
 * change. Each change also refreshes the Paint size and the text bounds, so drawing code can use
 * the current measurements.
 */
package app.game.room;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class AnimatedText {
    public Paint paint;
    public float posX, posY, textSize, targetScale, scaleStep, 
    			 textSizeStep, steps = 5.0f;
    public Rect bounds = new Rect();
    public long endTime,  lastScaleTime = System.currentTimeMillis(), 
    			lastValueTime = System.currentTimeMillis(), scaleInterval = 0, 
    			valueInterval = 0;
    public boolean finished = false, valueDone = false, increasing;
    public float scale = 1.0f;
    public int stepCount = 0;
    public String text;
    public Typeface typeface;
    public float duration;
    public int value, target, increment;
    public String prefix, suffix;
    /**
     * endTime is an offset in ms added to the current time. textSizeStep is set only when
     * scaleStep is non-zero. Because scale starts at 1, it equals (textSize*targetScale -
     * textSize)/steps. For example, size 20, targetScale 2 and steps 5 give 4 per step, ending at
     * 40.
     */
    public AnimatedText(Typeface typeface, int start, int target, int inc, float posX, float posY, float textSize, int duration, 
    					float targetScale, int textColor, long scaleInterval, long valueInterval, int steps, long endTime,
    					String prefix, String suffix)
    {
    	this.endTime = System.currentTimeMillis() + endTime;
    	this.steps = steps;
        this.typeface = typeface;
        value = start;
        this.target = target;
        this.increment = inc;
        this.prefix = prefix;
        this.suffix = suffix;
        increasing = start < target;
        text = prefix + value + suffix;
        this.scaleInterval = scaleInterval;
        this.valueInterval = valueInterval;
        this.paint = new Paint();
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.getTextBounds(text, 0, text.length(), bounds);
        this.posX = posX;
        this.posY = posY;
        this.textSize = textSize;
        this.duration = duration;
        this.targetScale = targetScale;
        this.scaleStep = ((this.targetScale - this.scale)/this.steps);
        if(this.scaleStep != 0) {
            this.textSizeStep = (((textSize * targetScale)/this.scale) - textSize) / this.steps;
        }
    }
    
    /**
     * 
     * @return whether the animation is over
     */
    public boolean update() {
    	// update value
		if(System.currentTimeMillis() - lastValueTime > valueInterval && !valueDone) {
			lastValueTime = System.currentTimeMillis();
			// Example: start 0, target 10 and increment 3 show 3, 6 and 9. Then 9+3 is not below
			// 10, so value is set to exactly 10 and valueDone becomes true.
			if((increasing && value + increment < target) || (!increasing && value + increment > target)) {
				value += increment;
				text = prefix + value + suffix;
				paint.getTextBounds(text, 0, text.length(), bounds);
			} else {
				value = target;
				text = prefix + value + suffix;
				valueDone = true;
				paint.getTextBounds(text, 0, text.length(), bounds);
			}
		}
		// update scale
		if(!finished && System.currentTimeMillis() - lastScaleTime > scaleInterval) 
        {
    		if(!finished) {
    			lastScaleTime = System.currentTimeMillis();
    			scale += scaleStep;
    			textSize += textSizeStep;
    			paint.setTextSize(textSize);
    			paint.getTextBounds(text, 0, text.length(), bounds);
    			stepCount++;
    		}
        	// The call that completes the last scale step sets finished and returns false. Later
        	// calls skip the scale block.
        	if(stepCount >= steps) {
        		finished = true;
        		return false;
        	}
        }
		// True only after the counter has reached its target and both the last scale change and
		// the last value change are more than duration ms old.
		return valueDone && System.currentTimeMillis() - lastScaleTime > duration && System.currentTimeMillis() - lastValueTime > duration;
    }
}
