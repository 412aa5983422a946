package com.elletro.entity;

import java.io.Serializable;

public class object implements Serializable {
	private static final long serialVersionUID = 1L;
	private int object_id;
	private String object_name;

	public int getObject_id() {
		return object_id;
	}

	public void setObject_id(int object_id) {
		this.object_id = object_id;
	}

	public void setObject_name(String object_name) {
		this.object_name = object_name;
	}

	@Override
	public String toString() {
		return object_name;
	}
}
