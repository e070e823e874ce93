/*
 * Root of the ksoap2 serializable result types: it reports zero properties, so subclasses that
 * offset by super.getPropertyCount() place their own fields from index 0, and only a negative
 * index reaches these throwing accessors.
 */
package com.obrebex.einv.facade.mobile;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class KvmResult implements KvmSerializable {

    @Override
    public Object getProperty(int index) {
        throw new UnsupportedOperationException("getProperty");
    }

    @Override
    public int getPropertyCount() {
        return 0;
    }

    @Override
    public void setProperty(int index, Object value) {
        throw new UnsupportedOperationException("getProperty");
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        throw new UnsupportedOperationException("getProperty");
    }
    
}
