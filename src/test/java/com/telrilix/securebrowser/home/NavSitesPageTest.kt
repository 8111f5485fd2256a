/*
 * Checks the navigation-site screen, LinkageRecyclerViewActivity, which is started with a mode and
 * a position in its intent extras and shows the nav data that each test first puts in
 * AppPrefs.cachedImage. setUp resets the process-wide prefs and the BrowserActivity statics that a
 * site tap writes. open() then pumps the looper before any adapter is read. The first test
 * prepends one mode and one site to HomePageTest.NAV_JSON, checks the linked lists and taps both.
 * The second clears the data and expects a toast and an empty list.
 */
package com.telrilix.securebrowser.home

import android.content.Intent
import android.view.View
import app.misc.AppPrefs
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.Screens
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.ipa.BrowserNavData
import com.telrilix.securebrowser.page.LinkageRecyclerViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The navigation-site page: the modes beside their sites, from the stored nav data. */
@RunWith(RobolectricTestRunner::class)
class NavSitesPageTest {

    @Before
    fun setUp() {
        AppPrefs.isPrivacyAccepted = true
        AppPrefs.areaMapJson = ""
        // A site tap is observed only through pendingUrl2Static, so a value left by an earlier
        // test would make the assertion pass or fail for the wrong reason.
        BrowserActivity.pendingUrl2Static = null
        BrowserActivity.pendingUrlLoadStatic = false
    }

    private fun open(mode: BrowserNavData.Mode?, position: Int): LinkageRecyclerViewActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), LinkageRecyclerViewActivity::class.java)
            .putExtra("params_mode", mode).putExtra("params_position", position)
        val activity = Robolectric.buildActivity(LinkageRecyclerViewActivity::class.java, intent).setup().get()
        // Forty rounds of up to 50 ms of looper work plus a 10 ms sleep give anything posted from
        // other threads time to land before the adapters are read.
        repeat(40) { Screens.idle(50); Thread.sleep(10) }
        return activity
    }

    @Test
    fun modesAndSitesAreLinkedAndASiteOpens() {
        // The two replaces put a site with modeId 2 and a mode with id 2 at the front of their
        // arrays, so "Videos" becomes mode index 0 and "Everyday" moves to index 1.
        AppPrefs.cachedImage = HomePageTest.NAV_JSON.replace(
            "\"website\": [",
            "\"website\": [{\"modeId\": 2, \"name\": \"Video Hub\", \"domain\": \"https://video.example/\", \"isOpen\": 0},"
        ).replace("\"mode\": [", "\"mode\": [{\"id\": 2, \"name\": \"Videos\", \"display\": \"2\", \"sort\": 2},")
        // Position 1 is Everyday's index once Videos is first, which is why getCheckedIndex must
        // report 1.
        val activity = open(BrowserNavData.Mode(id = 1, name = "Everyday"), 1)
        // The chosen mode is checked and its sites follow a header with its name.
        assertEquals(1, activity.modeAdapter.getCheckedIndex())
        val sites = activity.websiteAdapter.items.map { (it as BrowserNavData.Website).name }
        // The site list holds both the Videos group and the Everyday group, in mode order, with
        // each group's name as a Website item ahead of its sites.
        assertEquals(listOf("Videos", "Video Hub", "Everyday", "Daily News", "Weather"), sites)

        // Tapping a mode checks it; tapping a site hands it to the browser and closes the page.
        var row: View? = Screens.views(activity.binding.rvMode).last { it is android.widget.TextView && it.text == "Videos" }
        // The matching TextView may not be clickable itself, so the walk climbs parents to the
        // clickable row; a null here means there is none, and the !! below fails the test.
        while (row != null && !row.isClickable) row = row.parent as? View
        row!!.performClick()
        Screens.idle()
        // Videos sits at index 0 of the mode list, so the check moved from 1 to 0.
        assertEquals(0, activity.modeAdapter.getCheckedIndex())
        var site: View? = Screens.find(activity, "Video Hub")!!
        while (site != null && !site.isClickable) site = site.parent as? View
        site!!.performClick()
        assertEquals("https://video.example/", BrowserActivity.pendingUrl2Static)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun noNavDataTellsTheUser() {
        AppPrefs.cachedImage = ""
        val activity = open(null, 0)
        // With empty nav data the page shows the str_check_nav_data text as a toast; ShadowToast
        // keeps the latest toast's text.
        assertEquals(activity.getString(R.string.str_check_nav_data), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.websiteAdapter.items.isEmpty())
    }
}
