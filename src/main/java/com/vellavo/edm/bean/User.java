/*
 * The user's profile as strings; the id field holds the phone number, and sex and birthday are
 * neither parsed nor checked here.
 */
package com.vellavo.edm.bean;

/**
 * The user's profile.
 */
public class User {
	private String userid;	// 手机号
	private String nickname;	// 昵称
	private String sex;	// 性别
	private String birthday;	// 生日

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
}
