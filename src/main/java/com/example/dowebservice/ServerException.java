/*
 * Checked exception whose getMessage returns one fixed text whatever the exception was built with.
 */
package com.example.dowebservice;

class ServerException extends Exception{
	//自定义异常 服务器返回了无法解析的内容
	@Override
	public String getMessage() {
		return "服务器返回了无法解析的内容";
	}
}
