/*
 * Data holder for one locally stored invoice record, with fields matching the columns of the
 * t_person table that DBOpenHelper creates; the getters and setters do no checking or conversion.
 */
package com.example.haier.db.bean;

/**
 * 本地历史记录中的一张发票，对应表 t_person 的一行
 */
public class Invoice {
	private int id;
	private String name;
	private String url;
	private long time;
	private float amount;
	/**
	 * The table declares this column as varchar(20), but SQLite does not enforce that length.
	 */
	private String fiscalCode;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public String getFiscalCode() {
		return fiscalCode;
	}

	public void setFiscalCode(String fiscalCode) {
		this.fiscalCode = fiscalCode;
	}
}
