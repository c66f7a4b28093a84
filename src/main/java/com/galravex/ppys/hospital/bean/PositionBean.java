/*
 * Holds one job position as a public jobId and jobName pair.
 */
package com.galravex.ppys.hospital.bean;

public class PositionBean extends PPBaseBean{

	private static final long serialVersionUID = 1L;
	
	public String jobId;
	public String jobName;
	
}
