// Stand-in for the lock's Bluetooth SDK, which no registry here serves: only the members that SmartLockUtil calls.
package com.icintech.fastble.data

class BleDevice(val mac: String)
