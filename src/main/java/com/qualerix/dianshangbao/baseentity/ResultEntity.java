/*
 * Holds one page of results: a Gson JsonArray of rows with row total, page total, page size,
 * current page and an extras string.
 */
package com.qualerix.dianshangbao.baseentity;

import com.google.gson.JsonArray;

import java.io.Serializable;

public class ResultEntity implements Serializable {
	/**
	 * If Gson fills this class with no naming annotations, the JSON keys must match these
	 * capitalised field names exactly.
	 */
	private JsonArray Content;
	public JsonArray getContent() {
		return Content;
	}
	public void setContent(JsonArray content) {
		this.Content = content;
	}
	
	private int RowTotal;
	private int PageTotal;
	private int PageSize;
	private int CurrentPage;
	private String Extras;
	public int getRowTotal() {
		return RowTotal;
	}
	public void setRowTotal(int rowTotal) {
		RowTotal = rowTotal;
	}
	public int getPageTotal() {
		return PageTotal;
	}
	public void setPageTotal(int pageTotal) {
		PageTotal = pageTotal;
	}
	public int getPageSize() {
		return PageSize;
	}
	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}
	public int getCurrentPage() {
		return CurrentPage;
	}
	public void setCurrentPage(int currentPage) {
		CurrentPage = currentPage;
	}
	public String getExtras() {
		return Extras;
	}
	public void setExtras(String extras) {
		Extras = extras;
	}
}
