/*
 * Holds the user name, terminal serial number and authentication code that LoginResult carries
 * back from login, and that UserFacade's logout and getUserInfo take as input. It uses the same
 * index scheme as LoginResult. Indexes below the parent's property count go to KvmResult, and
 * higher ones map, after subtracting that count, to this class's declared fields in
 * getDeclaredFields order.
 */
package com.obrebex.einv.facade.mobile.user.v100;

import com.obrebex.einv.facade.mobile.KvmResult;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;

/**
 * 认证标志
 */
public class Token extends KvmResult {
	/**
	 * 用户名
	 */
	@SuppressWarnings({ "UnusedDeclaration", "FieldCanBeLocal" })
	private String userName;

	/**
	 * 终端序列号
	 */
	@SuppressWarnings({ "UnusedDeclaration", "FieldCanBeLocal" })
	private String terminalSN;

	/**
	 * 认证码
	 */
	@SuppressWarnings({ "UnusedDeclaration", "FieldCanBeLocal" })
	private String tokenCode;

	public Token() {
	}

	/**
	 * Constructs a newly allocated <code>Token</code> object.
	 * 
	 * @param userName
	 *            用户名
	 * @param tokenCode
	 *            认证码
	 * @param terminalSN
	 *            终端序列号
	 */
	public Token(String userName, String tokenCode, String terminalSN) {
		// The parameters come as user name, code, serial number, which differs from the declared
		// field order of user name, serial number, code. SOAP indexes follow the fields, not these
		// parameters.
		this.userName = userName;
		this.terminalSN = terminalSN;
		this.tokenCode = tokenCode;
	}

	public String getTerminalSN() {
		return terminalSN;
	}

	public void setTerminalSN(String terminalSN) {
		this.terminalSN = terminalSN;
	}

	public String getTokenCode() {
		return tokenCode;
	}

	public void setTokenCode(String tokenCode) {
		this.tokenCode = tokenCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public Object getProperty(int i) {
		Object v = null;
		try {
			// For example, with a parent count of 2, index 4 reads the third entry of
			// getDeclaredFields, at offset 2.
			v = i < super.getPropertyCount() ? super.getProperty(i) : this
					.getClass()
					.getDeclaredFields()[i - super.getPropertyCount()]
					.get(this);
		} catch (IllegalAccessException e) {
			e.printStackTrace();  
		}
		return v;
	}

	@Override
	public int getPropertyCount() {
		// Three declared fields here, so the count is the parent's count plus three.
		return super.getPropertyCount() + this.getClass().getDeclaredFields().length;
	}

	@Override
	public void setProperty(int i, Object o) {
		try {
			if (i < super.getPropertyCount()) {
				super.setProperty(i, o);
			} else {
				// The value is assigned without conversion. Anything other than a String or null
				// makes Field.set throw IllegalArgumentException, which is not caught here.
				this.getClass().getDeclaredFields()[i - super.getPropertyCount()]
						.set(this, o);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();  
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void getPropertyInfo(int i, Hashtable hashtable,
			PropertyInfo propertyInfo) {
		if (i < super.getPropertyCount()) {
			super.getPropertyInfo(i, hashtable, propertyInfo);
		} else {
			propertyInfo.name = this.getClass()
					.getDeclaredFields()[i - super.getPropertyCount()]
					.getName();
			propertyInfo.type = this.getClass()
					.getDeclaredFields()[i - super.getPropertyCount()]
					.getType();
		}
	}
}
