/*
 * Carries the details of an app update: download address, file name, change text, a version string
 * and an update flag. FragmentIntercalate fills these through the setters and hands the object to
 * an UpdateManager.
 */
package com.ixvevio.recruitstudentsclient.entity;

/**
 * 版本信息实体类
 * 
 */
public class Version {
	private String downloadURL;
	private String fileNameString;
	private String contentString;
	/**
	 * FragmentIntercalate stores the installed version name here, not a version read from the
	 * server reply.
	 */
	private String newVersion;
	/**
	 * Stays false until setUpdate(true) is called; the accessor pair is isUpdate and setUpdate.
	 */
	private boolean isUpdate;
	
	public String getFileNameString() {
		return fileNameString;
	}
	public void setFileNameString(String fileNameString) {
		this.fileNameString = fileNameString;
	}
	public boolean isUpdate() {
		return isUpdate;
	}
	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}
	public String getNewVersion() {
		return newVersion;
	}
	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}
	public String getContentString() {
		return contentString;
	}
	public void setContentString(String contentString) {
		this.contentString = contentString;
	}
	public String getDownloadURL() {
		return downloadURL;
	}
	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}
}
