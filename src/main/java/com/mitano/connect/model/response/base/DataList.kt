/*
 * Wraps a list under the JSON key "data" and makes it Parcelable by writing the element count and
 * then each element through writeValue.
 */
package com.mitano.connect.model.response.base

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DataList<E>(@SerializedName("data") val data: List<E> = ArrayList()) :
    Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // The count is written first so createFromParcel knows how many readValue calls to make,
        // so writing and reading must keep this order.
        writeInt(data.size)
        data.forEach { writeValue(it) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DataList<*>> = object : Parcelable.Creator<DataList<*>> {
            override fun createFromParcel(parcel: Parcel): DataList<*> {
                val size = parcel.readInt()
                val data: MutableList<Any?> = ArrayList(size)
                // Elements come back untyped, so the creator yields DataList<*>, and each element
                // must be of a kind readValue can rebuild.
                repeat(size) { data.add(parcel.readValue(DataList::class.java.classLoader)) }
                return DataList<Any?>(data)
            }

            override fun newArray(size: Int): Array<DataList<*>?> {
                return arrayOfNulls(size)
            }
        }
    }
}
