/*
 * Shows the merchant's user center. On creation it reads the cached login result under "user_info"
 * to fill in the avatar, the store name and the sub-account entry. One click handler sends each
 * tapped row to another screen or a dialog. The same cached record is read again when the QR code
 * dialog is first built and when logging out, so each sees what the cache holds at that moment. A
 * store-info edit comes back through onActivityResult, which patches the name and avatar in place
 * without rereading the cache, and logout starts the login screen as a new task before wiping
 * stored data on a background thread.
 */
package com.bratatro.yue.business.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Constraints

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bratatro.yue.business.R
import com.bratatro.yue.business.base.BaseApplication
import com.bratatro.yue.business.base.BaseLazyFragment
import com.bratatro.yue.business.data.model.LoginResult
import com.bratatro.yue.business.utilitie.GlideApp
import com.bratatro.yue.business.utilitie.runOnIoThread
import com.bratatro.yue.business.utilitie.utils.CodeUtils
import com.github.carecluse.superutil.CacheDoubleUtils
import com.github.carecluse.superutil.CleanUtils
import com.github.carecluse.superutil.ConvertUtils
import com.github.carecluse.superutil.ScreenUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.gyf.barlibrary.ImmersionBar
import com.umeng.message.PushAgent

class UserCenterFragment : BaseLazyFragment(), View.OnClickListener {

    companion object {
        /**
         * onActivityResult matches this code to recognise the return from the merchant info
         * screen.
         */
        const val REQUEST_CODE_UPDATE_USER_INFO = 10
    }

    /**
     * The dialog is built on the first QR code tap and kept for later taps, so the name and code
     * shown are those cached when it was first built.
     */
    private var qrCodeDlg: AlertDialog? = null

    override fun initViews(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fgt_user_center, container, false)

        view?.findViewById<ImageView>(R.id.iv_user_head_icon)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_store_name)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_update)?.setOnClickListener(this)
        view?.findViewById<LinearLayout>(R.id.ll_change_password)?.setOnClickListener(this)
        view?.findViewById<LinearLayout>(R.id.ll_sub_account)?.setOnClickListener(this)
        view?.findViewById<LinearLayout>(R.id.ll_cash)?.setOnClickListener(this)
        view?.findViewById<LinearLayout>(R.id.ll_help_server)?.setOnClickListener(this)
        view?.findViewById<LinearLayout>(R.id.ll_login_out)?.setOnClickListener(this)
        view?.findViewById<LinearLayout>(R.id.ll_about)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_qrcode)?.setOnClickListener(this)

        initUI(view)

        return view
    }

    override fun initImmersionBar() {
        // If the layout has no v_status_bar view, the immersion bar setup is skipped entirely.
        view?.findViewById<View>(R.id.v_status_bar)?.let {
            ImmersionBar.with(this).statusBarView(it)
                .statusBarDarkFont(true, 0.16f)
                .init()
        }
    }

    // 初始化界面
    private fun initUI(view: View) {
        // This is null when nothing is cached, and every read below then falls back to an empty
        // string, so the avatar shows the default drawable and the name is blank.
        val user: LoginResult? = CacheDoubleUtils.getInstance().getParcelable("user_info", LoginResult.CREATOR)

        context?.apply {
            // 设置头像和门店名称
            view.findViewById<ImageView>(R.id.iv_user_head_icon)?.let {
                Glide.with(this)
                    .applyDefaultRequestOptions(
                        RequestOptions()
                            .centerCrop()
                            .error(R.drawable.ic_default_avatar)
                            .placeholder(R.drawable.ic_default_avatar)
                    )
                    .load(user?.store?.storeAvatar ?: "")
                    .into(it)
            }

            view.findViewById<TextView>(R.id.tv_store_name)?.let {
                it.text = (user?.store?.storeName ?: "")
            }
        }

        // 子账号管理-只有管理员账号有
        view.findViewById<LinearLayout>(R.id.ll_sub_account).visibility =
            if(user?.user?.parentId == 0) View.VISIBLE else View.GONE

        // A null user or a null parentId is not equal to 0, so the row and its divider are shown
        // only when the cached user has a parentId of exactly 0.
        view.findViewById<View>(R.id.divider_sub_account).visibility =
            if(user?.user?.parentId == 0) View.VISIBLE else View.GONE
    }

    /**
     * 退出登录
     */
    private fun logout() {
        context?.let {
            AlertDialog.Builder(it)
                .setMessage("确定退出登录吗?")
                .setNegativeButton("取消") { dialog, _ ->
                    dialog.dismiss()
                }
                .setPositiveButton("确定") { _, _ ->
                    // 跳转登录界面
                    startActivity(Intent(activity, LoginActivity::class.java).apply {
                        // CLEAR_TASK together with NEW_TASK finishes every activity in the current
                        // task, so Back cannot return to the logged-in screens.
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    })

                    // Cleaning runs after the login screen has been started and off the main
                    // thread. Any exception is logged and swallowed, so logout completes even if
                    // deletion only partly succeeds.
                    runOnIoThread {
                        try {
                            cleanData()
                        } catch (e: java.lang.Exception) {
                            Log.e("LOG", "Clear Data Failed!$e")
                        }
                    }
                }
                .show()
        }
    }

    /**
     * 清除所有数据
     */
    internal fun cleanData() {
        // The record must be read before the cache is cleared at the end of this method, because
        // the push token used to remove the alias comes only from it.
        val user: LoginResult? = CacheDoubleUtils.getInstance().getParcelable("user_info", LoginResult.CREATOR)
        user?.let {
            // The empty callback ignores the result of the alias deletion, so a failed removal is
            // never retried.
            user.user?.pushToken?.let {
                // 移除友盟别名
                PushAgent.getInstance(BaseApplication.getInstance())
                    .deleteAlias(it, "YFAN_MID") { _, _ -> }
            }
        }

        // This wipes both caches, shared preferences, databases and internal files, then clears
        // the CacheDoubleUtils instance itself. That last step also removes user_info.
        cleanCache()
        CleanUtils.cleanInternalSP()
        CleanUtils.cleanInternalDbs()
        CleanUtils.cleanInternalFiles()
        CacheDoubleUtils.getInstance().clear()
    }

    /**
     * 清除缓存
     */
    private fun cleanCache() {
        CleanUtils.cleanInternalCache()
        CleanUtils.cleanExternalCache()
    }

    /**
     * 显示联系客服对话框
     */
    private fun showCustomerDlg() {
        // Cancel only dismisses the dialog. Confirm opens the dialer with a number filled in but
        // does not place the call, so no call permission is needed.
        context?.let { AlertDialog.Builder(it)
            .setTitle("欢迎联系示例平台客服")
            .setMessage("4000-555-010")
            .setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .setPositiveButton("确定") { dialog, _ ->
                startActivity(
                    Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:400-0555-010")
                    )
                )
                dialog.dismiss()
            }.show() }
    }

    override fun onClick(v: View?) {
        // A null view, or an id not listed below, falls through without doing anything.
        when(v?.id) {
            // All three open the same edit screen for a result, and onActivityResult handles its
            // answer under REQUEST_CODE_UPDATE_USER_INFO.
            R.id.iv_user_head_icon, R.id.tv_store_name, R.id.tv_update-> {
                startActivityForResult(Intent(activity, MerchantInfoActivity::class.java), REQUEST_CODE_UPDATE_USER_INFO)
            }
            R.id.ll_change_password -> {
                startActivity(Intent(activity, ChangePasswordActivity::class.java).apply {
                    putExtra("change_type", 1)
                })
            }
            R.id.ll_sub_account -> {
                startActivity(Intent(activity, SubAccountActivity::class.java))
            }
            R.id.ll_cash -> {
                startActivity(Intent(activity, WithdrawActivity::class.java))
            }
            R.id.ll_help_server -> {
                showCustomerDlg()
            }
            R.id.ll_login_out -> {
                logout()
            }
            R.id.ll_about -> {
                startActivity(Intent(activity, AboutActivity::class.java))
            }
            R.id.tv_qrcode -> {
                showBarcode()
            }
        }
    }

    /**
     * 显示门店二维码
     */
    private fun showBarcode() {
        // Only the first successful call builds the dialog. If context is null at that point,
        // nothing is built, the show call below does nothing, and the next tap tries again.
        if (qrCodeDlg === null) {
            context?.let { ctx ->
                val user: LoginResult? = CacheDoubleUtils.getInstance().getParcelable("user_info", LoginResult.CREATOR)
                // This is 16dp in pixels, used as the container's padding on every side and halved
                // for the gap under the store name.
                val spacePadding = ConvertUtils.dp2px(16F)
                val contentLLT = LinearLayout(ctx).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER
                    setPadding(spacePadding, spacePadding, spacePadding, spacePadding)
                }

                contentLLT.addView(TextView(ctx).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        bottomMargin = spacePadding / 2
                    }
                    text = (user?.store?.storeName ?: "")
                    setTextColor(Color.BLACK)
                    textSize = 18f
                })

                contentLLT.addView(ImageView(ctx).apply {
                    // Each side is 80% of the screen width, for example 864px on a screen 1080px
                    // wide. CENTER_INSIDE shrinks the generated bitmap only if it is larger than
                    // the view; otherwise it just centers it.
                    layoutParams = Constraints.LayoutParams(
                        (ScreenUtils.getScreenWidth() * 0.8).toInt(),
                        (ScreenUtils.getScreenWidth() * 0.8).toInt())
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                }.also {
                    // The encoded content is the store id as text, drawn at 180dp square with the
                    // lowest error correction level and no margin. The container's padding
                    // supplies the space around the code.
                    GlideApp.with(ctx)
                        .load(CodeUtils.createBarCode(user?.store?.storeId.toString(), BarcodeFormat.QR_CODE,
                            ConvertUtils.dp2px(180F), ConvertUtils.dp2px(180F), hashMapOf<EncodeHintType, Any>().apply {
                                put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L)
                                put(EncodeHintType.MARGIN, 0)
                            }))
                        .simpleOptions()
                        .into(it)
                })

                // The dialog is cancelable, so Back or a tap outside hides it. The same instance
                // is then shown again on later taps instead of being rebuilt.
                qrCodeDlg = AlertDialog.Builder(ctx)
                    .setCancelable(true)
                    .setView(contentLLT)
                    .create()
            }
        }

        qrCodeDlg?.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code, or an edit that did not return RESULT_OK, leaves the header as
        // it is.
        if(requestCode == REQUEST_CODE_UPDATE_USER_INFO && resultCode == Activity.RESULT_OK) {
            // 修改门店信息-修改成功返回
            data?.getStringExtra("merchant_name")?.let {
                // A missing or blank name keeps the text that initUI set from the cache.
                if(!it.isBlank())
                    contentView?.findViewById<TextView>(R.id.tv_store_name)?.text = it
            }

            // 头像也获取一下
            data?.getStringExtra("merchant_avatar")?.let { avatar ->
                if(!avatar.isBlank())
                    contentView?.findViewById<ImageView>(R.id.iv_user_head_icon)?.let {
                        // These are the same request options as in initUI, so the updated avatar
                        // is cropped and falls back to the default the same way.
                        Glide.with(context!!)
                            .applyDefaultRequestOptions(
                                RequestOptions()
                                    .centerCrop()
                                    .error(R.drawable.ic_default_avatar)
                                    .placeholder(R.drawable.ic_default_avatar)
                            )
                            .load(avatar)
                            .into(it)
                    }
            }
        }
    }
}
