/*
 * Base class for options that can be picked: a mutable selected flag plus display text. The no-arg
 * constructor leaves the option unselected with null text, which is the state HotelCouponItem's
 * four-argument constructor inherits.
 */
package com.dortatec.sdk.coupon.hotel;

import java.io.Serializable;

/**
 * 可选择的类
 */
public class SelectItem implements Serializable{
    private boolean isSelect;

    private String text;

    public SelectItem() {
    }

    public SelectItem(boolean isSelect, String text) {
        this.isSelect = isSelect;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * The setter is named setSelect, while the getter is isSelect.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setText(String text) {
        this.text = text;
    }
}
