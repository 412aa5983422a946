package com.elletro.entity;

import java.io.Serializable;

public class account implements Serializable {
	private static final long serialVersionUID = 1L;
	private String first_name;
	private String last_name;
	private String date_of_birth;
	private String account_gender;
	private int phone_country_id;
	private String account_phone;
	private String account_login;
	private String account_password;
	private String account_fin;
	private int is_subscribe;

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public String getDate_of_birth() {
		return date_of_birth;
	}

	public void setDate_of_birth(String date_of_birth) {
		this.date_of_birth = date_of_birth;
	}

	public String getAccount_gender() {
		return account_gender;
	}

	public void setAccount_gender(String account_gender) {
		this.account_gender = account_gender;
	}

	public int getPhone_country_id() {
		return phone_country_id;
	}

	public void setPhone_country_id(int phone_country_id) {
		this.phone_country_id = phone_country_id;
	}

	public String getAccount_phone() {
		return account_phone;
	}

	public void setAccount_phone(String account_phone) {
		this.account_phone = account_phone;
	}

	public String getAccount_login() {
		return account_login;
	}

	public void setAccount_login(String account_login) {
		this.account_login = account_login;
	}

	public String getAccount_password() {
		return account_password;
	}

	public void setAccount_password(String account_password) {
		this.account_password = account_password;
	}

	public String getAccount_fin() {
		return account_fin;
	}

	public void setAccount_fin(String account_fin) {
		this.account_fin = account_fin;
	}

	public int getIs_subscribe() {
		return is_subscribe;
	}

	public void setIs_subscribe(int is_subscribe) {
		this.is_subscribe = is_subscribe;
	}
}
