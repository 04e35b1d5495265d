package com.norvavel.pkgame;

import java.util.ArrayList;
import java.util.List;

/**
 * One parsed page of the book feed: its books in feed order and the url of the next page.
 */
public class BookInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;

	private String nextUrl = ""; // 下一页的地址

	private List<BookItem> bookList = new ArrayList<BookItem>(); // 书本列表

	public void setNextUrl(String nextUrl) {
		this.nextUrl = nextUrl;
	}

	public void addBookItem(BookItem item) {
		bookList.add(item);
	}

	public List<BookItem> getBookList() {
		return this.bookList;
	}
}
