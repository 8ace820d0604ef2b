/*
 * Reads the coordinates passed in, builds a two-tab pager over the list and map fragments, and
 * starts GetData to fetch the first page of nearby ATMs off the main thread. GetData's answer is
 * parsed on the main thread into ListModel rows and appended to the static atmList that both tabs
 * read. ATMListFragment's adapter is then told to redraw. A progress dialog covers the screen from
 * the request's start until its answer arrives.
 */
package com.brararex.application;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.brararex.application.Fragments.ATMListFragment;
import com.brararex.application.Fragments.ATMMapFragment;
import com.brararex.application.Models.ListModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the places service for the ATMs within 10 km of the "latitude" and "longitude" extras and
 * shows them in two tabs, the list first and the map second. atmList is static so both tabs and the
 * list's next pages share it.
 */
public class MainActivity extends BaseActivity {

    public static ArrayList<ListModel> atmList = new ArrayList<>();
    private ProgressDialog pDialog;
    double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The field initializer runs once per process, so this reset keeps a new launch from
        // appending to an earlier launch's rows.
        atmList = new ArrayList<>();
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Index 0 is the list tab and any other index the map; getCount keeps the indices
                // to 0 and 1.
                return position == 0 ? new ATMListFragment() : new ATMMapFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "List" : "Map";
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        new GetData().execute();
    }

    public ArrayList<ListModel> getListData() {
        return atmList;
    }

    public void setListData(ArrayList<ListModel> atmList) {
        MainActivity.atmList = atmList;
    }

    /**
     * The first page of the nearby search; ATMListFragment loads the next ones.
     */
    private class GetData extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // radius is in metres, so 10000 is the 10 km search. location is lat,lng, e.g.
            // 51.5074,-0.1278.
            String url = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?location=" + String.valueOf(latitude) + "," + String.valueOf(longitude) + "&radius=10000&sensor=true&type=atm&key=YOUR_API_KEY";
            return new HttpHandler().makeServiceCall(url);
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            if (pDialog.isShowing())
                pDialog.dismiss();

            // HttpHandler returns null on any IOException, so in that case the list stays as it
            // was.
            if (jsonStr == null) {
                Toast.makeText(MainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                // Every row of this page keeps the same token, null when the response has none, so
                // the next page can be asked for from any row.
                String next_page_token = jsonObj.has("next_page_token") ? jsonObj.getString("next_page_token") : null;
                JSONArray results = jsonObj.getJSONArray("results");
                for (int i = 0; i < results.length(); i++) {
                    JSONObject c = results.getJSONObject(i);
                    ListModel listModel = new ListModel();
                    listModel.setNextPageToken(next_page_token);
                    listModel.setId(c.getString("id"));
                    listModel.setName(c.getString("name"));
                    listModel.setAdd(c.getString("vicinity"));
                    listModel.setReference(c.getString("reference"));
                    // getInt drops the fraction, e.g. a rating of 4.6 is stored as 4; a place with
                    // no rating gets 0.
                    listModel.setRating(c.has("rating") ? c.getInt("rating") : 0);
                    // With photos, the first photo's reference becomes an 80-pixel-wide photo URL;
                    // without them, the place's icon URL is used.
                    listModel.setImgPath(c.has("photos")
                            ? "https://maps.googleapis.com/maps/api/place/photo?maxwidth=80&photoreference=" + c.getJSONArray("photos").getJSONObject(0).getString("photo_reference") + "&key=YOUR_API_KEY"
                            : c.getString("icon"));
                    // A place with no opening_hours counts as closed.
                    listModel.setStatus(c.has("opening_hours") && c.getJSONObject("opening_hours").getBoolean("open_now"));
                    JSONObject location = c.getJSONObject("geometry").getJSONObject("location");
                    listModel.setLat(location.getDouble("lat"));
                    listModel.setLng(location.getDouble("lng"));
                    atmList.add(listModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(MainActivity.this, "No Data Found ", Toast.LENGTH_LONG).show();
            }
            // Reached after a parse error too, so rows appended before the bad result still show.
            ATMListFragment.listAdapter.notifyDataSetChanged();
        }
    }
}
