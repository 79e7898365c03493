/*
 * Calls MainActivity's channel through call and checks the answers for app info, AES encryption
 * and location. Each test gets a fresh activity. Robolectric records permission requests without
 * answering them, so the location tests pass the results to onRequestPermissionsResult by hand.
 * They then push a fix through the shadow LocationManager.
 */
package com.alreza.agency

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Location
import android.location.LocationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MethodChannelTest {
    /**
     * setup runs create, start and resume, so flutterEngine exists before any call.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * The order matters, because the recorded request is compared as a list: fine first, then
     * coarse.
     */
    private val location = arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)

    @Test
    fun getAppInfoAnswersThisAppsType() {
        assertEquals(mapOf("appType" to 0, "channel" to ""), activity.call("getAppInfo")())
    }

    @Test
    fun aesCfbNoPaddingEncryptsWithTheKeyAsIvAndGivesEmptyForAWrongKey() {
        // echo -n agency | openssl enc -aes-128-cfb -K <hex of key> -iv <hex of key> | base64
        assertEquals("ExUb5n2l", activity.call("aesCfbNoPadding", mapOf("key" to "0123456789abcdef", "value" to "agency"))())
        // A 5-character key answers the empty string, not an error.
        assertEquals("", activity.call("aesCfbNoPadding", mapOf("key" to "short", "value" to "agency"))())
    }

    @Test
    fun getLocationAsksForThePermissionAndAnswersThePositionOnceGranted() {
        // answer returns whatever has been replied so far, so it can be read again after later
        // events.
        val answer = activity.call("getLocation")
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(MainActivity.PERMISSION_CODE_LOC, request.requestCode)
        assertEquals(location.toList(), request.requestedPermissions.toList())
        // Still null: no reply is sent while the permission request is pending.
        assertNull(answer())

        // The grant is made first because startLocation checks checkSelfPermission again and would
        // otherwise request the permissions once more.
        shadowOf(activity.application).grantPermissions(*location)
        activity.onRequestPermissionsResult(request.requestCode, location, intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.23; longitude = 121.47 })
        // The fix is delivered through the main looper, so the looper must run before the answer
        // is read.
        idle()
        // The fix's 31.23 and 121.47 come back unchanged as doubles in the map.
        assertEquals(mapOf("latitude" to 31.23, "longitude" to 121.47), answer())
    }

    @Test
    fun getLocationAnswersAFailureWhenThePermissionIsRefused() {
        val answer = activity.call("getLocation")
        // Nothing is granted, so the denied results lead to onPermissionDenied.
        activity.onRequestPermissionsResult(MainActivity.PERMISSION_CODE_LOC, location, intArrayOf(PERMISSION_DENIED, PERMISSION_DENIED))
        // Only the code is checked here, not the message text.
        assertEquals("-1", (answer() as Map<*, *>)["code"])
    }
}
