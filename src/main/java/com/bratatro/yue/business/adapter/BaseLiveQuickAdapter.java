/*
 * Base list adapter that lets the caller choose whether the next page of data replaces the list or
 * is appended to it. setWaitRefresh(true) marks a pending refresh. The next addNewData call then
 * replaces the whole list and checks load-more again; otherwise it appends.
 */
package com.bratatro.yue.business.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseLiveQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /**
     * Cleared by the first addNewData call that consumes it, so only one call after
     * setWaitRefresh(true) replaces the list.
     */
    private boolean waitRefresh = false;

    public BaseLiveQuickAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseLiveQuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseLiveQuickAdapter(List<T> data) {
        super(data);
    }

    /**
     * 与addData的区别是会检测是否有足够数据，足够数据的情况下才会打开LoadMore功能，使用addData会导致某些情况下LoadMore在第一页就打开
     * @param data
     */
    public void addNewData(List<T> data) {
        if (waitRefresh) {
            waitRefresh = false;
            setNewData(data);
            // 再次检测是否有足够的数据，如果没有需要关闭LoadMore功能
            disableLoadMoreIfNotFullPage();
        } else {
            super.addData(data);
        }
    }

    /**
     * 下一次addNewData的时候是否是设置不是添加
     * @param waitRefresh
     */
    public void setWaitRefresh(boolean waitRefresh) {
        this.waitRefresh = waitRefresh;
    }
}
