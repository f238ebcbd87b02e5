/*
 * Pairs an integer value with its display label; both fields are mutable.
 */
package app.game;

public class LabeledValue {
    public int value;
    public String label;
    public LabeledValue(int value, String label) {
        this.value = value;
        this.label = label;
    }
}
