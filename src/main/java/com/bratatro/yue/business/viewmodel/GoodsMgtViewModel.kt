/*
 * Feeds a goods screen with a paged goods list and a goods menu. Each request posts a repository
 * result into a private MutableLiveData, and switchMap moves the public streams onto that newest
 * result. refresh and loadMore act on the listing posted last, so they do nothing before the first
 * requestGoods.
 */
package com.bratatro.yue.business.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.bratatro.yue.business.data.model.Goods
import com.bratatro.yue.business.data.model.LoginResult
import com.bratatro.yue.business.data.model.Menu
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.GoodsRepository
import com.bratatro.yue.business.repository.Listing
import com.github.carecluse.superutil.CacheDoubleUtils

class GoodsMgtViewModel(
    application: Application
) : AndroidViewModel(application) {

    private val repository by lazy {
        GoodsRepository.getInstance()
    }

    private val post = MutableLiveData<Listing<Goods>>()

    /**
     * switchMap drops the previous listing's source when a new listing is posted, so observers see
     * only the goods for the latest menuId.
     */
    val goodsList = Transformations.switchMap(post) {
        it.pagedList
    }

    val networkState = Transformations.switchMap(post) {
        it.networkState
    }

    val refreshState = Transformations.switchMap(post) {
        it.refreshState
    }

    fun requestGoods(menuId: Int?) {
        val listing = repository.getGoods(menuId)
        post.postValue(listing)
    }

    fun refresh() {
        post.value?.refresh?.invoke()
    }

    fun loadMore() {
        post.value?.loadMore?.invoke()
    }

    private val menuResult = MutableLiveData<Detailing<List<Menu>>>()
    val menuState = Transformations.switchMap(menuResult) {
        it.networkState
    }

    val menu = Transformations.switchMap(menuResult) {
        it.data
    }

    fun requestMenu() {
        // The menu request needs the cached login's store id. If no user is cached, or the store
        // or storeId is null, nothing is posted and menu never emits.
        val account = CacheDoubleUtils.getInstance().getParcelable<LoginResult>("user_info", LoginResult.CREATOR)
        account?.store?.storeId?.let {
            menuResult.postValue(repository.getGoodsMenu(it))
        }
    }
}
