// Stand-in for the lock's Bluetooth SDK, which no registry here serves: only the members that SmartLockUtil calls.
package com.icintech.liblock.util

object LockUtils {
    /** The stand-in's rule: a lock id ends in its lock's twelve hex MAC digits; other ids give none. */
    fun getMacFromLockId(lockId: String?): String? =
        Regex("[0-9A-Fa-f]{12}$").find(lockId ?: "")?.value?.uppercase()?.chunked(2)?.joinToString(":")
}
