/*
 * Shows a fixed array of product items as RecyclerView rows, each with the item's title, price and
 * first image. The layout is inflated once per holder, and the holder looks up the three child
 * views once. Binding reads the item at the row's position and fills those cached views, with
 * Picasso loading the picture.
 */
package com.elsatix.zubr.product

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elsatix.zubr.R
import com.elsatix.zubr.networkService.ProductItem
import com.squareup.picasso.Picasso

class ProductListAdapter(context: Context, private val mData: Array<ProductItem>) :
    RecyclerView.Adapter<ProductListAdapter.ViewHolder>() {

    /**
     * Created once from the given context and reused for every row that is inflated.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductListAdapter.ViewHolder {
        // Passing the parent gives the row its layout params, and false leaves attaching the row
        // to RecyclerView.
        val view: View = inflater.inflate(R.layout.item_product, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val cellTrackingInfo = mData[position].cellTrackingInfo
        holder.name.text = cellTrackingInfo.title
        // The text is the price's own toString output, with no added formatting.
        holder.price.text = cellTrackingInfo.price.toString()
        // Only the first image is loaded. Items with an empty image list cancel the recycled
        // row's load and clear its image.
        if (mData[position].images.isNotEmpty())
            Picasso.get()
                .load(mData[position].images[0])
                .into(holder.image)
        else {
            Picasso.get().cancelRequest(holder.image)
            holder.image.setImageDrawable(null)
        }
    }

    /**
     * Holds the three child views so binding does not search the row's view tree each time.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.item_product_image)
        val name: TextView = itemView.findViewById(R.id.item_product_name)
        val price: TextView = itemView.findViewById(R.id.item_product_price)
    }
}
