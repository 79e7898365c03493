// Stand-in for the lock's Bluetooth SDK, which no registry here serves: only the members that SmartLockUtil calls.
package com.icintech.liblock.request

class OpenLockRequest {
    var lockId: String? = null
    var openMode = 0
    var superAdminId: String? = null
    var keyId: String? = null
    var userId: String? = null
    var openTime = 0
    var authCode: String? = null
}
