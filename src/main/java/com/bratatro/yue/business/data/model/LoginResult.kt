/*
 * Login response holding a token, two time strings, the store and the user, built by fastjson or
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, and the nested Merchant and User are read with their own
 * class loaders.
 */
package com.bratatro.yue.business.data.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONCreator

class LoginResult @JSONCreator constructor() : Parcelable {

    var jwtToken: String? = null
    var exp: String? = null
    var iat: String? = null
    var store: Merchant? = null
    var user: User? = null

    constructor(parcel: Parcel) : this() {
        jwtToken = parcel.readString()
        exp = parcel.readString()
        iat = parcel.readString()
        store = parcel.readParcelable(Merchant::class.java.classLoader)
        user = parcel.readParcelable(User::class.java.classLoader)
    }

    /**
     * Leaves jwtToken, exp and iat null; only store and user are set.
     */
    constructor(store: Merchant?, user: User?) : this() {
        this.store = store
        this.user = user
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(jwtToken)
        parcel.writeString(exp)
        parcel.writeString(iat)
        parcel.writeParcelable(store, flags)
        parcel.writeParcelable(user, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LoginResult> {
        override fun createFromParcel(parcel: Parcel): LoginResult {
            return LoginResult(parcel)
        }

        override fun newArray(size: Int): Array<LoginResult?> {
            return arrayOfNulls(size)
        }
    }
}
