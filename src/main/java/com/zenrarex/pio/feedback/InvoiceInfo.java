/*
 * Carries the invoice count and total quantity read from the database, which FeedBackActivity
 * stores as strings with each feedback entry.
 */
package com.zenrarex.pio.feedback;

public class InvoiceInfo {

    int Invoices, QuantityTotal;


    public int getInvoices() {
        return Invoices;
    }

    public void setInvoices(int invoices) {
        Invoices = invoices;
    }

    public int getQuantityTotal() {
        return QuantityTotal;
    }

    public void setQuantityTotal(int quantityTotal) {
        QuantityTotal = quantityTotal;
    }
}
