/*
 * Shows one web page in a WebView built in code, with no layout file. start packs the title and
 * URL into the intent extras, and onCreate reads them back under the same keys.
 */
package com.alreza.agency.ui.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView

/**
 * 类描述: 应用内网页，标题与网址由 start 传入
 */
class BaseWebViewActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing title extra leaves the title null.
        title = intent.getStringExtra(TITLE)
        val webView = WebView(this)
        setContentView(webView)
        // With no URL extra nothing is loaded, and the WebView stays blank.
        intent.getStringExtra(URL)?.let { webView.loadUrl(it) }
    }

    companion object {
        /**
         * start writes and onCreate reads under these keys, so both must use the same constants.
         */
        private const val TITLE = "title"
        private const val URL = "url"

        fun start(context: Context, title: String?, url: String?) {
            context.startActivity(
                Intent(context, BaseWebViewActivity::class.java).putExtra(TITLE, title).putExtra(URL, url)
            )
        }
    }
}
