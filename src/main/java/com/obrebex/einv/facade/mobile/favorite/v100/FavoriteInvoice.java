/*
 * Data holder for one entry in a user's favorite invoices, as carried by a favorites list result.
 * Every field is kept as a string exactly as received, including the amount and the date. The type
 * field tells electronic invoices from paper ones by the values 0 and 1.
 */
package com.obrebex.einv.facade.mobile.favorite.v100;

/**
 * One favorite invoice; carried inside FavoriteListResult.
 */
public class FavoriteInvoice {

    // 收藏编号
    private String favoriteId;

    // 类型，0 - 电子发票，1 - 纸质发票
    private String type;

    // 客户名称
    private String customer;

    // 商品名称
    private String commodity;

    // 开票金额
    private String amount;

    // 开票日期
    private String createDate;

    // 自定义标签
    private String label;

    // 备注
    private String remark;

    // 图片url
    private String picUrl;

    // 短链接url
    private String shortUrl;

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    /**
     * Returns the raw string with no check, so it holds "0" or "1" only if the sender kept to that
     * rule.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
     * The amount is text, so a caller must parse it before doing arithmetic or formatting it as a
     * number.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * The date is also raw text in whatever form it was received.
     */
    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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
