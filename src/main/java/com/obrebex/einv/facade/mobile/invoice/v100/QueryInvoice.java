/*
 * Plain bean describing one e-invoice returned by a fiscal-code query: number, issue date, amount,
 * picture and short URLs, favorite state and issuing merchant. It does not implement
 * KvmSerializable, so none of the indexed reflection used by the request and result types applies
 * to it. Every field is a String and starts null, and QueryResult holds one instance of it.
 */
package com.obrebex.einv.facade.mobile.invoice.v100;

public class QueryInvoice {

    // 发票号码
    private String fiscalCode;
    
    // 开票日期
    private String createTime;
    
    // 开票金额
    private String amount;
    
    // 图片url
    private String picUrl;
    
    // 短链接url
    private String shortUrl;
    
    // 加入收藏夹状态
    private String favorite;

    // 开票商家
    private String taxer;
    
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getFiscalCode() {
        return fiscalCode;
    }

    public void setFiscalCode(String fiscalCode) {
        this.fiscalCode = fiscalCode;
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

    public String getTaxer() {
        return taxer;
    }

    public void setTaxer(String taxer) {
        this.taxer = taxer;
    }
}
