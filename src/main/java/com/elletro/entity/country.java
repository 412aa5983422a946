package com.elletro.entity;

import java.io.Serializable;

public class country implements Serializable {
	private static final long serialVersionUID = 1L;
	private int country_id;
	private String country_code;
	private String country_desc;

	public int getCountry_id() {
		return country_id;
	}

	public void setCountry_id(int country_id) {
		this.country_id = country_id;
	}

	public void setCountry_code(String country_code) {
		this.country_code = country_code;
	}

	public void setCountry_desc(String country_desc) {
		this.country_desc = country_desc;
	}

	@Override
	public String toString() {
		return country_desc;
	}
}
