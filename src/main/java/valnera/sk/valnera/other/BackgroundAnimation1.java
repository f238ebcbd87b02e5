/*
 * Shows a gray-filled view with a tiled background bitmap scrolling one pixel diagonally,
 * advancing at most one step per onDraw call and only after 20 ms have passed. Each constructor
 * registers the view as its own surface callback and creates a DrawThread that is handed this
 * view. surfaceCreated starts that thread, or a fresh one if the old one has terminated.
 * surfaceDestroyed clears its running flag and joins it.
 */
package valnera.sk.valnera.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.game.DrawThread;

import valnera.sk.valnera.R;

public class BackgroundAnimation1 extends SurfaceView implements SurfaceHolder.Callback{

    public int viewWidth;
    public int viewHeight;
    public int bitmapWidth;
    public int bitmapHeight;
    public Bitmap background = null;
    /**
     * Cleared on the first onDraw call so the decode and size capture run once; until then
     * bitmapWidth and bitmapHeight are zero.
     */
    public boolean needsInit = true;
    public Paint paint = new Paint();
    public int offsetX = 0;
    public int offsetY = 0;
    public DrawThread animationThread = null;
    public long lastFrameTime;

    public SurfaceHolder surfaceHolder = getHolder();

    public BackgroundAnimation1(Context context) {
        super(context);
        surfaceHolder.addCallback(this);
        // The thread is only created here; starting it waits for surfaceCreated.
        animationThread = new DrawThread(this);
    }

    public BackgroundAnimation1 (Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceHolder.addCallback(this);
        animationThread = new DrawThread(this);
    }

    public BackgroundAnimation1 (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        surfaceHolder.addCallback(this);
        animationThread = new DrawThread(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Initialisation runs before the null-canvas check, so even a call with no canvas loads
        // the bitmap.
        if (needsInit) {
            needsInit = false;

            // we only need to load the bitmap once
            background = BitmapFactory.decodeResource(this.getResources(), R.drawable.bk_88);

            bitmapWidth = background.getWidth();
            bitmapHeight = background.getHeight() ;

            viewWidth = this.getWidth();
            viewHeight = this.getHeight();

            paint.setColor(Color.parseColor("#414141"));

            //we set the current time
            lastFrameTime = System.currentTimeMillis();
        }

        if (canvas == null)
            return;

        //we move the background in every 20 ms
        if ((System.currentTimeMillis() - lastFrameTime)  > 20){
            lastFrameTime = System.currentTimeMillis();

            // Speed is tied to the call rate: if calls come slower than every 20 ms, each still
            // moves only one pixel.
            offsetX++;
            offsetY++;

            //wrap the offsets back into the bitmap size
            while  (offsetX > bitmapWidth) {
                // The offset stays within 1..bitmapWidth; with width 100, an offset of 101 becomes
                // 1.
                offsetX -= bitmapWidth;
            }

            while  (offsetY > bitmapHeight){
                offsetY -= bitmapHeight;
            }
        }

        // Clears the previous frame and shows through the one-pixel gaps between tiles.
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);

        //we tile the bitmap over the view
        for (int x = offsetX - (bitmapWidth + 1); x < viewWidth; x += bitmapWidth + 1) {
            // Tiles step by size plus one pixel and start one step before the offset to cover the
            // top-left edge; with width 100 and offsetX 30, columns fall at -71, 30, 131 and
            // onward.
            for (int y = offsetY - (bitmapHeight + 1); y < viewHeight; y += bitmapHeight + 1) {
                canvas.drawBitmap(background, x, y, null);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        //when the surface changes, we take the new view size
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //when the surface is created, we start the thread, recreating it if it has finished
        animationThread.running = true;

        // A terminated Thread cannot be restarted, so a new DrawThread replaces it.
        if (animationThread.getState() == Thread.State.TERMINATED){
            animationThread = new DrawThread(this);
            animationThread.running = true;
            animationThread.start();
        } else {
            if (animationThread.getState() != Thread.State.RUNNABLE){
                animationThread.start();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        animationThread.running = false;

        // stop the draw thread
        boolean retry = true;
        // Join is retried after an interrupt, so this method returns only once the thread has
        // finished.
        while (retry) {
            try {
                animationThread.join();
                retry = false;
            } catch (InterruptedException e) {
                // keep retrying until animationThread is dead
            }
        }
    }
}
