/*
 * Fills a rated list row from a DetailedItem: poster, name, year, genres and two ratings, each
 * rating prefixed with a string resource. After the text is set, the default text color of the
 * genres view, taken from the inflated layout and its theme, decides the contrast adjustments.
 * White turns the name white, and black grays out the four secondary fields.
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

public class DetailedItemAdapter extends ArrayAdapter<DetailedItem> {

    private LayoutInflater inflater;
    private int layoutId;
    private List<DetailedItem> items;

    public DetailedItemAdapter(Context context, int resourse, List<DetailedItem> items){
        super(context,resourse,items);
        inflater= LayoutInflater.from(context);
        layoutId=resourse;
        this.items=items;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated for each position, so the color checks below always start from
        // the layout's own default colors.
        View view =inflater.inflate(layoutId,parent,false);
        ImageView imageView=view.findViewById(R.id.ic);
        TextView nameView=view.findViewById(R.id.name);
        TextView yearView = view.findViewById(R.id.year);
        TextView genreView=view.findViewById(R.id.genres);
        TextView ratingDev=view.findViewById(R.id.RatingDev);
        TextView ratingPlace=view.findViewById(R.id.RatingDevPlace);
        DetailedItem item=items.get(position);
        imageView.setImageBitmap(item.getPoster());
        nameView.setText(item.getName());
        yearView.setText(item.getYear());
        genreView.setText(item.getGenres());
        // The string resources supply the label text placed in front of each rating value.
        ratingDev.setText(view.getResources().getString(R.string.RatingDe) + item.getRatingDev());
        ratingPlace.setText(view.getResources().getString(R.string.RetingP) + item.getRatingPlace());
        // The color comparison is exact, so any default color other than white or black leaves
        // every text color as inflated.
        if (genreView.getTextColors().getDefaultColor() == getContext().getResources().getColor(R.color.white)){
            nameView.setTextColor(getContext().getResources().getColor(R.color.white));
        }
        // Black genre text makes year, genres and both ratings gray_500, while the name keeps its
        // default color as the main line.
        if (genreView.getTextColors().getDefaultColor() == getContext().getResources().getColor(R.color.black)){
            yearView.setTextColor(getContext().getResources().getColor(R.color.gray_500));
            genreView.setTextColor(getContext().getResources().getColor(R.color.gray_500));
            ratingPlace.setTextColor(getContext().getResources().getColor(R.color.gray_500));
            ratingDev.setTextColor(getContext().getResources().getColor(R.color.gray_500));
        }
        return view;
    }
}
