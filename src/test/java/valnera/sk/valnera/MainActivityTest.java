/*
 * Checks that the signed-in activity opens on page 16 with the menu's create button visible.
 */
package valnera.sk.valnera;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

public class MainActivityTest extends AppCase {

    @Test
    public void startsOnTheMenu() {
        assertEquals(16, a.currentPage);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_page_menu_create).getVisibility());
    }
}
