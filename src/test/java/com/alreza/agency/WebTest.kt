/*
 * Tests the web platform-view factory and JumpUtil.jumpWeb's modes. The platform view is made
 * directly from the registry's factory. jumpWeb is checked mode by mode through the intent it
 * starts, with Taobao installed or not through the shadow PackageManager.
 */
package com.alreza.agency

import android.content.Intent
import android.content.pm.PackageInfo
import android.webkit.WebView
import com.alreza.agency.ui.base.BaseWebViewActivity
import com.alreza.agency.utils.JumpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val url = "https://item.example/1"

    /**
     * nextStartedActivity removes the intent it returns, so each call gets the next start, or null
     * if there is none.
     */
    private fun started() = shadowOf(activity).nextStartedActivity

    @Test
    fun webPlatformViewLoadsInitUrlAndIsDestroyedOnDispose() {
        val factory = activity.flutterEngine!!.platformViewRegistry.factories.getValue("<flutter-view-web>")
        // initUrl in the creation map is loaded as soon as the view is made.
        val view = factory.create(activity, 0, mapOf("initUrl" to url))
        val webView = view.getView() as WebView
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        view.dispose()
        assertTrue(shadowOf(webView).wasDestroyCalled())

        // Creation args that are not a map load nothing and do not throw.
        assertNull(shadowOf(factory.create(activity, 1, "not a map").getView() as WebView).lastLoadedUrl)
    }

    @Test
    fun jumpWebModeOneOpensTaobaoWhenInstalledElseTheBrowser() {
        // Without Taobao installed, mode 1 starts an intent with the URL itself.
        JumpUtil.jumpWeb(activity, 1, url, "t", null, null)
        assertEquals(url, started().dataString)
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.taobao.taobao" })
        JumpUtil.jumpWeb(activity, 1, url, "t", null, null)
        assertEquals("taobao://item.example/1", started().dataString)
    }

    @Test
    fun jumpWebOtherModes() {
        JumpUtil.jumpWeb(activity, 3, url, "t", null, null)
        // Mode 3 starts a plain ACTION_VIEW intent for the URL.
        assertEquals(Intent.ACTION_VIEW to url, started().let { it.action to it.dataString })
        JumpUtil.jumpWeb(activity, 2, url, "t", null, null)
        // Mode 2, and mode 0 with an empty URL, start nothing; the single null check covers both.
        JumpUtil.jumpWeb(activity, 0, "", "t", null, null)
        assertNull(started())
        JumpUtil.jumpWeb(activity, 0, url, "t", null, null)
        // Mode 0 with a URL opens BaseWebViewActivity, and the page takes the given title.
        val page = Robolectric.buildActivity(BaseWebViewActivity::class.java, started()).setup().get()
        assertEquals("t", page.title)
    }
}
