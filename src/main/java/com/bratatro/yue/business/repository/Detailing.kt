/*
 * Groups a request's result LiveData, its read-only network state and a retry callback.
 */
package com.bratatro.yue.business.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

data class Detailing<T>(
    val data: MutableLiveData<T>,
    val networkState: LiveData<NetworkState>,
    val retry: () -> Unit
)
