/*
 * Shared status header for the mobile facade results, which ksoap2 reads and writes as indexed
 * properties through reflection. Each property method first checks whether the index belongs to
 * the base, which has zero properties. Otherwise it subtracts that count and indexes Result100's
 * own declared-field array. Because the lookups use Result100.class rather than the runtime class,
 * subclasses that inherit these methods serialize only resultCode and resultMessage.
 */
package com.obrebex.einv.facade.mobile;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;

public class Result100 extends KvmResult {
    /**
     * 返回码
     */
    private String resultCode;
    /**
     * 提示信息
     */
    private String resultMessage;
    
    public String getResultCode() {
        return resultCode;
    }
    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
    public String getResultMessage() {
        return resultMessage;
    }
    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    @Override
    public Object getProperty(int index) {
        Object value = null;
        try {
            if (index < super.getPropertyCount()) {
                value = super.getProperty(index);
            } else {
                // Index maps to the declared-field order of Result100 (resultCode, resultMessage),
                // also through a subclass instance; a subclass such as LoginResult adds its own
                // fields after these.
                value = Result100.class.getDeclaredFields()[index - super.getPropertyCount()].get(this);
            }
        } catch (IllegalAccessException e) {
            // An access failure is only printed, so the caller gets null instead of an exception;
            // an index at or past the count throws ArrayIndexOutOfBoundsException uncaught.
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public int getPropertyCount() {
        // Count is the base count plus Result100's declared fields: 0 + 2 = 2 (resultCode,
        // resultMessage).
        return super.getPropertyCount() + Result100.class.getDeclaredFields().length;
    }
    
    @SuppressWarnings("rawtypes")
    @Override
    public void setProperty(int index, Object value) {
        try {
            if (index < super.getPropertyCount()) {
                super.setProperty(index, value);
            } else {
                // A value whose type cannot be assigned to the field makes Field.set throw
                // IllegalArgumentException, which is not caught here.
                Result100.class.getDeclaredFields()[index - super.getPropertyCount()].set(this, value);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        if (index < super.getPropertyCount()) {
            super.getPropertyInfo(index, properties, info);
        } else {
            // The property name sent is the Java field name and the type is the field's Class, so
            // renaming a field changes the name on the wire.
            info.name = Result100.class.getDeclaredFields()[index - super.getPropertyCount()].getName();
            info.type = Result100.class.getDeclaredFields()[index - super.getPropertyCount()].getType();
        }
    }
    
}
