package com.sollalix.zhuishushenqi.model;

/**
 * One entry of the reader's font list. state: 1 can be downloaded, 2 downloaded, 3 downloading,
 * 4 in use. The file on disk is fileName + fileNameExt.
 */
public class FontDataModel {

	private final String fileName;
	private int state;
	private final String url;
	private final int previewRes;
	private final String size;
	private final String price;
	private final String fileNameExt;
	private final long startPos;

	public FontDataModel(String fileName, int state, String url, int previewRes, String size, String price, String fileNameExt, long startPos) {
		this.fileName = fileName;
		this.state = state;
		this.url = url;
		this.previewRes = previewRes;
		this.size = size;
		this.price = price;
		this.fileNameExt = fileNameExt;
		this.startPos = startPos;
	}

	public String getFileName() {
		return fileName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getUrl() {
		return url;
	}

	public int getPreviewRes() {
		return previewRes;
	}

	public String getSize() {
		return size;
	}

	public String getPrice() {
		return price;
	}

	public String getFileNameExt() {
		return fileNameExt;
	}

	/** Bytes downloaded so far, while state is 3. */
	public long getStartPos() {
		return startPos;
	}
}
