/*
 * Holds one rated list entry with its poster. The constructor decodes the image bytes once, so
 * adapters can show the Bitmap without decoding for every row; the text fields are kept exactly as
 * given.
 */
package com.SyteRo.whattosee;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class DetailedItem {
    private int id;
    private Bitmap poster;
    private String name,year,genres,ratingDev,ratingPlace;
    public DetailedItem(int id,byte[] image,String name,String year,String genres,String ratingDev,String ratingPlace){
        this.id=id;
        // A null array throws on image.length; bytes that BitmapFactory cannot decode leave poster
        // as null.
        this.poster=BitmapFactory.decodeByteArray(image,0,image.length);
        this.name=name;
        this.year=year;
        this.genres=genres;
        this.ratingDev=ratingDev;
        this.ratingPlace=ratingPlace;
    }

    public int getId() {
        return id;
    }
    public Bitmap getPoster() {
        return poster;
    }
    public String getGenres() {
        return genres;
    }
    public String getName() {
        return name;
    }
    public String getRatingDev() {
        return ratingDev;
    }
    public String getRatingPlace() {
        return ratingPlace;
    }
    public String getYear() {
        return year;
    }

}
