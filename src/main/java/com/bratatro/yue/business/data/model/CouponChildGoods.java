/*
 * Holds one detail line of a coupon goods item, serialized as JSON with the edit flags and parent
 * link left out. It classifies a line as incomplete (isErrorGoods) or discardable
 * (isFutilityGoods), and the latter depends on the parent's position and on the parent's first
 * child line.
 */
package com.bratatro.yue.business.data.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 当子商品名称和价格都为空时则该商品不具备使用价值
 */

public class CouponChildGoods {

    /**
     * 商品细目名称
     */
    public String name;
    /**
     * 商品价格
     */
    public Double price;

    /**
     * 分类商品类型
     */
    public String classification;

    public Integer detailId;

    private Integer quantity;

    @JSONField(serialize = false)
    public boolean hasEdit = false;

    @JSONField(serialize = false)
    public boolean isAddNew = false;

    public CouponChildGoods() {

    }

    public CouponChildGoods(boolean isAddNew, CouponEditGoods parentGoods) {
        this.isAddNew = isAddNew;
        this.parentGoods = parentGoods;
    }

    /**
     * 相对于其父商品(优惠商品)的数据;
     *
     * 具有一定的关联性;
     * {@link CouponChildGoods#isFutilityGoods()}
     * {@link CouponEditGoods#getChildDetails()}
     *
     */
    @JSONField(serialize = false)
    public CouponEditGoods parentGoods;

    /**
     * True when either the name is empty or the price is missing, so a named line with a null
     * price still counts as an error.
     */
    public boolean isErrorGoods() {
        return TextUtils.isEmpty(name) || price == null;
    }

    /**
     * Example: an empty line at parent position 0 that is the first child returns false and is
     * kept, while the same line under a parent at position 2 returns true.
     */
    public boolean isFutilityGoods() {
        /*
            父商品位置为 0 时, 除第一条细目外的空细目视为无效;
            其他位置时, 空细目都视为无效;
         */
        return TextUtils.isEmpty(name) && price == null
                && parentGoods != null
                && (parentGoods.getPosition() == 0
                && !parentGoods.getChildDetails().isEmpty()
                && parentGoods.getChildDetails().get(0) != this
                || parentGoods.getPosition() != 0);
    }

    /**
     * A null quantity reads as 1 here, while getShowQuantity returns the raw value, which may be
     * null.
     */
    public Integer getQuantity() {
        return quantity == null ? 1 : quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Integer getShowQuantity() {
        return quantity;
    }
}
