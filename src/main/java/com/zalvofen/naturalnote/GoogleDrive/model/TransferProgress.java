/*
 * Transferred and total counts with a derived percentage.
 */
package com.zalvofen.naturalnote.GoogleDrive.model;

public class TransferProgress {

    private long transferred, total;

    public long getTransferred() {
        return transferred;
    }

    public long getTotal() {
        return total;
    }

    public int getPercent() {
        // Truncates, e.g. 45 of 200 gives 22; a zero total throws ArithmeticException.
        return (int)(transferred * 100 / total);
    }

    public boolean hasTotal() {
        return total != -1;
    }
}
