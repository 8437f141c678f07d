/*
 * Shows the merchant app's main screen, a three-page ViewPager paired with a radio-group tab bar,
 * where two listeners keep the selected tab and the current page in step. After the pager is wired
 * up, initAction starts an update check against "common/checkUpdate" and then calls registerEvent.
 * Sticky NoticeActionEvent messages are read as JSON, and only type 1 opens OrderDetailActivity
 * with the given id. Every branch of notice handling removes the sticky event.
 */
package com.bratatro.yue.business.ui

import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bratatro.yue.business.R
import com.bratatro.yue.business.base.BaseActivity
import com.bratatro.yue.business.base.BaseLazyFragment
import com.bratatro.yue.business.eventbus.NoticeActionEvent
import com.bratatro.yue.business.utilitie.Callback
import com.bratatro.yue.business.utilitie.UpdateAppHttpUtil
import com.bratatro.yue.business.utilitie.updateApp
import com.bratatro.yue.business.data.model.CheckUpdate
import com.github.carecluse.superutil.AppUtils
import com.github.carecluse.superutil.JsonUtils
import com.gyf.barlibrary.ImmersionBar
import com.vector.update_app.UpdateAppBean
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class MainActivity : BaseActivity() {

    /**
     * The list order fixes the page indices (0 home, 1 goods, 2 user center), which both `when`
     * mappings in initAction must match; getItem hands out these same instances.
     */
    private val fragments: ArrayList<BaseLazyFragment> by lazy {
        arrayListOf(HomePagerFragment(), GoodsMgtFragment(), UserCenterFragment())
    }

    override fun init() {
        setContentView(R.layout.activity_main)
        // The base class immersion bar is turned off so that the ImmersionBar setup on the next
        // line, with a transparent status bar and dark font, is the one that applies.
        setUseImmersionBar(false)
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true, 0.16f).init()
        super.init()
    }

    override fun initAction() {
        val mainAdapter = MainAdapter(supportFragmentManager)
        vp_main.adapter = mainAdapter
        vp_main.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Maps a page to its tab, for example swiping to page 2 checks rb_mine; any other
            // position falls back to the home tab.
            override fun onPageSelected(position: Int) {
                rg_home_tab.run {
                    val currentId = when (position) {
                        1 -> R.id.rb_goods_manager
                        2 -> R.id.rb_mine
                        else -> R.id.rb_home_pager
                    }
                    check(currentId)
                }
            }
        })
        // This is the inverse of onPageSelected, so a tab change sets a page that maps back to the
        // same tab; ids not listed go to page 0.
        rg_home_tab.setOnCheckedChangeListener { _, checkedId ->
            vp_main.run {
                currentItem = when (checkedId) {
                    R.id.rb_goods_manager -> 1
                    R.id.rb_mine -> 2
                    else -> 0
                }
            }
        }

        checkUpdate()

        registerEvent()
    }

    /**
     * Sticky, so a notice posted before this activity registers is still delivered. Every path drops
     * it from the sticky slot once handled, so a later MainActivity does not act on it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onNoticeEvent(event: NoticeActionEvent) {
        val message = event.message
        // Null or blank messages carry nothing to act on, so the event is dropped without any
        // navigation.
        if (message.isNullOrBlank()) {
            EventBus.getDefault().removeStickyEvent(NoticeActionEvent::class.java)
            return
        }
        doNotification(message)
    }

    private fun doNotification(message: String?) {
        try {
            // The message must be a JSON object with an int "type"; malformed JSON or a missing
            // key throws into the catch below.
            val jsonObject = JSONObject(message)
            val type = jsonObject.getInt("type")
            // 类型 1：跳转订单详情
            if (type != 1) {
                EventBus.getDefault().removeStickyEvent(NoticeActionEvent::class.java)
                return
            }
            // A missing or non-numeric "targetId" throws here, before navigation, so the catch
            // still removes the sticky event.
            val targetId = jsonObject.getLong("targetId")
            EventBus.getDefault().removeStickyEvent(NoticeActionEvent::class.java)
            // The order id is passed as a Long under the "order_id" extra.
            startActivity(Intent(this, OrderDetailActivity::class.java).putExtra("order_id", targetId))
        } catch (e: Exception) {
            // Any parse failure is only logged, and the event is still removed so it cannot fire
            // again.
            Log.e("LOG", "Message 处理消息通知失败：${e.message}")
            EventBus.getDefault().removeStickyEvent(NoticeActionEvent::class.java)
        }
    }

    private fun checkUpdate() {
        // The block configures the request: appType is always "17" and appVersion is this app's
        // version name, with orange as the dialog theme color.
        updateApp("common/checkUpdate", UpdateAppHttpUtil()) {
            val params = HashMap<String, String>()
            params["appType"] = "17"
            params["appVersion"] = AppUtils.getAppVersionName(this@MainActivity)
            setParams(params)
            setThemeColor(ContextCompat.getColor(this@MainActivity, R.color.orange))
        }
            .checkNewApp(Callback().apply {
                // Maps the server's CheckUpdate to UpdateAppBean: appLevel 0 gives an optional
                // update ("Yes", not constrained), appLevel 1 a forced one ("Yes", constrained),
                // and any other level gives "No".
                parseJson {
                    val checkUpdate = JsonUtils.parseObject(it, CheckUpdate::class.java)
                    UpdateAppBean()
                        .setUpdate(
                            if (checkUpdate.appLevel == 0 || checkUpdate.appLevel == 1) {
                                "Yes"
                            } else {
                                "No"
                            }
                        )
                        .setNewVersion(checkUpdate.appVersion)
                        .setApkFileUrl(checkUpdate.appUrl)
                        .setUpdateLog(checkUpdate.updateDescription)
                        .setConstraint(checkUpdate.appLevel == 1)
                }
            })
    }

    private inner class MainAdapter(fragmentManager: FragmentManager):
        FragmentPagerAdapter(fragmentManager) {
        override fun getItem(position: Int): Fragment {
            // The position comes from getCount, so it stays within 0..2.
            return fragments[position]
        }

        override fun getCount(): Int = fragments.size
    }
}
