/*
 * Goods is a model that fastjson builds through the primary constructor and that Android passes
 * between components as a Parcelable. writeToParcel writes the fields in a fixed order and the
 * Parcel constructor reads them back in that same order, so the two must always change together.
 * Booleans travel as single bytes.
 */
package com.bratatro.yue.business.data.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONCreator

data class Goods @JSONCreator constructor(
    var goodsId: Long = 0,
    var goodsName: String? = "",
    var goodsImage: String? = "",
    var todaySold: Int = 0,
    var status: Boolean = false,
    var buyCount: Int = 0,
    var currentPrice: Double = 0.0,
    var monthlySale: Int = 0,
    var isPreferential: Boolean = false, //是否符合减免规则
    var isMust: Boolean = false, //是否购买才能享受优惠（true:即满即减；false:达到满订单金额，享受优惠）
    var goodsDetailImages: List<NetworkImage>? = listOf()
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them, and a mismatch would shift
     * every later value. Any nonzero byte decodes as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.createTypedArrayList(NetworkImage.CREATOR)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(goodsId)
        parcel.writeString(goodsName)
        parcel.writeString(goodsImage)
        parcel.writeInt(todaySold)
        parcel.writeByte(if (status) 1 else 0)
        parcel.writeInt(buyCount)
        parcel.writeDouble(currentPrice)
        parcel.writeInt(monthlySale)
        parcel.writeByte(if (isPreferential) 1 else 0)
        parcel.writeByte(if (isMust) 1 else 0)
        // If goodsDetailImages is null, writeTypedList writes a null marker and
        // createTypedArrayList then returns null, so null survives the round trip.
        parcel.writeTypedList(goodsDetailImages)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android's Parcelable lookup finds it as the static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<Goods> {
        override fun createFromParcel(parcel: Parcel): Goods {
            return Goods(parcel)
        }

        override fun newArray(size: Int): Array<Goods?> {
            return arrayOfNulls(size)
        }
    }
}
