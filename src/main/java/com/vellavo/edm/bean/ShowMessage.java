/*
 * A message to the user as the server sends it; id, title, body and time are all kept as strings,
 * unparsed.
 */
package com.vellavo.edm.bean;

/**
 * A message to the user.
 */
public class ShowMessage {
	private String noticeid;	// 消息id
	private String title;	// 标题
	private String content;	// 内容
	private String inserttime;	// 时间

	public String getNoticeid() {
		return noticeid;
	}

	public void setNoticeid(String noticeid) {
		this.noticeid = noticeid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getInserttime() {
		return inserttime;
	}

	public void setInserttime(String inserttime) {
		this.inserttime = inserttime;
	}
}
