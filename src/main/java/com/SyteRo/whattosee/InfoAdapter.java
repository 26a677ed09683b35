/*
 * Fills one info row from an InfoItem: an icon set from a drawable resource id, plus a name and a
 * description. getView inflates a new row for each position and reads the item at that index in
 * the list given to the constructor.
 */
package com.SyteRo.whattosee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class InfoAdapter extends ArrayAdapter<InfoItem> {
    private LayoutInflater inflater;
    private int layoutId;
    private List<InfoItem> items;

    public InfoAdapter(Context context, int resource, List<InfoItem> items) {
        super(context, resource, items);
        this.items = items;
        layoutId = resource;
        inflater= LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(layoutId,parent,false);
        ImageView imageView = view.findViewById(R.id.ic_1);
        TextView titleView = view.findViewById(R.id.name_1);
        TextView descriptionView = view.findViewById(R.id.description_1);
        InfoItem item = items.get(position);
        // getImageId must return a valid drawable resource id, because setImageResource takes a
        // resource id rather than a bitmap.
        imageView.setImageResource(item.getImageId());
        titleView.setText(item.getName());
        descriptionView.setText(item.getDescription());
        return view;
    }
}
