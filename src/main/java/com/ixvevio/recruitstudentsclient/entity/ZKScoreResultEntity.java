/*
 * Plain holder for one high-school-entrance score row, filled by QueryResult.getZKResultData from
 * the first reply row. Values are kept unparsed, so a blank or non-numeric score passes through
 * unchanged.
 */
package com.ixvevio.recruitstudentsclient.entity;

/**
 * 中考成绩查询的数据
 * 
 */
public class ZKScoreResultEntity {
	private String admission;	//考号
	private String name;	//姓名
	private String chineseLanguage;	//语文
	private String mathematics;	//数学
	private String english;	//英语
	/**
	 * Set from the kx key; kx, ls and ty appear only in the item 2 score key set of QueryResult.
	 */
	private String science;	//科学
	private String history;	//历史与社会
	private String physicalCulture;	//体育
	/**
	 * Copied from zf as given and not recomputed from the six subject fields.
	 */
	private String totalScore;	//总分
	
	public String getAdmission() {
		return admission;
	}
	public void setAdmission(String admission) {
		this.admission = admission;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getChineseLanguage() {
		return chineseLanguage;
	}
	public void setChineseLanguage(String chineseLanguage) {
		this.chineseLanguage = chineseLanguage;
	}
	public String getMathematics() {
		return mathematics;
	}
	public void setMathematics(String mathematics) {
		this.mathematics = mathematics;
	}
	public String getEnglish() {
		return english;
	}
	public void setEnglish(String english) {
		this.english = english;
	}
	public String getScience() {
		return science;
	}
	public void setScience(String science) {
		this.science = science;
	}
	public String getHistory() {
		return history;
	}
	public void setHistory(String history) {
		this.history = history;
	}
	public String getPhysicalCulture() {
		return physicalCulture;
	}
	public void setPhysicalCulture(String physicalCulture) {
		this.physicalCulture = physicalCulture;
	}
	public String getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}
	
}
