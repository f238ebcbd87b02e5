package app.game.room;

import android.graphics.Matrix;

public class AnimationFrame {
	public int kind = 0;
	public boolean selected = false;
	public boolean hovered = false;
	public boolean dirty = false;
	public long startTime = 0;
	public long endTime = 0;
	public int row = 0, column = 0;
	public Matrix matrix = null;

	/**
	 * img1 and img2 are not stored. side goes to kind, centerPercentage to row, and offsetX to
	 * column.
	 */
	public AnimationFrame(String img1, String img2, int centerPercentage, int side, int offsetX) {
		this.kind = side;
		this.row = centerPercentage;
		this.column = offsetX;
		this.selected = false;
		this.hovered = false;
		this.dirty = false;
		this.startTime = 0;
		this.endTime = 0;
	}
}
