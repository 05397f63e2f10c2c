// Stand-in for the MSA OAID SDK (com.bun.supplier, not served): receives the ids once read.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
