package com.elletro.entity;

import java.io.Serializable;

public class service implements Serializable {
	private static final long serialVersionUID = 1L;
	private int service_id;
	private String service_desc;
	private String duration_desc;
	private String service_duration_id;
	private String service_price;
	private String service_remarks;
	private String service_photo_file;

	public int getService_id() {
		return service_id;
	}

	public void setService_id(int service_id) {
		this.service_id = service_id;
	}

	public String getService_desc() {
		return service_desc;
	}

	public void setService_desc(String service_desc) {
		this.service_desc = service_desc;
	}

	public String getDuration_desc() {
		return duration_desc;
	}

	public void setDuration_desc(String duration_desc) {
		this.duration_desc = duration_desc;
	}

	public String getService_duration_id() {
		return service_duration_id;
	}

	public void setService_duration_id(String service_duration_id) {
		this.service_duration_id = service_duration_id;
	}

	public String getService_price() {
		return service_price;
	}

	public void setService_price(String service_price) {
		this.service_price = service_price;
	}

	public String getService_remarks() {
		return service_remarks;
	}

	public void setService_remarks(String service_remarks) {
		this.service_remarks = service_remarks;
	}

	public String getService_photo_file() {
		return service_photo_file;
	}

	public void setService_photo_file(String service_photo_file) {
		this.service_photo_file = service_photo_file;
	}

	@Override
	public String toString() {
		return service_desc;
	}
}
