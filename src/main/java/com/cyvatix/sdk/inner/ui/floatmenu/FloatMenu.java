package com.cyvatix.sdk.inner.ui.floatmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyvatix.sdk.api.BuoyApi;

/**
 * The floating buoy icon over the game. A click hides it and opens MenuActivity, whose finish
 * sends message 2 to bring it back.
 */
public class FloatMenu {

    private static FloatMenu instance;

    private ImageView icon;

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2 && icon != null) {
                icon.setVisibility(View.VISIBLE);
            }
        }
    };

    public static FloatMenu getInstance() {
        if (instance == null) {
            instance = new FloatMenu();
        }
        return instance;
    }

    /**
     * Puts the icon on the activity's content view at the left edge, position pixels from the
     * top, width x height pixels. A second call moves it to the new activity.
     */
    public void show(final Activity activity, String imgUrl, int position, int width, int height) {
        if (icon != null && icon.getParent() != null) {
            ((ViewGroup) icon.getParent()).removeView(icon);
        }
        icon = new ImageView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.topMargin = position;
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                icon.setVisibility(View.GONE);
                new BuoyApi().reportBuoyClick(activity);
                activity.startActivity(new Intent(activity, MenuActivity.class));
            }
        });
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.addView(icon, params);
        Glide.with(activity).load(imgUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(icon);
    }
}
