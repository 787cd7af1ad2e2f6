package com.dortatec.sdk.coupon.feature.parser;

import java.io.Serializable;
import java.util.List;

/**
 *      *              <p>
 *      *              records
 *      *              <p>
 *      *              Array [ 0..n ]
 *      *              <p>
 *      *              start_version	String	启用版本
 *      *              <p>
 *      *              icon	String	图标
 *      *              <p>
 *      *              description	String	描述
 *      *              <p>
 *      *              id	Int	ID
 *      *              <p>
 *      *              title	String	标题
 */
public class FeatureItemsObject implements Serializable {


    /**
     * The list is kept as passed, not copied, so a caller's later changes show through getRecords.
     * FeatureItemsParser always passes a non-null list.
     */
    private List<FeatureItemRecord> records;

    public FeatureItemsObject(List<FeatureItemRecord> records) {
        this.records = records;
    }

    public List<FeatureItemRecord> getRecords() {
        return records;
    }

    public void setRecords(List<FeatureItemRecord> records) {
        this.records = records;
    }

}
