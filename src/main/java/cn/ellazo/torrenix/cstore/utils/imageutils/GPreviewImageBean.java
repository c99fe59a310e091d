/*
 * Each bean carries a picture's URL and the screen rectangle the preview opens from. getData wraps
 * a list of URLs; the caller sets bounds from the thumbnail's position. The Parcelable part lets
 * both values travel in an Intent or Bundle.
 */
package cn.ellazo.torrenix.cstore.utils.imageutils;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One picture for the image previewer: its URL and the on-screen bounds it opens from.
 */
public class GPreviewImageBean implements Parcelable, com.previewlibrary.enitity.IThumbViewInfo {
    private final String url;
    /**
     * This stays null until setBounds is called; writeParcelable and readParcelable carry a null
     * through unchanged.
     */
    private Rect bounds;

    public GPreviewImageBean(String url) {
        this.url = url;
    }

    /**
     * The fields are read in the same order writeToParcel writes them, URL then bounds; changing
     * one order without the other would mix the values up.
     */
    protected GPreviewImageBean(Parcel in) {
        url = in.readString();
        bounds = in.readParcelable(Rect.class.getClassLoader());
    }

    /** One bean per URL, in order. */
    public static List<GPreviewImageBean> getData(List<String> urls) {
        List<GPreviewImageBean> list = new ArrayList<>();
        // A null list gives an empty list rather than null, so callers can iterate the result
        // without a check.
        if (urls != null) {
            for (String url : urls) list.add(new GPreviewImageBean(url));
        }
        return list;
    }

    public String getUrl() {
        return url;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    /**
     * This always returns null, so every bean is treated as a still picture.
     */
    public String getVideoUrl() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeParcelable(bounds, flags);
    }

    public static final Creator<GPreviewImageBean> CREATOR = new Creator<GPreviewImageBean>() {
        @Override
        public GPreviewImageBean createFromParcel(Parcel in) {
            return new GPreviewImageBean(in);
        }

        @Override
        public GPreviewImageBean[] newArray(int size) {
            return new GPreviewImageBean[size];
        }
    };
}
