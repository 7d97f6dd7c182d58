/*
 * Holds a simulated admission result, pairing a candidate's name, candidate number and school with
 * the simulated major and a remark, all stored as unchecked strings.
 */
package com.ixvevio.recruitstudentsclient.entity;

/**
 * 模拟录取结果
 * 
 */
public class MResultEntity {
	private String Specialty;	//模拟专业
	private String Remarks;		//备注
	private String nameString;
	private String kh;
	private String schoolString;
	
	public String getSpecialty() {
		return Specialty;
	}
	public void setSpecialty(String specialty) {
		// The parameter is lower-case specialty, so the bare assignment reaches the capitalised
		// field Specialty without this.
		Specialty = specialty;
	}
	public String getRemarks() {
		return Remarks;
	}
	public void setRemarks(String remarks) {
		Remarks = remarks;
	}
	public String getNameString() {
		return nameString;
	}
	public void setNameString(String nameString) {
		this.nameString = nameString;
	}
	public String getKh() {
		return kh;
	}
	public void setKh(String kh) {
		this.kh = kh;
	}
	public String getSchoolString() {
		return schoolString;
	}
	public void setSchoolString(String schoolString) {
		this.schoolString = schoolString;
	}
	
}
