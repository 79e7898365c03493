// Stand-in for the lock's Bluetooth SDK, which no registry here serves: only the members that SmartLockUtil calls.
package com.icintech.liblock.listener

import android.bluetooth.BluetoothGatt
import com.icintech.fastble.data.BleDevice
import com.icintech.fastble.exception.BleException

interface BleConnectCallback {
    fun onConnectFail(bleDevice: BleDevice?, exception: BleException?)

    fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int)

    fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice?, gatt: BluetoothGatt?, status: Int)
}
