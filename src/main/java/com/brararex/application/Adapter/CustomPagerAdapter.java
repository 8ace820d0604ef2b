/*
 * Feeds a ViewPager with detail pages for a list of ListModel entries, loading each entry's image
 * with Picasso. The pager is told it has Integer.MAX_VALUE pages. instantiateItem picks the entry
 * from its own counter pos, not from the position argument. So entries follow the order in which
 * the pager asks for pages, and wrap around the list.
 */
package com.brararex.application.Adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.brararex.application.Models.ListModel;
import com.brararex.application.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CustomPagerAdapter extends PagerAdapter implements View.OnClickListener {

    FragmentActivity activity;
    LayoutInflater mLayoutInflater;
    ArrayList<ListModel> atmList = new ArrayList<>();
    ListView listView;
    ReviewListAdapter reviewAdapter;
    ArrayList<ListModel> atmReviewList = new ArrayList<>();
    /**
     * Index of the entry used by the next page built. Only instantiateItem advances and wraps it,
     * so its value depends on how many pages were built before, not on page positions.
     */
    private int pos = 0;
    Context context;
    String website;
    ImageButton ibtnWebsite, ibtnNavigate, ibtnCallNow, ibtnShare;

    public CustomPagerAdapter(FragmentActivity activity, ArrayList<ListModel> atmList) {

        this.atmList = atmList;
        this.activity = activity;
        mLayoutInflater = LayoutInflater.from(activity);
        context = activity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View itemView = mLayoutInflater.inflate(R.layout.details_page_layout, container, false);
        ImageView ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);

        // With an empty list no image request is made, and the image view keeps what the layout
        // gives it.
        if (!atmList.isEmpty()) {
            Picasso.with(context)
                    .load(atmList.get(pos).getImgPath())
                    .placeholder(R.drawable.image_archive)
                    .error(R.drawable.image_archive)
                    .into(ivIcon);
        }

        // cycle through the list, since the pager reports an unbounded count
        if (pos == (atmList.size() - 1)) {
            // Example with three entries: successive pages show entries 0, 1 and 2, then pos
            // returns to 0 for the fourth page.
            pos = 0;
        } else {
            pos = pos + 1;
        }
        Log.e("hh", "pos " + pos + atmList.size());

        // The page must be attached here. destroyItem later removes this same view object, and
        // isViewFromObject matches it by identity against the returned object.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }



    @Override
    public Parcelable saveState() {
        // Returning null means nothing about the adapter is saved or restored with the pager's
        // state.
        return null;
    }

    @Override
    public void onClick(View v) {
    }
}
