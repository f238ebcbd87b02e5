/*
 * Mutable holder pairing a layout weight with integer x, y and span positions.
 */
package app.game;

/**
 * Spec class to hold column specifications.
 */
public class ColumnSpec {
    public float weight;
    public int x;
    public int y;
    public int span;

    public ColumnSpec(float weight, int x, int y, int span) {
        this.weight = weight;
        this.x = x;
        this.y = y;
        this.span = span;
    }
}
