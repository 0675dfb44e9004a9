// Stand-in for the MSA OAID SDK (not on Maven Central): the device identifiers.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
