/*
 * Response bean that carries a list of HosipitalBean entries in data, in addition to what
 * PPBaseBean holds.
 */
package com.galravex.ppys.hospital.bean;

import java.util.List;

public class AddressListBean extends PPBaseBean {
    private static final long serialVersionUID = 1L;
    private List<HosipitalBean> data;
    public List<HosipitalBean> getData() {
        return data;
    }
    public void setData(List<HosipitalBean> data) {
        this.data = data;
    }
    


}
