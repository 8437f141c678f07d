/*
 * Shows a draggable grid of image URLs in which a blank string marks the "add" cell, loading
 * either the add drawable or the URL into each cell. showImages rebuilds the list from Image
 * models and appends one blank cell when there are four or fewer images. addSelectImageUrl then
 * inserts or replaces at selectPosition. getDeleteImages and getAddImages compare the current
 * strings with the original Image list to find removed and new URLs.
 */
package com.bratatro.yue.business.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.bratatro.yue.business.R
import com.bratatro.yue.business.data.model.Image
import com.github.carecluse.superutil.ConvertUtils

class EditCouponIconAdapter : BaseItemDraggableAdapter<String, BaseViewHolder>(R.layout.item_chose_iamge, null) {

    var selectPosition = 0

    var userIndex = 0

    val TYPE_PHOTO = 1
    val TYPE_ADD = 2

    val urls: ArrayList<String> =
        arrayListOf("http://img.zcool.cn/community/013a4456f2626f32f875a944208731.jpg@2o.jpg", "https://10wallpaper.com/wallpaper/2560x1600/1206/up_go_the_lights-Macro_photography_wallpaper_2560x1600.jpg", "http://img5.imgtn.bdimg.com/it/u=2906706606,3286246755&fm=27&gp=0.jpg")

    init {
        setMultiTypeDelegate(object : MultiTypeDelegate<String>() {
            // Null or blank strings become TYPE_ADD; both types share one layout, so the type only
            // matters for the drag check below.
            override fun getItemType(url: String?): Int =
                if (url != null && url.isNotBlank()) TYPE_PHOTO else TYPE_ADD
        })
        multiTypeDelegate.registerItemType(TYPE_PHOTO, R.layout.item_chose_iamge)
            .registerItemType(TYPE_ADD, R.layout.item_chose_iamge)
    }

    override fun convert(helper: BaseViewHolder, item: String?) {
        // The delete icon shows only for non-empty items; clicks on both views go to the adapter's
        // child click listener.
        helper.setVisible(R.id.iv_delete_item, !TextUtils.isEmpty(item)).addOnClickListener(R.id.iv_delete_item)
            .addOnClickListener(R.id.iv_add)
        Glide.with(mContext).load(if (TextUtils.isEmpty(item)) R.drawable.tianjia else item)
            .apply(RequestOptions().centerCrop().error(R.drawable.image_load_failed).placeholder(R.drawable.image_placeholder).override(ConvertUtils.dp2px(64f)))
            .into(helper.getView<ImageView>(R.id.iv_add))
    }

    override fun setToggleDragOnLongPress(longPress: Boolean) {
        if (longPress) {
            // With long-press enabled, no touch listener is set and only this long-click listener
            // starts drags. It always returns true, so a long press on the add cell is consumed
            // without moving it.
            mOnToggleViewTouchListener = null
            // Only photo items can be dragged; the add placeholder stays in place
            mOnToggleViewLongClickListener = View.OnLongClickListener { v ->
                val holder = v.getTag(R.id.BaseQuickAdapter_viewholder_support) as RecyclerView.ViewHolder
                if (holder.itemViewType == TYPE_PHOTO) {
                    mItemTouchHelper.startDrag(holder)
                }
                true
            }
        } else {
            super.setToggleDragOnLongPress(longPress)
        }
    }


    fun addSelectImageUrl(url: String) {
        // selectPosition is expected to point at the cell being filled; an empty cell there means
        // the add cell was picked.
        val selectImage = getItem(selectPosition)
        if (TextUtils.isEmpty(selectImage) && selectPosition < 4) {
            // Inserting at data.size - 1 keeps the blank cell last. For ["a", ""] with
            // selectPosition 1, the list becomes ["a", url, ""] and selectPosition becomes 2. Once
            // selectPosition reaches 4, the cell is replaced instead.
            addData(data.size - 1, url)
            selectPosition++
        } else {
            // Replacing changes the backing list directly, so only this one cell is refreshed.
            data.removeAt(selectPosition)
            data.add(selectPosition, url)
            notifyItemChanged(selectPosition)
        }

    }

    fun showImages(images: List<Image>?) {
        data.clear()
        images?.forEach {
            data.add(it.url)
        }
        if (data.size <= 4) {
            data.add("")
        }
        setNewData(data)
    }

    /**
     * Works on a copy of data and returns each original image whose URL is not found in it.
     * Matched URLs are removed from the copy one at a time, so with two originals sharing URL "x"
     * and data ["x", ""], the second one is returned as deleted. A null list gives an empty
     * result.
     */
    fun getDeleteImages(images: List<Image>?): ArrayList<Image> {
        val deleteImages = arrayListOf<Image>()
        images?.let {
            val newList = arrayListOf<String>()
            newList.addAll(data)
            it.forEach {
                if (!newList.contains(it.url)) {
                    deleteImages.add(it)
                } else {
                    newList.remove(it.url)
                }
            }
        }
        return deleteImages
    }

    fun getAddImages(images: List<Image>?): ArrayList<Image> {
        val addImages = arrayListOf<Image>()
        val newList = arrayListOf<String>()
        newList.addAll(data)
        images?.let {
            it.forEach {
                // For each original image, the first copy entry equal to its URL or blank is
                // removed. return@forEach then leaves the inner scan and moves to the next image,
                // so the scan never continues over the changed list.
                newList.forEachIndexed { index, s ->
                    if (s == it.url || TextUtils.isEmpty(s)) {
                        newList.removeAt(index)
                        return@forEach
                    }
                }
            }
        }
        if (newList.isEmpty()) {
            return addImages
        }
        // A trailing blank left after matching is dropped. Tracing originals [x] and data ["y",
        // "x", ""] gives ["y", ""], then ["y"], which returns one Image with url "y".
        if (TextUtils.isEmpty(newList.last())) {
            newList.removeAt(newList.lastIndex)
        }
        newList.forEach {
            addImages.add(Image().apply {
                this.url = it
            })
        }
        return addImages
    }
}
