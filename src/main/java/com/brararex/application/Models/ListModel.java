/*
 * A plain bean whose fields are set one at a time from the places service's JSON. MainActivity
 * fills the place fields, and ReviewListAdapter reads the review fields author_name and text.
 * There is no constructor beyond the default, so any field a caller never sets reads as null, 0 or
 * false.
 */
package com.brararex.application.Models;

import java.io.Serializable;

/**
 * One place from the places service, or one of its reviews or photos. Serializable, since the list
 * travels to DetailsActivity in the "atmList" extra.
 */
public class ListModel implements Serializable {
    /**
     * add holds the place's vicinity text, and imgPath holds either a photo URL or an icon URL.
     * nextPageToken is the same for every row of one response page.
     */
    private String id, name, add, reference, imgPath, nextPageToken;
    private String author_name, text, formatted_phone_number, website;
    /**
     * Whole stars only; it stays 0 when the service gave no rating.
     */
    private int rating;
    /**
     * True only when the service reported the place open now.
     */
    private boolean status;
    private double lat, lng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdd() {
        return add;
    }

    public void setAdd(String add) {
        this.add = add;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFormatted_phone_number(String formatted_phone_number) {
        this.formatted_phone_number = formatted_phone_number;
    }
}
