package app.game.room;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A rocket that rises from the bottom to its burst height, then bursts into a ring of sparks that
 * spreads and fades.
 */
public class Rocket {
    public long startTime;
    public float x, y, burstY, speed, radius = 0;
    public int alpha = 255;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Rocket(float x, float startY, float burstY, int color, long startTime) {
        this.x = x;
        this.y = startY;
        this.burstY = burstY;
        this.speed = (startY - burstY) / 30f;
        this.startTime = startTime;
        paint.setColor(color);
    }

    /**
     * One step of the flight or the burst; false once the sparks have faded.
     */
    public boolean update() {
        if (y > burstY) {
            y -= speed;
            return true;
        }
        radius += speed / 2;
        alpha -= 8;
        return alpha > 0;
    }

    public void draw(Canvas canvas) {
        paint.setAlpha(Math.max(alpha, 0));
        if (y > burstY) {
            canvas.drawCircle(x, y, 6, paint);
            return;
        }
        for (int i = 0; i < 12; i++) {
            double a = Math.PI * i / 6;
            canvas.drawCircle(x + (float) (radius * Math.cos(a)), y + (float) (radius * Math.sin(a)), 4, paint);
        }
    }
}
