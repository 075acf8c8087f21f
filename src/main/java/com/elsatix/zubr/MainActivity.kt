/*
 * Hosts the navigation host and two tab views, and gives both tabs the shrink-on-click effect.
 * Tapping the first tab moves the host to the catalog destination, and tapping the second moves it
 * to the address destination.
 */
package com.elsatix.zubr

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.Navigation

import com.realpacific.clickshrinkeffect.applyClickShrink

class MainActivity : AppCompatActivity() {

    private lateinit var tab1: TextView
    private lateinit var tab2: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        tab1 = findViewById(R.id.tab_1)
        tab2 = findViewById(R.id.tab_2)

        tab1.applyClickShrink()
        tab2.applyClickShrink()

        tab1.setOnClickListener {
            // The controller is looked up from the nav_host_fragment view at click time rather
            // than being kept in a field.
            Navigation.findNavController(findViewById(R.id.nav_host_fragment))
                .navigate(R.id.catalogFragment)
        }

        tab2.setOnClickListener {
            Navigation.findNavController(findViewById(R.id.nav_host_fragment))
                .navigate(R.id.addressFragment)
        }
    }
}
