/*
 * Tests the screen the launcher opens. On first run it shows a privacy dialog. Agreeing stores the
 * choice and moves to MainActivity after one second; disagreeing leads to an exit dialog. Each
 * test starts through launch, so the manifest's launcher entry is what gets tested. The value
 * stored in InfoPre decides whether the dialog shows on the next launch.
 */
package com.alreza.agency

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.SystemClock
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import com.alreza.agency.ui.base.BaseWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prefs.InfoPre

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    /**
     * Text of the one clickable span in the dialog message, and also the title of the page it
     * opens.
     */
    private val policy = "《家政助手隐私政策》"

    @Test
    fun launcherStartsSplashWithThePrivacyDialogOnFirstRun() {
        val splash = launch()
        assertTrue(splash is SplashActivity)
        assertTrue(splash.isResumed)
        // !! fails the test if no dialog is showing.
        val dialog = shownDialog()!!
        assertEquals("隐私政策提示", dialog.title())
        assertTrue(dialog.message().startsWith("家政助手APP是由") && dialog.message().contains(policy))
        assertEquals(listOf("同意", "不同意"), dialog.buttons())
    }

    @Test
    fun agreeStoresTheClauseAndOpensMainActivityAfterOneSecond() {
        val splash = launch()
        // The click time, so the test can advance to exactly 999 ms after it, however long the
        // click itself took.
        val clicked = SystemClock.uptimeMillis()
        shownDialog()!!.click(BUTTON_POSITIVE)
        // Agreeing stores 1 as the agree-clause value.
        assertEquals(1L, InfoPre.getInstance(splash).getAgreeClause())
        // At 999 ms after the click, MainActivity must not have started yet.
        idle(clicked + 999 - SystemClock.uptimeMillis())
        assertNull(shadowOf(splash).nextStartedActivity)
        // The 1000th millisecond triggers the start.
        idle(1)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)

        // A second launch reads the stored 1 and skips the dialog, but still waits 1000 ms before
        // moving on.
        val again = launch()
        assertNull(shownDialog())
        idle(1000)
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun disagreeShowsTheExitDialogWhoseButtonsReturnOrLeave() {
        val splash = launch()
        // The negative button opens the exit dialog instead of closing the app.
        shownDialog()!!.click(BUTTON_NEGATIVE)
        val exit = shownDialog()!!
        assertEquals("确定不使用家政助手吗？", exit.title())
        assertEquals(listOf("再次查看", "退出应用"), exit.buttons())
        // The exit dialog's positive button brings the privacy dialog back.
        exit.click(BUTTON_POSITIVE)
        assertEquals("隐私政策提示", shownDialog()!!.title())

        // Disagree again, then press the exit dialog's negative button, which finishes the
        // activity.
        shownDialog()!!.click(BUTTON_NEGATIVE)
        shownDialog()!!.click(BUTTON_NEGATIVE)
        assertTrue(splash.isFinishing)
        // Leaving stores nothing, so the value stays at its default of 0.
        assertEquals(0L, InfoPre.getInstance(splash).getAgreeClause())
    }

    @Test
    fun policyLinkOpensThePolicyPage() {
        val splash = launch()
        val message = shownDialog()!!.findViewById<TextView>(android.R.id.message)
        // Without LinkMovementMethod, the span would not receive taps.
        assertTrue(message.movementMethod is LinkMovementMethod)
        val text = message.text as Spanned
        // single fails if the message holds no clickable span or more than one.
        val link = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        assertEquals(policy, text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString())
        // Any View can be passed as the widget, because the span only starts the page.
        link.onClick(splash.window.decorView)

        // The recorded intent is replayed into a new activity to check what it shows.
        val page = Robolectric.buildActivity(BaseWebViewActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        assertEquals(policy, page.title)
        // The WebView is the only child of the content frame, because BaseWebViewActivity sets it
        // as the content view.
        val webView = page.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals("http://privacy.example/policy.html", shadowOf(webView).lastLoadedUrl)
    }
}
