/*
 * Shows the catalog as a vertical list. When the view model reports a warning, it hides the list
 * and shows an icon, a message and an update button in its place. The view model is fetched in
 * onCreateView, the views are bound in onViewCreated, and onStart starts a load and subscribes to
 * both data and warning, so the lateinit fields are set before either observer touches them. Each
 * posted list replaces the adapter, and the update button simply runs the same load again.
 */
package com.elsatix.zubr.catalog

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elsatix.zubr.R
import com.realpacific.clickshrinkeffect.applyClickShrink

class CatalogFragment : Fragment() {

    private lateinit var catalogViewModel: CatalogViewModel

    private lateinit var list: RecyclerView
    private lateinit var adapter: CatalogListAdapter

    private lateinit var title: TextView
    private lateinit var arrowBack: ImageView

    private lateinit var warningImage: ImageView
    private lateinit var warningText: TextView
    private lateinit var warningUpdate: TextView


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // ViewModelProviders scopes the view model to this fragment, so while the fragment lives
        // the same instance is returned, holding its last list and warning.
        catalogViewModel = ViewModelProviders.of(this).get(CatalogViewModel::class.java)

        return inflater.inflate(R.layout.fragment_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        list = view.findViewById(R.id.fr_list_list)
        list.layoutManager = LinearLayoutManager(context)

        title = view.findViewById(R.id.fr_list_title)
        title.text = "Каталог"

        arrowBack = view.findViewById(R.id.fr_list_arrow_back)
        arrowBack.visibility = View.GONE

        warningImage = view.findViewById(R.id.fr_warning_icon)
        warningText = view.findViewById(R.id.fr_warning_text)
        warningUpdate = view.findViewById(R.id.fr_warning_update)
        warningUpdate.applyClickShrink()

        // A retry that gets a body posts false to warning, and the observer in onStart then hides
        // the warning views again.
        warningUpdate.setOnClickListener {catalogViewModel.loadData()}
    }

    override fun onStart() {
        super.onStart()

        // Loading here, not in onCreateView, refetches the catalog every time the fragment starts,
        // not only when it is first created.
        catalogViewModel.loadData()
        catalogViewModel.data.observe(this, Observer {
            // A new adapter is built for every posted list instead of updating the old one.
            adapter = CatalogListAdapter(context!!, it)
            list.adapter = adapter
        })

        catalogViewModel.warning.observe(this, Observer {
            Log.d("DEB", "OBS - " + it)
            // The view model sets warning to false at creation, so the first value received shows
            // the list.
            if (it)
                showWarning()
            else
                hideWarning()
        })
    }

    private fun showWarning() {
        list.visibility = View.GONE
        warningImage.visibility = View.VISIBLE
        warningText.visibility = View.VISIBLE
        warningUpdate.visibility = View.VISIBLE
    }

    private fun hideWarning() {
        warningImage.visibility = View.GONE
        warningText.visibility = View.GONE
        warningUpdate.visibility = View.GONE
        list.visibility = View.VISIBLE
    }
}
