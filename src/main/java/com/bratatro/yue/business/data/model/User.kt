/*
 * Holds a user's id, phone, name, parent id, push token and termType. fastjson builds it through
 * the no-argument constructor, and it travels between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, because a
 * Parcel is read back sequentially.
 */
package com.bratatro.yue.business.data.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONCreator

class User @JSONCreator constructor() : Parcelable {

    /**
     * id
     */
    var userId: Int? = null

    /**
     * 电话号码
     */
    var phone: String? = null

    /**
     * 姓名
     */
    var realName: String? = null

    /**
     * 商户id
     */
    var parentId: Int? = null

    /**
     * 推送 Token
     */
    var pushToken = ""

    var termType = 0

    constructor(parcel: Parcel) : this() {
        // writeValue stores a null marker when the value is null, and readValue with as? Int turns
        // that back into null, so userId and parentId stay nullable across the round trip.
        userId = parcel.readValue(Int::class.java.classLoader) as? Int
        phone = parcel.readString()
        realName = parcel.readString()
        parentId = parcel.readValue(Int::class.java.classLoader) as? Int
        pushToken = parcel.readString()
        termType = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(userId)
        parcel.writeString(phone)
        parcel.writeString(realName)
        parcel.writeValue(parentId)
        parcel.writeString(pushToken)
        parcel.writeInt(termType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }

}
