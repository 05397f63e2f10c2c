// Stand-in for the MSA OAID SDK (com.bun.supplier, not served): the supplier of the device's ids.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
