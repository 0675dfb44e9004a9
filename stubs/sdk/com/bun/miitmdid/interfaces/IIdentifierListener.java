// Stand-in for the MSA OAID SDK (not on Maven Central): result callback of InitSdk.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
