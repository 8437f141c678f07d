package com.bratatro.yue.business.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A page of a FragmentPagerAdapter: initData() runs once, the first time the page is shown;
 * initImmersionBar() runs each time it is shown, since every page sets the status bar its own way.
 */
abstract class BaseLazyFragment : Fragment() {

    /**
     * The view from initViews. It is kept when the pager drops the page's view, and handed back
     * when the page is shown again, so what initData bound to it stays in place.
     */
    var contentView: View? = null

    private var dataInitialized = false

    abstract fun initViews(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    open fun initData() {
    }

    open fun initImmersionBar() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (contentView == null) {
            contentView = initViews(inflater, container, savedInstanceState)
        }
        return contentView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed) {
            onVisible()
        }
    }

    override fun onResume() {
        super.onResume()
        if (userVisibleHint) {
            onVisible()
        }
    }

    private fun onVisible() {
        initImmersionBar()
        if (!dataInitialized) {
            dataInitialized = true
            initData()
        }
    }
}
