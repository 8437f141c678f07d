/*
 * Label type shown as an entry in a picker list and passed between components in a Parcel; the
 * picker reads its display text through getPickerViewText.
 */
package com.bratatro.yue.business.data.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONCreator
import com.contrarywind.interfaces.IPickerViewData

class MenuType @JSONCreator constructor() : IPickerViewData, Parcelable {

    var name: String? = null
    var labelId: Int = 0
    var childlabels: ArrayList<MenuType>? = null

    /**
     * Reads name and then labelId, the same order writeToParcel writes them; childlabels stays
     * null.
     */
    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        labelId = parcel.readInt()
    }

    override fun getPickerViewText(): String {
        // A null name shows as an empty string in the picker.
        return name ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(labelId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MenuType> {
        override fun createFromParcel(parcel: Parcel): MenuType {
            return MenuType(parcel)
        }

        override fun newArray(size: Int): Array<MenuType?> {
            return arrayOfNulls(size)
        }
    }
}
