/*
 * Lets list rows ask their host to lower or raise a DrugBean's quantity.
 */
package com.galravex.ppys.consult;

import com.galravex.ppys.hospital.skin.care.manager.bean.DrugBean;

/** 商品数量的加减操作接口 */
public interface ICalculateCallback {
	void minus(DrugBean bean);
	void add(DrugBean bean);
}
