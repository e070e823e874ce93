/*
 * Data holder for one invoice in a search result. Like the favorite entry, it keeps every value as
 * a plain string, including the amount and the issue date. It adds the issuing merchant in taxer
 * and has no favorite id, type, label or remark.
 */
package com.obrebex.einv.facade.mobile.invoice.v100;

/**
 * One invoice found by phone, customer and month; carried inside FindResult.
 */
public class FindedInvoice {

    // 发票号码
    private String fiscalCode;

    // 开票商家
    private String taxer;

    // 客户名称
    private String customer;

    // 商品名称
    private String commodity;

    // 开票金额
    private String amount;

    // 开票日期
    private String createDate;

    // 图片url
    private String picUrl;

    // 短链接url
    private String shortUrl;

    public String getFiscalCode() {
        return fiscalCode;
    }

    public void setFiscalCode(String fiscalCode) {
        this.fiscalCode = fiscalCode;
    }

    public String getTaxer() {
        return taxer;
    }

    public void setTaxer(String taxer) {
        this.taxer = taxer;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getCommodity() {
        return commodity;
    }

    public void setCommodity(String commodity) {
        this.commodity = commodity;
    }

    /**
     * Text as received; parse it before comparing or summing amounts.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }
}
