/*
 * Wraps one nullable URL so that fastjson can build it through the no-argument constructor and
 * Android can pass it in a Parcel, where writeToParcel and the Parcel constructor write and read
 * that single string in the same order.
 */
package com.bratatro.yue.business.data.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONCreator

@Suppress("unused")
class NetworkImage @JSONCreator constructor() : Parcelable {
    var url: String? = null

    constructor(parcel: Parcel) : this() {
        url = parcel.readString()
    }

    override fun toString(): String {
        // A null URL prints as an empty string.
        return url ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NetworkImage> {
        override fun createFromParcel(parcel: Parcel): NetworkImage {
            return NetworkImage(parcel)
        }

        override fun newArray(size: Int): Array<NetworkImage?> {
            return arrayOfNulls(size)
        }
    }
}
