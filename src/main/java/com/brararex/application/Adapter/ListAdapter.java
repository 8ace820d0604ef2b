/*
 * Renders each ListModel as a list row with its name, address, an open or closed padlock, a rating
 * bar and an image loaded with Picasso. getView inflates list_row only when no recycled view is
 * given, and keeps the row's child views in a ViewHolder stored as the view's tag. It then fills
 * every field from the entry at the requested position.
 */
package com.brararex.application.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brararex.application.Models.ListModel;
import com.brararex.application.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ListAdapter extends ArrayAdapter<ListModel> {
    private final LayoutInflater mInflater;
    ArrayList<ListModel> arrayATMList = new ArrayList<>();
    Context ctx;
    /**
     * Holder for the row being bound. Each getView call overwrites it, so it only refers to the
     * current row within that call.
     */
    ViewHolder holder;

    public ListAdapter(Context ctx, ArrayList<ListModel> arrayATMList) {
        super(ctx, R.layout.list_row, arrayATMList);
        this.arrayATMList = arrayATMList;
        this.mInflater = LayoutInflater.from(ctx);
        this.ctx = ctx;
    }


    /**
     * Every field is set on each call, because a recycled row still shows the values of the entry
     * it held before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_row, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvAdd = (TextView) convertView.findViewById(R.id.tvAdd);
            holder.tvStatus = (ImageView) convertView.findViewById(R.id.tvStatus);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
            convertView.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvName.setText(arrayATMList.get(position).getName());


        holder.tvAdd.setText(arrayATMList.get(position).getAdd());

        // A true status shows the open padlock and false the closed one. Both branches set an
        // image, so no stale icon survives recycling.
        boolean flag=arrayATMList.get(position).isStatus();
        if (flag) {
            holder.tvStatus.setImageResource(R.drawable.unlock_padlock);

        } else {
            holder.tvStatus.setImageResource(R.drawable.closed_lock);

        }


        holder.ratingBar.setProgress(arrayATMList.get(position).getRating());
        // The placeholder shows while the image loads and also stands in if loading fails. Calling
        // into() on a recycled ImageView replaces any earlier request for that view.
        Picasso.with(ctx)
                .load(arrayATMList.get(position).getImgPath())
                .placeholder(R.drawable.image_archive)
                .error(R.drawable.image_archive)
                .into(holder.ivIcon);
        return convertView;
    }

    private class ViewHolder {
        TextView tvName, tvAdd;
        ImageView tvStatus, ivIcon;
        RatingBar ratingBar;
    }
}
