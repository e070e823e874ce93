/*
 * Update request for a paper invoice's favorite entry, extending the e-invoice update with four
 * more fields. Indices below super.getPropertyCount(), which is three, go to EinvForUpdate. Higher
 * indices subtract three and index this class's declared-field array. For a pinvForUpdate instance
 * the count is 3 + 4 = 7, so index 5 reads element 2 of that array.
 */
package com.obrebex.einv.facade.mobile.favorite.v100;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;

public class pinvForUpdate extends EinvForUpdate {

    /**
     * 商品名称
     */
    private String commodity;
    /**
     * 消费总额
     */
    private String amount;
    /**
     * 开票日期
     */
    private String createDate;
    /**
     * 消费人员
     */
    private String customer;
    
    public String getAmount() {
        return amount;
    }
    public void setAmount(String amount) {
        this.amount = amount;
    }
    public String getCommodity() {
        return commodity;
    }
    public void setCommodity(String commodity) {
        this.commodity = commodity;
    }
    public String getCreateDate() {
        return createDate;
    }
    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
    public String getCustomer() {
        return customer;
    }
    public void setCustomer(String customer) {
        this.customer = customer;
    }

    @Override
    public Object getProperty(int index) {
        Object value = null;
        try {
            if (index < super.getPropertyCount()) {
                value = super.getProperty(index);
            } else {
                // getClass() resolves to the runtime class, so these lookups reach pinvForUpdate's
                // fields only when the object is exactly a pinvForUpdate; a further subclass would
                // be indexed by its own fields instead.
                value = getClass().getDeclaredFields()[index - super.getPropertyCount()].get(this);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public int getPropertyCount() {
        return super.getPropertyCount() + getClass().getDeclaredFields().length;
    }
    
    @SuppressWarnings("rawtypes")
    @Override
    public void setProperty(int index, Object value) {
        try {
            if (index < super.getPropertyCount()) {
                super.setProperty(index, value);
            } else {
                // Assigning through reflection bypasses the setters; a value of the wrong type
                // throws IllegalArgumentException uncaught, and an access failure is printed and
                // leaves the field unchanged.
                getClass().getDeclaredFields()[index - super.getPropertyCount()].set(this, value);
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
            info.name = getClass().getDeclaredFields()[index - super.getPropertyCount()].getName();
            info.type = getClass().getDeclaredFields()[index - super.getPropertyCount()].getType();
        }
    }
}
