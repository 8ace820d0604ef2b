/*
 * Robolectric tests that open DetailsActivity as the list tab would, with an atmList and a
 * position. Once the place details have arrived, each checks the shown fields, hidden rows, the
 * call permission flow, the web and directions intents or the two failure toasts. The reference
 * alone decides which details come back, and places.stop() is used to make the request fail. The
 * last test binds DetailsAdapter directly, without the activity.
 */
package com.brararex.application;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brararex.application.Adapter.DetailsAdapter;
import com.brararex.application.Models.ListModel;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The details screen against the places stand-in, and DetailsAdapter. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest extends PhoneSetup {

    /** Opens the details as the list does, for the place with that reference, and waits for them. */
    private static DetailsActivity openDetails(String reference) throws InterruptedException {
        // Only the reference is set, so every value the tests check must come from the details
        // fetched for it.
        ListModel place = new ListModel();
        place.setReference(reference);
        ArrayList<ListModel> atmList = new ArrayList<>();
        // A blank entry at index 0 puts the place at index 1, so a screen that read the wrong
        // index would fail every check.
        atmList.add(new ListModel());
        atmList.add(place);
        // position travels as the String "1", the same form ListTabTest sees a row tap send.
        Intent intent = new Intent().putExtra("atmList", atmList).putExtra("position", "1");
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        // The open label is empty until the details are applied, so non-empty text is the signal
        // that the screen is filled.
        waitFor(() -> text(details, R.id.textopen).length() > 0);
        return details;
    }

    private static String text(DetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    private static int visibility(DetailsActivity details, int id) {
        return details.findViewById(id).getVisibility();
    }

    @Test
    public void placeWithEveryFieldShowsThemAllWithReviewsAndPhotos() throws InterruptedException {
        DetailsActivity details = openDetails("ref-atm00");
        assertEquals("City Bank ATM High", details.getSupportActionBar().getTitle());
        assertEquals("1 High Street, London", text(details, R.id.text_add));
        assertEquals("020 7946 0100", text(details, R.id.text_call));
        assertEquals("http://www.citybank.example/atm00", text(details, R.id.text_web));
        assertEquals(4, details.ratingBar.getProgress());
        assertEquals("Open", text(details, R.id.textopen));
        // getCreatedFromResId names the resource the drawable was loaded from, here the open
        // padlock.
        assertEquals(R.drawable.unlock_padlock_de, shadowOf(((ImageView) details.findViewById(R.id.ibtnopen)).getDrawable()).getCreatedFromResId());

        assertEquals(View.VISIBLE, visibility(details, R.id.list_card));
        ExpandableHeightListView reviews = (ExpandableHeightListView) details.findViewById(R.id.listView_exp);
        assertEquals(1, reviews.getAdapter().getCount());
        // Binding the one row with a null convertView shows the review's author and text in their
        // own fields.
        View review = reviews.getAdapter().getView(0, null, reviews);
        assertEquals("Sam Reed", ((TextView) review.findViewById(R.id.tvAuthor)).getText().toString());
        assertEquals("Quick and never out of cash.", ((TextView) review.findViewById(R.id.tvText)).getText().toString());

        assertEquals(View.VISIBLE, visibility(details, R.id.view_layout));
        assertNotNull(((ViewPager) details.findViewById(R.id.viewpager)).getAdapter());
    }

    @Test
    public void placeWithoutPhoneWebsiteReviewsOrPhotosHidesThemAndShowsOpen() throws InterruptedException {
        DetailsActivity details = openDetails("ref-atm13");
        assertEquals("Open", text(details, R.id.textopen));
        assertEquals(View.GONE, visibility(details, R.id.text_call));
        assertEquals(View.GONE, visibility(details, R.id.ibtncall));
        assertEquals(View.GONE, visibility(details, R.id.text_web));
        assertEquals(View.GONE, visibility(details, R.id.ibtnweb));
        // Without reviews the card is INVISIBLE, so it keeps its space, while the photos pager is
        // GONE.
        assertEquals(View.INVISIBLE, visibility(details, R.id.list_card));
        assertEquals(View.GONE, visibility(details, R.id.view_layout));

        // A tap on the call row when there is no number only gives this toast.
        details.findViewById(R.id.call_layout).performClick();
        assertEquals("Number is not available..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callAsksForThePermissionFirstAndAsksAgainWhenDenied() throws InterruptedException {
        DetailsActivity details = openDetails("ref-atm00");
        String[] call = {Manifest.permission.CALL_PHONE};

        details.findViewById(R.id.call_layout).performClick();
        // The result calls below pass this same request code back.
        assertEquals(138, shadowOf(details).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);

        // A denial opens a dialog titled with permissionTitle. Its positive button makes a new
        // request, seen here as a different last request.
        details.onRequestPermissionsResult(138, call, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppStart.texts(dialog.getWindow().getDecorView()).contains("[" + details.getString(R.string.permissionTitle) + "]"));
        ShadowActivity.PermissionsRequest asked = shadowOf(details).getLastRequestedPermission();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(asked, shadowOf(details).getLastRequestedPermission());

        // Granting through the callback places the call at once, with the number in the tel: URI
        // just as displayed, spaces kept.
        details.onRequestPermissionsResult(138, call, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent placed = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, placed.getAction());
        assertEquals("tel:020 7946 0100", placed.getData().toString());

        // With the permission already held, a tap calls straight away.
        shadowOf(app).grantPermissions(call);
        details.findViewById(R.id.call_layout).performClick();
        assertEquals("tel:020 7946 0100", shadowOf(details).getNextStartedActivity().getData().toString());
    }

    @Test
    public void websiteAndDirectionsOpenTheirViews() throws InterruptedException {
        DetailsActivity details = openDetails("ref-atm00");
        details.findViewById(R.id.web_layout).performClick();
        Intent browser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.citybank.example/atm00", browser.getData().toString());

        details.findViewById(R.id.dir_layout).performClick();
        Intent directions = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The directions URL gives the place's coordinates after loc: and its name in brackets.
        assertEquals("http://maps.google.com/maps?q=loc:51.510098,-0.1278 (City Bank ATM High)", directions.getData().toString());
    }

    @Test
    public void unknownPlaceSaysNoDataFoundAndNoAnswerNoInternetConnection() throws InterruptedException {
        openDetails("ref-unknown");
        assertEquals("No Data Found ", ShadowToast.getTextOfLatestToast());

        // With places stopped the request fails, and the screen reports that as no connection.
        places.stop();
        openDetails("ref-atm00");
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsAdapterBindsItsFirstRow() {
        ListModel place = new ListModel();
        place.setName("City Bank ATM High");
        place.setAdd("1 High Street, London");
        place.setRating(4);
        ArrayList<ListModel> atmList = new ArrayList<>();
        atmList.add(place);
        // An empty second list is enough to bind row 0 from the first list.
        DetailsAdapter adapter = new DetailsAdapter(app, R.layout.details_page_layout, atmList, new ArrayList<ListModel>());

        View row = adapter.getView(0, null, new ListView(app));
        assertEquals("City Bank ATM High", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("1 High Street, London", ((TextView) row.findViewById(R.id.tvAdd)).getText().toString());
        // The rating of 4 reaches the RatingBar as progress 4.
        assertEquals(4, ((RatingBar) row.findViewById(R.id.ratingBar)).getProgress());
    }
}
