/*
 * Checks the list layout of the home screen in this build: the list view is shown in place of the
 * scroll view, it holds four rows, and a row click starts the guide.
 */
package com.renneren.gotiananmen.home;

import static com.renneren.gotiananmen.StubTest.shown;
import static org.junit.Assert.*;

import android.widget.ListView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.home.view.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The list home of the com.renneren.beijing build: one row per scenic spot, each opening its guide. */
@RunWith(RobolectricTestRunner.class)
public class HomeListBeijingTest extends HomeTestBase {

    @Test
    public void listRowsOpenTheGuide() {
        HomeActivity home = openHome();
        assertTrue(shown(home, R.id.listview));
        assertFalse(shown(home, R.id.scroll_view));
        ListView list = home.findViewById(R.id.listview);
        assertEquals(4, list.getAdapter().getCount());
        // Position 1 is the second row; it is built with a null convert view and clicked, and must
        // start the guide for spot id 5.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(5, guideId(home));
    }
}
