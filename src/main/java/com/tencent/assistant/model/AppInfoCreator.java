/*
 * Rebuilds SimpleAppInfo objects from a Parcel and allocates arrays for them;
 * SimpleAppInfo.CREATOR is an instance of this class, so unparcelling goes through
 * createFromParcel.
 */
package com.tencent.assistant.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class AppInfoCreator implements Parcelable.Creator {

    AppInfoCreator() {
        // The print runs only when both static flags are true; with either flag false the
        // constructor does nothing.
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new SimpleAppInfo(source);  
    }

    @Override
    public final Object[] newArray(int size)
    {
        // The array is created as SimpleAppInfo[] even though the return type is Object[].
        return new SimpleAppInfo[size];
    }

}
