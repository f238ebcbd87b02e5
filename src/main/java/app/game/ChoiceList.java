/*
 * Mutable selection, visibility and drag state for a choice list.
 */
package app.game;

import java.util.ArrayList;
import java.util.List;

public class ChoiceList {
    public int selected = 0;
    public boolean enabled = true;
    public boolean visible;
    public boolean pressed = false;
    public boolean dragging = false;
    public List<Integer> values;
    public int rows = 1;
    public int columns = 1;
    public int start = 1;
    public long lastUpdate;

    /**
     * resetValues fills the list, so a new list holds 1, 2 and 6 with index 0 selected.
     */
    public ChoiceList() {
        this.visible = true;
        this.values = new ArrayList<>();
        resetValues();
    }

    public void resetValues() {
        // Clearing first means repeated calls never duplicate entries.
        values.clear();
        values.add(1);
        values.add(2);
        values.add(6);
    }
}
