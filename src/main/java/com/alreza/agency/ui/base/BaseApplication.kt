/*
 * Keeps the running Application in a static field set in onCreate, so getApp can return it from
 * anywhere in the process.
 */
package com.alreza.agency.ui.base

import android.app.Application

class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
    }

    companion object {
        private lateinit var app: BaseApplication

        /**
         * Throws UninitializedPropertyAccessException if called before onCreate has assigned app.
         */
        fun getApp(): BaseApplication = app
    }
}
