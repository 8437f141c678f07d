package com.bratatro.yue.business.repository

/**
 * Paging state of a list: page 1 reports the REFRESH states, later pages the LOAD_MORE states.
 */
enum class Status {
    REFRESH,
    REFRESH_SUCCESS,
    REFRESH_FAILED,
    LOAD_MORE,
    LOAD_MORE_SUCCESS,
    LOAD_MORE_END,
    LOAD_MORE_FAILED
}
