/*
 * Models a product that Gson parses and that Android passes between components as a Parcelable.
 * writeToParcel and Creator.createFromParcel must keep the same field order, so any new
 * constructor field needs a write step and a read step at the same position. The display price and
 * the scan image URL are read from the CorePreferencesImpl singleton rather than from the JSON.
 */
package com.mitano.connect.model.product

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.ProductItemType
import com.mitano.connect.extensions.isNotNullOrZero
import com.mitano.connect.model.image.ImageData
import com.mitano.connect.utils.ConvertUtils

data class Product(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("company") val company: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("price") val price: Double? = null,
    @SerializedName("discount_price") val discountPrice: Double? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("image") val image: ImageData? = null,
    val type: ProductItemType = ProductItemType.RECOMMENDED,
    var bodyScanPriceWithCurrency: String? = null,
) : Parcelable {

    /**
     * Evaluated each time an instance is built, including when unparcelling; as a body property it
     * is left out of equals, copy and the parcel.
     */
    val scanProductImgUrl: String? = CorePreferencesImpl.getPreferences().remoteConfig.defaultBodyScanImage
    /**
     * Subscribers see discountPrice when it passes isNotNullOrZero, otherwise price;
     * non-subscribers always see price, and a null price appears as the text null after the pound
     * sign.
     */
    fun getPriceForDisplay(): String {
        return if (CorePreferencesImpl.getPreferences().userInfo.user.hasSubscription()) {
            if (discountPrice.isNotNullOrZero())
                "£ ${ConvertUtils.getProductPriceToDisplay(discountPrice!!)}"
            else "£ ${price?.let { ConvertUtils.getProductPriceToDisplay(it) }}"
        } else {
            "£ ${price?.let { ConvertUtils.getProductPriceToDisplay(it) }}"
        }
    }

    class Creator : Parcelable.Creator<Product> {
        /**
         * Reads in writeToParcel's order: each nullable number is preceded by a 0/1 presence flag,
         * and type is rebuilt from its enum name.
         */
        override fun createFromParcel(parcel: Parcel): Product = Product(
            if (parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            parcel.readString(),
            parcel.readParcelable(Product::class.java.classLoader),
            ProductItemType.valueOf(parcel.readString()!!),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<Product?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Product> = Creator()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // Presence flag then value, e.g. id 5 writes 1 then 5, while a null id writes only 0.
            id?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            writeString(company)
            writeString(name)
            writeString(description)
            price?.let {
                writeInt(1)
                writeDouble(it)
            } ?: writeInt(0)
            discountPrice?.let {
                writeInt(1)
                writeDouble(it)
            } ?: writeInt(0)
            writeString(url)
            writeParcelable(image, flags)
            writeString(type.name)
            writeString(bodyScanPriceWithCurrency)
        }
    }

    override fun describeContents() = 0
}
