/*
 * Holds one SKU record of an item as six strings, including two price fields, through plain getter
 * and setter pairs with no validation. Implementing Serializable lets an instance be written with
 * Java serialization, for example into an Intent or a Bundle.
 */
package com.qualerix.hrm.core.model;

import java.io.Serializable;

/**
 * 
 * 对象：WareSkuModel
 * 作用：宝贝sku的实体类
 * 功能：获取 设置相应的字段。
 *
 */
public class WareSkuModel implements Serializable{
    private String num_iid;
    private String sku_id;
    private String input_str;
    private String properties_name;
    /**
     * Prices are kept as Strings, so any numeric comparison or arithmetic on them needs the caller
     * to parse them first.
     */
    private String price;
    private String set_price;

    public String getNum_iid(){
        return this.num_iid;
    }

    public void setNum_iid(String num_iid){
        this.num_iid = num_iid;
    }

    public String getSku_id(){
        return this.sku_id;
    }

    public void setSku_id(String sku_id){
        this.sku_id = sku_id;
    }

    public String getInput_str(){
        return this.input_str;
    }

    public void setInput_str(String input_str){
        this.input_str = input_str;
    }

    public String getProperties_name(){
        return this.properties_name;
    }

    public void setProperties_name(String properties_name){
        this.properties_name = properties_name;
    }

    public String getPrice(){
        return this.price;
    }

    public void setPrice(String price){
        this.price = price;
    }

    public String getSet_price(){
        return this.set_price;
    }

    public void setSet_price(String set_price){
        this.set_price = set_price;
    }
}
