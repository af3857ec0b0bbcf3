/*
 * Shows products in a RecyclerView using two kinds of row that share one layout. getItemViewType
 * returns the ordinal of each product's type, and onCreateViewHolder turns that value into a view
 * holder. Both view holders extend ProductViewHolder, which fills in the company, name,
 * description and image. Each subclass then sets the price text and the click action. Clicks are
 * passed to the ProductListener given to the constructor.
 */
package com.mitano.connect.view.adapter.product

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.mitano.connect.R
import com.mitano.connect.enums.ProductItemType
import com.mitano.connect.extensions.clearAndAddAll
import com.mitano.connect.extensions.getViewHolderView
import com.mitano.connect.extensions.load
import com.mitano.connect.model.product.Product

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_recommended_product.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class RecommendedProductAdapter(val listener: ProductListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val data = mutableListOf<Product>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only RECOMMENDED gets the recommended holder, so every other type ordinal produces a
        // ScanProductViewHolder.
        return if (viewType == ProductItemType.RECOMMENDED.ordinal)
            RecommendedProductViewHolder(getViewHolderView(R.layout.item_recommended_product, parent))
        else ScanProductViewHolder(getViewHolderView(R.layout.item_recommended_product, parent))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is RecommendedProductViewHolder -> holder.apply { bind(data[position]) }
            is ScanProductViewHolder -> holder.apply { bind(data[position]) }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The number returned here comes back as viewType in onCreateViewHolder, which keeps a
        // row's holder class in step with its product's type.
        return data[position].type.ordinal
    }

    fun updateData(productList: List<Product>) {
        data.clearAndAddAll(productList)
        notifyDataSetChanged()
    }

    inner class RecommendedProductViewHolder(override val containerView: View) : ProductViewHolder(containerView) {
        override fun bind(product: Product) {
            super.bind(product)
            priceTV.text = "Member pricing"
            // The click handler is set again on each bind, so a recycled row reports the product
            // it currently shows.
            rootCard.onClick { listener.onProductClick(product) }
        }
    }
    inner class ScanProductViewHolder(override val containerView: View): ProductViewHolder(containerView) {
        override fun bind(product: Product) {
            super.bind(product)

            // A null price becomes an empty string, so a recycled row never keeps an earlier
            // product's price.
            priceTV.text = product.bodyScanPriceWithCurrency ?: ""
            rootCard.onClick { listener.onScanProductClick() }
            // This runs after super.bind, so a scan image replaces the product image. When the
            // scan image is null, the base image stays.
            product.scanProductImgUrl?.apply {
                Glide.with(itemView.context).load(this, productIV)
            }
        }
    }

    open inner class ProductViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        open fun bind(product: Product) {
            companyTV.text = product.company
            productNameTV.text = product.name
            descriptionTV.text = product.description
            val innerImage = product.image?.image
            // The image view is cleared when there is no image, so a recycled row does not show a
            // picture from the product it held before.
            if (innerImage != null) Glide.with(itemView.context).load(innerImage.mediumUrl, productIV)
            else Glide.with(itemView.context).clear(productIV)
        }
    }

    /**
     * Implemented by the owner of the adapter. A recommended row passes its product, and a scan
     * row passes nothing.
     */
    interface ProductListener {
        fun onProductClick(product: Product)
        fun onScanProductClick()
    }
}
