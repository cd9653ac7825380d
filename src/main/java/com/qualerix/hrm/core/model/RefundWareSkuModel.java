/*
 * Holds three String values for one SKU (sum, sku_id, properties_name) with plain accessors.
 */
package com.qualerix.hrm.core.model;

public class RefundWareSkuModel {
    /**
     * sum is text, not a number, so callers parse it and must handle null, which is the value
     * until set.
     */
    private String sum;
    private String sku_id;
    private String properties_name;

    public String getProperties_name() {
        return properties_name;
    }

    public void setProperties_name(String properties_name) {
        this.properties_name = properties_name;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }
}
