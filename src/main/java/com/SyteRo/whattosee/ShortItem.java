/*
 * Holds one short list entry: an id, a poster decoded from bytes once in the constructor, and the
 * name, year and genres strings.
 */
package com.SyteRo.whattosee;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ShortItem {
    private int id;
    private Bitmap poster;
    private String name,year,genres;
    public ShortItem(int id,byte[] image,String name,String year,String genres){
        this.id=id;
        // Decoding here means a null array throws and bytes that cannot be decoded leave poster
        // null.
        this.poster= BitmapFactory.decodeByteArray(image,0,image.length);
        this.name=name;
        this.year=year;
        this.genres=genres;
    }
    public String getGenres() {
        return genres;
    }
    public Bitmap getPoster() {
        return poster;
    }
    public int getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public String getYear() {
        return year;
    }

}
