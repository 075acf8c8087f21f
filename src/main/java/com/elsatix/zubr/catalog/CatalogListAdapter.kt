/*
 * Binds each leaf category to a row that shows its name and keeps its urlValue in the row's
 * holder. Tapping a row navigates from the catalog to the product screen. The navigation passes
 * that url as "id" and the shown name as "title" in a Bundle. The list is fixed when the adapter
 * is constructed, so showing another list needs a new adapter.
 */
package com.elsatix.zubr.catalog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView

import com.elsatix.zubr.R
import com.elsatix.zubr.networkService.InfoObj

class CatalogListAdapter(context: Context, private val mData: List<InfoObj>)
    : RecyclerView.Adapter<CatalogListAdapter.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private lateinit var navController: NavController


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_catalog, parent, false)
        navController = Navigation.findNavController(parent)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.count()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // link is reassigned on every bind, so a recycled holder carries the url of the item it
        // currently shows, and onClick sends that url.
        holder.link = mData[position].urlValue
        holder.name.text = mData[position].name
    }



    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val name: TextView
        lateinit var link: String

        init {
            name = itemView.findViewById(R.id.item_catalog_name)
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            val bundle = Bundle()
            bundle.putString("id", link)
            // The title is read back from the bound TextView, so it equals the name set in
            // onBindViewHolder.
            bundle.putString("title", name.text.toString())
            Navigation.findNavController(view).navigate(R.id.action_catalogFragment_to_productFragment, bundle)
        }
    }
}
