/*
 * Request parameters for recovering e-invoices by phone: phone number, consumption time, customer
 * and verification code, all strings. ksoap2 reads and writes them by index. Index i is element i
 * of the runtime class's getDeclaredFields array, and the count is that array's length, four for a
 * FindParams instance.
 */
package com.obrebex.einv.facade.mobile.invoice.v100;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class FindParams implements KvmSerializable {
    private String phoneNo;
    private String time;
    private String customer;
    private String verificationCode;
    
    public String getCustomer() {
        return customer;
    }
    public void setCustomer(String customer) {
        this.customer = customer;
    }
    public String getPhoneNo() {
        return phoneNo;
    }
    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public String getVerificationCode() {
        return verificationCode;
    }
    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    @Override
    public Object getProperty(int index) {
        Object value = null;
        try {
            // An index outside 0 to 3 throws ArrayIndexOutOfBoundsException to the caller; only
            // IllegalAccessException is caught, and then null is returned.
            value = getClass().getDeclaredFields()[index].get(this);            
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public int getPropertyCount() {
        return getClass().getDeclaredFields().length;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void setProperty(int index, Object value) {
        try {
            getClass().getDeclaredFields()[index].set(this, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // The wire name comes from the field name, so phoneNo is sent as phoneNo; the type is the
        // field's Class.
        info.name = getClass().getDeclaredFields()[index].getName();
        info.type = getClass().getDeclaredFields()[index].getType();
    }

}
