/*
 * Holds share fields and implements Parcelable so the object can travel as an Intent extra, as
 * Utils.toWeb does. writeToParcel and createFromParcel must keep the same order: imgUrl, title,
 * desc. Java evaluates constructor arguments left to right, so the three readString calls fill the
 * fields in that order.
 */
package com.telvora.travel.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a page shares: its thumbnail's URL, title and description.
 */
public class ShareData implements Parcelable {

    public String imgUrl;
    public String title;
    public String desc;

    public ShareData(String imgUrl, String title) {
        // The two-argument form leaves desc null.
        this(imgUrl, title, null);
    }

    public ShareData(String imgUrl, String title, String desc) {
        this.imgUrl = imgUrl;
        this.title = title;
        this.desc = desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeString(title);
        dest.writeString(desc);
    }

    public static final Creator<ShareData> CREATOR = new Creator<ShareData>() {
        @Override
        public ShareData createFromParcel(Parcel source) {
            return new ShareData(source.readString(), source.readString(), source.readString());
        }

        @Override
        public ShareData[] newArray(int size) {
            return new ShareData[size];
        }
    };
}
