package com.elletro.entity;

import java.io.Serializable;

public class datetime implements Serializable {
	private static final long serialVersionUID = 1L;
	private String datetime;
	private String start_date;
	private String end_date;

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	@Override
	public String toString() {
		return datetime;
	}
}
