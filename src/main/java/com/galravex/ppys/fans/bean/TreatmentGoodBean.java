/*
 * Holds one goods line inside a treatment order, with all values kept as strings. defaultImg may
 * be a full URL or a server-relative path, and the adapter tells them apart by looking for "://".
 */
package com.galravex.ppys.fans.bean;

import java.io.Serializable;

public class TreatmentGoodBean implements Serializable{
    private static final long serialVersionUID = 1;
    /** 商品Id */
    public String goodsId;
    /** 商品名 */
    public String goodsName;
    /** 商品规格(格式码) */
    public String parameters;
    /** 商品价格 */
    public String price;
    /** 商品数量 */
    public String ordNum;
    /** 商品总价 */
    public String priceTotal;
    /** 商品图片 */
    public String defaultImg;
}
