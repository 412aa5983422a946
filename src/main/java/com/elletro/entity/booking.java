package com.elletro.entity;

import java.io.Serializable;

public class booking implements Serializable {
	private static final long serialVersionUID = 1L;
	private int booking_id;
	private int profile_id;
	private String profile_name;
	private String biz_type_desc;
	private String profile_address;
	private String profile_postcode;
	private String profile_tel;
	private String phone_country_code;
	private String fax_country_code;
	private String profile_photo_file;
	private String service_desc;
	private String object_name;
	private String booking_start;
	private String booking_end;
	private String booking_couponcode;
	private int email_trigger_duration_id;

	public int getBooking_id() {
		return booking_id;
	}

	public void setBooking_id(int booking_id) {
		this.booking_id = booking_id;
	}

	public int getProfile_id() {
		return profile_id;
	}

	public void setProfile_id(int profile_id) {
		this.profile_id = profile_id;
	}

	public String getProfile_name() {
		return profile_name;
	}

	public void setProfile_name(String profile_name) {
		this.profile_name = profile_name;
	}

	public String getBiz_type_desc() {
		return biz_type_desc;
	}

	public void setBiz_type_desc(String biz_type_desc) {
		this.biz_type_desc = biz_type_desc;
	}

	public String getProfile_address() {
		return profile_address;
	}

	public void setProfile_address(String profile_address) {
		this.profile_address = profile_address;
	}

	public String getProfile_postcode() {
		return profile_postcode;
	}

	public void setProfile_postcode(String profile_postcode) {
		this.profile_postcode = profile_postcode;
	}

	public String getProfile_tel() {
		return profile_tel;
	}

	public void setProfile_tel(String profile_tel) {
		this.profile_tel = profile_tel;
	}

	public String getPhone_country_code() {
		return phone_country_code;
	}

	public void setPhone_country_code(String phone_country_code) {
		this.phone_country_code = phone_country_code;
	}

	public void setFax_country_code(String fax_country_code) {
		this.fax_country_code = fax_country_code;
	}

	public String getProfile_photo_file() {
		return profile_photo_file;
	}

	public void setProfile_photo_file(String profile_photo_file) {
		this.profile_photo_file = profile_photo_file;
	}

	public String getService_desc() {
		return service_desc;
	}

	public void setService_desc(String service_desc) {
		this.service_desc = service_desc;
	}

	public String getObject_name() {
		return object_name;
	}

	public void setObject_name(String object_name) {
		this.object_name = object_name;
	}

	public String getBooking_start() {
		return booking_start;
	}

	public void setBooking_start(String booking_start) {
		this.booking_start = booking_start;
	}

	public String getBooking_end() {
		return booking_end;
	}

	public void setBooking_end(String booking_end) {
		this.booking_end = booking_end;
	}

	public String getBooking_couponcode() {
		return booking_couponcode;
	}

	public void setBooking_couponcode(String booking_couponcode) {
		this.booking_couponcode = booking_couponcode;
	}

	public int getEmail_trigger_duration_id() {
		return email_trigger_duration_id;
	}

	public void setEmail_trigger_duration_id(int email_trigger_duration_id) {
		this.email_trigger_duration_id = email_trigger_duration_id;
	}
}
