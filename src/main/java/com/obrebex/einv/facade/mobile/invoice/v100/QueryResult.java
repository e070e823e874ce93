/*
 * Query-by-fiscal-code result wrapping one QueryInvoice, null until set; only the inherited
 * resultCode and resultMessage are indexed properties.
 */
package com.obrebex.einv.facade.mobile.invoice.v100;

import com.obrebex.einv.facade.mobile.Result100;

public class QueryResult extends Result100 {
    /**
     * 电子票查询结果数据 
     */
    private QueryInvoice queryInvoice = null;

    public QueryInvoice getQueryInvoice() {
        return queryInvoice;
    }

    public void setQueryInvoice(QueryInvoice queryInvoice) {
        this.queryInvoice = queryInvoice;
    }
}
