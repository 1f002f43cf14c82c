/*
 * Points history entry with four string fields, ordered and compared by creation time alone.
 */
package com.zalneno.smw.model;

public class PointDetailModel implements Comparable<PointDetailModel> {
	public String points_exchange;
	public String points_count;
	public String points_name;
	public String points_createtime;
	
	public PointDetailModel(){}

	public PointDetailModel(String points_exchange, String points_count,
			String points_name, String points_createtime) {
		super();
		this.points_exchange = points_exchange;
		this.points_count = points_count;
		this.points_name = points_name;
		this.points_createtime = points_createtime;
	}

	public String getPoints_exchange() {
		return points_exchange;
	}

	public void setPoints_exchange(String points_exchange) {
		this.points_exchange = points_exchange;
	}

	public String getPoints_count() {
		return points_count;
	}

	public void setPoints_count(String points_count) {
		this.points_count = points_count;
	}

	public String getPoints_name() {
		return points_name;
	}

	public void setPoints_name(String points_name) {
		this.points_name = points_name;
	}

	public String getPoints_createtime() {
		return points_createtime;
	}

	public void setPoints_createtime(String points_createtime) {
		this.points_createtime = points_createtime;
	}
	
	/**
	 * 调用Collections.sort()方法对结果集进行排序时候调用
	 * 根据时间的降序排列
	 */
	@Override
	public int compareTo(PointDetailModel another) {
		// Reverses String.compareTo so Collections.sort puts later times first; the comparison is
		// by characters, so it follows time order only when all time strings share one format and
		// width. Example: this "10" against "9" gives i < 0, returns 1, and "10" sorts after "9".
		int i = this.points_createtime.compareTo(another.getPoints_createtime());
		if(i<0){
			return 1;
		}else if(i>0){
			return -1;
		}
		return 0;
	}
	
	/**
	 * 根据points_createtime
	 */
	@Override
	public boolean equals(Object o) {
		// Equality uses points_createtime only, so entries with different names or counts but the
		// same time are equal.
		PointDetailModel pdm = (PointDetailModel)o;
		return this.points_createtime.equals(pdm.getPoints_createtime());
	}
	
}
