package app.media;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads values written in the binder's parcel layout. */
public final class ParcelHelper {
    private ParcelHelper() {
    }

    /** A parcelable is written as 0 for null, or 1 followed by its contents. */
    public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        if (parcel.readInt() == 0) {
            return null;
        }
        return creator.createFromParcel(parcel);
    }
}
