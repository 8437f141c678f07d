package com.bratatro.yue.business.repository

/**
 * State of one request. LOADING and LOADED are shared instances, so callers compare them with ==;
 * a failed request carries its throwable.
 */
class NetworkState private constructor(val throwable: Throwable? = null) {

    companion object {
        val LOADING = NetworkState()
        val LOADED = NetworkState()

        fun error(throwable: Throwable) = NetworkState(throwable)
    }
}
