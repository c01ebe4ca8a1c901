/*
 * Parcelable creator that rebuilds a ConnectionTelemetryConfiguration from safe-parcel data. It
 * reads tagged fields until the object's end position, maps ids 1 to 6 to local values and skips
 * the rest. It then checks that reading stopped at the end before building the object.
 */
package app.playservices;

import android.os.Parcel;
import android.os.Parcelable;

import app.safeparcel.SafeParcelReader;

import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;

public final class ConnectionTelemetryConfigurationCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Position just past this object. The loop must stop there so it does not consume data
        // belonging to whatever follows.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields missing from the parcel keep these defaults: null, false or 0.
        RootTelemetryConfiguration rootConfiguration = null;
        int[] firstArray = null;
        int[] secondArray = null;
        boolean firstFlag = false;
        boolean secondFlag = false;
        int intValue = 0;

        // read each field by its id, skipping ids that are not known
        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // The id, not the read order, decides which value is filled, so fields may appear in
            // any order.
            switch(SafeParcelReader.getFieldId(header)) {
                case 1:
                    rootConfiguration = SafeParcelReader.createParcelable(parcel, header, RootTelemetryConfiguration.CREATOR);
                    break;
                case 2:
                    firstFlag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    secondFlag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    firstArray = SafeParcelReader.createIntArray(parcel, header);
                    break;
                case 5:
                    intValue = SafeParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    secondArray = SafeParcelReader.createIntArray(parcel, header);
                    break;
                default:
                    // Skipping lets data that carries extra field ids still be parsed.
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        // Constructor arguments follow field ids 1 through 6 in order.
        return new ConnectionTelemetryConfiguration(rootConfiguration, firstFlag, secondFlag, firstArray, intValue, secondArray);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns an array of nulls of the given size.
        return new ConnectionTelemetryConfiguration[size];
    }
}
