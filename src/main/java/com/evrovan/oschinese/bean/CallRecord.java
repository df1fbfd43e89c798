/*
 * Carries one call log entry: its time, target number, calling type, duration, cost amount and
 * cost type, filled in through setters. It is Serializable, so it can travel inside the serialized
 * list of CallRecordsDetail2, and toString writes every field quoted on one line.
 */
package com.evrovan.oschinese.bean;

import java.io.Serializable;

public class CallRecord implements Serializable {
	/**
	 * The time is kept as a String and is never parsed or checked in this class.
	 */
	private String calllog_time;
	private String calllog_number;// 通话目标号码
	private String calllog_callingtype;
	private int calllog_callingduration;
	/**
	 * The cost is a float, so an amount such as 0.1 is stored only approximately.
	 */
	private float calllog_costcount;
	private String calllog_costtype;// 消费类型

	/**
	 * Leaves the strings null and the duration and cost at zero until they are set.
	 */
	public CallRecord() {
		super();
	}
	
	public int getCalllog_callingduration() {
		return calllog_callingduration;
	}

	public String getCalllog_callingtype() {
		return calllog_callingtype;
	}

	public float getCalllog_costcount() {
		return calllog_costcount;
	}

	public String getCalllog_costtype() {
		return calllog_costtype;
	}

	public String getCalllog_number() {
		return calllog_number;
	}

	public String getCalllog_time() {
		return calllog_time;
	}

	public void setCalllog_callingduration(int calllog_callingduration) {
		this.calllog_callingduration = calllog_callingduration;
	}

	public void setCalllog_callingtype(String calllog_callingtype) {
		this.calllog_callingtype = calllog_callingtype;
	}

	public void setCalllog_costcount(float calllog_costcount) {
		this.calllog_costcount = calllog_costcount;
	}

	public void setCalllog_costtype(String calllog_costtype) {
		this.calllog_costtype = calllog_costtype;
	}

	public void setCalllog_number(String calllog_number) {
		this.calllog_number = calllog_number;
	}

	public void setCalllog_time(String calllog_time) {
		this.calllog_time = calllog_time;
	}

	@Override
	public String toString() {
		return "CallRecords_list{" +
				"calllog_time='" + calllog_time + '\'' +
				", calllog_number='" + calllog_number + '\'' +
				", calllog_callingtype='" + calllog_callingtype + '\'' +
				", calllog_callingduration='" + calllog_callingduration + '\'' +
				", calllog_costcount='" + calllog_costcount + '\'' +
				", calllog_costtype='" + calllog_costtype + '\'' +
				'}';
	}
}
