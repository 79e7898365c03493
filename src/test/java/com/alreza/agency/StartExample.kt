package com.alreza.agency

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The README's start: launches the app as its launcher does and prints what the screen shows. */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        println("Activity: " + launch().javaClass.simpleName)
        shownDialog()?.run {
            println("Dialog: " + title())
            println(message())
            println("Buttons: " + buttons())
        }
    }
}
