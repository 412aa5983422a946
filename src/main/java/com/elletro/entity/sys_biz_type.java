package com.elletro.entity;

import java.io.Serializable;

public class sys_biz_type implements Serializable {
	private static final long serialVersionUID = 1L;
	private int biz_type_id;
	private String biz_type_desc;

	public int getBiz_type_id() {
		return biz_type_id;
	}

	public void setBiz_type_id(int biz_type_id) {
		this.biz_type_id = biz_type_id;
	}

	public void setBiz_type_desc(String biz_type_desc) {
		this.biz_type_desc = biz_type_desc;
	}

	@Override
	public String toString() {
		return biz_type_desc;
	}
}
