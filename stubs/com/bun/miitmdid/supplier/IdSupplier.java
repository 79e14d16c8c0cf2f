// Stand-in for the OAID SDK's IdSupplier: hands out the device's OAID.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();

    void shutDown();
}
