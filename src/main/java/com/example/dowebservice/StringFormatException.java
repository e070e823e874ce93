/*
 * Checked exception whose message is always one fixed Chinese text.
 */
package com.example.dowebservice;

class StringFormatException extends Exception {

	@Override
	public String getMessage() {
		return "无法解析的字符串";
	}
}
