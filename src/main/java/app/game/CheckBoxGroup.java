/*
 * Makes a set of check boxes act as a single choice. Each click unchecks every box in the group,
 * then checks the clicked one and reports it to onItemSelected.
 */
package app.game;

import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxGroup {
    public List<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * clickListener is a field initializer, so it is already assigned when this body runs, even
     * though it is declared below.
     */
    public CheckBoxGroup(List<CheckBox> boxes) {
        for (int i = 0; i < boxes.size(); i++) {
            boxes.get(i).setOnClickListener(clickListener);
            checkBoxes.add(boxes.get(i));
        }
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            for (CheckBox box: checkBoxes) {
                box.setChecked(false);
            }
            // The class must be exactly CheckBox; any other view only clears the group.
            if (view.getClass().equals(CheckBox.class)) {
                CheckBox box = (CheckBox) view;
                box.setChecked(true);
                onItemSelected(box);
            }
        }
    };

    public void onItemSelected(CheckBox box) {
        throw null;
    }
}
