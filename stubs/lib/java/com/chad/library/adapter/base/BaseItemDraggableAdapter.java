// Stands in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base, not served by any registry).
package com.chad.library.adapter.base;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.R;

import java.util.List;

/**
 * Rows start a drag on the given ItemTouchHelper: on long press, or on touch down when long press is
 * turned off. Each bound row view carries its holder as the BaseQuickAdapter_viewholder_support tag.
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    protected ItemTouchHelper mItemTouchHelper;
    protected View.OnTouchListener mOnToggleViewTouchListener;
    protected View.OnLongClickListener mOnToggleViewLongClickListener;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /**
     * The library also takes a toggle view id and an item drag listener; here the whole row starts
     * the drag and no drag callbacks run.
     */
    public void enableDragItem(ItemTouchHelper itemTouchHelper) {
        mItemTouchHelper = itemTouchHelper;
        setToggleDragOnLongPress(true);
    }

    public void setToggleDragOnLongPress(boolean longPress) {
        if (longPress) {
            mOnToggleViewTouchListener = null;
            mOnToggleViewLongClickListener = v -> {
                mItemTouchHelper.startDrag(holderOf(v));
                return true;
            };
        } else {
            mOnToggleViewLongClickListener = null;
            mOnToggleViewTouchListener = (v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mItemTouchHelper.startDrag(holderOf(v));
                }
                return false;
            };
        }
    }

    private static RecyclerView.ViewHolder holderOf(View view) {
        return (RecyclerView.ViewHolder) view.getTag(R.id.BaseQuickAdapter_viewholder_support);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        super.onBindViewHolder(holder, position);
        int viewType = holder.getItemViewType();
        if (mItemTouchHelper == null || viewType == HEADER_VIEW || viewType == LOADING_VIEW) {
            return;
        }
        holder.itemView.setTag(R.id.BaseQuickAdapter_viewholder_support, holder);
        if (mOnToggleViewLongClickListener != null) {
            holder.itemView.setOnLongClickListener(mOnToggleViewLongClickListener);
        } else {
            holder.itemView.setOnTouchListener(mOnToggleViewTouchListener);
        }
    }
}
