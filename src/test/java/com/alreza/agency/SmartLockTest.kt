package com.alreza.agency

import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import com.icintech.liblock.ICINLock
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

@RunWith(RobolectricTestRunner::class)
class SmartLockTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val bluetooth = arrayOf(BLUETOOTH_SCAN, BLUETOOTH_CONNECT)
    private val adapter = (activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    private val success = mapOf("code" to "1", "msg" to "成功")

    @Before
    fun initLocks() {
        shadowOf(activity.application).grantPermissions(*bluetooth)
        shadowOf(adapter).setEnabled(true)
        activity.call("initLocks")
    }

    @Test
    fun initLocksSetsUpTheSdkWithTheApplication() {
        val lock = ICINLock.getInstance()
        assertSame(activity.application, lock.application)
        assertEquals(listOf<Any>(1, 10000L, 15000L), listOf(lock.reConnectCount, lock.reConnectInterval, lock.connectOverTime))
    }

    @Test
    fun connectLocksAnswersSuccessOrTheFailedConnection() {
        assertEquals(success, activity.call("connectLocks", mapOf("lockID" to "L-A1B2C3D4E5F6"))())
        val failed = activity.call("connectLocks", mapOf("lockID" to "no-mac"))() as Map<*, *>
        assertEquals("-1", failed["code"])
        assertTrue((failed["msg"] as String).startsWith("蓝牙连接失败："))
    }

    @Test
    fun connectLocksAsksForBluetoothPermissionsAndConnectsOnTheGrant() {
        shadowOf(activity.application).denyPermissions(*bluetooth)
        val answer = activity.call("connectLocks", mapOf("lockID" to "L-0000000000B1"))
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(MainActivity.PERMISSION_CODE_BLE, request.requestCode)
        assertNull(answer())

        shadowOf(activity.application).grantPermissions(*bluetooth)
        activity.onRequestPermissionsResult(request.requestCode, bluetooth, intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
        assertEquals(success, answer())
    }

    @Test
    fun connectLocksEnablesADisabledAdapterAndRetriesAfterFourSeconds() {
        shadowOf(adapter).setEnabled(false)
        val answer = activity.call("connectLocks", mapOf("lockID" to "L-0000000000B2"))
        assertTrue(adapter.isEnabled)
        idle(3999)
        assertNull(answer())
        idle(1)
        assertEquals(success, answer())
    }

    @Test
    fun openLocksAnswersByTheLocksStatus() {
        val args = mapOf("lockID" to "L-0000000000C1", "userID" to "u1", "keyID" to "k1", "superAdminID" to "s1")
        assertEquals(success, activity.call("openLocks", args + ("userAuthCode" to "code"))())
        assertEquals(mapOf("code" to "-1", "msg" to "开门失败:1"), activity.call("openLocks", args)())
    }
}
