/*
 * Fetches the device OAID through the mdid identifier library and hands it to an OaidCallback.
 * initOaid starts the library with this object as its listener and sets SdkApplication's debug
 * flag from the returned code. The library later calls OnSupport, which reads the OAID, shuts the
 * supplier down and forwards the value.
 */
package com.cyvatix.sdk.inner.system;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.cyvatix.sdk.SdkApplication;

public class OaidListener implements IIdentifierListener {

    public interface OaidCallback{
        void onOaidResult(@NonNull String oaid);
    }


    private OaidCallback listener;
    public OaidListener(OaidCallback listener){
        this.listener = listener;
    }
    /**
     * 初始化联盟
     */
    private int initMdid(Context context){
        return MdidSdkHelper.InitSdk(context,true,this);
    }
    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // With a null supplier, the callback is not invoked for this attempt.
        if (supplier == null) {
            return;
        }
        String oaid = supplier.getOAID();
        supplier.shutDown();
        if(listener != null){
            listener.onOaidResult(oaid);
        }
    }

    public void initOaid(Context context) {

        int errCode = initMdid(context);
        // Five specific return codes turn the debug flag off; any other code turns it on.
        if (errCode == 1008612) {
            SdkApplication.setDebugEnabled(false);
        } else if (errCode == 1008613) {
            SdkApplication.setDebugEnabled(false);
        } else if (errCode == 1008611) {
            SdkApplication.setDebugEnabled(false);
        } else if (errCode == 1008614) {
            SdkApplication.setDebugEnabled(false);
        } else if (errCode == 1008615) {
            SdkApplication.setDebugEnabled(false);
        } else {
            SdkApplication.setDebugEnabled(true);
        }

    }
}
