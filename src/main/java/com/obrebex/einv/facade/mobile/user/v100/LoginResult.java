/*
 * Adds an authentication token to the Result100 base result and exposes both to ksoap2 as one flat
 * list of properties. The list starts with the parent's properties and continues with the fields
 * that this.getClass().getDeclaredFields() returns. getProperty, setProperty and getPropertyInfo
 * all split on the parent count in the same way, and they must stay in step with getPropertyCount.
 */
package com.obrebex.einv.facade.mobile.user.v100;

import com.obrebex.einv.facade.mobile.Result100;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * 登入结果
 */
public class LoginResult extends Result100 implements KvmSerializable {
	/**
	 * 认证标志
	 */
	@SuppressWarnings("UnusedDeclaration")
	private Token token;

	public LoginResult() {
	}

	public LoginResult(Token token) {
		this.token = token;
	}

	public Token getToken() {
		return token;
	}

	public void setToken(Token token) {
		this.token = token;
	}

	@Override
	public Object getProperty(int i) {
		Object v = null;
		try {
			// Indexes below the parent count go to Result100; the rest are shifted down, so with a
			// parent count of 2, index 2 reads token.
			v = i < super.getPropertyCount() ? super.getProperty(i) : this
					.getClass()
					.getDeclaredFields()[i - super.getPropertyCount()]
					.get(this);
		} catch (IllegalAccessException e) {
			// A failed access leaves v as null, so the property reads as null.
			e.printStackTrace();
		}
		return v;
	}

	@Override
	public int getPropertyCount() {
		// The only declared field is token, so the count is one more than the parent's count.
		return super.getPropertyCount() + this.getClass().getDeclaredFields().length;
	}

	@Override
	public void setProperty(int i, Object o) {
		try {
			if (i < super.getPropertyCount()) {
				super.setProperty(i, o);
			} else {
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
