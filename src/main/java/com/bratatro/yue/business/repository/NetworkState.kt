package com.bratatro.yue.business.repository

/**
 * State of one request. LOADING and LOADED are shared instances, so callers compare them with ==.
 */
class NetworkState private constructor(val status: State, val throwable: Throwable? = null) {

    enum class State { RUNNING, SUCCESS, FAILED }

    companion object {
        val LOADING = NetworkState(State.RUNNING)
        val LOADED = NetworkState(State.SUCCESS)

        fun error(throwable: Throwable) = NetworkState(State.FAILED, throwable)
    }
}
