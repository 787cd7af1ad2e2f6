/*
 * Serializable holder for the QR-code charge entries returned by fetchQrPayCouponRecords.
 * FeatureSetConfigParser fills it with RecordsBean items. Each item carries an id, a strategy
 * type, a face value, a price and a QR-code string, and all of them can be changed through
 * setters.
 */
package com.dortatec.sdk.coupon.feature.parser;

import java.io.Serializable;
import java.util.List;

public class FeatureSetConfigObject implements Serializable {
    private List<RecordsBean> records;
    public FeatureSetConfigObject(List<RecordsBean> records) {
        this.records = records;
    }
    public List<RecordsBean> getRecords() {
        return records;
    }
    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }
    /**
     * Static nested and Serializable, so items can be created and serialized without an outer
     * instance.
     */
    public static class RecordsBean implements Serializable{

        private int id;
        private int type;
        private int faceValue;
        private int price;
        /**
         * Filled from the JSON key "qrcode".
         */
        private String qrCode;


        /**
         * The parameter order is id, type, faceValue, price, qrCode. The first four are all ints,
         * so reordering them compiles silently and swaps values; for example, passing price before
         * faceValue would store a price of 100 as the face value.
         */
        public RecordsBean(int id,  int type,int faceValue,int price, String qrCode) {

            this.id = id;
            this.type = type;
            this.faceValue = faceValue;
            this.price = price;
            this.qrCode = qrCode;

        }

        public int getFaceValue() {
            return faceValue;
        }

        public int getId() {
            return id;
        }

        public int getPrice() {
            return price;
        }

        public String getQrCode() {
            return qrCode;
        }

        public int getType() {
            return type;
        }

        public void setFaceValue(int faceValue) {
            this.faceValue = faceValue;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
