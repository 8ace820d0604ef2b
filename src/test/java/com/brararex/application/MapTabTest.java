/*
 * Opens MainActivity with its first page loaded and switches the pager to the map tab. It then
 * checks that the map carries one marker per entry of the shared atmList, in list order, with the
 * name as title and the address as snippet. Finally it drives the map's info-window adapter and
 * click listener for the third marker directly, as a tap would.
 */
package com.brararex.application;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brararex.application.Fragments.ATMMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map tab's markers, their info window, and its tap. */
@RunWith(RobolectricTestRunner.class)
public class MapTabTest extends PhoneSetup {

    @Test
    public void mapTabMarksEachAtmAndItsInfoWindowOpensTheDetails() throws InterruptedException {
        MainActivity main = ListTabTest.openMainWithFirstPage();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        ATMMapFragment mapTab = null;
        // The pager creates its fragments itself, so the map tab is found among the activity's
        // fragments rather than by id.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ATMMapFragment) {
                mapTab = (ATMMapFragment) fragment;
            }
        }
        // The pager marks the shown page as visible to the user, which confirms that the switch
        // took effect.
        assertTrue(mapTab.getUserVisibleHint());
        GoogleMap map = ((SupportMapFragment) mapTab.getChildFragmentManager().findFragmentById(R.id.map)).getMap();

        List<Marker> markers = map.getMarkers();
        assertEquals(20, markers.size());
        for (int i = 0; i < markers.size(); i++) {
            assertEquals(MainActivity.atmList.get(i).getName(), markers.get(i).getTitle());
            assertEquals(MainActivity.atmList.get(i).getAdd(), markers.get(i).getSnippet());
        }

        Marker third = markers.get(2);
        View window = map.getInfoWindowAdapter().getInfoContents(third);
        assertEquals(third.getTitle(), ((TextView) window.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(third.getSnippet(), ((TextView) window.findViewById(R.id.tvAdd)).getText().toString());

        // Clicking the third marker's window sends position "2", its index in atmList, the same
        // extra a list tap sends.
        map.getOnInfoWindowClickListener().onInfoWindowClick(third);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("position"));
        assertEquals(20, ((List<?>) next.getSerializableExtra("atmList")).size());
    }
}
