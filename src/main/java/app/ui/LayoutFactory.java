/*
 * Builds a LinearLayout for the context with the given orientation and layout params already set,
 * in one call.
 */
package app.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LayoutFactory {

    public static LinearLayout createLinearLayout(Context context, int orientation, ViewGroup.LayoutParams params) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        layout.setLayoutParams(params);
        return layout;
    }
}
