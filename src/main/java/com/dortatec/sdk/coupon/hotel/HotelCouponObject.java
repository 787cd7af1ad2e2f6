/*
 * Result of the defaultHotelCoupon call: a list of HotelCouponItem. Each item extends SelectItem,
 * so it also carries a selected flag and display text for a picker. The list reference is stored
 * exactly as passed. HotelCouponObject itself does not implement Serializable, while its items do
 * through SelectItem.
 */
package com.dortatec.sdk.coupon.hotel;

import java.util.List;

public class HotelCouponObject {
    private List<HotelCouponItem> records;

    public HotelCouponObject(List<HotelCouponItem> records) {
        this.records = records;
    }

    public List<HotelCouponItem> getRecords() {
        return records;
    }

    /**
     * Static nested, so HotelCouponParser can build items without an outer HotelCouponObject.
     */
    public static class HotelCouponItem extends SelectItem {
        private int id;
        //选项  X天之内：X 天 选X小时：X小时 选X天： x天
        private int day;
        //支付金额
        private int price;
        //展示内容
        private String startTimeToEndTime;
        //入住时间
        private int checkInTime;
        //进场时间
        private int carInTime;

        /**
         * The only constructor that fills every field, including the SelectItem flag and text.
         */
        public HotelCouponItem(boolean isSelect, String text, int id, int day, int price, String startTimeToEndTime, int checkInTime, int carInTime) {
            super(isSelect, text);
            this.id = id;
            this.day = day;
            this.price = price;
            this.startTimeToEndTime = startTimeToEndTime;
            this.checkInTime = checkInTime;
            this.carInTime = carInTime;
        }

        /**
         * Used by HotelCouponParser. It implicitly calls SelectItem(), so isSelect is false and
         * text is null, and checkInTime and carInTime stay 0.
         */
        public HotelCouponItem(int id, int day, int price, String startTimeToEndTime) {
            this.id = id;
            this.day = day;
            this.price = price;
            this.startTimeToEndTime = startTimeToEndTime;
        }

        /**
         * Delegates with isSelect false, so items built here start unselected but keep their text.
         */
        public HotelCouponItem(String text, int id, int day, int price, String startTimeToEndTime, int checkInTime, int carInTime) {
            this(false, text, id, day, price, startTimeToEndTime, checkInTime, carInTime);
        }

        public int getCarInTime() {
            return carInTime;
        }

        public int getCheckInTime() {
            return checkInTime;
        }

        public int getDay() {
            return day;
        }

        public int getId() {
            return id;
        }

        public int getPrice() {
            return price;
        }

        public String getStartTimeToEndTime() {
            return startTimeToEndTime;
        }

        public void setCarInTime(int carInTime) {
            this.carInTime = carInTime;
        }

        public void setCheckInTime(int checkInTime) {
            this.checkInTime = checkInTime;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setStartTimeToEndTime(String startTimeToEndTime) {
            this.startTimeToEndTime = startTimeToEndTime;
        }
    }
}
