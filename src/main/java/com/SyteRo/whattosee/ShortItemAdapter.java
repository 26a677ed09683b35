/*
 * Fills a short list row from a ShortItem: poster bitmap, name, year and genres. It then reads the
 * genres view's default text color from the inflated layout to adjust contrast. White makes the
 * name white, and black turns year and genres gray_500. Unlike the detailed adapter, this one has
 * no rating fields.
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

public class ShortItemAdapter extends ArrayAdapter<ShortItem> {
    private LayoutInflater inflater;
    private int layoutId;
    private List<ShortItem> items;

    public ShortItemAdapter(Context context, int resource, List<ShortItem> items) {
        super(context, resource, items);
        inflater= LayoutInflater.from(context);
        layoutId=resource;
        this.items=items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new view for every position, ignoring convertView, so each row's colors start
        // from the layout defaults.
        View view = inflater.inflate(layoutId,parent,false);
        ImageView imageView = view.findViewById(R.id.ic);
        TextView nameView = view.findViewById(R.id.name);
        TextView yearView = view.findViewById(R.id.year);
        TextView genresView = view.findViewById(R.id.genres);
        ShortItem item = items.get(position);
        imageView.setImageBitmap(item.getPoster());
        nameView.setText(item.getName());
        yearView.setText(item.getYear());
        genresView.setText(item.getGenres());
        // The check reads the color before any change in this method; any color other than exact
        // white or black leaves all text colors untouched.
        if (genresView.getTextColors().getDefaultColor() == getContext().getResources().getColor(R.color.white)) {
            nameView.setTextColor(getContext().getResources().getColor(R.color.white));
        }
        // The name keeps its default color, so it stands out against the gray year and genres.
        if (genresView.getTextColors().getDefaultColor() == getContext().getResources().getColor(R.color.black)) {
            yearView.setTextColor(getContext().getResources().getColor(R.color.gray_500));
            genresView.setTextColor(getContext().getResources().getColor(R.color.gray_500));
        }

        return view;
    }
}
