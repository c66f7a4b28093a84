/*
 * Same shape as AddressListBean: the parsed hospital list is kept as HosipitalBean entries in
 * data.
 */
package com.galravex.ppys.hospital.bean;

import java.util.List;

/**
 * 
 * desc: 医院列表返回的json解析到的变量
 *
 *
 */
public class HospitalListBean extends PPBaseBean{

    private static final long serialVersionUID = 1L;
    
    private List<HosipitalBean> data;

    public List<HosipitalBean> getData() {
        return data;
    }

    public void setData(List<HosipitalBean> data) {
        this.data = data;
    }

   
}
