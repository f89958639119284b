package com.lorlalin.hourstracking.dropBoxIntegration.dto;

import java.util.Date;

/**
 * One row of the Dropbox restore list: a backup file's name and path, its size and modified time
 * as the service gives them as text, the modified time as a Date for sorting, and the row icon.
 */
public class BrowseContentDTO
{
	private String fileName;
	private String filePath;
	private String fileSize;
	private String fileModified;
	private Date fileModifiedDate;
	private int fileImage;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileModified() {
		return fileModified;
	}

	public void setFileModified(String fileModified) {
		this.fileModified = fileModified;
	}

	public Date getFileModifiedDate() {
		return fileModifiedDate;
	}

	public void setFileModifiedDate(Date fileModifiedDate) {
		this.fileModifiedDate = fileModifiedDate;
	}

	public void setFileImage(int fileImage) {
		this.fileImage = fileImage;
	}
}
