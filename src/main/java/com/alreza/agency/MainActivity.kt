/*
 * Hosts the Flutter UI and bridges it to native code. On create it registers one method-call
 * handler on the "agency/native" channel and adds a platform-view plugin. Permission results are
 * routed here by request code: location results go to the handler's location helper, and Bluetooth
 * results go to the lock helper.
 */
package com.alreza.agency

import android.content.pm.PackageManager
import android.os.Bundle
import com.alreza.agency.utils.SmartLockUtil
import com.alreza.agency.widget.platformView.FlutterPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.MethodChannel

class MainActivity : FlutterActivity() {

    /**
     * Request codes shared with the code that asks for permissions; results with any other code
     * are ignored below.
     */
    companion object {
        @JvmField
        val PERMISSION_CODE_LOC = 1000
        val PERMISSION_CODE_BLE = 1001
    }

    private var methodCallHandlerImpl: MethodCallHandlerImpl? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        methodCallHandlerImpl = MethodCallHandlerImpl(this@MainActivity)
        flutterEngine?.run {
            MethodChannel(dartExecutor.binaryMessenger, channelName).setMethodCallHandler(methodCallHandlerImpl)
            plugins.add(FlutterPlugin())
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // With firstOrNull, an empty grant array (an interrupted request) counts as denied; only
        // the first permission's result decides.
        if (grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED) {
            if (requestCode == PERMISSION_CODE_LOC) {
                methodCallHandlerImpl?.locationUtil?.onPermissionDenied()
            } else if (requestCode == PERMISSION_CODE_BLE) {
                SmartLockUtil.onPermissionDenied()
            }
        } else {
            if (requestCode == PERMISSION_CODE_LOC) {
                methodCallHandlerImpl?.locationUtil?.startLocation()
            } else if (requestCode == PERMISSION_CODE_BLE) {
                // On grant, the lock helper's stored last action, if any, is run again, retrying
                // the operation that needed Bluetooth.
                SmartLockUtil.getLastMethod()?.invoke()
            }
        }
    }

    private val channelName: String = "agency/native"
}
