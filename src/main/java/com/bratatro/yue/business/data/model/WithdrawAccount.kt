/*
 * Holds a store's withdrawal account: its id, store id, account type, bank name, account and
 * account name. fastjson deserializes it, and it is passed between Android components as a
 * Parcelable. The Parcel constructor reads the fields in the order writeToParcel writes them, so
 * adding or reordering a field means changing both.
 */
package com.bratatro.yue.business.data.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONCreator

class WithdrawAccount @JSONCreator constructor(): Parcelable {

    /**
     * The properties are declared below, but their initializers run inside this(), so the values
     * read here are not reset to defaults.
     */
    constructor(parcel: Parcel) : this() {
        accountId = parcel.readInt()
        storeId = parcel.readInt()
        accountType = parcel.readInt()
        bankName = parcel.readString()
        account = parcel.readString()
        accountName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(accountId)
        parcel.writeInt(storeId)
        parcel.writeInt(accountType)
        parcel.writeString(bankName)
        parcel.writeString(account)
        parcel.writeString(accountName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * 账号id
     */
    var accountId: Int = 0

    /**
     * 商家id
     */
    var storeId: Int = 0

    /**
     * 账号类型: 1:支付宝, 2:微信
     */
    var accountType: Int = 0

    /**
     * 开户银行
     */
    var bankName: String? = null

    /**
     * 账号
     */
    var account: String? = null

    /**
     * 账户名
     */
    var accountName: String? = null

    companion object CREATOR : Parcelable.Creator<WithdrawAccount> {
        override fun createFromParcel(parcel: Parcel): WithdrawAccount {
            return WithdrawAccount(parcel)
        }

        override fun newArray(size: Int): Array<WithdrawAccount?> {
            return arrayOfNulls(size)
        }
    }

}
