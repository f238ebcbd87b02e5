/*
 * Draws a roulette wheel that spins down on a timer and settles on a prize band. Once per frame,
 * onDraw clears the surface, draws the rotated wheel and the arrow, advances the angle, and when
 * the spin time has run out it checks the resting angle, sets won, calls awardPrize and plays
 * sound or vibration. The surface callbacks start a RouletteThread and stop it with stopThread,
 * which also makes onDraw return early. restartSpin resets the timing fields so the next frames
 * spin again.
 */
package valnera.sk.valnera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.game.room.RouletteThread;

public class RuletSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	
	
	
	/* fields & constructor */
	
	public Bitmap wheelBitmap = null, arrowBitmap = null, arrowSelectedBitmap = null;
	
	public int viewWidth, viewHeight;
	public int centerX;
	
	/**
	 * firstFrame makes the first onDraw read the view size and set spinStartTime, and stopping
	 * makes onDraw skip all drawing.
	 */
	public boolean firstFrame = true, stopping = false;
	
	public boolean won = false;
	
	public Paint antiAliasPaint = null;
	public Paint filteredPaint = null;

	public RouletteThread spinThread = null;

	public SurfaceHolder holder;
	
	public int backgroundColor = Color.parseColor("#333333");
	
	public Matrix wheelMatrix = new Matrix();

	public float angle = 0.0f;
	public long lastFrameTime = 0;
	public boolean spinning = true;
	/**
	 * Math.random() is below 1, so the duration is at least 3000 ms and just under 53000 ms.
	 */
	public float spinDuration = (float)((Math.random() * 50000.0) + 3000.0); // min 3 s, max 53 s

	public long spinStartTime = 0;

	
	public boolean soundEnabled = true, vibrationEnabled = true;
	
	public MainActivity act;

	public RuletSurfaceView(Context context) {
		super(context);
		

		// set activity for this app
		act = (MainActivity) context;
	
		holder = getHolder();
		holder.addCallback(this);
		
		filteredPaint = new Paint();
		filteredPaint.setAntiAlias(true);
		filteredPaint.setFilterBitmap(true);
		
		//antialias paint
		antiAliasPaint = new Paint();
		antiAliasPaint.setAntiAlias(true);
		
		// load bitmaps
		wheelBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.rulet);
		arrowBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.rulet_arrow);
		arrowSelectedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.rulet_arrow_select);
		
		spinThread = new RouletteThread(this);
	
	}


	public long currentTime = 0;
	
	/* on draw */
	@Override
	public void onDraw(Canvas canvas) {
		
		
		if (stopping){
			onStopDraw();
			return;
		}
		
		
		super.onDraw(canvas);

		currentTime = System.currentTimeMillis();
		// pri prvom vykresleni
		if (firstFrame) {
			viewWidth = this.getWidth();
			viewHeight = this.getHeight();
			
			centerX = viewWidth / 2;
		
			
			firstFrame = false;
			// The spin is timed from the first drawn frame, not from construction.
			spinStartTime = currentTime;
			canvas.drawColor(backgroundColor);
		}


		// Clears the whole surface to transparent before each frame is drawn.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		
		wheelMatrix.reset();
		// Rotates about the bitmap's own centre, then shifts it so that centre sits at x =
		// centerX, y = height / 6. For a 600 px tall wheel the centre is at y = 100 and the bottom
		// edge at y = 400.
		wheelMatrix.postRotate(angle, wheelBitmap.getWidth() / 2, wheelBitmap.getHeight() / 2);
		wheelMatrix.postTranslate(centerX - (wheelBitmap.getWidth() / 2), wheelBitmap.getHeight() / 6 - (wheelBitmap.getHeight() / 2));
		
		if (!spinning){
			canvas.drawBitmap(wheelBitmap, wheelMatrix, filteredPaint);
		}else{
			canvas.drawBitmap(wheelBitmap, wheelMatrix, antiAliasPaint);
		}
		
		if(won){
			// The arrow's top lands just above the wheel's bottom edge, at that edge minus 1/2.5
			// of the arrow height. The x offset uses arrowBitmap's width for both arrow bitmaps.
			canvas.drawBitmap(arrowSelectedBitmap, centerX - (arrowBitmap.getWidth() / 2), (wheelBitmap.getHeight() / 6) + (wheelBitmap.getHeight() / 2) - (arrowBitmap.getHeight() / 2.5f), antiAliasPaint);
		} else {
			canvas.drawBitmap(arrowBitmap, centerX - (arrowBitmap.getWidth() / 2), (wheelBitmap.getHeight() / 6) + (wheelBitmap.getHeight() / 2) - (arrowBitmap.getHeight() / 2.5f), antiAliasPaint);
		}

		//calculate angle
		long millisPassed = currentTime - lastFrameTime;


		// The angle only moves when more than 10 ms have passed since the last step, and
		// lastFrameTime starts at 0, so the first frame always steps. The step size does not
		// depend on the elapsed time.
		if (millisPassed > 10){
			
			lastFrameTime = currentTime;

			// animation
			float millisShouldHavePassed = currentTime - spinStartTime;
			// The step falls in a straight line from 3 degrees to 0 over the duration. With a
			// 10000 ms spin, at t = 5000 the step is (10000 - 5000) * 3 / 10000 = 1.5 degrees.
			if(millisShouldHavePassed < spinDuration) // animation not finished yet
				angle += (spinDuration - millisShouldHavePassed) * 3 / spinDuration;
			else if (spinning){
				
				spinning = false;
				// angle starts at 0 and only grows, so the remainder is never negative.
				float angleModulo = angle % 360; // = 0 -> 359
				won = false;

				/* decide who won/lost */
				if(angleModulo >= 0.0f && angleModulo <= 11.25f) {
					won = true;
					awardPrize(50);

				}
				else if(angleModulo >= 146.25f && angleModulo <= 157.50f) {

					won = true;
					awardPrize(20);

				}
				else if(angleModulo >= 202.50f && angleModulo <= 213.75f) {
					won = true;
					awardPrize(10);

				}
				else if(angleModulo >= 258.75f && angleModulo <= 270.0f) {
					won = true;
					awardPrize(5);

				} else {
					
					awardPrize(0);
				}

				if (won){
					
					/* if won, then play */
					if(soundEnabled){
						
						MediaPlayer cashBoxSound = act.cashBoxSound;
						if (cashBoxSound != null) {
							cashBoxSound.start();
						}
						
					}
					
					// A win vibrates for 350 ms and a loss gives a 40 ms pulse, each when enabled.
					if(vibrationEnabled){
					 
						((Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(350);
					}
					
					onWin();
					
				} else {
					
					if(vibrationEnabled){
						((Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40);
					}
				}

			}
		}
	}
	
	
	public void onStopDraw(){
	}
	
	public void stopThread(){
		
		stopping = true;
        // After running is cleared, join waits for the thread to end. An interrupt does not end
        // the wait; the loop just calls join again.
        spinThread.running = false; // signal the thread to stop
        
		boolean retry = true;
		while (retry) {
			try {
				spinThread.join();
				retry = false;
			} catch (InterruptedException e) {

			}
		}
	}
	
	public void restartSpin(){
		
		won = false;
		// angle is kept, so the new spin continues from where the wheel stopped. The result is
		// judged on the total angle modulo 360.
		spinDuration = (float)((Math.random() * 50000.0) + 3000.0);
		
		spinStartTime = System.currentTimeMillis();
		spinning = true;
	}
	
	
	public void awardPrize(int amount)
	{
	}
	
	public void onWin(){
	}
	

	/* on touch event */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();

		switch(action)
		{
		// Returning true claims the gesture, so later events of it reach this view, but no action
		// is taken on them.
		case MotionEvent.ACTION_DOWN:  // finger on surface
			return true;
		case MotionEvent.ACTION_UP:    // finger off surface
			return true;
		case MotionEvent.ACTION_MOVE:  // moves on the surface
			return true;
		case MotionEvent.ACTION_CANCEL:  // canceled
			return true;
		case MotionEvent.ACTION_OUTSIDE:  // outside view buds
			return true;

		}

		return false;
	}
	

	/* on surface changed */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		viewWidth = this.getWidth();
		viewHeight = this.getHeight();
		
		centerX = viewWidth / 2;
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		stopping = false;

		// A Thread cannot be started twice. A terminated one is replaced by a new RouletteThread,
		// and one that was never started is started here.
		spinThread.running = true; // should run, that means true
		
        // if the old thread is terminated
		if(spinThread.getState() == Thread.State.TERMINATED) {
			spinThread = new RouletteThread(this);
			spinThread.running = true;
			spinThread.start();

		}
		// else if it is not running yet
		else if(spinThread.getState() != Thread.State.RUNNABLE) {
			spinThread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
		stopThread();
		
	}
	
}
