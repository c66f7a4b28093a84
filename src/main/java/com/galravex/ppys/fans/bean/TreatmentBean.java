/*
 * Holds one treatment order: creation time, total amount, order id, and its goods lines.
 * orderDetail starts empty, and the adapter still guards against null before iterating it.
 */
package com.galravex.ppys.fans.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TreatmentBean implements Serializable{
    private static final long serialVersionUID = 1L;
    /** 创建时间 */
    public String createTime;
    /** 订单总价 */
    public String orderAmount;
    /** 订单Id */
    public String orderId;
    /** 订单中的商品购买详情 */
    public List<TreatmentGoodBean> orderDetail = new ArrayList<>();
}
