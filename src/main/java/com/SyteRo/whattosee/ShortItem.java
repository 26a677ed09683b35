package com.SyteRo.whattosee;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Row data for ShortItemAdapter. The poster is decoded once here, not on each bind.
 */
public class ShortItem {
    private int genres;
    private Bitmap poster;
    private String name,year,genres2;
    public ShortItem(int genres,byte[] image,String name,String year,String genres2){
        this.genres=genres;
        // image must be non-null. BitmapFactory returns null for bytes it cannot decode, and that
        // null is then passed to setImageBitmap.
        this.poster= BitmapFactory.decodeByteArray(image,0,image.length);
        this.name=name;
        this.year=year;
        this.genres2=genres2;
    }
    public String getGenres() {
        return genres2;
    }
    public Bitmap getPoster() {
        return poster;
    }
    /**
     * Returns the int passed in as genres.
     */
    public int getId() {
        return genres;
    }
    public String getName() {
        return name;
    }
    public String getYear() {
        return year;
    }

}
