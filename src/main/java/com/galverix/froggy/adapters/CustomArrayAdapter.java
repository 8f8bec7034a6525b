/*
 * Feeds a Spinner from a list of drawable resource ids. Each row is the given layout showing the
 * item's drawable, and that layout's root must be an ImageView. The dropdown reuses the same rows,
 * so the open and closed spinner look alike.
 */
package com.galverix.froggy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Spinner adapter over drawable ids: each row, closed or dropped down, is the resource layout (an
 * ImageView) showing that drawable.
 */
public class CustomArrayAdapter extends ArrayAdapter<Integer> {
    private final int resource;

    public CustomArrayAdapter(Context context, int resource, List<Integer> images) {
        super(context, resource, images);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is. Otherwise the layout is inflated without being
        // attached to parent. A layout whose root is not an ImageView fails this cast.
        ImageView row = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false));
        row.setImageResource(getItem(position));
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
