/*
 * Holds an id, a location, a radius and a location-based flag, and can pass between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor form one pair and must keep
 * the same field order. CREATOR is how the framework rebuilds objects from a Parcel.
 */
package alvonia.com.iconnectyou.models;

import android.os.Parcel;
import android.os.Parcelable;

public class GetActiveIamOkResponse implements Parcelable {

    private int id;
    private float latitude;
    private float longitude;
    private boolean IsLocationBased;
    private double radius;

    /**
     * Leaves all fields at 0 or false for the setters to fill.
     */
    public GetActiveIamOkResponse() {}

    public int getId() {
        return id;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public double getRadius() {
        return radius;
    }

    public boolean isLocationBased() {
        return IsLocationBased;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLocationBased(boolean isLocationBased) {
        IsLocationBased = isLocationBased;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    @Override
    public String toString() {
        return "GetActiveIamOkResponse{" +
                "id=" + id +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", IsLocationBased=" + IsLocationBased +
                ", radius=" + radius +
                '}';
    }

    //Parcelable

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, latitude, longitude, radius, flag. The Parcel constructor reads
        // in exactly this order, so adding or moving a field needs the same change there.
        dest.writeInt(id);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        dest.writeDouble(radius);
        // The flag is written as one byte, 1 or 0.
        dest.writeByte((byte) (IsLocationBased ? 1 : 0));
    }

    public static final Creator<GetActiveIamOkResponse> CREATOR = new Creator<GetActiveIamOkResponse>() {

        @Override
        public GetActiveIamOkResponse createFromParcel(Parcel source) {
            return new GetActiveIamOkResponse(source);
        }

        @Override
        public GetActiveIamOkResponse[] newArray(int size) {
            return new GetActiveIamOkResponse[size];
        }
    };

    public GetActiveIamOkResponse(Parcel in) {
        id = in.readInt();
        latitude = in.readFloat();
        longitude = in.readFloat();
        radius = in.readDouble();

        byte temp = in.readByte();
        // Only byte 1 reads as true; any other value gives false.
        if (temp == 1) {
            IsLocationBased = true;
        }
        else {
            IsLocationBased = false;
        }
    }
}
