/*
 * Declares an Activity base whose subclasses must implement onActionFunction.
 */
package com.alreza.agency.ui.base

import android.app.Activity

/**
 * 类描述: 页面基类
 */
abstract class BaseMeActivity : Activity() {

    abstract fun onActionFunction()
}
