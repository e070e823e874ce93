package com.example.dowebservice;

/**
 * Result codes from the web service, plus -1 for a failure on the client side before any answer
 * came back.
 */
public interface  WebServiceResultBase
 {
	//请求成功
	 int OK=200;
	//错误的请求，可能是请求参数数不对
	 int BAD_REQUEST=400;
	//未授权,或新版本不存在
	 int UNAUTHORIZED=401;
	//未找到，发票不存在
	 int NOT_FOUND=404;
	//服务器内部错误
	 int INTERNAL_SERVER_ERROR=500;
	 
	 //与WEB服务器通信失败时，非WEB服务返回的结果
	 int NETWORK_ERROR=-1;
}
