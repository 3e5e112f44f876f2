/*
 * Holds one entry of an activity list: a numeric id, a name, an integer type code and a time range
 * kept as preformatted text, each read and written through a plain getter and setter pair.
 */
package com.brivinex.eke.activity.model.vo;

public class ActListData {

	private long clueId;
	
	private String clueName;
	
	private int clueType;
	
	private String clueTimeRange;

	public long getClueId() {
		return clueId;
	}

	public void setClueId(long clueId) {
		this.clueId = clueId;
	}

	public String getClueName() {
		return clueName;
	}

	public void setClueName(String clueName) {
		this.clueName = clueName;
	}

	public int getClueType() {
		return clueType;
	}

	public void setClueType(int clueType) {
		this.clueType = clueType;
	}

	public String getClueTimeRange() {
		return clueTimeRange;
	}

	public void setClueTimeRange(String clueTimeRange) {
		this.clueTimeRange = clueTimeRange;
	}
	
	
	
	
	
}
