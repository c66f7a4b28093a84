/*
 * Holds the parsed job positions as PositionBean entries in a public data list.
 */
package com.galravex.ppys.hospital.bean;

import java.util.List;

public class PositionListBean extends PPBaseBean{

	private static final long serialVersionUID = 1L;
	
	public List<PositionBean> data;
}
