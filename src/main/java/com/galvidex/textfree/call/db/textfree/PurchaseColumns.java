/*
 * Plain names of all four purchase columns, in a fixed order: order id, signed data, signature and
 * state.
 */
package com.galvidex.textfree.call.db.textfree;

public interface PurchaseColumns {

    String[] purchaseColumns = new String[]{
            PurchaseTableColumn.ORDER_ID.getColumnName(),
            PurchaseTableColumn.SIGNED_DATA.getColumnName(),
            PurchaseTableColumn.SIGNATURE.getColumnName(),
            PurchaseTableColumn.STATE.getColumnName()
    };
}
