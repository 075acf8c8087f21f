/*
 * Drives MainActivity under Robolectric against a CatalogApiServer on loopback, checking the
 * catalog list, tab switching, opening a category's products, the back arrow, and the warning and
 * retry views. Before each test, setUp starts a server, puts its address in the zubr.baseUrl
 * property and clears the NetworkService instance, and each test then calls start. The helpers
 * read the shown screen through the nav host's primary navigation fragment, and waitFor runs the
 * main looper until loads from the server show on screen. serverDown and serverUp stop the server
 * and restart it on the same port, so that a retry goes to the same address.
 */
package com.elsatix.zubr

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView

import catalogapi.CatalogApiServer
import com.elsatix.zubr.catalog.CatalogFragment
import com.elsatix.zubr.networkService.CellTrackingInfo
import com.elsatix.zubr.networkService.NetworkService
import com.elsatix.zubr.networkService.ProductItem
import com.elsatix.zubr.product.ProductFragment
import com.elsatix.zubr.product.ProductListAdapter
import com.squareup.picasso.PicassoProvider
import com.sun.net.httpserver.HttpServer

import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts MainActivity as the app does, with NetworkService pointed at the catalog API stand-in on loopback.
 */
@RunWith(RobolectricTestRunner::class)
class AppTest {

    /**
     * Nullable because serverDown sets it to null, and tearDown's safe call then skips a second
     * stop.
     */
    private var server: CatalogApiServer? = null
    /**
     * Kept so that serverUp binds to the port already held in the app's base URL.
     */
    private var port = 0
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        server = CatalogApiServer()
        port = server!!.port
        // The app reaches the server only through this property, which
        // catalogWarnsOnceOnABodyWithoutTheTree overwrites with its own server.
        System.setProperty("zubr.baseUrl", server!!.baseUrl)
        NetworkService.clearInstance()
    }

    @After
    fun tearDown() {
        server?.stop()
    }

    private fun serverDown() {
        server!!.stop()
        server = null
    }

    private fun serverUp() {
        server = CatalogApiServer(port)
    }

    private fun start() {
        // Android creates the providers that the manifest declares; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // setup() takes the activity through create, start and resume, so the nav host and its
        // first fragment exist when this returns.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // A condition that already holds returns at once, without running the looper.
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // The real sleep gives background work time to finish, and idleFor then runs the
            // main-looper tasks that are due within 10 ms of looper time.
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }

    private fun destination() =
        Navigation.findNavController(activity, R.id.nav_host_fragment).currentDestination!!.id

    /**
     * The nav host's child manager marks the shown destination as its primary navigation fragment,
     * and !! fails the test if there is none.
     */
    private fun screen(): Fragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.primaryNavigationFragment!!

    private fun <T : View> find(id: Int): T = screen().requireView().findViewById(id)

    private fun shown(id: Int) = find<View>(id).visibility == View.VISIBLE

    private fun text(id: Int) = find<TextView>(id).text.toString()

    /**
     * Counts only the rows the RecyclerView has laid out, not the adapter's item count.
     */
    private fun rows(): List<View> {
        val list = find<RecyclerView>(R.id.fr_list_list)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun rowTexts(id: Int) = rows().map { it.findViewById<TextView>(id).text.toString() }

    private fun waitForRows() = waitFor { shown(R.id.fr_list_list) && rows().isNotEmpty() }

    private fun openLeaf(name: String) {
        waitForRows()
        // first throws if no laid-out row has that name, which fails the test.
        rows().first { it.findViewById<TextView>(R.id.item_catalog_name).text == name }.performClick()
        waitFor { screen() is ProductFragment }
        assertEquals(R.id.productFragment, destination())
    }

    @Test
    fun startShowsCatalogAndTabsSwitchScreens() {
        start()
        assertEquals(R.id.catalogFragment, destination())
        assertEquals("Каталог", text(R.id.fr_list_title))

        activity.findViewById<View>(R.id.tab_2).performClick()
        waitFor { destination() == R.id.addressFragment }
        activity.findViewById<View>(R.id.tab_1).performClick()
        waitFor { destination() == R.id.catalogFragment }
    }

    @Test
    fun catalogListsLeavesDepthFirstWithoutBackArrow() {
        start()
        waitForRows()
        assertEquals(listOf("Дрели", "Шуруповерты", "Краски", "Смесители"), rowTexts(R.id.item_catalog_name))
        assertEquals(View.GONE, find<View>(R.id.fr_list_arrow_back).visibility)
    }

    @Test
    fun catalogWarnsWithServerDownAndRetryBringsListBack() {
        serverDown()
        start()
        waitFor { shown(R.id.fr_warning_update) }
        // The flags are for the icon, the text and the list, in that order: the list is hidden
        // while the warning is shown.
        assertEquals(listOf(true, true, false),
            listOf(R.id.fr_warning_icon, R.id.fr_warning_text, R.id.fr_list_list).map(::shown))

        serverUp()
        find<View>(R.id.fr_warning_update).performClick()
        waitForRows()
        assertEquals(false, shown(R.id.fr_warning_update))
    }

    @Test
    fun catalogWarnsOnceOnABodyWithoutTheTree() {
        var requests = 0
        // Answers every /v1 request with the two-byte body {}, so the reply has no catalog tree,
        // and counts the requests.
        val empty = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        empty.createContext("/v1") { exchange ->
            requests++
            exchange.sendResponseHeaders(200, 2)
            exchange.responseBody.use { it.write("{}".toByteArray()) }
        }
        empty.start()
        System.setProperty("zubr.baseUrl", "http://127.0.0.1:${empty.address.port}/")
        try {
            start()
            waitFor { shown(R.id.fr_warning_update) }
            // Exactly one request means the warning came without the app asking again on its own.
            assertEquals(1, requests)
        } finally {
            // Stopped in finally so that a timeout in waitFor doesn't leave the port bound.
            empty.stop(0)
        }
    }

    @Test
    fun leafOpensItsProductsAndBackArrowReturns() {
        start()
        openLeaf("Дрели")
        assertEquals("Дрели", text(R.id.fr_list_title))
        // The leaf's urlValue reaches ProductFragment as its id argument.
        assertEquals("dreli-9857/", screen().requireArguments().getString("id"))
        waitForRows()
        assertEquals(listOf("Дрель ударная 650 Вт", "Дрель аккумуляторная 18 В"), rowTexts(R.id.item_product_name))
        assertEquals(listOf("3490", "5990"), rowTexts(R.id.item_product_price))
        // Images load in the background, so this waits until every row has a drawable.
        waitFor { rows().all { it.findViewById<ImageView>(R.id.item_product_image).drawable != null } }

        find<View>(R.id.fr_list_arrow_back).performClick()
        waitFor { screen() is CatalogFragment }
        assertEquals(R.id.catalogFragment, destination())
        assertEquals("Каталог", text(R.id.fr_list_title))
    }

    @Test
    fun productRowWithoutImagesClearsTheRecycledImage() {
        start()
        val adapter = ProductListAdapter(activity, arrayOf(
            ProductItem(arrayOf(server!!.baseUrl + "images/placeholder.png"), CellTrackingInfo("a", 1, 0)),
            ProductItem(emptyArray(), CellTrackingInfo("b", 2, 0))))
        // The FrameLayout serves only as the parent for inflation, and 0 is the view type.
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        adapter.onBindViewHolder(holder, 0)
        waitFor { holder.image.drawable != null }
        // Rebinds the same holder to an item with no images, whose image must be cleared rather
        // than keep the drawable from item 0.
        adapter.onBindViewHolder(holder, 1)
        assertEquals(null, holder.image.drawable)
    }

    @Test
    fun productWarningsAndRetryOfTheSameCategory() {
        start()
        openLeaf("Смесители")
        // This leaf has no products, so the text warning and the retry button show, without the
        // icon.
        waitFor { text(R.id.fr_warning_text) == "Нет данных" }
        assertEquals(listOf(false, true, true, false),
            listOf(R.id.fr_warning_icon, R.id.fr_warning_text, R.id.fr_warning_update, R.id.fr_list_list).map(::shown))

        // With the server down, retrying the same category gives the no-connection text, and the
        // icon comes back.
        serverDown()
        find<View>(R.id.fr_warning_update).performClick()
        waitFor { text(R.id.fr_warning_text) == "Интернет отсутствует" }
        assertEquals(listOf(true, true), listOf(R.id.fr_warning_icon, R.id.fr_warning_update).map(::shown))

        serverUp()
        find<View>(R.id.fr_warning_update).performClick()
        waitFor { text(R.id.fr_warning_text) == "Нет данных" }
        assertEquals(false, shown(R.id.fr_warning_icon))
    }
}
