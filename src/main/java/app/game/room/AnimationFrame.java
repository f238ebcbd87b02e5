/*
 * Per-card data holder with suit, rank, an id, selection and hover flags, a dirty flag and a start
 * and end time.
 */
package app.game.room;

import android.graphics.Matrix;

public class AnimationFrame {
	public int suit = 0;
	public boolean selected = false;
	public boolean hovered = false;
	public boolean dirty = false;
	public long startTime = 0;
	public long endTime = 0;
	public int cardId = 0, rank = 0;
	/**
	 * Stays null after construction, so any code using it must assign a Matrix first.
	 */
	public Matrix matrix = null;

	/**
	 * img1 and img2 are not stored.
	 */
	public AnimationFrame(String img1, String img2, int cardId, int suit, int rank) {
		// The selection, hover and dirty flags and both times are reset here to the same values
		// their field initializers already set.
		this.suit = suit;
		this.cardId = cardId;
		this.rank = rank;
		this.selected = false;
		this.hovered = false;
		this.dirty = false;
		this.startTime = 0;
		this.endTime = 0;
	}
}
