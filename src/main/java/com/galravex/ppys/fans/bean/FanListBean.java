/*
 * Wraps the fan list response: a status code, a message, and the FanBean records, which start as
 * an empty list.
 */
package com.galravex.ppys.fans.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FanListBean implements Serializable{
    private static final long serialVersionUID = 1L;
    /** 状态(描述) */
    public String status;
    /** 信息内容 */
    public String message;
    /** 病患集合 */
    public List<FanBean> dataList = new ArrayList<FanBean>();
}
