/*
 * Image holds a url and an id, built empty by fastjson or restored from a Parcel. The Parcel
 * constructor reads url and then imgId, matching the order writeToParcel uses.
 */
package com.bratatro.yue.business.data.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONCreator

class Image @JSONCreator constructor() : Parcelable {
    var url: String? = null
    var imgId: Int = 0


    constructor(parcel: Parcel) : this() {
        url = parcel.readString()
        imgId = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeInt(imgId)
    }

    override fun toString(): String {
        // Returns the url itself when it is set, so string formatting shows it; otherwise it falls
        // back to Any's default class@hash text.
        if (url != null) return url!!
        return super.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Image> {
        override fun createFromParcel(parcel: Parcel): Image {
            return Image(parcel)
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }
}
