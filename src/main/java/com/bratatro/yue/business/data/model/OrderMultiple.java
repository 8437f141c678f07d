/*
 * Wraps one row of a multi-type adapter list: itemType picks the row kind (LIST=1 or ORDER=2),
 * itemInfo carries the untyped row data, and typeIndex is a mutable extra index that the
 * two-argument constructor sets to 0.
 */
package com.bratatro.yue.business.data.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class OrderMultiple implements MultiItemEntity {
    public static final int ORDER = 2;
    public static final int LIST = 1;

    private int itemType;
    public Object itemInfo;
    private int typeIndex;


    public OrderMultiple(int itemType, int typeIndex, Object itemInfo) {
        this.itemType = itemType;
        this.itemInfo = itemInfo;
        this.typeIndex = typeIndex;
    }

    public OrderMultiple(int itemType, Object itemInfo) {
        this(itemType, 0, itemInfo);
    }

    public int getTypeIndex() {
        return typeIndex;
    }

    public void setTypeIndex(int typeIndex) {
        this.typeIndex = typeIndex;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

}
