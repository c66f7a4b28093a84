/*
 * Adds a public status string to BaseBean so network result beans can carry a server status code.
 */
package com.galravex.ppys.common;

import com.galravex.frame.global.BaseBean;

public class PPBaseBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String status;
	
}
