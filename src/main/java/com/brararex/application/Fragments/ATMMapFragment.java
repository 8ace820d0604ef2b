/*
 * Shows the ATMs from MainActivity as map pins and opens DetailsActivity when a pin's info window
 * is tapped, using the same alternating interstitial scheme as the list screen. The map arrives
 * asynchronously: getMapAsync leads to onMapReady, which stores googleMap and installs the
 * info-window adapter and click handler. Each time the fragment is reported visible it reloads the
 * list via getListData and adds a marker for every item. addMarker relies on googleMap having been
 * set in onMapReady. A tapped marker's list index is recovered from the digits of its id.
 */
package com.brararex.application.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brararex.application.DetailsActivity;
import com.brararex.application.MainActivity;
import com.brararex.application.Models.ListModel;
import com.brararex.application.R;
import com.brararex.application.Utils.TrackGPS;
import com.brararex.application.Utils.Util;

import java.util.ArrayList;

public class ATMMapFragment extends Fragment implements OnMapReadyCallback {

    private GoogleMap googleMap;
    ArrayList<ListModel> atmList;
    String pos;
    double lat,lng;
    TrackGPS gps;
    InterstitialAd mInterstitialAd;
    String posstr;

    private AdRequest InitadRequest;
    /**
     * Private to this class, so the map screen's ad alternation runs separately from the list
     * screen's.
     */
    private static boolean Addflag=true;
    private static Marker marker;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_map, container, false);

        RequestAdd();

        // The map is a child SupportMapFragment declared in fragment_map, so it is looked up
        // through the child fragment manager.
        SupportMapFragment fm = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        fm.getMapAsync(this);


        return view;
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each call adds a marker for every item again; nothing here removes earlier markers.
        if (isVisibleToUser) {
            atmList =((MainActivity)getActivity()).getListData();
            addMarker();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.googleMap=googleMap;
        gps=new TrackGPS(getActivity());

        // Shows the device's own location layer on the map.
        googleMap.setMyLocationEnabled(true);

        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            // Use default InfoWindow frame
            @Override
            public View getInfoWindow(Marker arg0) {
                return null;
            }

            // Defines the contents of the InfoWindow
            @Override
            public View getInfoContents(Marker arg0) {

                // Getting view from the layout file info_window_layout
                View v = getActivity().getLayoutInflater().inflate(R.layout.info_window_layout, null);



                // Getting reference to the TextViews for name and address
                TextView txtName = (TextView) v.findViewById(R.id.tvTitle);
                // Title and snippet are the ATM's name and address, as set on each marker in
                // addMarker.
                txtName.setText(arg0.getTitle());

                TextView txtAdd = (TextView) v.findViewById(R.id.tvAdd);
                txtAdd.setText(arg0.getSnippet());

                return v;
            }
        });

        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

                // Keeps only the digits after the first character, so an id such as "m12" yields
                // position "12".
                posstr=marker.getId();
                pos="";

                // Extract the digits of the marker id (after the first char) as list position
                for (int i=0;i<posstr.length();i++){

                    if(i!=0&&Character.isDigit(posstr.charAt(i))){

                        pos=pos+posstr.charAt(i);
                    }

                }

                if(!Util.isOnline(getActivity())) {
                    Util.ShowAlert(getActivity(),"Please Connect Mobile Data");
                }
                else{

            // A new intent per tap; it is final so the ad listener below can start it after the ad
            // closes.
            final Intent intent=new Intent(getActivity(),DetailsActivity.class);
            intent.putExtra("atmList",atmList);
                intent.putExtra("position", "" + pos);

                if(Addflag==true) {

                    Addflag=false;

                    RequestAdd();
                    if (mInterstitialAd.isLoaded()) { mInterstitialAd.show();
                    } else { startActivity(intent);
                        RequestAdd();
                    }
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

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

    }

    /**
     * Same as in the list screen: each call creates and starts loading a new interstitial that
     * replaces the previous one.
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
     * Adds a pin per item and moves the camera to each in turn without animation. It ends centred
     * on the last item at zoom 14; an empty list leaves the map unchanged.
     */
    private void addMarker() {

        for (int i=0;i<atmList.size();i++) {

            lat = atmList.get(i).getLat();
            lng = atmList.get(i).getLng();

            marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng))
                    .title(atmList.get(i).getName()).snippet(atmList.get(i).getAdd())
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin)));
            LatLng latLng = new LatLng(lat, lng);

            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));



        }



    }




}
