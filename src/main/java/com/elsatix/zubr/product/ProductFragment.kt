/*
 * Shows the products for one id passed in the fragment arguments, together with a title, a back
 * arrow and a warning area. onCreateView gets the ProductViewModel, and onViewCreated binds the
 * views and click listeners. onStart asks the view model to load data and observes its data and
 * warning LiveData. Each new product array replaces the list adapter. Warning strings switch the
 * screen between the list and the warning area, whose retry button reloads the same id.
 */
package com.elsatix.zubr.product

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
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elsatix.zubr.R
import com.elsatix.zubr.networkService.ProductItem
import com.realpacific.clickshrinkeffect.applyClickShrink

class ProductFragment: Fragment() {
    private lateinit var title: TextView
    private lateinit var warningText: TextView
    private lateinit var warningUpdate: TextView
    private lateinit var warningImage: ImageView
    private lateinit var arrowBack: ImageView
    private lateinit var list: RecyclerView
    private lateinit var productViewModel: ProductViewModel
    private lateinit var adapter: ProductListAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so the same view model instance comes back across configuration
        // changes.
        productViewModel = ViewModelProviders.of(this).get(ProductViewModel::class.java)
        return inflater.inflate(R.layout.fragment_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = view.findViewById(R.id.fr_list_title)
        list = view.findViewById(R.id.fr_list_list)
        list.layoutManager = LinearLayoutManager(context)
        // Requires a title argument; arguments!! throws if the fragment was created without a
        // bundle.
        title.text = arguments!!.getString("title")

        arrowBack = view.findViewById(R.id.fr_list_arrow_back)
        arrowBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Returns to the previous destination on the navigation back stack.
                findNavController().popBackStack()
            }
        })

        warningImage = view.findViewById(R.id.fr_warning_icon)
        warningText = view.findViewById(R.id.fr_warning_text)
        warningUpdate = view.findViewById(R.id.fr_warning_update)
        warningUpdate.applyClickShrink()

        warningUpdate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Retry reloads with the same id, and the results arrive through the observers
                // registered in onStart.
                productViewModel.loadData(arguments!!.getString("id")!!)
            }

        })
    }

    override fun onStart() {
        super.onStart()
        Log.d("debug", "obs - " + arguments!!.getString("id")!!)
        // Runs on every start, so returning to this fragment fetches the data again; the id
        // argument must be present or !! throws.
        productViewModel.loadData(arguments!!.getString("id")!!)
        // The observer is tied to this fragment's lifecycle and gets updates only while the
        // fragment is at least started.
        productViewModel.data.observe(this, object : Observer<Array<ProductItem>>{
            override fun onChanged(products: Array<ProductItem>?) {
                // Builds a fresh adapter for each emitted array; a null array would throw here.
                adapter = ProductListAdapter(context!!, products!!)
                list.adapter = adapter
            }
        })
        productViewModel.warning.observe(this, object : Observer<String>{
            override fun onChanged(t: String?) {
                // Any value other than these three cases, including null, leaves the views
                // unchanged.
                when(t){
                    "Нет данных" -> {
                        Log.d("debug", "obs - " + t)
                        warningText.text = t
                        // For this message the icon stays hidden while the text and the retry
                        // button are shown.
                        showWarning(false)
                    }
                    "Интернет отсутствует" -> {
                        warningText.text = t
                        // For this message the icon is shown as well.
                        showWarning(true)
                    }
                    "" -> hideWarning()
                }
            }
        })
    }

    /**
     * The flag controls only the icon; the text and retry button are shown in both cases, and the
     * list is hidden.
     */
    private fun showWarning(isActiveElementVisible: Boolean){
        Log.d("debug", "show")
        if(isActiveElementVisible){
            warningImage.visibility = View.VISIBLE
            warningUpdate.visibility = View.VISIBLE
        } else{
            warningImage.visibility = View.GONE
            warningUpdate.visibility = View.VISIBLE
        }
        list.visibility = View.GONE

        warningText.visibility = View.VISIBLE
    }

    /**
     * Reverses showWarning by hiding every warning view and showing the list again.
     */
    private fun hideWarning(){
        Log.d("debug", "hide")
        warningImage.visibility = View.GONE
        warningText.visibility = View.GONE
        warningUpdate.visibility = View.GONE
        list.visibility = View.VISIBLE
    }
}
