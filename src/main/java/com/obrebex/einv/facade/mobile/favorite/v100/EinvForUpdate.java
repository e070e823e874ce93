/*
 * Request body for updating a favorite's label and remark, which ksoap2 reads and writes by index
 * through reflection over EinvForUpdate's own declared fields. Index i maps directly to position i
 * of that field array, and the count is its length, three here. pinvForUpdate relies on this fixed
 * count to place its own fields after these three.
 */
package com.obrebex.einv.facade.mobile.favorite.v100;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class EinvForUpdate implements KvmSerializable {

    /**
     * 光子号
     */
    private String favoriteId;
    /**
     * 自定义标签
     */
    private String label;
    /**
     * 备注
     */
    private String remark;
    
    public String getFavoriteId() {
        return favoriteId;
    }
    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }
    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public Object getProperty(int index) {
        Object value = null;
        try {
            // Using EinvForUpdate.class instead of getClass() keeps indices 0 to 2 on these fields
            // even when the instance is a pinvForUpdate; an IllegalAccessException yields null.
            value = EinvForUpdate.class.getDeclaredFields()[index].get(this);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public int getPropertyCount() {
        return EinvForUpdate.class.getDeclaredFields().length;
    }
    
    @SuppressWarnings("rawtypes")
    @Override
    public void setProperty(int index, Object value) {
        try {
            EinvForUpdate.class.getDeclaredFields()[index].set(this, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = EinvForUpdate.class.getDeclaredFields()[index].getName();
        info.type = EinvForUpdate.class.getDeclaredFields()[index].getType();
    }

}
