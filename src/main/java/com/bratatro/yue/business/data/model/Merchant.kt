/*
 * Store details parsed by fastjson and passed between Android components as a Parcelable. The
 * Parcel constructor reads fields in the exact order writeToParcel writes them, so adding or
 * reordering a field means changing both together. The class is open, so subclasses inherit this
 * parcel layout.
 */
package com.bratatro.yue.business.data.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONCreator

/**
*商家信息对应Store类
 * */

open class Merchant @JSONCreator constructor() : Parcelable {

    var storeId: Int?=null
    var storeName: String? = null
    var storeAddress: String?  =null
    var storeAvatar: String? =null
    var storePhone: String?  =null
    var cityId: Int? =null
    var businessHours: String? = null
    var averageConsumption: String? = null
    var qrCode: String? = null
    var withdrawAccount: WithdrawAccount? = null
    var storeImages: ArrayList<Image>? = null

    constructor(parcel: Parcel) : this() {
        // readValue pairs with writeValue, so a null storeId survives the round trip; as? Int
        // gives null if the stored value is not an Int.
        storeId = parcel.readValue(Int::class.java.classLoader) as? Int
        storeName = parcel.readString()
        storeAddress = parcel.readString()
        storeAvatar = parcel.readString()
        storePhone = parcel.readString()
        cityId = parcel.readValue(Int::class.java.classLoader) as? Int
        businessHours = parcel.readString()
        averageConsumption = parcel.readString()
        qrCode = parcel.readString()
        // The nested account is read with its own class loader so that its CREATOR can be found.
        withdrawAccount = parcel.readParcelable(WithdrawAccount::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(storeId)
        parcel.writeString(storeName)
        parcel.writeString(storeAddress)
        parcel.writeString(storeAvatar)
        parcel.writeString(storePhone)
        parcel.writeValue(cityId)
        parcel.writeString(businessHours)
        parcel.writeString(averageConsumption)
        parcel.writeString(qrCode)
        parcel.writeParcelable(withdrawAccount, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR field to rebuild Merchant objects from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Merchant> {
        override fun createFromParcel(parcel: Parcel): Merchant {
            return Merchant(parcel)
        }

        override fun newArray(size: Int): Array<Merchant?> {
            return arrayOfNulls(size)
        }
    }
}
