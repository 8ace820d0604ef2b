/*
 * Turns a list of review ListModels into list rows. Each call fills the row for its position from
 * the list passed to the constructor: that list is read on every getView, so rows show it as it
 * stands when they are drawn. The layout resource is also kept from the constructor and inflated
 * with it.
 */
package com.brararex.application.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brararex.application.Models.ListModel;
import com.brararex.application.R;

import java.util.ArrayList;

/**
 * One row of the given layout per review, with its author name and text, recycled through a
 * ViewHolder in the view's tag.
 */
public class ReviewListAdapter extends ArrayAdapter<ListModel> {
    private final LayoutInflater mInflater;
    private final int resource;
    ArrayList<ListModel> atmReviewList;
    ViewHolder holder;

    public ReviewListAdapter(Context ctx, int resource, ArrayList<ListModel> atmReviewList) {
        super(ctx, resource, atmReviewList);
        this.atmReviewList = atmReviewList;
        this.resource = resource;
        this.mInflater = LayoutInflater.from(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means the list has no row to reuse, so one is inflated. Passing false
        // leaves attaching it to the ListView itself.
        if (convertView == null) {
            convertView = mInflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
            holder.tvText = (TextView) convertView.findViewById(R.id.tvText);
            convertView.setTag(holder);
        } else {
            // A reused row already carries the holder stored at its inflation, so both
            // findViewById lookups are skipped.
            holder = (ViewHolder) convertView.getTag();
        }

        // The author and text are both read again from the list, so a reused row never keeps the
        // values it showed before.
        holder.tvAuthor.setText(atmReviewList.get(position).getAuthor_name());
        holder.tvText.setText(atmReviewList.get(position).getText());
        return convertView;
    }

    private class ViewHolder {
        TextView tvAuthor, tvText;
    }
}
