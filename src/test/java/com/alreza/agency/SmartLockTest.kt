/*
 * Tests the lock commands on MainActivity's channel: initLocks, connectLocks and openLocks. The
 * test controls the permissions, the adapter state and the lock SDK. Before each test both
 * Bluetooth permissions are granted, the adapter is on, and initLocks has run, so every case
 * starts with the SDK set up. Cases that need something else deny the permissions or turn the
 * adapter off first. Lock ids end in twelve hex digits, and LockUtils derives the MAC from them.
 */
package com.alreza.agency

import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import com.icintech.liblock.ICINLock
import com.icintech.liblock.util.LockUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBluetoothAdapter

/** An adapter as apps targeting Android 13 and above see it: enable() fails. */
@Implements(BluetoothAdapter::class)
class RefusingBluetoothAdapter : ShadowBluetoothAdapter() {
    @Implementation
    override fun enable() = false
}

@RunWith(RobolectricTestRunner::class)
class SmartLockTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val bluetooth = arrayOf(BLUETOOTH_SCAN, BLUETOOTH_CONNECT)
    /**
     * The adapter from the activity's BluetoothManager. Its shadow sets the enabled state used in
     * these tests.
     */
    private val adapter = (activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    /**
     * The success reply that the tests expect from all three commands.
     */
    private val success = mapOf("code" to "1", "msg" to "成功")

    @Before
    fun initLocks() {
        shadowOf(activity.application).grantPermissions(*bluetooth)
        shadowOf(adapter).setEnabled(true)
        // Its answer is ignored here; the call only sets up the SDK for each test.
        activity.call("initLocks")
    }

    @Test
    fun initLocksSetsUpTheSdkWithTheApplication() {
        // A second initLocks call, after the one in @Before, still answers success.
        assertEquals(success, activity.call("initLocks")())
        val lock = ICINLock.getInstance()
        assertSame(activity.application, lock.application)
        // Expects the SDK to read back a reconnect count of 1, a reconnect interval of 10000 ms
        // and a connect timeout of 15000 ms.
        assertEquals(listOf<Any>(1, 10000L, 15000L), listOf(lock.reConnectCount, lock.reConnectInterval, lock.connectOverTime))
    }

    @Test
    fun connectLocksAnswersSuccessOrTheFailedConnection() {
        // L-A1B2C3D4E5F6 ends in twelve hex digits, which give the MAC A1:B2:C3:D4:E5:F6, so the
        // connect succeeds.
        assertEquals(success, activity.call("connectLocks", mapOf("lockID" to "L-A1B2C3D4E5F6"))())
        // no-mac has no twelve-digit hex tail, so getMacFromLockId returns null and
        // ICINLock.connect reports a failure.
        val failed = activity.call("connectLocks", mapOf("lockID" to "no-mac"))() as Map<*, *>
        assertEquals("-1", failed["code"])
        // Only the message prefix is checked; the text after it is not.
        assertTrue((failed["msg"] as String).startsWith("蓝牙连接失败："))
    }

    @Test
    fun connectLocksAsksForBluetoothPermissionsAndConnectsOnTheGrant() {
        // This overrides the grant made in @Before.
        shadowOf(activity.application).denyPermissions(*bluetooth)
        val answer = activity.call("connectLocks", mapOf("lockID" to "L-0000000000B1"))
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(MainActivity.PERMISSION_CODE_BLE, request.requestCode)
        // No reply is sent while the permission request is pending.
        assertNull(answer())

        shadowOf(activity.application).grantPermissions(*bluetooth)
        // The grant is made in the shadow first, so the connect that follows the granted result
        // passes its permission check.
        activity.onRequestPermissionsResult(request.requestCode, bluetooth, intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
        // The reply to the first call arrives only after the grant.
        assertEquals(success, answer())
    }

    @Test
    fun connectLocksAnswersAFailureWhenBluetoothPermissionsAreRefused() {
        shadowOf(activity.application).denyPermissions(*bluetooth)
        val answer = activity.call("connectLocks", mapOf("lockID" to "L-0000000000B3"))
        // Both permissions are refused, so the pending call answers with the refusal message.
        activity.onRequestPermissionsResult(MainActivity.PERMISSION_CODE_BLE, bluetooth, intArrayOf(PERMISSION_DENIED, PERMISSION_DENIED))
        assertEquals(mapOf("code" to "-1", "msg" to "蓝牙权限被拒绝"), answer())
    }

    @Test
    fun connectLocksEnablesADisabledAdapterAndRetriesAfterFourSeconds() {
        // With the adapter off, connectLocks is expected to enable it and delay the connect.
        shadowOf(adapter).setEnabled(false)
        val answer = activity.call("connectLocks", mapOf("lockID" to "L-0000000000B2"))
        // The default shadow's enable succeeds, so the adapter is on at once.
        assertTrue(adapter.isEnabled)
        // At 3999 ms the delayed connect has not run yet.
        idle(3999)
        assertNull(answer())
        // One more millisecond reaches 4000 ms, and the delayed connect answers.
        idle(1)
        assertEquals(success, answer())
    }

    @Test
    @Config(shadows = [RefusingBluetoothAdapter::class])
    fun connectLocksAnswersWhenBluetoothCannotBeEnabled() {
        // enable returns false here, so a failure is answered at once without running the looper.
        shadowOf(adapter).setEnabled(false)
        assertEquals(mapOf("code" to "-1", "msg" to "蓝牙未开启"), activity.call("connectLocks", mapOf("lockID" to "L-0000000000B4"))())
    }

    @Test
    fun openLocksAnswersByTheLocksStatus() {
        // Shared arguments without userAuthCode.
        val args = mapOf("lockID" to "L-0000000000C1", "userID" to "u1", "keyID" to "k1", "superAdminID" to "s1")
        // With an auth code and a connected lock, ICINLock.send reports status 0.
        val opened = activity.call("openLocks", args + ("userAuthCode" to "code"))
        // The lock is disconnected before the answer is read, which shows the reply was already
        // captured while connected.
        ICINLock.getInstance().disconnect(LockUtils.getMacFromLockId("L-0000000000C1")!!)
        assertEquals(success, opened())
        // With no auth code and the lock now disconnected, send reports status 1, which appears
        // after the colon in the failure message.
        assertEquals(mapOf("code" to "-1", "msg" to "开门失败:1"), activity.call("openLocks", args)())
    }
}
