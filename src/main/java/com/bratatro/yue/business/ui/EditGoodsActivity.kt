/*
 * Shows a form for a goods item's name, price, start and end dates and a draggable photo grid, and
 * saves it as an edit or as a new item. When a goods id is passed, the item is loaded through
 * EditGoodsViewModel and showGoods fills the form and keeps the item in goods. Otherwise the grid
 * starts empty. Picking a photo asks for storage permission, copies the picked content into
 * cacheDir and uploads it; the returned urls are appended to the adapter. save checks the name and
 * price, then builds a CouponGoods from the form and from the adapter list compared against the
 * loaded images, and sends it. Either server result posts the saved goods on EventBus and closes
 * the screen.
 */
package com.bratatro.yue.business.ui

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.view.TimePickerView
import com.bratatro.yue.business.R
import com.bratatro.yue.business.adapter.EditCouponIconAdapter
import com.bratatro.yue.business.base.BaseActivity
import com.bratatro.yue.business.data.model.CouponGoods
import com.bratatro.yue.business.data.model.Image
import com.bratatro.yue.business.data.model.ImgsOper
import com.bratatro.yue.business.eventbus.GoodsChangedEvent
import com.bratatro.yue.business.request.Result
import com.bratatro.yue.business.utilitie.utils.EditTextUtil
import com.bratatro.yue.business.viewmodel.EditGoodsViewModel
import com.github.carecluse.superutil.TimeUtils
import com.github.carecluse.superutil.ToastUtils
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Permission

import org.greenrobot.eventbus.EventBus

import java.io.File
import java.text.ParseException
import java.util.Collections
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Edits the goods named by the Int extra "goodsId", or adds a new one when the extra is absent
 * (to the menu of the Int extra "menuId").
 */
class EditGoodsActivity : BaseActivity() {

    /**
     * The request code is the only thing onActivityResult uses to recognise the image picker's
     * result.
     */
    companion object {
        const val REQUEST_CODE_PICK_IMAGE = 11
    }

    // Built and shown by StartDateClickListener / EndDateClickListener.
    var pvStart: TimePickerView? = null
    var pvEnd: TimePickerView? = null

    private lateinit var viewModel: EditGoodsViewModel
    private val adapter = EditCouponIconAdapter()
    /**
     * Null means add mode. It picks the toolbar title, decides whether the detail is requested,
     * and decides whether save edits or adds.
     */
    private var goodsId: Int? = null
    private var menuId: Int? = null
    /**
     * Set only by showGoods. In add mode it stays null, so save has no original images to compare
     * against and keeps the menuId from the extra.
     */
    private var goods: CouponGoods? = null
    // The goods last sent by save, posted with GoodsChangedEvent once the server accepts it.
    private var savedGoods: CouponGoods? = null
    private lateinit var etName: EditText
    private lateinit var etPrice: EditText
    private lateinit var tvStartDate: TextView
    private lateinit var tvEndDate: TextView

    override fun init() {
        setContentView(R.layout.activity_edit_goods)
        super.init()
    }

    /**
     * The hasExtra checks keep the ids null when an extra is absent, since getIntExtra alone would
     * give 0. A passed goodsId of 0 still means edit mode.
     */
    override fun initDelivery(intent: Intent) {
        if (intent.hasExtra("goodsId")) {
            goodsId = intent.getIntExtra("goodsId", 0)
        }
        if (intent.hasExtra("menuId")) {
            menuId = intent.getIntExtra("menuId", 0)
        }
    }

    override fun initView() {
        initToolbar(if (goodsId != null) "编辑商品" else "添加商品")
        etName = findViewById(R.id.et_goods_name)
        etPrice = findViewById(R.id.et_goods_price)
        tvStartDate = findViewById(R.id.tv_start_date)
        tvEndDate = findViewById(R.id.tv_end_date)
        tvStartDate.setOnClickListener(StartDateClickListener(this))
        tvEndDate.setOnClickListener(EndDateClickListener(this))

        val rvImages = findViewById<RecyclerView>(R.id.rv_images)
        // The photos are laid out four to a row.
        rvImages.layoutManager = GridLayoutManager(this, 4)
        adapter.bindToRecyclerView(rvImages)
        // Dragging starts on a long press. Swiping is off, because DragCallback passes 0 as its
        // swipe directions.
        val itemTouchHelper = ItemTouchHelper(DragCallback())
        itemTouchHelper.attachToRecyclerView(rvImages)
        adapter.enableDragItem(itemTouchHelper)
        adapter.setToggleDragOnLongPress(true)
    }

    override fun initAction() {
        viewModel = ViewModelProviders.of(this).get(EditGoodsViewModel::class.java)
        observeNetworkState(viewModel.getGoodsNetworkState)
        observeNetworkState(viewModel.imgUrlStatus)
        observeNetworkState(viewModel.editStatus)
        observeNetworkState(viewModel.addGoodsStatus)
        // A null emission is ignored, so the form keeps whatever it shows.
        viewModel.goods.observe(this, Observer { it?.let { showGoods(it) } })
        // Uploaded urls are handed to the adapter one by one, in the order the server returns
        // them.
        viewModel.imgUrl.observe(this, Observer { urls ->
            urls?.forEach { adapter.addSelectImageUrl(it) }
        })
        // Edit and add end the same way, because savedGoods already holds whichever of the two was
        // sent.
        observeSaved(viewModel.edit)
        observeSaved(viewModel.addGoods)

        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_add -> {
                    // The tapped position is stored on the adapter before the picker opens. The
                    // picked photo only comes back later, through onActivityResult, the upload and
                    // imgUrl.
                    adapter.selectPosition = position
                    pickImage()
                }
                R.id.iv_delete_item -> {
                    // The list is changed first and then the RecyclerView is told, so the two stay
                    // in step. Empty strings stand for the add slot.
                    adapter.data.removeAt(position)
                    adapter.notifyItemRemoved(position)
                    // Deleting from a full list brings the add slot back.
                    if (adapter.data.none { it.isEmpty() }) {
                        // For example, in a list of photos A, B, C with no "" entry, deleting B
                        // leaves A, C with no empty entry, so "" is appended at index 2.
                        adapter.addData(adapter.data.size, "")
                    }
                }
            }
        }
        findViewById<Button>(R.id.bt_save).setOnClickListener { save() }

        // The property is copied to a local so that the null check smart-casts it.
        val id = goodsId
        if (id != null) viewModel.requestGoodsDetail(id) else adapter.showImages(null)
    }

    private fun showGoods(goods: CouponGoods) {
        this.goods = goods
        etName.setText(goods.name)
        // For example, a price of 12.5 is shown as "12.5".
        etPrice.setText(goods.currentPrice.toString())
        // A null time leaves the date text empty. save's parseDate then turns that empty text back
        // into null.
        tvStartDate.text = goods.beginTime?.let { TimeUtils.millis2String(it, "yyyy-MM-dd") }
        tvEndDate.text = goods.endTime?.let { TimeUtils.millis2String(it, "yyyy-MM-dd") }
        adapter.showImages(goods.images)
    }

    private fun pickImage() {
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .rationale(PermissionRationale)
                .onGranted {
                    // The picker runs only after permission is granted. Its result arrives in
                    // onActivityResult under REQUEST_CODE_PICK_IMAGE.
                    startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CODE_PICK_IMAGE)
                }
                .onDenied(PermissionDeniedAction(this))
                .start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results for other request codes are ignored, as is a result without
        // a uri.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            data?.data?.let { uri ->
                // The picked content is copied to a file, which is what the upload takes.
                val file = File(cacheDir, "goods_${System.currentTimeMillis()}.jpg")
                // Both streams are closed by use, even when the copy throws.
                contentResolver.openInputStream(uri)?.use { input ->
                    file.outputStream().use { input.copyTo(it) }
                }
                viewModel.requestUpload(listOf(file))
            }
        }
    }

    private fun save() {
        // A name made only of spaces counts as missing.
        if (etName.text.isNullOrBlank()) {
            EditTextUtil.setError(etName, "请输入商品名称！")
            return
        }
        // For example, "12.5" parses to 12.5, while "" or "abc" give null and show the error.
        val price = etPrice.text.toString().toDoubleOrNull()
        if (price == null) {
            EditTextUtil.setError(etPrice, "请输入商品价格！")
            return
        }
        // These are the images loaded with the goods, or null in add mode. The adapter measures
        // its additions and deletions against them.
        val original = goods?.images
        val edited = CouponGoods().apply {
            // In add mode the id sent is 0.
            goodsId = this@EditGoodsActivity.goodsId ?: 0
            name = etName.text.toString()
            currentPrice = price
            beginTime = parseDate(tvStartDate.text)
            endTime = parseDate(tvEndDate.text)
            // The extra's menuId is a default. In edit mode the loaded goods overrides it,
            // together with status.
            menuId = this@EditGoodsActivity.menuId
            goods?.let {
                status = it.status
                menuId = it.menuId
            }
            imgsOper = ImgsOper().apply {
                addImgs = adapter.getAddImages(original)
                delImgs = adapter.getDeleteImages(original)
            }
            // Kept images keep their ids; the add slot is left out.
            images = adapter.data.filter { it.isNotEmpty() }.map { url ->
                original?.find { it.url == url } ?: Image().apply { this.url = url }
            }
        }
        // The goods is stored before the request so that observeSaved can post it once the result
        // arrives.
        savedGoods = edited
        if (goodsId != null) viewModel.editDetail(edited) else viewModel.addGoods(edited)
    }

    /**
     * The emitted Result is not inspected. Any emission is treated as a successful save.
     */
    private fun observeSaved(result: LiveData<Result>) {
        result.observe(this, Observer {
            EventBus.getDefault().post(GoodsChangedEvent(savedGoods))
            ToastUtils.showShortToast("保存成功")
            finish()
        })
    }

    // A date never picked is left empty and sent as null.
    private fun parseDate(text: CharSequence): Long? =
            try {
                // Text that does not match yyyy-MM-dd throws ParseException, the empty text
                // included, and yields null. A match yields epoch milliseconds.
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(text.toString())?.time
            } catch (e: ParseException) {
                null
            }

    /**
     * Moves photos among themselves; the add slot has its own view type, so nothing swaps with it.
     */
    private inner class DragCallback : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0) {

        override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            // Items of different view types never trade places.
            if (source.itemViewType != target.itemViewType) return false
            // The data list is swapped first and then the move is reported, so the positions the
            // adapter shows match its list.
            Collections.swap(adapter.data, source.adapterPosition, target.adapterPosition)
            adapter.notifyItemMoved(source.adapterPosition, target.adapterPosition)
            return true
        }

        /**
         * Nothing happens on a swipe, because no swipe direction is enabled.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit
    }
}
