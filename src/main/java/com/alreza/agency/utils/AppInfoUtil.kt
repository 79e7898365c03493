/*
 * Reads this app's label and checks whether another package is installed, both through
 * PackageManager.
 */
package com.alreza.agency.utils

import android.content.Context
import android.content.pm.PackageManager

object AppInfoUtil {

    fun getAppName(context: Context): String =
        context.packageManager.getApplicationLabel(context.applicationInfo).toString()

    /**
     * The returned PackageInfo is unused: getPackageInfo throws NameNotFoundException for an
     * unknown package, and that exception is what means not installed.
     */
    fun isAppInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
