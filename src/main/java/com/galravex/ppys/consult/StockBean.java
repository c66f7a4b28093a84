/*
 * Holds a response status and a stock value, both as strings.
 */
package com.galravex.ppys.consult;

import com.galravex.frame.global.BaseBean;

public class StockBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String status;
	public String stock;
}
