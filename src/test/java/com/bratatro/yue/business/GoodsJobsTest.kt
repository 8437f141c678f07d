/*
 * Robolectric tests that drive the goods screens as a user would and compare what the adapters
 * hold with expected lists. They cover the goods tab of MainActivity (menu choice, paging,
 * pull-to-refresh and the detail screen), EditGoodsActivity for editing and adding goods, and the
 * slot rules of EditCouponIconAdapter. Edits are checked twice: first on the screen, then by
 * reading the goods back through GoodsRepository. The helpers startEdit, pickDates, addImage and
 * drag work on a built EditGoodsActivity, and several tests call them in that order before tapping
 * bt_save.
 */
package com.bratatro.yue.business

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bratatro.yue.business.adapter.EditCouponIconAdapter
import com.bratatro.yue.business.adapter.GoodsDetailAdapter
import com.bratatro.yue.business.adapter.GoodsMgtApt
import com.bratatro.yue.business.data.model.Image
import com.bratatro.yue.business.repository.GoodsRepository
import com.bratatro.yue.business.ui.EditGoodsActivity
import com.bratatro.yue.business.ui.GoodsDetailActivity
import com.bratatro.yue.business.ui.GoodsMgtFragment
import com.bratatro.yue.business.ui.MainActivity
import com.bratatro.yue.business.utilitie.utils.MoneyTextUtil
import com.bumptech.glide.request.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.imageio.ImageIO

/** The goods tab, and editing and adding goods. */
@RunWith(RobolectricTestRunner::class)
class GoodsJobsTest {

    @Before
    fun setUp() = logInAsAdmin()

    @After
    fun tearDown() = resetEventBus()

    @Test
    fun goodsTabListsMenuGoodsPagesRefreshesAndOpensDetail() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are looked up.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The goods tab is selected through its radio button before rv_menu and rv_goods are
        // looked up and waited on.
        main.findViewById<RadioButton>(R.id.rb_goods_manager).performClick()
        val rvMenu = main.findViewById<RecyclerView>(R.id.rv_menu)
        val rvGoods = main.findViewById<RecyclerView>(R.id.rv_goods)
        val goodsApt = rvGoods.adapter as GoodsMgtApt
        // Ten goods is the size of the first page (see the waits after choosing a menu), so this
        // waits for the first page of the first menu as well as the menu rows.
        idleUntil("menus and all goods") { (rvMenu.adapter?.itemCount ?: 0) > 1 && goodsApt.data.size == 10 }
        val menus = (rvMenu.adapter as GoodsMgtFragment.MenuApt).data
        // The menu order is fixed here, and later steps rely on it: menus[1] is "招牌热菜", whose
        // goodCount is checked after paging.
        assertEquals(listOf("全部", "招牌热菜", "双人套餐", "饮品", "甜品"), menus.map { it.menuName })

        // choose clicks the row whose menu name matches; the row must already be laid out,
        // otherwise the !! throws.
        fun choose(name: String) = rvMenu.findViewHolderForAdapterPosition(menus.indexOfFirst { it.menuName == name })!!
            .itemView.performClick()
        choose("饮品")
        // This menu has five goods, fewer than a page, so they arrive in one load.
        idleUntil("drinks") { goodsApt.data.size == 5 }
        assertEquals(listOf("柠檬茶", "酸梅汤", "鲜榨橙汁", "椰汁", "可乐"), goodsApt.data.map { it.goodsName })

        choose("招牌热菜")
        idleUntil("first page") { goodsApt.data.size == 10 }
        // Each pass records the current size, scrolls to the last row so the next page loads, and
        // waits until the list grows or the end-of-list text shows; the loop stops on the first
        // pass that adds nothing.
        do {
            val shown = goodsApt.data.size
            rvGoods.scrollToPosition(goodsApt.itemCount - 1)
            idleUntil("next page") { goodsApt.data.size > shown || "没有更多数据了" in visibleTexts(rvGoods) }
        } while (goodsApt.data.size > shown)
        val names = goodsApt.data.map { it.goodsName!! }
        // The number of distinct names over all loaded pages must equal the menu's goodCount, so a
        // page that is missing or fetched twice shows up here.
        assertEquals(menus[1].goodCount, names.toSet().size)
        // Every loaded name must end with one of these five dish words.
        assertTrue(names.all { n -> listOf("牛蛙", "鸡翅", "大虾", "排骨", "鱼片").any { n.endsWith(it) } })

        // Scrolling back to the top first keeps row 2 laid out, so it can be clicked after the
        // refresh.
        rvGoods.scrollToPosition(0)
        pullToRefresh(main.findViewById(R.id.refresh_layout))
        // After the refresh only the first page of ten may remain.
        idleUntil("refreshed to page 1") { goodsApt.data.size == 10 }

        // The row's data is taken before the click so its fields can be compared with the detail
        // screen.
        val row = goodsApt.getItem(2)!!
        rvGoods.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val intent = shadowOf(main).nextStartedActivity
        // The title extra is the menu name, a dash and the goods name.
        assertEquals("招牌热菜-${row.goodsName}", intent.getStringExtra("titleName"))
        val detail = Robolectric.buildActivity(GoodsDetailActivity::class.java, intent).setup().get()
        val icon = detail.findViewById<ImageView>(R.id.iv_goods_icon)
        // The icon's tag is read as a Glide Request; the wait ends once that request reports it is
        // complete.
        idleUntil("detail and its image") { (icon.tag as? Request)?.isComplete == true }
        // The price line is getMoneyText followed by "/份"; for example, a currentPrice of 28.0
        // shows as "¥28.00/份".
        assertTrue(visibleTexts(detail.window.decorView).containsAll(listOf(row.goodsName, "月售${row.monthlySale}份", "${MoneyTextUtil.getMoneyText(row.currentPrice)}/份")))
        val images = (detail.findViewById<RecyclerView>(R.id.rv_goods_detail).adapter as GoodsDetailAdapter).data
        // takeIf turns the list into null unless it holds exactly two images, so any other count
        // fails the comparison.
        assertEquals(row.goodsDetailImages!!.map { it.url }, images.takeIf { it.size == 2 })
    }

    /** The pull's end animation never reports its end under Robolectric: run what it then runs. */
    private fun pullToRefresh(layout: SwipeRefreshLayout) {
        // mListener is a private field of SwipeRefreshLayout, read by reflection so its onRefresh
        // can be called directly.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun editGoodsChangesNameDatesAndImagesOnServer() {
        // goodsId 1 makes the screen load goods 1, so the test waits until the name field is
        // filled.
        val activity = startEdit(Intent().putExtra("goodsId", 1))
        val etName = activity.findViewById<EditText>(R.id.et_goods_name)
        idleUntil("goods") { etName.text.isNotEmpty() }
        val rv = activity.findViewById<RecyclerView>(R.id.rv_images)
        val adapter = rv.adapter as EditCouponIconAdapter
        // Goods 1 must have at least two images; destructuring takes the first two URLs.
        val (first, second) = adapter.data
        etName.setText("金牌牛蛙")
        val (start, end) = pickDates(activity)
        val added = addImage(activity)
        // The empty string at the end is the add slot, which stays after the newly uploaded URL.
        assertEquals(listOf(first, second, added, ""), adapter.data)
        // Dragging slot 0 onto slot 1 swaps the two old images.
        drag(rv, 0, 1)
        assertEquals(listOf(second, first, added, ""), adapter.data)
        // Deleting position 1 removes first, leaving second and added for the server.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_delete_item).performClick()
        activity.findViewById<View>(R.id.bt_save).performClick()
        // The activity finishing is what marks the save as done; the toast is checked after that.
        idleUntil("saved") { activity.isFinishing }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())

        // The read-back goes through the repository, so it checks what the server stored rather
        // than what the screen shows.
        val back = GoodsRepository.getInstance().getGoodsDetail(1)
        idleUntil("read back") { back.data.value != null }
        val goods = back.data.value!!
        assertEquals("金牌牛蛙", goods.name)
        // Both stored times, formatted as yyyy-MM-dd, must equal the days returned by pickDates.
        assertEquals(listOf(start, end), listOf(goods.beginTime, goods.endTime).map { day(it!!) })
        assertEquals(listOf(second, added), goods.images!!.map { it.url })
    }

    @Test
    fun addGoodsAppearsInItsMenu() {
        // With menuId but no goodsId, the screen starts empty; the name, price, dates and image
        // are all filled in before saving.
        val activity = startEdit(Intent().putExtra("menuId", 4))
        activity.findViewById<EditText>(R.id.et_goods_name).setText("抹茶蛋糕")
        activity.findViewById<EditText>(R.id.et_goods_price).setText("18.5")
        pickDates(activity)
        val image = addImage(activity)
        activity.findViewById<View>(R.id.bt_save).performClick()
        idleUntil("added") { activity.isFinishing }

        val menu = GoodsRepository.getInstance().getGoods(4)
        idleUntil("menu goods") { menu.pagedList.value != null }
        // single fails if the new name is missing from menu 4 or appears more than once.
        val goods = menu.pagedList.value!!.single { it.goodsName == "抹茶蛋糕" }
        assertEquals(18.5, goods.currentPrice, 0.0)
        assertEquals(listOf(image), goods.goodsDetailImages!!.map { it.url })
    }

    @Test
    fun imageSlotsKeepOneAddPlaceholderAndComputeChanges() {
        // images gives ids 1, 2, 3 and so on, in the order of the URLs passed in.
        fun images(vararg urls: String) = urls.mapIndexed { i, u -> Image().apply { url = u; imgId = i + 1 } }
        val adapter = EditCouponIconAdapter()
        adapter.showImages(images("a", "b", "c", "d", "e"))
        // Five images fill every slot, so no empty add slot is appended.
        assertEquals(listOf("a", "b", "c", "d", "e"), adapter.data)
        // showImages(null) clears the list, so the five additions below start from an empty list.
        adapter.showImages(null)
        for (url in listOf("p", "q", "r", "s", "t")) adapter.addSelectImageUrl(url)
        assertEquals(listOf("p", "q", "r", "s", "t"), adapter.data)
        // Once selectPosition is set, the next addSelectImageUrl replaces that slot instead of
        // appending.
        adapter.selectPosition = 1
        adapter.addSelectImageUrl("x")
        assertEquals(listOf("p", "x", "r", "s", "t"), adapter.data)

        // "b" appears twice, with ids 2 and 3, to check that changes are matched per entry and not
        // per URL.
        val original = images("a", "b", "b", "c")
        adapter.showImages(original)
        assertEquals(listOf("a", "b", "b", "c", ""), adapter.data)
        // An unchanged list yields no additions and no deletions.
        assertEquals(0, adapter.getAddImages(original).size + adapter.getDeleteImages(original).size)
        // Removing index 2 (the second "b", id 3) and then index 0 ("a", id 1), and inserting "n"
        // at 1, leaves b, n, c and the add slot.
        adapter.data.removeAt(2)
        adapter.data.removeAt(0)
        adapter.data.add(1, "n")
        assertEquals(listOf("n"), adapter.getAddImages(original).map { it.url })
        // The deleted ids are 1 and 3, so the remaining "b" counts as the id 2 entry.
        assertEquals(listOf(1, 3), adapter.getDeleteImages(original).map { it.imgId })
        // With no original list, every non-empty URL counts as added; the empty add slot does not.
        assertEquals(listOf("b", "n", "c"), adapter.getAddImages(null).map { it.url })
        assertTrue(adapter.getDeleteImages(null).isEmpty())

        // An intent with no extras opens a screen that holds only the add slot.
        val rv = startEdit(Intent()).findViewById<RecyclerView>(R.id.rv_images)
        val full = rv.adapter as EditCouponIconAdapter
        assertEquals(listOf(""), full.data)
        full.showImages(images("a", "b", "c", "d", "e"))
        idleUntil("rows") { rv.findViewHolderForAdapterPosition(0) != null }
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_delete_item).performClick()
        // Deleting from a full list of five brings the empty add slot back at the end.
        assertEquals(listOf("b", "c", "d", "e", ""), full.data)
    }

    private fun startEdit(extras: Intent): EditGoodsActivity {
        val app = RuntimeEnvironment.getApplication()
        // Both storage permissions are granted on the application before the activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // setClass points the caller's intent at EditGoodsActivity, so callers only add extras.
        return Robolectric.buildActivity(EditGoodsActivity::class.java, extras.setClass(app, EditGoodsActivity::class.java))
            .setup().get()
    }

    /**
     * day formats with the same yyyy-MM-dd pattern that the date fields are compared against.
     */
    private fun day(millis: Long) = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(millis)

    /** Picks start = today + 3 days and end = today + 40 days through the two pickers. */
    private fun pickDates(activity: Activity): List<String> = listOf(R.id.tv_start_date to 3, R.id.tv_end_date to 40).map { (id, days) ->
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }
        val view = activity.findViewById<TextView>(id)
        view.performClick()
        // Clicking the field opens the date dialog, which is taken as the most recent AlertDialog.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as DatePicker).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Each entry waits until its field shows the formatted day, so the returned list is
        // [start, end] exactly as displayed.
        day(day.timeInMillis).also { idleUntil("picked $it") { view.text.toString() == it } }
    }

    /** Taps the add slot, answers the picker with a PNG file and returns the uploaded image's URL. */
    private fun addImage(activity: Activity): String {
        val rv = activity.findViewById<RecyclerView>(R.id.rv_images)
        val adapter = rv.adapter as EditCouponIconAdapter
        // The last slot is the add slot, which must be laid out before its iv_add can be tapped.
        idleUntil("images") { rv.findViewHolderForAdapterPosition(adapter.data.size - 1) != null }
        rv.findViewHolderForAdapterPosition(adapter.data.size - 1)!!.itemView.findViewById<View>(R.id.iv_add).performClick()
        idleUntil("picker") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val pick = shadowOf(activity).nextStartedActivityForResult
        // The add tap must start a picker with ACTION_GET_CONTENT for a result.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val png = File(activity.cacheDir, "pick.png")
        // An 8x8 RGB PNG is written to the cache directory so the picker result points to a real
        // image file.
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png)
        val before = adapter.data.size
        // The picker's start intent is answered with RESULT_OK and the file's Uri as data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        idleUntil("upload") { adapter.data.size > before }
        // The new URL sits second to last, because the empty add slot stays last.
        return adapter.data[adapter.data.size - 2]
    }

    /** A long press on one photo, then the finger moves well onto another. */
    private fun drag(rv: RecyclerView, from: Int, to: Int) {
        val source = rv.findViewHolderForAdapterPosition(from)!!.itemView
        val target = rv.findViewHolderForAdapterPosition(to)!!.itemView
        // Every event shares one down time and event time, taken once.
        val t = SystemClock.uptimeMillis()
        // Coordinates are the view's left and top plus a fraction of its width and height; at 0.5
        // that is the centre of the row.
        fun touch(action: Int, v: View, at: Float) = MotionEvent.obtain(t, t, action, v.left + v.width * at, v.top + v.height * at, 0)
            .also { rv.dispatchTouchEvent(it) }.recycle()
        touch(MotionEvent.ACTION_DOWN, source, 0.5f)
        source.performLongClick()
        // A small move inside the source row comes before the move to the target.
        touch(MotionEvent.ACTION_MOVE, source, 0.6f)
        // The finger moves to 75% across the target, past its middle, and is lifted there.
        touch(MotionEvent.ACTION_MOVE, target, 0.75f)
        touch(MotionEvent.ACTION_UP, target, 0.75f)
        idleUntil("dropped") { true }
    }
}
