/*
 * Carries a user name, password and terminal serial number as a ksoap2 KvmSerializable, so a SOAP
 * envelope can read and write the three fields by index. The property methods reach the fields
 * through reflection: property i is the i-th entry that getDeclaredFields returns for this class,
 * and the count is that array's length, so every declared field becomes a SOAP property in that
 * order.
 */
package com.obrebex.einv.facade.mobile.user.v100;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * 登入参数
 */
public class LoginParams implements KvmSerializable {
	/**
	 * 密码
	 */
	@SuppressWarnings({ "FieldCanBeLocal", "UnusedDeclaration" })
	private String password;

	/**
	 * 终端序列号
	 */
	@SuppressWarnings({ "UnusedDeclaration", "FieldCanBeLocal" })
	private String terminalSN;

	/**
	 * 用户名
	 */
	@SuppressWarnings({ "FieldCanBeLocal", "UnusedDeclaration" })
	private String userName;

	/**
	 * Constructs a newly allocated <code>LoginParams</code> object.
	 * 
	 * @param userName
	 *            用户名
	 * @param password
	 *            密码
	 * @param terminalSN
	 *            终端序列号
	 */
	public LoginParams(String userName, String password, String terminalSN) {
		this.password = password;
		this.terminalSN = terminalSN;
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTerminalSN() {
		return terminalSN;
	}

	public void setTerminalSN(String terminalSN) {
		this.terminalSN = terminalSN;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public Object getProperty(int i) {
		// When access fails, the error is printed and null is returned. An index outside 0 to
		// count minus one throws ArrayIndexOutOfBoundsException instead.
		Object v = null;
		try {
			v = LoginParams.class.getDeclaredFields()[i].get(this);
		} catch (IllegalAccessException e) {
			e.printStackTrace();  
		}
		return v;
	}

	@Override
	public int getPropertyCount() {
		return LoginParams.class.getDeclaredFields().length;
	}

	@Override
	public void setProperty(int i, Object o) {
		try {
			// The value is assigned without conversion, so it must be a String (or null) for any
			// of the three fields. Otherwise Field.set throws IllegalArgumentException, which this
			// catch does not handle.
			LoginParams.class.getDeclaredFields()[i].set(this, o);
		} catch (IllegalAccessException e) {
			e.printStackTrace();  
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void getPropertyInfo(int i, Hashtable hashtable,
			PropertyInfo propertyInfo) {
		propertyInfo.name = LoginParams.class.getDeclaredFields()[i].getName();
		propertyInfo.type = LoginParams.class.getDeclaredFields()[i].getType();
	}
}
