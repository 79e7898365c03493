// Stand-in for the lock's Bluetooth SDK, which no registry here serves: only the members that SmartLockUtil calls.
// No radio: a lock connects once the SDK is set up and its id gives a MAC, and answers an open
// request with status 0 when it is connected and the request carries an auth code, else 1;
// disconnect stands for the lock going out of reach.
package com.icintech.liblock

import android.app.Application
import com.icintech.fastble.data.BleDevice
import com.icintech.fastble.exception.BleException
import com.icintech.liblock.listener.BleConnectCallback
import com.icintech.liblock.request.OpenLockRequest
import com.icintech.liblock.response.OpenLockResponse
import com.icintech.liblock.util.LockUtils

class ICINLock private constructor() {
    var application: Application? = null
        private set
    var reConnectCount = 0
        private set
    var reConnectInterval = 0L
        private set
    var connectOverTime = 0L
        private set
    private val connected = HashMap<String, BleConnectCallback>()

    fun init(application: Application) {
        this.application = application
    }

    fun setReConnectCount(count: Int, interval: Long): ICINLock {
        reConnectCount = count
        reConnectInterval = interval
        return this
    }

    fun setConnectOverTime(time: Long): ICINLock {
        connectOverTime = time
        return this
    }

    fun isConnected(mac: String?) = mac in connected

    fun connect(mac: String?, callback: BleConnectCallback) = when {
        application == null -> callback.onConnectFail(null, BleException("SDK not initialised"))
        mac == null -> callback.onConnectFail(null, BleException("no lock with this id"))
        else -> {
            connected[mac] = callback
            callback.onConnectSuccess(BleDevice(mac), null, 0)
        }
    }

    /** The lock goes out of reach: its connection's callback hears of it. */
    fun disconnect(mac: String) = connected.remove(mac)?.onDisConnected(false, BleDevice(mac), null, 0)

    fun send(request: OpenLockRequest, callback: (Byte, Any) -> Unit) {
        val opened = isConnected(LockUtils.getMacFromLockId(request.lockId)) && !request.authCode.isNullOrEmpty()
        callback(if (opened) 0 else 1, OpenLockResponse())
    }

    companion object {
        private val instance = ICINLock()

        fun getInstance() = instance
    }
}
