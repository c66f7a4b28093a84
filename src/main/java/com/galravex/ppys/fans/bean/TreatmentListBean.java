/*
 * Wraps the treatment-order response: status code, message, and the orders, which start as an
 * empty list.
 */
package com.galravex.ppys.fans.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TreatmentListBean implements Serializable{
    private static final long serialVersionUID = 1L;
    /** 状态(描述) */
    public String status;
    /** 信息内容 */
    public String message;
    /** 订单集合 */
    public List<TreatmentBean> dataList = new ArrayList<>();
}
