/*
 * Shows the logged-in merchant's store profile, with its name, address, contact, hours, avatar,
 * withdrawal account and an image banner. The cached "user_info" LoginResult fills the screen at
 * once, and its storeId is then used to ask MerchantInfoViewModel for fresh data. The merchant
 * LiveData redraws the same views through inflateUI when that data arrives, and merchantStatus
 * passes any throwable to NetworkError.error. Without a cached user or store, nothing is filled
 * and no request is made.
 */
package com.bratatro.yue.business.ui

import android.content.Context
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bratatro.yue.business.R
import com.bratatro.yue.business.base.BaseActivity
import com.bratatro.yue.business.data.model.Image
import com.bratatro.yue.business.data.model.LoginResult
import com.bratatro.yue.business.data.model.Merchant
import com.bratatro.yue.business.request.NetworkError
import com.bratatro.yue.business.utilitie.GlideApp
import com.bratatro.yue.business.viewmodel.MerchantInfoViewModel
import com.github.carecluse.superutil.CacheDoubleUtils
import com.youth.banner.loader.ImageLoader
import kotlinx.android.synthetic.main.activity_merchant_info.*

class MerchantInfoActivity: BaseActivity() {

    private val viewModel: MerchantInfoViewModel by lazy {
        ViewModelProviders.of(this)[MerchantInfoViewModel::class.java]
    }

    override fun init() {
        setContentView(R.layout.activity_merchant_info)
        super.init()
    }

    override fun initView() {
        initToolbar(getString(R.string.shop_info))
    }

    override fun initAction() {
        // Fires for each merchant value the view model posts and redraws every field over the
        // cached values.
        viewModel.merchant.observe(this, Observer {
            inflateUI(it)
        })

        viewModel.merchantStatus.observe(this, Observer {
            NetworkError.error(this, it?.throwable)
        })

        val user = CacheDoubleUtils.getInstance()
            .getParcelable("user_info", LoginResult.CREATOR)
        user?.store?.let {
            inflateUI(it)

            // A null storeId is sent as 0.
            viewModel.requestMerchantInfo(it.storeId ?: 0)
        }

    }

    private fun inflateUI(merchant: Merchant) {
        // Null fields are shown as empty text, so an earlier value never stays on screen.
        tv_name.text = merchant.storeName ?: ""
        tv_address_detail.text = merchant.storeAddress ?: ""
        tv_contact.text = merchant.storePhone ?: ""
        tv_open_time.text = merchant.businessHours ?: ""

        // The placeholder shows while loading and the failure drawable if the load fails; a null
        // avatar also ends on the failure drawable.
        val requestOptions = RequestOptions().apply {
            placeholder(R.drawable.image_placeholder)
            error(R.drawable.image_load_failed)
        }
        Glide.with(this)
            .applyDefaultRequestOptions(requestOptions)
            .load(merchant.storeAvatar)
            .into(iv_avatar)

        tv_withdraw.text = merchant.withdrawAccount?.account ?: ""
        tv_link_account.text = merchant.withdrawAccount?.bankName ?: ""
        tv_bank_account.text = merchant.withdrawAccount?.accountName ?: ""

        // With null storeImages the banner is left unchanged, whether it was set earlier or never
        // set.
        merchant.storeImages?.let { refreshBanner(it) }

    }

    // Each banner item is loaded from path.toString(), so whatever Image.toString() returns is
    // used as the image source, drawn with 8f rounded corners.
    private fun refreshBanner(storeImages: ArrayList<Image>) {
        v_store_banner.apply {
            setImageLoader(object : ImageLoader() {
                override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                    imageView?.let {
                        GlideApp.with(this@MerchantInfoActivity)
                            .load(path.toString())
                            .simpleRoundedOptions(8f)
                            .into(it)
                    }
                }

            })
            setImages(storeImages)
            isAutoPlay(true)
            // The banner waits 3000 ms between slides; start() runs after images and timing are
            // set.
            setDelayTime(3000)

            start()
        }
    }

    // These are key names for Intent extras.
    companion object {
        const val EXTRAS_MERCHANT_NAME = "merchant_name"
        const val EXTRAS_MERCHANT_AVATAR = "merchant_avatar"
        const val EXTRAS_PCA = "pca"
        const val EXTRAS_ADDRESS = "address"
        const val EXTRAS_LAT_LON = "lat_lon"
        const val EXTRAS_IS_REGISTER = "is_register"

    }
}
