/*
 * Opens a Bluetooth lock through the shared ICINLock instance, which initSDK prepares. openLock
 * sends its request only from inside checkConnect's success action. checkConnect uses an existing
 * connection when there is one. Otherwise it saves the caller's error callback and asks
 * checkAndRequestPermission to run the connect step. Because that step may wait on a runtime
 * permission prompt, it is parked in lastMethod and lastError. It resumes only when the
 * permission-result handler fetches it through getLastMethod, or fails through onPermissionDenied.
 */
package com.alreza.agency.utils

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.icintech.fastble.data.BleDevice
import com.icintech.fastble.exception.BleException
import com.icintech.liblock.ICINLock
import com.icintech.liblock.listener.BleConnectCallback
import com.icintech.liblock.request.OpenLockRequest
import com.icintech.liblock.response.OpenLockResponse
import com.icintech.liblock.util.LockUtils
import com.alreza.agency.MainActivity
import com.alreza.agency.ui.base.BaseApplication

object SmartLockUtil {
    /**
     * Holds a single pending action. A second permission request made before the first result
     * arrives overwrites it.
     */
    private var lastMethod: (() -> Unit)? = null

    fun getLastMethod(): (() -> Unit)? {
        return lastMethod
    }

    fun setLastMethod(lastMethod: (() -> Unit)?) {
        SmartLockUtil.lastMethod = lastMethod
    }

    /** Answers the action that waits for Bluetooth permission when the request is refused. */
    private var lastError: ((code: Int, msg: String) -> Unit)? = null

    /**
     * Reports code -1 to the error callback saved by the latest checkConnect call that was not
     * already connected. lastError is not cleared, so each call fires that callback again.
     */
    fun onPermissionDenied() {
        lastError?.invoke(-1, "蓝牙权限被拒绝")
    }

    private fun checkAndRequestPermission(context: Activity, permissionAfter: () -> Unit) {
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions only above API level R. On
        // older versions the action runs at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            if (
                ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
                == PackageManager.PERMISSION_GRANTED
            ) {
                permissionAfter.invoke()
            } else {
                // The action is stored before the prompt opens, so the result handler can pick it
                // up through getLastMethod.
                lastMethod = permissionAfter
                ActivityCompat.requestPermissions(
                    context,
                    arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT),
                    MainActivity.PERMISSION_CODE_BLE
                )
            }
        } else {
            permissionAfter.invoke()
        }
    }

    fun checkConnect(
        context: Activity,
        lockId: String?,
        afterConnect: () -> Unit,
        error: (code: Int, msg: String) -> Unit,
    ) {
        val macFromLockId = LockUtils.getMacFromLockId(lockId)
        if (ICINLock.getInstance().isConnected(macFromLockId))
            afterConnect()
        else {
            // Set only on the not-connected path. A permission denial therefore reaches this
            // caller's callback, not the callback of an earlier connected call.
            lastError = error
            checkAndRequestPermission(context) {
                val bluetoothManager =
                    context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                val bluetoothAdapter = bluetoothManager.adapter
                if (bluetoothAdapter.isEnabled) {
                    ICINLock.getInstance().connect(macFromLockId, object : BleConnectCallback {
                        override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
                            // Codes used here: -1 for a failed connect, a denied permission,
                            // Bluetooth being off or a failed open; -2 for a disconnect. A
                            // disconnect after afterConnect has run still calls error.
                            error(-1, "蓝牙连接失败：${exception?.description}")
                        }

                        override fun onConnectSuccess(
                            bleDevice: BleDevice?,
                            gatt: BluetoothGatt?,
                            status: Int,
                        ) {
                            afterConnect()
                        }

                        override fun onDisConnected(
                            isActiveDisConnected: Boolean,
                            device: BleDevice?,
                            gatt: BluetoothGatt?,
                            status: Int,
                        ) {
                            error(-2, "蓝牙断开连接")
                        }
                    })
                } else if (bluetoothAdapter.enable()) {
                    // Once enable() is accepted, the whole check is retried every 4000 ms until
                    // the adapter reports enabled.
                    val handler = Handler(Looper.getMainLooper())
                    // Each retry re-enters checkConnect, so the connection and permission checks
                    // run again and lastError is set again.
                    handler.postDelayed({ checkConnect(context, lockId, afterConnect, error) }, 4000)
                } else {
                    // Apps targeting Android 13 and above can't turn Bluetooth on: enable() fails.
                    error(-1, "蓝牙未开启")
                }


            }
        }
    }

    fun initSDK() {
        // Sets up the shared ICINLock instance that checkConnect and openLock use.
        ICINLock.getInstance().init(BaseApplication.getApp())
        ICINLock.getInstance().setReConnectCount(1, 10000).setConnectOverTime(15000)
    }

    fun openLock(
        context: Activity,
        lockId: String?,
        userID: String?,
        keyId: String?,
        superAdminId: String?,
        authCode: String?,
        after: () -> Unit,
        error: (code: Int, msg: String) -> Unit,
    ) {
        // The same error callback serves connection, permission, Bluetooth-state and open
        // failures.
        checkConnect(context, lockId, {
            val openLockRequest = OpenLockRequest()
            openLockRequest.lockId = lockId
            openLockRequest.openMode = 0x01
            openLockRequest.superAdminId = superAdminId
            openLockRequest.keyId = keyId
            openLockRequest.userId = userID
            // Seconds since the epoch, truncated to Int. For example, 1,700,000,000,123 ms becomes
            // 1,700,000,000.
            openLockRequest.openTime = (System.currentTimeMillis() / 1000).toInt()
            openLockRequest.authCode = authCode
            ICINLock.getInstance().send(openLockRequest) { status, response ->
                if (response is OpenLockResponse)
                    if (status == 0.toByte()) {
                        after.invoke()
                    } else {
                        // A non-zero status byte is reported by its number. For example, status 3
                        // gives "开门失败:3".
                        error(-1, "开门失败:${status.toInt()}")
                    }
            }
        }, error)
    }
}
