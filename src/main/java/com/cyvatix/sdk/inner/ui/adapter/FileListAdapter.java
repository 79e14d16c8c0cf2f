/*
 * Shows a RecyclerView list of FileBean items. Each row has an image loaded by Glide and a
 * download button labelled with the item's points. A tip view appears only under the last row once
 * no more pages exist. addFiles appends a page and starts a thread that posts message 1 to
 * refreshHandler, so notifyDataSetChanged runs on the looper of the thread that built the adapter.
 * Download taps go to the optional OnDownloadClickListener along with the whole list and the
 * position.
 */
package com.cyvatix.sdk.inner.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyvatix.sdk.inner.bean.FileBean;
import com.cyvatix.sdk.inner.system.ResourceUtil;

import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter {
    /**
     * This is the same list object passed to the constructor, so it must be non-null, and items
     * that addFiles appends are also visible to the caller's list.
     */
    private List<FileBean> files;
    private Activity activity;
    /**
     * False means the last loaded page was the final one; bindItem then shows tipView on the last
     * row.
     */
    private boolean hasMore = true;
    /**
     * The no-argument Handler binds to the creating thread's looper. Only what == 1 triggers a
     * refresh; other messages are ignored.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                notifyDataSetChanged();
            }
        }
    };

    public FileListAdapter(Activity activity, List<FileBean> files, boolean hasMore) {
        this.activity = activity;
        this.files = files;
        this.hasMore = hasMore;
    }

    private OnDownloadClickListener listener;
    public void setOnDownloadClickListener(OnDownloadClickListener listener){
        this.listener = listener;
    }
    /**
     * A null page still updates hasMore and still triggers a refresh.
     */
    public void addFiles(List<FileBean> files, boolean hasMore){
        if (files != null) {
            this.files.addAll(files);
        }
        this.hasMore = hasMore;
        new RefreshThread().start();
    }
    public class RefreshThread extends Thread{
        @Override
        public void run() {
            super.run();
            refreshHandler.sendEmptyMessage(1);
        }
    }
    @Override
    public int getItemCount() {
        return files.size();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @NonNull
    public ItemViewHolder createItemView(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's layout params are not applied from a
        // parent.
        View rootView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity,"sdk_float_menu_list_item"), null);
        return new ItemViewHolder(rootView);
    }

    @SuppressLint("ResourceAsColor")
    public void bindItem(@NonNull ItemViewHolder holder, int position) {
        // 设置数据

        if (files.get(position).getImgUrl().endsWith(".gif")){
            // Only an image URL ending in ".gif" takes this chain with the extra call.
            Glide.with(activity).load(files.get(position).getImgUrl()).asGif().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.icon);
        }else {
            Glide.with(activity).load(files.get(position).getImgUrl()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.icon);
        }
        // The points string is inserted as-is, e.g. "50" gives 下载获得50积分.
        String integral = files.get(position).getIntergral();
        holder.downloadButton.setText("下载获得" + integral + "积分");
        // Example: with hasMore false and 10 files, only position 9 shows the tip. Every other row
        // explicitly hides it.
        if (!hasMore && position + 1 == files.size() ){
            holder.tipView.setVisibility(View.VISIBLE);
        }else {
            holder.tipView.setVisibility(View.GONE);
        }
        // A new click listener is set on each bind and captures this position. The adapter's
        // listener field is read at click time, so a listener set later still receives clicks.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDownloadClick((Button) v,files,position);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives every row its own type. A holder is therefore
        // only reused for the same position, and createItemView runs once per row.
        return position;
    }
    public interface OnDownloadClickListener {
        public void onDownloadClick(Button button,List<FileBean> files,int position);
    }

    // 文件
    class ItemViewHolder extends RecyclerView.ViewHolder {
        Button downloadButton;
        ImageView icon;
        View tipView;

        private ItemViewHolder(View itemView) {
            super(itemView);
            // All three views are found through IDs resolved by name via ResourceUtil against the
            // activity's package.
            downloadButton = itemView.findViewById(ResourceUtil.getViewId(activity, "btn_download"));
            icon = itemView.findViewById(ResourceUtil.getViewId(activity, "imageView"));
            tipView = itemView.findViewById(ResourceUtil.getViewId(activity, "text"));
        }
    }
}
