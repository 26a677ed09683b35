/*
 * Builds one title record from two cursors, reading only the row each is moved to first. Content
 * columns 1 to 10 supply the key, titles, year, country, duration, ratings, producer, cast and
 * description, and genre columns 1 to 19 are joined into one string. The getters return the stored
 * fields unchanged.
 */
package com.SyteRo.whattosee;

import android.database.Cursor;

public class ContentItem {
    private String duration,title,country,producer,year,cast,description,originalTitle,genres,ratingDev,ratingKinoPoisk,key;
    public ContentItem(Cursor content,Cursor genres){
        content.moveToFirst();
        genres.moveToFirst();
        this.title =content.getString(2);
        key=content.getString(1);
        originalTitle=content.getString(2);
        year=content.getString(3);
        country=content.getString(4);
        this.genres="";
        // Non-null values in columns 1 to 19 are appended exactly as stored, with nothing inserted
        // between them; for example "Drama" and "Comedy" give "DramaComedy", and if all are null
        // the field stays an empty string.
        for (int i=1;i<20;i++){
            if(genres.getString(i)!=null)
                this.genres=this.genres+genres.getString(i);
        }
        duration=content.getString(5);
        ratingDev=content.getString(6);
        ratingKinoPoisk=content.getString(7);
        producer=content.getString(8);
        description=content.getString(10);
        cast=content.getString(9);
    }
    public String getCast() {
        return cast;
    }

    public String getCountry() {
        return country;
    }

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    public String getGenres() {
        return genres;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getOriginalTitle() {
        return originalTitle;
    }

    public String getProducer() {
        return producer;
    }

    public String getRatingDev() {
        return ratingDev;
    }

    public String getRatingKinoPoisk() {
        return ratingKinoPoisk;
    }

    public String getYear() {
        return year;
    }

}
