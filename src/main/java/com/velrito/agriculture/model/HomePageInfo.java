/*
 * Bundles the two lists the home page shows, video items and news items, and makes the pair
 * Parcelable so it can be passed between Android components, with each list written and read as a
 * typed list of Info.
 */
package com.velrito.agriculture.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HomePageInfo implements Parcelable {
    public List<Info> videoList;
    public List<Info> newsList;

    public HomePageInfo(List<Info> videoList, List<Info> newsList) {
        this.videoList = videoList;
        this.newsList = newsList;
    }

    /**
     * Reads the lists in the same order writeToParcel writes them, video first and then news;
     * changing one order without the other would swap the lists.
     */
    protected HomePageInfo(Parcel in) {
        videoList = in.createTypedArrayList(Info.CREATOR);
        newsList = in.createTypedArrayList(Info.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(videoList);
        parcel.writeTypedList(newsList);
    }

    public static final Creator<HomePageInfo> CREATOR = new Creator<HomePageInfo>() {
        @Override
        public HomePageInfo createFromParcel(Parcel in) {
            return new HomePageInfo(in);
        }

        @Override
        public HomePageInfo[] newArray(int size) {
            return new HomePageInfo[size];
        }
    };

    /**
     * True when at least one list has items, so a page with only videos or only news still counts.
     */
    public boolean isValid() {
        return !videoList.isEmpty() || !newsList.isEmpty();
    }
}
