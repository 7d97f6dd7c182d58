/*
 * Plain holder for one college-entrance score row; every value, scores included, is the raw string
 * from the reply, so no parsing or range check happens here and any field may be null.
 */
package com.ixvevio.recruitstudentsclient.entity;

/**
 * 高考成绩查询的数据
 * 
 */
public class GKScoreResultEntity {
	/**
	 * Filled from the kh key of the first reply row by QueryResult.getGKResultData.
	 */
	private String admission;	//考号
	private String name;	//姓名
	private String chineseLanguage;	//语文
	private String mathematics;	//数学
	private String english;	//英语
	private String multiple;	//综合
	/**
	 * Copied from zf as given, not summed from the subject fields.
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
	public String getMultiple() {
		return multiple;
	}
	public void setMultiple(String multiple) {
		this.multiple = multiple;
	}
	public String getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}
	
}
