// Stand-in for the MSA OAID SDK's id holder (com.bun.supplier, not served).
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
