package com.obrebex.einv.facade.mobile.invoice.v100;

import com.obrebex.einv.facade.mobile.Result100;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Invoice query and recovery calls. They need no login token, only a fiscal code or a phone
 * number.
 */
public interface InvoiceFacade {
    /**
     * 通过发票号码查询电子票详细信息
     * 
     * @param fiscalCode 发票号码
     */
    public QueryResult queryInvByFiscal(String fiscalCode) throws IOException, XmlPullParserException;
    
    /**
     * 找回电子票，发送手机验证码
     * 
     * @param phoneNo 手机号码
     */
    public Result100 getFindVerificationCode(String phoneNo) throws IOException, XmlPullParserException;
    
    /**
     * 找回电子票，校验手机验证码
     * 
     * @param phoneNo 手机号码
     * @param validCode  验证码
     */
    public Result100 validFindVerificationCode(String phoneNo, String validCode) throws IOException, XmlPullParserException;
    
    /**
     * 找回电子票
     * 
     * @param findParams 手机号，消费时间，消费人员，验证码
     */
    public FindResult findInvoice(FindParams findParams) throws IOException, XmlPullParserException;

}
