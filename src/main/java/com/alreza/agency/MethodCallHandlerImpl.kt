/*
 * Serves native calls from the Dart side. onMethodCall picks a private handler by method name, and
 * each handler answers through the given MethodChannel.Result. Lock and location calls answer
 * later from helper callbacks, while app info and encryption answer at once. The location helper
 * is kept in a public field so MainActivity can start it or report denial once the permission
 * answer arrives.
 */
package com.alreza.agency

import android.app.Activity
import android.util.Base64
import com.alreza.agency.utils.LocationUtil
import com.alreza.agency.utils.SmartLockUtil
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class MethodCallHandlerImpl : MethodChannel.MethodCallHandler {

    var context: Activity
    /**
     * Replaced on every getLocation call, so permission results reach only the latest request.
     */
    var locationUtil: LocationUtil? = null

    constructor(context: Activity) {
        this.context = context
    }

    /**
     * 门锁初始化
     */
    private fun initSmartLock(call: MethodCall, result: MethodChannel.Result) {
        SmartLockUtil.initSDK()
        result.success(hashMapOf("code" to "1", "msg" to "成功"))
    }

    /**
     * 门锁连接
     */
    private fun connectSmartLock(call: MethodCall, result: MethodChannel.Result) {
        val lockID = call.argument<String>("lockID")
        // Both outcomes reply with result.success. Failures are told apart only by the "code"
        // field, which holds the SDK error code as text, while success uses "1". An exception
        // while replying, such as answering the same call twice, is logged rather than thrown.
        SmartLockUtil.checkConnect(context, lockID, {
                val success = HashMap<String, String>()
                success["code"] = "1"
                success["msg"] = "成功"
                try {
                    result.success(success)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },{errorCode,errorMsg ->
                val error = HashMap<String, String>()
                error["code"] = "$errorCode"
                error["msg"] = errorMsg
                try {
                    result.success(error)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
    }

    /**
     * 门锁打开
     */
    private fun openSmartLock(call: MethodCall, result: MethodChannel.Result) {
        val lockID = call.argument<String>("lockID")
        val userID = call.argument<String>("userID")
        val keyID = call.argument<String>("keyID")
        val userSuperAdminID = call.argument<String>("superAdminID")
        val userAuthCode = call.argument<String>("userAuthCode")
        // All five arguments are passed as read; any that are missing arrive as null, and the lock
        // helper handles them.
        SmartLockUtil.openLock(context, lockID, userID, keyID, userSuperAdminID, userAuthCode, {
            val success = HashMap<String, String>()
            success["code"] = "1"
            success["msg"] = "成功"
            result.success(success)
        },{errorCode,errorMsg ->
            val error = HashMap<String, String>()
            error["code"] = "$errorCode"
            error["msg"] = errorMsg
            try {
                result.success(error)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * 获取位置信息
     */
    private fun getLocation(call: MethodCall, result: MethodChannel.Result) {
        // A fresh helper gets this call's result, so either the helper itself or MainActivity
        // after a permission prompt ends up answering Dart.
        locationUtil = LocationUtil(context, true)
        locationUtil?.run {
            setResult(result)
            startLocation()
        }
    }

    /**
     * 获取 app 信息
     */
    private fun getAppInfo(call: MethodCall, result: MethodChannel.Result) {
        val pkg = context.packageName
        val map = HashMap<String, Any>()
        // appType is 0 only when the running package is exactly com.alreza.agency, and 1 for any
        // other application id.
        map["appType"] = if (pkg == "com.alreza.agency") 0 else 1
        map["channel"] = ""
        result.success(map)
    }

    private fun aesCfbNoPadding(call: MethodCall, result: MethodChannel.Result) {
        val key = call.argument<String>("key")
        val value = call.argument<String>("value")
        var content = ""
        try {
            // The key text's bytes serve as both the AES key and the IV. AES/CFB needs a 16-byte
            // IV, so in practice key must be 16 bytes; any other length makes init throw.
            val keySpec = SecretKeySpec(key!!.toByteArray(), "AES")
            val iv = IvParameterSpec(key.toByteArray())
            val cipher = Cipher.getInstance("AES/CFB/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv)
            // CFB without padding keeps the length, so a 5-byte value gives 5 cipher bytes, which
            // Base64 encodes to 8 characters on one line.
            content = String(Base64.encode(cipher.doFinal(value!!.toByteArray()), Base64.NO_WRAP))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // Every failure, including a missing key or value hitting !!, is caught, and the call
        // still succeeds with an empty string.
        result.success(content)
    }


    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Method names not listed here get no reply at all.
        when (call.method) {
            "getLocation" -> {
                getLocation(call, result)
            }
            "initLocks" -> {
                initSmartLock(call, result)
            }
            "getAppInfo" -> {
                getAppInfo(call, result)
            }
            "aesCfbNoPadding" -> {
                aesCfbNoPadding(call, result)
            }
            "openLocks" -> {
                openSmartLock(call, result)
            }
            "connectLocks" -> {
                connectSmartLock(call, result)
            }
        }
    }
}
