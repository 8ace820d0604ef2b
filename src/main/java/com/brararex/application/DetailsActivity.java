/*
 * Shows details for one place picked from a list passed in the launching intent. The entry at the
 * given position supplies a reference, and a background task fetches that place's details JSON
 * over HTTP. The results fill the title, address, phone, website, rating, open-now state, review
 * list and photo pager. The task writes this activity's fields off the main thread, and
 * onPostExecute reads them on the main thread. The directions, call and website handlers reuse
 * those same fields. Calling is gated by a CALL_PHONE runtime permission check that uses request
 * code 138.
 */
package com.brararex.application;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brararex.application.Adapter.CustomPagerAdapter;
import com.brararex.application.Adapter.ReviewListAdapter;
import com.brararex.application.Models.ListModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity extends AppCompatActivity {

    private final String TAG = DetailsActivity.class.getSimpleName();

    public Toolbar toolbar;
    TextView tvAdd, tvCall, tvTitle, webtext, open;
    /**
     * website stays null unless the details response has a website field; onPostExecute hides the
     * web icon and text in that case.
     */
    public String contactno = null,website = null;
    ImageView rat,open_image, ivIcon, ivBack, direction, call, web, add;
    RelativeLayout view_layout;


    CardView cardView;
    ViewPager viewPager;
    RatingBar ratingBar;
    ExpandableHeightListView listView;
    ReviewListAdapter reviewAdapter;
    /**
     * atmReviewList gets one entry per review and atmPhotosList one per photo. atmList is replaced
     * in onCreate by the list from the intent.
     */
    ArrayList<ListModel> atmReviewList;
    ArrayList<ListModel> atmList;
    ArrayList<ListModel> atmPhotosList;
    /**
     * Set by GetData from the details result. imgPath ends up holding the URL of the last photo,
     * or null when the place has none. formatted_phone_number is also read by the call handler and
     * the permission callback.
     */
    String formatted_phone_number, reference, name, imgPath, adr_address;
    /**
     * rating is the response rating read as an int. pos is the index into atmList, parsed from the
     * intent's position string.
     */
    int rating,pos;
    double lat, lng;
    /**
     * False when the response has no opening_hours, when parsing fails before that point, or
     * before GetData has finished.
     */
    boolean open_now;
    LinearLayout add_Layout,call_Layout,web_Layout,dir_Layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        // The review and photo lists must exist before GetData starts, because doInBackground
        // appends to them.
        atmReviewList =  new ArrayList<>();
        atmList =  new ArrayList<>();
        atmPhotosList =  new ArrayList<>();

        cardView = (CardView)findViewById(R.id.list_card);
        // The caller must pass a serializable list under "atmList" and its index as a decimal
        // string under "position". A missing or non-numeric position makes parseInt throw, and an
        // index outside the list throws at get below.
        atmList = (ArrayList<ListModel>) getIntent().getSerializableExtra("atmList");
        pos = Integer.parseInt(getIntent().getStringExtra("position"));

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This reference is the only input the details request needs.
        reference = atmList.get(pos).getReference();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        listView = (ExpandableHeightListView) findViewById(R.id.listView_exp);

        ivIcon =(ImageView)findViewById(R.id.ivIcon);
        view_layout = (RelativeLayout)findViewById(R.id.view_layout);

        direction = (ImageView)findViewById(R.id.ibtn_dir);
        add = (ImageView)findViewById(R.id.ibtnadd);
        call = (ImageView)findViewById(R.id.ibtncall);
        web = (ImageView)findViewById(R.id.ibtnweb);
        rat = (ImageView)findViewById(R.id.ibtnrate);
        open_image = (ImageView)findViewById(R.id.ibtnopen);

        add_Layout = (LinearLayout)findViewById(R.id.add_layout);
        dir_Layout = (LinearLayout)findViewById(R.id.dir_layout);
        call_Layout = (LinearLayout)findViewById(R.id.call_layout);
        web_Layout = (LinearLayout)findViewById(R.id.web_layout);

        // The task can start before the text views below are looked up. onPostExecute is delivered
        // on the main thread, which stays busy in onCreate until it returns.
        new GetData().execute();
        dir_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the coordinates and name set by GetData. A tap before the task finishes
                // sends the defaults, for example loc:0.0,0.0 (null).
                String uri = "http://maps.google.com/maps?q=loc:" + lat + ","+lng + " (" + name+ ")";
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(uri));
                intent.putExtra("latitide",""+lat);
                intent.putExtra("longitude",""+lng);
                startActivity(intent);
            }
        });
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvAdd = (TextView)findViewById(R.id.text_add);
        tvCall = (TextView)findViewById(R.id.text_call);
        webtext = (TextView)findViewById(R.id.text_web);
        open = (TextView)findViewById(R.id.textopen);
        ratingBar = (RatingBar)findViewById(R.id.ratingBar);


    }

    @Override
    public void onBackPressed() {
        // Closes this screen without any extra back-stack handling.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, which finishes the activity; the
        // superclass result is still returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true below API 23, or when CALL_PHONE is already granted.
     */
    public boolean checkCallPermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int call = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE);
            if (PackageManager.PERMISSION_GRANTED != call ) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 138 is the code used by both CALL_PHONE requests in this class.
            case 138: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Dials the number parsed from the details response; it is non-null here
                    // because the call handler only requests permission once a number exists.
                    Uri number = Uri.parse("tel:"+ formatted_phone_number);
                    Intent callIntent = new Intent(Intent.ACTION_CALL,number);
                    startActivity(callIntent);

                } else {
                    // On denial, a dialog explains the need. Its OK button asks again with code
                    // 138, so the next answer comes back into this method.
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.permissionTitle))
                            .setMessage(getString(R.string.permissionMsg))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(DetailsActivity.this,
                                            new String[]{android.Manifest.permission.CALL_PHONE}, 138);
                                }
                            }).create().show();

                }
                return;
            }

        }
    }

    /**
     * Async task class to get json by making HTTP call
     */
    private class GetData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // makeServiceCall returns the response body, or null; a null body is handled as no
            // connection by the else branch below.
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String url = "https://maps.googleapis.com/maps/api/place/details/json?key=YOUR_API_KEY&reference="+reference;
            String jsonStr = sh.makeServiceCall(url);

            if (jsonStr != null){
                try {

                    // All details sit under the top-level result object. A missing result throws
                    // JSONException, which is caught below and leaves every field at its earlier
                    // value.
                    JSONObject response = new JSONObject(jsonStr);
                    JSONObject jsonObj = response.getJSONObject("result");


                    // A place without opening_hours counts as closed.
                    if (jsonObj.has("opening_hours")) {
                        JSONObject opening_hours = jsonObj.getJSONObject("opening_hours");
                        open_now = opening_hours.getBoolean("open_now");
                    }
                    else
                    {
                        open_now = false;
                    }

                    if (jsonObj.has("reviews")) {
                        JSONArray reviews = jsonObj.getJSONArray("reviews");

                        // Each review contributes only its author name and text. A review missing
                        // either field throws and aborts all parsing after it.
                        for (int k = 0; k < reviews.length(); k++) {
                            JSONObject review = reviews.getJSONObject(k);
                            ListModel listModel = new ListModel();
                            listModel.setAuthor_name(review.getString("author_name"));
                            listModel.setText(review.getString("text"));
                            atmReviewList.add(listModel);
                        }
                    }
                    if (jsonObj.has("photos")) {
                        JSONArray photos = jsonObj.getJSONArray("photos");
                        // Builds a photo URL for each photo reference, with a maximum width of 80.
                        // imgPath is overwritten each time, so only the last URL survives the
                        // loop.
                        for (int k = 0; k < photos.length(); k++) {
                            JSONObject photo = photos.getJSONObject(k);
                            imgPath = "https://maps.googleapis.com/maps/api/place/photo?maxwidth=80&photoreference="+photo.getString("photo_reference")+"&key=YOUR_API_KEY";
                            ListModel listModel = new ListModel();
                            listModel.setImgPath(imgPath);
                            atmPhotosList.add(listModel);
                        }
                    }

                    // geometry, location, vicinity and name are required. If any is missing,
                    // JSONException skips every later field, so lat and lng stay 0.0 when geometry
                    // is absent.
                    JSONObject geometry = jsonObj.getJSONObject("geometry");
                    JSONObject location = geometry.getJSONObject("location");

                    lat = location.getDouble("lat");
                    lng = location.getDouble("lng");

                    adr_address = jsonObj.getString("vicinity");
                    name = jsonObj.getString("name");


                    if (jsonObj.has("rating")) {
                        // getInt truncates a fractional rating, so 4.6 becomes 4.
                        rating = jsonObj.getInt("rating");
                    } else {
                        rating = 0;
                    }
                    // Website and phone are only assigned when present; otherwise they keep their
                    // earlier value, which is null on first load.
                    if (jsonObj.has("website")) {
                        website = jsonObj.getString("website");
                    }
                    if (jsonObj.has("formatted_phone_number")) {
                        formatted_phone_number = jsonObj.getString("formatted_phone_number");
                    }
                    ListModel listModel = new ListModel();
                    listModel.setImgPath(imgPath);
                    listModel.setAdd(adr_address);
                    listModel.setFormatted_phone_number(formatted_phone_number);
                    listModel.setName(name);
                    listModel.setWebsite(website);
                    listModel.setRating(rating);
                    listModel.setLat(lat);
                    listModel.setLng(lng);

                    // Appends a summary entry built from the parsed fields to the end of the list
                    // received from the intent.
                    atmList.add(listModel);

                } catch (final JSONException e) {
                    e.printStackTrace();
                    // doInBackground runs on a worker thread, so the toast has to be posted to the
                    // UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(getApplicationContext(),
                                    "No Data Found ", Toast.LENGTH_LONG).show();

                        }
                    });

                }
            }
            else
            {
                // A null body from HttpHandler is reported as a missing connection, and every
                // field keeps its default.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "No Internet Connection", Toast.LENGTH_LONG)
                                .show();
                    }
                });

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after doInBackground even when fetching or parsing failed.
            // The fields therefore hold whatever was parsed before the failure, or their defaults.
            super.onPostExecute(result);

            getSupportActionBar().setTitle(name);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            // A null address hides both the address icon and its text.
            if(adr_address !=null)
                tvAdd.setText(adr_address);
            else
            {
                add.setVisibility(View.GONE);
                tvAdd.setVisibility(View.GONE);
            }

            if(website !=null)
                webtext.setText(website);
            else
            {
                web.setVisibility(View.GONE);
                webtext.setVisibility(View.GONE);
            }

            // Without a phone number, the call icon and text are hidden, but the call row stays
            // clickable and shows a toast.
            if(formatted_phone_number!=null)
                tvCall.setText(formatted_phone_number);
            else
            {
                call.setVisibility(View.GONE);
                tvCall.setVisibility(View.GONE);
            }

            // The bar's progress is the truncated integer rating, which is 0 when the response had
            // none.
            if(ratingBar!=null)
                ratingBar.setProgress(rating);
            else
            {
                rat.setVisibility(View.GONE);
                ratingBar.setVisibility(View.GONE);
            }


            // A closed padlock and "Close" also appear when the fetch failed, since open_now then
            // stays false.
            if (open_now) {
                open_image.setImageResource(R.drawable.unlock_padlock_de);
                open.setText("Open");
            } else {
                open_image.setImageResource(R.drawable.closed_lock_de);
                open.setText("Close");
            }


            // Listeners are only attached once data has arrived, so taps on the call and web rows
            // do nothing before then.
            call_Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (formatted_phone_number != null) {
                        // With permission the call starts at once. Otherwise a request with code
                        // 138 is made, and onRequestPermissionsResult places the call once it is
                        // granted.
                        if(checkCallPermission())
                        {
                            Uri number = Uri.parse("tel:"+ formatted_phone_number);
                            Intent callIntent = new Intent(Intent.ACTION_CALL,number);
                            startActivity(callIntent);
                        }
                        else
                        {
                            ActivityCompat.requestPermissions(DetailsActivity.this,
                                    new String[]{android.Manifest.permission.CALL_PHONE}, 138);
                        }

                    } else
                    {
                        Toast.makeText(getApplicationContext(), "Number is not available..",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });


            web_Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the website from the details response with a VIEW intent.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(String.valueOf(website)));
                    startActivity(browserIntent);
                }
            });


            // Reviews feed a list that is expanded and made non-focusable, so the list does not
            // grab focus inside the details screen.
            reviewAdapter = new ReviewListAdapter(DetailsActivity.this,  R.layout.details_list_row, atmReviewList);
            listView.setAdapter(reviewAdapter);
            listView.setExpanded(true);
            listView.clearFocus();
            listView.setFocusable(false);

            // INVISIBLE keeps the card's space in the layout when there are no reviews.
            if(!atmReviewList.isEmpty())
                cardView.setVisibility(View.VISIBLE);
            else
                cardView.setVisibility(View.INVISIBLE);

            // The background color is set either way; without photos, the pager's container is
            // removed from the layout.
            if(!atmPhotosList.isEmpty())
            {
                viewPager.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                viewPager.setAdapter(new CustomPagerAdapter(DetailsActivity.this, atmPhotosList));

            }
            else
            {
                viewPager.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                view_layout.setVisibility(View.GONE);
            }
        }
    }
}
