/*
 * Result of invoice recovery carrying a list of FindedInvoice; the inherited Result100 property
 * methods index only resultCode and resultMessage, not this list.
 */
package com.obrebex.einv.facade.mobile.invoice.v100;

import com.obrebex.einv.facade.mobile.Result100;

import java.util.List;

public class FindResult extends Result100 {
    /**
     * 查询结果列表
     * 
     * List of FindedInvoice
     */
    private List<FindedInvoice> findedInvoiceList;

    public List<FindedInvoice> getFindedInvoiceList() {
        return findedInvoiceList;
    }

    public void setFindedInvoiceList(List<FindedInvoice> findedInvoiceList) {
        this.findedInvoiceList = findedInvoiceList;
    }
}
