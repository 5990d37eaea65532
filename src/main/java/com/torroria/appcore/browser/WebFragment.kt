/*
 * A fragment whose whole view is a ProcessWebView built in code, set to lay pages out in one
 * column fitted to the screen width. The view exists only between onCreateView and onDestroyView,
 * and loadUrl forwards to it, doing nothing while it is null.
 */
package com.torroria.appcore.browser

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings

import com.torroria.appcore.utils.system.AppUtils

class WebFragment : Fragment() {

    var webView: ProcessWebView? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Built from AppUtils.context rather than the inflater, so no layout file is inflated.
        webView = ProcessWebView(AppUtils.context, null)
        webView?.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        webView?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webView?.settings?.useWideViewPort = true
        webView?.settings?.loadWithOverviewMode = true
        webView?.isVerticalScrollBarEnabled = false
        webView?.isHorizontalScrollBarEnabled = false
        return webView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view is destroyed to release its renderer; later loadUrl calls then do nothing.
        webView?.destroy()
        webView = null
    }

    fun loadUrl(url: String) {
        webView?.loadUrl(url)
    }
}
