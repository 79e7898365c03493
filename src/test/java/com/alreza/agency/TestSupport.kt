/*
 * Helpers shared by the Robolectric tests. They launch the manifest's launcher activity, run the
 * main looper, read and click the showing AlertDialog, and call MainActivity's method channel.
 * Work queued on Robolectric's main looper does not run until the looper is advanced. So the
 * helpers that trigger work run the looper before they return.
 */
package com.alreza.agency

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import io.flutter.plugin.common.MethodCall
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Starts the activity that the manifest names as launcher, through its MAIN/LAUNCHER intent. */
fun launch(): Activity {
    val app = RuntimeEnvironment.getApplication()
    // !! fails if the manifest declares no launcher activity.
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
    return Robolectric.buildActivity(type, intent).setup().get()
}

/**
 * With 0 it runs only tasks already due. A larger value moves the clock forward and also runs
 * delayed tasks that fall due.
 */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/**
 * Null when no dialog has been shown, or when the latest one is no longer showing.
 */
fun shownDialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } as AlertDialog?

fun AlertDialog.title() = shadowOf(this).title.toString()

fun AlertDialog.message(): CharSequence = findViewById<TextView>(android.R.id.message).text

fun AlertDialog.click(which: Int) {
    // The looper is run after the click so that work posted by the click handler has happened
    // before the test continues.
    getButton(which).performClick()
    idle()
}

fun AlertDialog.buttons() = listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE).map { getButton(it).text.toString() }

/** Calls MainActivity's channel as the Dart side does and gives back what the call answered. */
fun MainActivity.call(method: String, args: Map<String, Any?>? = null): () -> Any? {
    // The reply lambda fills this in. Returning a reader lets tests check replies that arrive
    // after later events, such as permission results.
    var answer: Any? = null
    // BinaryMessenger.send looks up the handler with getValue, which throws if none is registered
    // under this channel name.
    flutterEngine!!.dartExecutor.binaryMessenger.send("agency/native", MethodCall(method, args)) { answer = it }
    idle()
    return { answer }
}
