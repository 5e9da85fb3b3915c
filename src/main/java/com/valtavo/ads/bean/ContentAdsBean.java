/*
 * Carries one promoted app entry, with title, description, icon, large image and package name,
 * that fastjson fills from JSON and that can be passed between Android components as a Parcelable.
 * The JSON keys big_image and package_name map to the camel-case fields, while the other three use
 * their field names. writeToParcel and the Parcel constructor handle the same five strings in the
 * same order, and CREATOR rebuilds instances from that stream.
 */
package com.valtavo.ads.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class ContentAdsBean implements Parcelable {
    private String title;
    private String desc;
    private String icon;

    @JSONField(name = "big_image")
    private String bigImage;

    @JSONField(name = "package_name")
    private String packageName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public ContentAdsBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must go in the same
     * position in both, or later strings land in the wrong fields.
     */
    protected ContentAdsBean(Parcel in) {
        title = in.readString();
        desc = in.readString();
        icon = in.readString();
        bigImage = in.readString();
        packageName = in.readString();
    }

    @Override
    public String toString() {
        return "ContentAdsBean{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", icon='" + icon + '\'' +
                ", bigImage='" + bigImage + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(icon);
        dest.writeString(bigImage);
        dest.writeString(packageName);
    }

    /**
     * The Parcelable contract looks up this static CREATOR field by reflection, which is why it is
     * marked as unused.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ContentAdsBean> CREATOR = new Parcelable.Creator<ContentAdsBean>() {
        @Override
        public ContentAdsBean createFromParcel(Parcel in) {
            return new ContentAdsBean(in);
        }

        @Override
        public ContentAdsBean[] newArray(int size) {
            // Returns an array of nulls for the platform to fill.
            return new ContentAdsBean[size];
        }
    };
}
