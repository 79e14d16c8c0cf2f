// Stand-in for the OAID SDK's MdidSdkHelper (a device service, not rebuilt): InitSdk answers at
// once through OnSupport(true, supplier). The OAID is a random UUID made once per process.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    private static final String OAID = UUID.randomUUID().toString();

    /**
     * Returns 0, the success code.
     */
    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return OAID;
            }

            @Override
            public void shutDown() {
            }
        });
        return 0;
    }
}
