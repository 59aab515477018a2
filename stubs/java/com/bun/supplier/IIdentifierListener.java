/** Stand-in for the MSA device-identifier SDK (com.bun.supplier): receives the identifier supplier; not the real library. */
package com.bun.supplier;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
