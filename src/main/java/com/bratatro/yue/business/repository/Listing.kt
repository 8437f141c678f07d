package com.bratatro.yue.business.repository

import androidx.lifecycle.LiveData

/**
 * One paged list: the rows of the page just loaded, its request and paging states, and the hooks
 * that reload from page 1, repeat a page and fetch the next page.
 */
data class Listing<T>(
    val pagedList: LiveData<List<T>>,
    val networkState: LiveData<NetworkState>,
    val refreshState: LiveData<Status>,
    val refresh: () -> Unit,
    val retry: () -> Unit,
    val loadMore: () -> Unit
)
