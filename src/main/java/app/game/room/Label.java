package app.game.room;

/**
 * A short text drawn beside a seat, such as the action its player took.
 */
public class Label {
    public final String text;
    public final int color;

    public Label(String text, int color) {
        this.text = text;
        this.color = color;
    }
}
