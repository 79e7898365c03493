/*
 * Gets a GPS position and answers a Flutter method call with it. setResult stores the pending
 * reply. startLocation either requests the location permissions or registers this listener for GPS
 * updates. Each fix is sent as a latitude/longitude map. Permission results come back through the
 * host activity, which calls startLocation again or onPermissionDenied. setResult must run before
 * a fix or a denial arrives, because replies go only to the stored result.
 */
package com.alreza.agency.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.alreza.agency.MainActivity
import io.flutter.plugin.common.MethodChannel

/**
 * 类描述: 定位，结果交给 Flutter 的调用；once 为 true 时只取一次位置
 */
class LocationUtil(private val activity: Activity, private val once: Boolean) : LocationListener {

    private val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * Null until setResult runs, and every reply is skipped while it is null.
     */
    private var result: MethodChannel.Result? = null

    fun setResult(result: MethodChannel.Result) {
        this.result = result
    }

    fun startLocation() {
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Both permissions are requested again if either fine or coarse location is not granted.
        if (permissions.any { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }) {
            // 授权结果由 MainActivity.onRequestPermissionsResult 回到 startLocation 或 onPermissionDenied
            ActivityCompat.requestPermissions(activity, permissions, MainActivity.PERMISSION_CODE_LOC)
            return
        }
        // A minimum time of 0 ms and a minimum distance of 0 m ask for every fix. Callbacks run on
        // the main looper, so the Flutter reply is sent from the main thread.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, this, Looper.getMainLooper())
    }

    override fun onLocationChanged(location: Location) {
        // With once true, updates are removed before replying, so only the first fix is answered.
        // Otherwise the listener stays registered.
        if (once) locationManager.removeUpdates(this)
        result?.success(hashMapOf("latitude" to location.latitude, "longitude" to location.longitude))
    }

    fun onPermissionDenied() {
        // Denial is reported through success rather than an error, as a map with code "-1".
        result?.success(hashMapOf("code" to "-1", "msg" to "定位权限被拒绝"))
    }
}
