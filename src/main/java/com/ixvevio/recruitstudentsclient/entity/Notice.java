/*
 * Plain string holder for one notice list item: title, date, id, type and jump target. AppStart
 * prints titleString and dateString of each item in the home list.
 */
package com.ixvevio.recruitstudentsclient.entity;

/**
 * 公告信息实体类
 * 
 */
public class Notice {
	private String titleString;
	private String dateString;
	private String id;
	private String typeString;
	private String jumpUri;
	
	public String getTitleString() {
		return titleString;
	}
	public void setTitleString(String titleString) {
		this.titleString = titleString;
	}
	public String getDateString() {
		return dateString;
	}
	public void setDateString(String dateString) {
		this.dateString = dateString;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTypeString() {
		return typeString;
	}
	public void setTypeString(String typeString) {
		this.typeString = typeString;
	}
	public String getJumpUri() {
		return jumpUri;
	}
	public void setJumpUri(String jumpUri) {
		this.jumpUri = jumpUri;
	}
}
