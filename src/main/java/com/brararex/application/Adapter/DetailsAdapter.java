/*
 * Binds one details page per row, showing an entry's image, name, address and rating, and attaches
 * a ReviewListAdapter over the shared review list to the row's nested ListView. Like the pager
 * adapter, it chooses the entry with its own wrapping counter pos instead of the position
 * argument. The entry shown therefore depends on how many rows were bound before, not on which row
 * is asked for. Views are reused through a ViewHolder kept as the view's tag.
 */
package com.brararex.application.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brararex.application.Models.ListModel;
import com.brararex.application.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DetailsAdapter extends ArrayAdapter<ListModel> {
    ViewHolder holder;
    private LayoutInflater mInflater;
    ReviewListAdapter reviewAdapter;
    ArrayList<ListModel> atmList = new ArrayList<>();
    ArrayList<ListModel> atmReviewList = new ArrayList<>();
    /**
     * Index of the next entry to bind. It is advanced after every getView call and goes back to 0
     * after the last entry.
     */
    private int pos = 0;
    Context context, ctx;
    String website;
    public DetailsAdapter(Context context, int resource, ArrayList<ListModel> objects, ArrayList<ListModel> atmReviewList) {
        super(context, resource, objects);

        this.atmList = objects;
        this.atmReviewList = atmReviewList;

        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated and its child views looked up only when the list passes no view to
        // recycle. Otherwise the cached holder is read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.details_page_layout, parent, false);
            holder.listView = (ListView) convertView.findViewById(R.id.listView);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);

            holder.tvAdd = (TextView) convertView.findViewById(R.id.tvAdd);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);

            convertView.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) convertView.getTag();
        }

        // A new review adapter is built on every bind. Each one wraps the same atmReviewList
        // handed to the constructor.
        reviewAdapter = new ReviewListAdapter(context, R.layout.details_list_row, atmReviewList);
        holder.listView.setAdapter(reviewAdapter);
        Picasso.with(context)
                .load(atmList.get(pos).getImgPath())
                .placeholder(R.drawable.image_archive)
                .error(R.drawable.image_archive)
                .into(holder.ivIcon);

        holder.tvTitle.setText(atmList.get(pos).getName());


        holder.tvAdd.setText(atmList.get(pos).getAdd());

        // The rating goes in as a raw progress value, so what it shows depends on the bar's
        // maximum in the layout.
        holder.ratingBar.setProgress(atmList.get(pos).getRating());

        // Example with two entries: the first bind shows entry 0, the second entry 1, and the
        // third entry 0 again.
        if (pos == (atmList.size() - 1)) {
            pos = 0;
        } else {
            pos = pos + 1;
        }
        Log.e("hh", "pos " + pos + atmList.size());
        website=atmList.get(pos).getWebsite();
        return convertView;
    }

    /**
     * Caches the child views found at inflation so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        TextView tvTitle, tvAdd;
        ImageView ivIcon, ivBack;
        RatingBar ratingBar;
        ListView listView;
    }
}
