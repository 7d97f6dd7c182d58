/*
 * Holds one exam-room lookup result: candidate number, name, school, venue, room, seat and
 * address, all as strings. The setters store values as given, with no checks, so any field stays
 * null until it is set.
 */
package com.ixvevio.recruitstudentsclient.entity;

/**
 * 考场查询的数据
 * 
 */
public class ExSpaceReseEntity {
	private String kh;	//考号
	private String nameString;	//姓名
	private String school;	//考试学校
	private String schoolSpace; //考场名称
	private String schoolRoom; //考室
	private String schoolNum;  //座位号
	private String address;	//详细地址
	
	public String getKh() {
		return kh;
	}
	public void setKh(String kh) {
		this.kh = kh;
	}
	public String getNameString() {
		return nameString;
	}
	public void setNameString(String nameString) {
		this.nameString = nameString;
	}
	public String getSchool() {
		return school;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public String getSchoolSpace() {
		return schoolSpace;
	}
	public void setSchoolSpace(String schoolSpace) {
		this.schoolSpace = schoolSpace;
	}
	public String getSchoolRoom() {
		return schoolRoom;
	}
	public void setSchoolRoom(String schoolRoom) {
		this.schoolRoom = schoolRoom;
	}
	public String getSchoolNum() {
		return schoolNum;
	}
	public void setSchoolNum(String schoolNum) {
		this.schoolNum = schoolNum;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
}
