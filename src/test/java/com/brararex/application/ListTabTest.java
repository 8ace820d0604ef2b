/*
 * Robolectric tests of MainActivity opened with the LATITUDE and LONGITUDE coordinates. Each test
 * waits for the first page of 20 rows, then checks one of these: row binding, loading the next
 * page on a scroll to the end, a row tap, or the failure path. Since atmList and
 * ATMListFragment.listView are static, the tests read the screen through them rather than through
 * the activity.
 */
package com.brararex.application;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brararex.application.Fragments.ATMListFragment;
import com.brararex.application.Models.ListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's nearby search, the list tab, its next page and its rows' taps. */
@RunWith(RobolectricTestRunner.class)
public class ListTabTest extends PhoneSetup {

    static MainActivity openMain() {
        // The extra keys match the ones MainActivity reads; without them the search would centre
        // on 0, 0.
        Intent intent = new Intent().putExtra("latitude", LATITUDE).putExtra("longitude", LONGITUDE);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static MainActivity openMainWithFirstPage() throws InterruptedException {
        MainActivity main = openMain();
        // 20 rows means the first page's results have all been appended and drawn.
        waitFor(() -> ATMListFragment.listView.getCount() == 20);
        return main;
    }

    private static void scrollToEnd(ListView listView) {
        // Selecting the last row moves the list to its end, and idling lets that layout run before
        // the scroll is reported.
        listView.setSelection(listView.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The list's scroll listener sits in a private field, read here by reflection so the test
        // can report a stopped scroll. The next page is expected to load from that event.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(listView, "mOnScrollListener");
        listener.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void firstPageShowsTwentyRowsWithNamesAndPadlocks() throws InterruptedException {
        MainActivity main = openMainWithFirstPage();
        ListView listView = ATMListFragment.listView;
        assertEquals(20, main.getListData().size());

        View first = listView.getAdapter().getView(0, null, listView);
        assertEquals("City Bank ATM High", ((TextView) first.findViewById(R.id.tvName)).getText().toString());
        assertEquals("1 High Street, London", ((TextView) first.findViewById(R.id.tvAdd)).getText().toString());
        assertEquals(R.drawable.unlock_padlock, shadowOf(((ImageView) first.findViewById(R.id.tvStatus)).getDrawable()).getCreatedFromResId());
        View second = listView.getAdapter().getView(1, null, listView);
        assertEquals("Union Bank ATM Station", ((TextView) second.findViewById(R.id.tvName)).getText().toString());
        assertEquals(R.drawable.closed_lock, shadowOf(((ImageView) second.findViewById(R.id.tvStatus)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageThenSaysThereAreNoMore() throws InterruptedException {
        openMainWithFirstPage();
        ListView listView = ATMListFragment.listView;

        scrollToEnd(listView);
        // The second page holds 5 results, appended after the first 20, so index 24 is its last.
        waitFor(() -> listView.getCount() == 25);
        assertEquals("City Bank ATM Garden", MainActivity.atmList.get(24).getName());

        // A second scroll to the end adds nothing and gives the no-more toast; the count stays 25.
        scrollToEnd(listView);
        waitFor(() -> "No More ATM Available..".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25, listView.getCount());
    }

    @Test
    public void tappingARowOpensItsDetails() throws InterruptedException {
        MainActivity main = openMainWithFirstPage();
        ListView listView = ATMListFragment.listView;

        // performItemClick takes a view, a position and an id; the row for index 3 is built only
        // to pass it.
        listView.performItemClick(listView.getAdapter().getView(3, null, listView), 3, 3);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
        // The index goes as a decimal string along with the whole list of 20, so the details
        // screen can pick the place by index.
        assertEquals("3", next.getStringExtra("position"));
        ArrayList<ListModel> sent = (ArrayList<ListModel>) next.getSerializableExtra("atmList");
        assertEquals(20, sent.size());
        assertEquals(MainActivity.atmList.get(3).getReference(), sent.get(3).getReference());
    }

    @Test
    public void noAnswerSaysNoInternetConnection() throws InterruptedException {
        // Stopping places before launch makes the first fetch fail, so the list stays empty.
        places.stop();
        openMain();
        waitFor(() -> "No Internet Connection".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ATMListFragment.listView.getCount());
    }
}
