/*
 * Base for popup dialogs that wrap one AlertDialog. Subclasses supply the content view and the
 * view that closes it. show() displays the dialog, then swaps in the subclass layout. It also
 * centres the dialog, dims what is behind it, and wires the close view to this click listener. A
 * click on that view cancels the dialog.
 */
package com.cyvatix.sdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyvatix.sdk.inner.system.DeviceInfo;

public abstract class BaseDialog implements View.OnClickListener {

    private final AlertDialog dialog;

   private final  Context context;

    public BaseDialog(Context context) {
        this.context=context;
        // One AlertDialog is created per instance and reused by every show().
        dialog = new AlertDialog.Builder(context).create();
    }

    /**
     * 弹出窗口
     */
    public final void show() {
        // The dialog is shown before its window is configured. setContentView after show()
        // replaces the layout AlertDialog installs on first display.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            // createContentView runs twice here, and the second result is the one installed.
            // Subclasses that record their close view while inflating therefore end up pointing at
            // the installed view.
            if (createContentView() == null)
                throw new ClassCastException("type of setLayout() must be int or View!");
            window.setContentView(createContentView());
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(DeviceInfo.getIdentifierId("anim_panel_up_from_bottom", "style"));
             window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().setPadding(100,100,100,100);

            WindowManager.LayoutParams params = window.getAttributes();
            // The window asks for the full screen width. The 100-pixel decor padding on every side
            // then insets the visible content by 200 pixels in total width.
            params.width = context.getResources().getDisplayMetrics().widthPixels;
            params.height=WindowManager.LayoutParams.WRAP_CONTENT;
            // 设置背景变暗
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount =0.5f;
            window.setAttributes(params);
            // The listener is attached only after the content view is installed, because
            // subclasses find their close view during that inflation.
            getCloseView().setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the close view are handled; they cancel the dialog.
        if (v == getCloseView()) {
            dialog.cancel();
        }
    }

    /**
     * 创建布局，子类实现具体布局
     */
    public abstract View createContentView();

    /**
     * 关闭弹窗的view
     */
    public abstract View getCloseView();

}
