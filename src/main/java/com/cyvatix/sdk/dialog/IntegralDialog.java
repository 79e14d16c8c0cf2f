/*
 * Dialog showing the "dialog_integral" layout, closed by its "iv_close" image.
 */
package com.cyvatix.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cyvatix.sdk.inner.system.ResourceUtil;

public class IntegralDialog extends BaseDialog {

    private ImageView closeView;

    /**
     * Kept here because BaseDialog's context field is private, and inflation needs it.
     */
    private Context context;

    public IntegralDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View createContentView() {
        // Each call inflates a new view and repoints closeView. getCloseView returns null until
        // this has run.
        View view = View.inflate(context, ResourceUtil.getLayoutId(context, "dialog_integral"), null);
        closeView = view.findViewById(ResourceUtil.getViewId(context, "iv_close"));
        return view;
    }

    @Override
    public View getCloseView() {
        return closeView;
    }

}
