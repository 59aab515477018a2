/** Stand-in for the MSA device-identifier SDK (com.bun.supplier): gives the device's OAID; not the real library. */
package com.bun.supplier;

public interface IdSupplier {

    String getOAID();
}
