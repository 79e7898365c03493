// Stand-in for the lock's Bluetooth SDK, which no registry here serves: only the members that SmartLockUtil calls.
package com.icintech.fastble.exception

class BleException(val description: String)
