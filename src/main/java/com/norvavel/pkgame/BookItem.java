/*
 * Holds the fields of one book entry as plain mutable state. Each field starts at a default, its
 * setter stores any value unchecked, and its getter returns it unchanged; nothing is derived and
 * no field is linked to another. The string constants name the values the field comments list for
 * book source, save type and download state, so new items start as native, zip and unknown. Getter
 * and setter names do not always match field names: setBookType writes type, and setDownloaded
 * writes downloadedsize.
 */
package com.norvavel.pkgame;

public class BookItem extends BaseInfo {
	private static final long serialVersionUID = 1512495334086787352L;
	/**
	 * These constants are static but not final, so any code can reassign them, and the defaults of
	 * type and downtype take whatever value they hold when an item is created.
	 */
	public static String BOOKTYPE_NATIVE = "native";
	public static String BOOKTYPE_NET = "net";
	public static String BOOKTYPE_LOCAL = "local";
	public static String DOWNTYPE_TEXT = "text";
	public static String DOWNTYPE_ZIP = "zip";

	/**
	 * These are the download states; setDownState accepts any string, so compare against these
	 * constants rather than retyped literals.
	 */
	public final static String SUCCESS = "success";
	public final static String FAILTURE = "failture";
	public final static String UNKNOWN = "unknown";

	private String dirid = ""; // 课程目录id

	private String bookid = ""; // 书本id

	private String bookname = ""; // 书本名称

	private String local = ""; // 本地的存放位置

	private String imgname = ""; // 图片名称

	private String imgneturl = ""; // 网络图片的http地址

	private String bookurl = ""; // 课件的http地址

	private String downstate = UNKNOWN; // 书本下载的状态 取值为success failture unknown

	/**
	 * Nothing links booksize to downloadedsize, so code that shows progress must keep
	 * downloadedsize within booksize itself.
	 */
	private float booksize = 0; // 书本的大小

	private String showtime = "0000"; // 书本名后面的时间显示

	private int downloadedsize = 0; // 已经下载的大小

	private String downtype = DOWNTYPE_ZIP;// 下载保存类型，取值为zip或text

	private String fee = "0"; // 收费标识

	private String author = "";// 作者

	private String brief = ""; // 简介

	private String type = BOOKTYPE_NATIVE; // 书本来源，取值为native net local

	private String prefix = ".mp3"; // 后缀名称

	public void setBookid(String bookid) {
		this.bookid = bookid;
	}

	public String getBookid() {
		return this.bookid;
	}

	public void setBookname(String bookname) {
		this.bookname = bookname;
	}

	public String getBookname() {
		return this.bookname;
	}

	public void setImgname(String imgname) {
		this.imgname = imgname;
	}

	public String getImgname() {
		return this.imgname;
	}

	public void setBookType(String booktype) {
		this.type = booktype;
	}

	public String getBookType() {
		return this.type;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public String getLocal() {
		return this.local;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getPrefix() {
		return this.prefix;
	}

	public void setImgNetUrl(String url) {
		this.imgneturl = url;
	}

	public String getImgNetUrl() {
		return this.imgneturl;
	}

	public void setBookUrl(String url) {
		this.bookurl = url;
	}

	public String getBookUrl() {
		return this.bookurl;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthor() {
		return this.author;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getBrief() {
		return this.brief;
	}

	public void setDownState(String downstate) {
		this.downstate = downstate;
	}

	public String getDownState() {
		return this.downstate;
	}

	public void setDirid(String dirid) {
		this.dirid = dirid;
	}

	public String getDirid() {
		return this.dirid;
	}

	public void setDownloaded(int download) {
		this.downloadedsize = download;
	}

	public int getDownloaded() {
		return this.downloadedsize;
	}

	public void setDownType(String downtype) {
		this.downtype = downtype;
	}

	public String getDownType() {
		return this.downtype;
	}

	public void setBookSize(float bsize) {
		this.booksize = bsize;
	}

	public float getBookSize() {
		return this.booksize;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getFee() {
		return this.fee;
	}

	public void setShowTime(String time) {
		this.showtime = time;
	}

	public String getShowTime() {
		return this.showtime;
	}
}
