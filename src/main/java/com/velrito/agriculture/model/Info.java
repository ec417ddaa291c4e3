/*
 * Describes one video or news item parsed from JSON, with Gson mapping the snake_case keys onto
 * these fields, and carries it between Android components as a Parcelable. Identity rests on id
 * alone, and the two URL getters build absolute addresses from a fixed server base.
 */
package com.velrito.agriculture.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Info implements Parcelable {
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_NEWS = 2;

    public static final int CATEGORY_PLANTATION = 1;
    public static final int CATEGORY_ANIMAL_HUSBANDRY = 2;
    public static final int CATEGORY_FORESTRY = 3;
    public static final int CATEGORY_FISHERY = 4;
    public static final int CATEGORY_RECOMMEND_HOT = 5;
    public static final int CATEGORY_EXPERT_GUIDANCE = 6;

    public int id;
    public String title;

    @SerializedName("img")
    public String imgUrl;
    public int type;

    @SerializedName("sub_title")
    public String subTitle;

    public int category;

    @SerializedName("video_url")
    public String videoUrl;

    public Info() {
    }

    /**
     * Ints and strings are read back by position, so this order must match writeToParcel exactly;
     * a new field needs the same slot in both methods.
     */
    protected Info(Parcel in) {
        id = in.readInt();
        title = in.readString();
        imgUrl = in.readString();
        type = in.readInt();
        subTitle = in.readString();
        category = in.readInt();
        videoUrl = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(title);
        parcel.writeString(imgUrl);
        parcel.writeInt(type);
        parcel.writeString(subTitle);
        parcel.writeInt(category);
        parcel.writeString(videoUrl);
    }

    public static final Creator<Info> CREATOR = new Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel in) {
            return new Info(in);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };

    @Override
    public String toString() {
        return title;
    }

    /**
     * Equality and hash both use only id, so two items with the same id but different titles count
     * as one entry; for example, a HashSet keeps just one of them.
     */
    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || obj != null && getClass() == obj.getClass() && id == ((Info) obj).id;
    }

    /**
     * Builds the detail page address by appending the numeric id as a query parameter to a fixed
     * server path.
     */
    public String getDetailUrl() {
        return "http://203.0.113.10/Index/show?id=" + id;
    }

    /**
     * Prefixes the stored path with the server base, so reading the imgUrl field directly gives
     * the unprefixed form.
     */
    public String getImgUrl() {
        return "http://203.0.113.10/" + imgUrl;
    }
}
