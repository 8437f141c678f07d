/*
 * Wraps one income list row for a multi-type adapter, where itemType is MONTH or DAY and itemInfo
 * holds the untyped row data.
 */
package com.bratatro.yue.business.data.model.finance;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class IncomeMultiple implements MultiItemEntity {
    public static final int MONTH = 1;
    public static final int DAY = 2;

    private int itemType;

    public Object itemInfo;

    public IncomeMultiple(int itemType, Object itemInfo) {
        this.itemType = itemType;
        this.itemInfo = itemInfo;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
