/*
 * Lists the ATMs held in MainActivity.atmList, opens DetailsActivity when a row is tapped, and
 * loads more nearby ATMs when the user scrolls to the bottom. Taps alternate between showing an
 * interstitial ad first and opening details directly. Stopping at the last row reads the GPS
 * position and the page token on the last item. GetData then fetches the next page from the Places
 * nearby search, appends ListModel entries to the same list, refreshes the adapter and passes the
 * list to MainActivity. The flag field blocks a second fetch until the current one finishes.
 */
package com.brararex.application.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brararex.application.Adapter.ListAdapter;
import com.brararex.application.DetailsActivity;
import com.brararex.application.HttpHandler;
import com.brararex.application.MainActivity;
import com.brararex.application.Models.ListModel;
import com.brararex.application.R;
import com.brararex.application.Utils.TrackGPS;
import com.brararex.application.Utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ATMListFragment extends Fragment {

    private ProgressDialog pDialog;
    Intent intent;
    /**
     * Static, so every instance shares one list view and adapter; each onCreateView run replaces
     * both.
     */
    static public ListView listView;
    static public ListAdapter listAdapter;
    double latitude,longitude;
    String next_page_token;
    TrackGPS gps;
    /**
     * True while a GetData task is running. It is set right after execute and cleared in
     * onPostExecute, so idle-scroll events during a load start no second request.
     */
    boolean flag=false;
    /**
     * Scratch fields that doInBackground overwrites for each parsed result before copying them
     * into a ListModel; afterwards they hold only the last entry.
     */
    String reference,name,add,imgPath,status;
    int rating;
    double lat,lng;

    private AdRequest InitadRequest;
    private InterstitialAd mInterstitialAd;
    /**
     * Static, so the ad/no-ad alternation carries across instances of this class. True means the
     * next tap tries to show an ad.
     */
    private static boolean Addflag=true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_list, container, false);
        // Created once and reused: each tap overwrites the same two extras before starting the
        // activity.
        intent=new Intent(getActivity(),DetailsActivity.class);
        listView=(ListView)view.findViewById(R.id.listView);

        // Starts loading an interstitial now so one may be ready by the first tap.
        RequestAdd();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!Util.isOnline(getActivity())) {
                    Util.ShowAlert(getActivity(),"Please Connect Mobile Data");
                }
                else{
                // Sends the whole list plus the tapped index as a string, e.g. tapping the fourth
                // row sends "3".
                intent.putExtra("atmList",MainActivity.atmList);
                intent.putExtra("position", "" +position);

                // Alternates per tap: with Addflag true the ad path runs and sets it false, so the
                // next tap goes straight to details and sets it true again.
                if(Addflag==true) {
                    Addflag=false;

                    // If an ad is ready it is shown and DetailsActivity starts from onAdClosed.
                    // Otherwise details open at once and a fresh ad is requested.
                    if (mInterstitialAd.isLoaded()) { mInterstitialAd.show();
                    } else { startActivity(intent);
                        RequestAdd();
                    }
                    // The listener goes on whatever mInterstitialAd holds now. In the not-loaded
                    // branch RequestAdd has already replaced it, so the listener attaches to that
                    // new ad.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                            // An interstitial is shown once, so after it closes the details screen
                            // opens and the next ad is preloaded.
                            startActivity(intent);
                            RequestAdd();
                        }
                    });
                }
                else{ Addflag=true;

                    startActivity(intent);
                    RequestAdd();
                }
                }
            }
        });

        // The adapter wraps MainActivity.atmList itself, and GetData appends to that same list, so
        // notifyDataSetChanged is enough to show new rows.
        listAdapter=new ListAdapter(getActivity(),MainActivity.atmList);
        listView.setAdapter(listAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // With threshold 1 and, say, 20 rows, a fetch starts once the last visible
                // position is at least 19, i.e. the final row is on screen.
                int threshold=1;
               int count = listView.getCount();
                // Paging is checked only when scrolling comes to rest, not on every scroll frame.
                if (i==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){

                    if (listView.getLastVisiblePosition() >= count - threshold) {

                        // Reads a fresh position on each check; GetData builds its request URL
                        // from the latitude and longitude fields set here.
                        gps = new TrackGPS(getActivity());

                        // check if GPS enabled
                        if (gps.canGetLocation()) {

                            longitude = gps.getLongitude();
                            latitude = gps.getLatitude();
                            if(flag==false) {

                                if(Util.isOnline(getActivity())) {
                                    // Each ATM carries the token of the page after its own, so the
                                    // last one tells which page comes next.
                                    next_page_token = count == 0 ? null : MainActivity.atmList.get(count - 1).getNextPageToken();
                                    // execute runs onPreExecute on the UI thread before returning,
                                    // and onPostExecute also runs on the UI thread. It therefore
                                    // cannot clear flag before this assignment sets it.
                                    new GetData().execute();
                                    flag=true;
                                }
                                else {
                                    Toast.makeText(getActivity(),"No Internet Connection", Toast.LENGTH_LONG).show();
                                }
                            }

                        } else {
                            // can't get location
                            // GPS or Network is not enabled
                            // Ask user to enable GPS/network in settings
                            gps.showSettingsAlert();
                        }
                    }
                }
            }


            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        return  view;
    }

    /**
     * Builds a request that marks two device ids as test devices. It then creates a new
     * InterstitialAd, replacing the previous one, and starts loading it asynchronously, so
     * isLoaded stays false until loading completes.
     */
    private void RequestAdd() {

        InitadRequest = new AdRequest.Builder()
                .addTestDevice("6B622E30687D8940930145CD5C0C1BD5")
                .addTestDevice("1FA516EBB9E12C55072CB8B226BFC37A")
                .build();

        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        mInterstitialAd.loadAd(InitadRequest);


    }

    /**
     * Network and JSON parsing run in doInBackground; the dialog and the adapter refresh run on
     * the UI thread in onPreExecute and onPostExecute.
     */
    private class GetData extends AsyncTask<Void, Void, ArrayList<ListModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable dialog blocks the screen until onPostExecute dismisses it.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected ArrayList<ListModel> doInBackground(Void... arg0) {
            HttpHandler httpHandler = new HttpHandler();
            String url;

            // A null token means no further page: the last page's response has no
            // next_page_token.
            if(next_page_token==null){

                // Toasts must be shown on the UI thread, so from the background thread they are
                // posted through runOnUiThread.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        Toast.makeText(getActivity(),"No More ATM Available..",Toast.LENGTH_SHORT).show();

                    }
                });

            }

            else {

            // Making a request to url and getting response
            url = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?location=" + String.valueOf(latitude) + "," + String.valueOf(longitude) + "&radius=10000&sensor=true&type=atm&key=YOUR_API_KEY&pagetoken="+next_page_token;
            // A null response leads to the "No Internet Connection" branch below; no items are
            // added.
            String jsonStr = httpHandler.makeServiceCall(url);


            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // The response's token replaces the one just used. If it is missing this was
                    // the last page, and the null token later leads to the "No More ATM" message
                    // instead of a request.
                    if(jsonObj.has("next_page_token")){
                    next_page_token=jsonObj.getString("next_page_token");
                    }
                    else{
                        next_page_token=null;
                    }

                    // Getting JSON Array node
                    JSONArray results = jsonObj.getJSONArray("results");

                    for (int i = 0; i < results.length(); i++) {

                        JSONObject c = results.getJSONObject(i);

                        String id = c.getString("id");
                        name = c.getString("name");
                        add = c.getString("vicinity");
                        reference = c.getString("reference");

                        // getInt truncates a decimal rating, so 4.6 is stored as 4; a place
                        // without a rating gets 0.
                        if(c.has("rating")) {
                            rating = c.getInt("rating");
                        }
                        else{
                            rating=0;
                        }

                        if(c.has("photos")) {

                            JSONArray photoarray = c.getJSONArray("photos");
                            // Only the first photo is used, turned into an 80-pixel-wide photo
                            // URL; places without photos fall back to their icon URL.
                            JSONObject photo = photoarray.getJSONObject(0);
                            String photoRef = photo.getString("photo_reference");
                            imgPath = "https://maps.googleapis.com/maps/api/place/photo?maxwidth=80&photoreference=" + photoRef + "&key=YOUR_API_KEY";
                        }
                        else {
                            imgPath=c.getString("icon");
                        }

                        if(c.has("opening_hours")) {

                            JSONObject opening_hours = c.getJSONObject("opening_hours");
                            // A place without opening_hours counts as closed. The boolean goes
                            // through a string here and is parsed back when stored.
                            status=String.valueOf(opening_hours.getBoolean("open_now"));
                        }
                         else{
                              status=String.valueOf(false);
                        }
                        JSONObject geometry = c.getJSONObject("geometry");
                        JSONObject location = geometry.getJSONObject("location");
                        lat = location.getDouble("lat");
                        lng = location.getDouble("lng");

                        ListModel listModel = new ListModel();
                        // Every item of this page stores the token for the following page, which
                        // the scroll listener reads from the last item.
                        listModel.setNextPageToken(next_page_token);
                        listModel.setId(id);
                        listModel.setName(name);
                        listModel.setAdd(add);
                        listModel.setReference(reference);
                        listModel.setRating(rating);
                        listModel.setStatus(Boolean.parseBoolean(status));
                        listModel.setImgPath(imgPath);
                        listModel.setLat(lat);
                        listModel.setLng(lng);
                        // Appended from the background thread to the list the adapter displays;
                        // the adapter is notified later in onPostExecute.
                        MainActivity.atmList.add(listModel);
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();


                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(getActivity(),
                                    "No Data Found ",
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    });



                }
            } else {


                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getActivity(),
                                "No Internet Connection",
                                Toast.LENGTH_LONG)
                                .show();
                    }
                });

            }

            }

            // Returns the shared list itself on every path, including the null-token and error
            // paths.
            return MainActivity.atmList;

        }

        @Override
        protected void onPostExecute(ArrayList<ListModel> result) {
            if (pDialog.isShowing())
                pDialog.dismiss();

            listAdapter.notifyDataSetChanged();
            // Cleared on every path, so after the last page each new stop at the bottom runs
            // GetData again and repeats the "No More ATM" toast.
            flag=false;

            ((MainActivity) getActivity()).setListData(result);



        }

    }






}
