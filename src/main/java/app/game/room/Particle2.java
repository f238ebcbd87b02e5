/*
 * Holds one particle's bitmap, emitter and motion fields. The constructor sets the position to 0,0
 * and leaves the other floats at 0.
 */
package app.game.room;

import android.graphics.Bitmap;

public class Particle2 {
	public Bitmap bitmap; 
	public float posX, posY, speedX, speedY, startX, startY, stepY, stepX;
	public Emitter emitter;
	public Particle2(int life, Emitter emitter, Bitmap bitmap) {
		this.emitter = emitter;
		this.bitmap = bitmap;
		this.posX = 0;
		this.posY = 0;
	}
}
