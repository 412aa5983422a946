package com.elletro.entity;

import java.io.Serializable;

public class location implements Serializable {
	private static final long serialVersionUID = 1L;
	private int location_id;
	private String location_desc;

	public int getLocation_id() {
		return location_id;
	}

	public void setLocation_id(int location_id) {
		this.location_id = location_id;
	}

	public void setLocation_desc(String location_desc) {
		this.location_desc = location_desc;
	}

	@Override
	public String toString() {
		return location_desc;
	}
}
