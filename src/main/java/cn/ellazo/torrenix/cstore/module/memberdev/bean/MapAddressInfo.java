/*
 * Carries a map-picked address between Android components as a Parcelable. The parcel holds the
 * four strings in order, then a flag int, then the two coordinates only when the flag is 1. The
 * Parcel constructor reads them back in that same order, so both sides must change together.
 */
package cn.ellazo.torrenix.cstore.module.memberdev.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An address picked on the map, with its position.
 */
public class MapAddressInfo implements Parcelable {
    public String name;
    public String province;
    public String city;
    public String area;
    public LatLng latLng;

    public MapAddressInfo() {
    }

    protected MapAddressInfo(Parcel in) {
        name = in.readString();
        province = in.readString();
        city = in.readString();
        area = in.readString();
        // Reads latitude before longitude to match writeToParcel; Java evaluates constructor
        // arguments left to right, which keeps that order.
        if (in.readInt() == 1) latLng = new LatLng(in.readDouble(), in.readDouble());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
        // 0 marks a missing position, so a null latLng survives the round trip instead of becoming
        // 0,0.
        dest.writeInt(latLng == null ? 0 : 1);
        if (latLng != null) {
            dest.writeDouble(latLng.latitude);
            dest.writeDouble(latLng.longitude);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MapAddressInfo> CREATOR = new Creator<MapAddressInfo>() {
        @Override
        public MapAddressInfo createFromParcel(Parcel in) {
            return new MapAddressInfo(in);
        }

        @Override
        public MapAddressInfo[] newArray(int size) {
            return new MapAddressInfo[size];
        }
    };

    /**
     * An immutable coordinate pair; it is not Parcelable, so its two doubles are written by hand.
     */
    public static class LatLng {
        private final double latitude;
        private final double longitude;

        public LatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
