/*
 * Serializable value object for one memo: an id, its text, and creation and last-update times held
 * as long values, read and written through plain getters and setters.
 */
package com.almevel.keneiwang.android.ztone.model;

import java.io.Serializable;

public class MemoModel implements Serializable{

	private static final long serialVersionUID = -806840850689559615L;
	private String memoId;// 备忘录id
	private String memoContent;// 备忘录内容
	private long memoCreateDate;// 备忘录创建时间
	private long memoUpdateDate;// 备忘录最后一次更新时间
	
	public MemoModel() {
		super();
	}
	
	/**
	 * Leaves memoCreateDate at its default of 0, so callers that need a creation time must call
	 * setMemoCreateDate afterwards.
	 */
	public MemoModel(String memoId, String memoContent, long memoUpdateDate) {
		this.memoId = memoId;
		this.memoContent = memoContent;
		this.memoUpdateDate = memoUpdateDate;
	}

	public String getMemoId() {
		return memoId;
	}

	public void setMemoId(String memoId) {
		this.memoId = memoId;
	}

	public String getMemoContent() {
		return memoContent;
	}

	public void setMemoContent(String memoContent) {
		this.memoContent = memoContent;
	}

	public long getMemoCreateDate() {
		return memoCreateDate;
	}

	public void setMemoCreateDate(long memoCreateDate) {
		this.memoCreateDate = memoCreateDate;
	}

	public void setMemoUpdateDate(long memoUpdateDate) {
		this.memoUpdateDate = memoUpdateDate;
	}

	public long getMemoUpdateDate() {
		return memoUpdateDate;
	}
	
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append(getMemoId()).append(",").append(getMemoContent()).append(",").append(getMemoCreateDate()).append(",")
				.append(getMemoUpdateDate());
		return str.toString();
	}
}
