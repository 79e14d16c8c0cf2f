/*
 * Shows a left-docked menu screen with the user's points, a level name and a paged list of games
 * that can be downloaded as APKs. onCreate builds the window, then calls loadUserInfo and
 * loadGameList, whose network callbacks post messages to the shared handler so it can fill the
 * text views (what 1) or attach the list adapter (what 3). Scrolling to rest calls loadNextPage,
 * which appends further pages, while hasMore and loadingPage decide when it may run. A download
 * click checks permissions, then startDownload queues the file with DownloadManager and polls its
 * state each second on a Timer until it succeeds and the installer is launched.
 */
package com.cyvatix.sdk.inner.ui.floatmenu;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvatix.sdk.log.SdkLog;
import com.cyvatix.sdk.api.BuoyApi;
import com.cyvatix.sdk.dialog.IntegralDialog;
import com.cyvatix.sdk.dialog.LevelDetailsDialog;
import com.cyvatix.sdk.inner.bean.FileBean;
import com.cyvatix.sdk.inner.bean.PagingBean;
import com.cyvatix.sdk.inner.model.StateData;
import com.cyvatix.sdk.inner.net.ApiCallback;
import com.cyvatix.sdk.inner.net.ApiClient;
import com.cyvatix.sdk.inner.permission.PermissionCallback;
import com.cyvatix.sdk.inner.permission.PermissionRequest;
import com.cyvatix.sdk.inner.system.ActivityHelper;
import com.cyvatix.sdk.inner.system.DeviceInfo;
import com.cyvatix.sdk.inner.system.Prefs;
import com.cyvatix.sdk.inner.system.ResourceUtil;
import com.cyvatix.sdk.inner.ui.adapter.FileListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuActivity extends Activity implements View.OnClickListener {
    /**
     * Receives work from the network callbacks: what 1 carries "point" and "xp_game_num" strings
     * to display, and what 3 asks for the adapter to be built from fileList. Other codes are
     * ignored. It is created while the activity is constructed, so it binds to that thread's
     * looper, and the view updates run there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 1) {
                // 根据积分显示等级名称
                int point = Integer.parseInt(msg.getData().getString("point"));
                tv_integral_num.setText(msg.getData().getString("point"));
                tv_game_num.setText(msg.getData().getString("xp_game_num"));
                // The ranges are tested top to bottom and the first match sets the label. For
                // example, 150 fails every test up to 140 <= point < 230 and shows 渔夫. A value of
                // 70000 or more matches no branch, so the label keeps its previous text.
                if (point < 10) {
                    tv_level_name.setText("包身工");
                } else if (10 <= point && point <= 20) {
                    tv_level_name.setText("短工");
                } else if (20 < point && point <= 40) {
                    tv_level_name.setText("长工");
                } else if (40 <= point && point < 80) {
                    tv_level_name.setText("佃户");
                } else if (80 <= point && point < 140) {
                    tv_level_name.setText("贫农");
                } else if (140 <= point && point < 230) {
                    tv_level_name.setText("渔夫");
                } else if (230 <= point && point < 365) {
                    tv_level_name.setText("猎人");
                } else if (365 <= point && point < 500) {
                    tv_level_name.setText("中农");
                } else if (500 <= point && point < 700) {
                    tv_level_name.setText("富农");
                } else if (700 <= point && point < 1000) {
                    tv_level_name.setText("掌柜");
                } else if (1000 <= point && point < 1500) {
                    tv_level_name.setText("商人");
                } else if (1500 <= point && point < 2200) {
                    tv_level_name.setText("衙役");
                } else if (2200 <= point && point < 3000) {
                    tv_level_name.setText("小财主");
                } else if (3000 <= point && point < 4000) {
                    tv_level_name.setText("大财主");
                } else if (4000 <= point && point < 5500) {
                    tv_level_name.setText("小地主");
                } else if (5500 <= point && point < 7700) {
                    tv_level_name.setText("大地主");
                } else if (7700 <= point && point < 10000) {
                    tv_level_name.setText("知县");
                } else if (10000 <= point && point < 14000) {
                    tv_level_name.setText("通判");
                } else if (14000 <= point && point < 20000) {
                    tv_level_name.setText("总督");
                } else if (20000 <= point && point < 30000) {
                    tv_level_name.setText("巡抚");
                } else if (30000 <= point && point < 45000) {
                    tv_level_name.setText("丞相");
                } else if (45000 <= point && point < 70000) {
                    tv_level_name.setText("帝王");
                }
            } else if (what == 3) {
                // Runs after parseGameList has filled fileList, so the new adapter starts with the
                // first page.
                setupAdapter();
            }
        }
    };
    private ImageView iv_integral_details;
    private ImageView iv_level_details;
    private Button bt_go_money;
    private TextView tv_integral_num;
    private TextView tv_game_num;
    private TextView tv_level_name;
    private RecyclerView recyclerView;
    private FileListAdapter fileAdapter;
    private List<FileBean> fileList;
    private FileBean fileBean;
    /**
     * Stored as whole seconds since the epoch, so the comparison in onClick works at one-second
     * resolution.
     */
    private int lastLevelClickTime = 0;//记录上次点击的时间戳，单位为秒。
    private int lastIntegralClickTime = 0;//记录上次点击的时间戳，单位为秒。
    private ProgressDialog progressDialog;
    private PagingBean pagingBean = new PagingBean();
    /**
     * Polling timers keyed by list position; scheduleProgressPolling adds to it, and a second
     * download at the same position replaces the earlier entry.
     */
    private Map<Integer, Timer> progressTimers = new HashMap<>();
    /**
     * DownloadManager ids keyed by list position, written by enqueueDownload.
     */
    private Map<Integer, Integer> downloadIds = new HashMap<>();
    /**
     * Files the user started downloading, keyed by list position, written by startDownload.
     */
    private Map<Integer,FileBean> downloadFiles = new HashMap<>();
    /**
     * True when the last page returned exactly 10 items, the page size requested. The scroll
     * listener uses it to decide whether another page may exist.
     */
    private boolean hasMore;
    private boolean loadingPage;//下一页请求未返回时不再请求
    /**
     * Theme's activity close-enter animation, read in onCreate and reused by finish for its
     * transition.
     */
    protected int enterAnim;


    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void finish() {
        super.finish();
        // The enter animation comes from the theme, and the exit animation is the
        // "dialog_left_out" anim resource looked up by name.
        this.overridePendingTransition(this.enterAnim, DeviceInfo.getIdentifierId("dialog_left_out", "anim"));
        // Tells the floating menu through its handler, with code 2, that this screen has closed.
        FloatMenu.getInstance().handler.sendEmptyMessage(2);
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == this.iv_level_details) {
            // Times are in seconds, so the difference must be at least 2 to open the dialog. For
            // example, a last click at 100 and a click at 101 give 1 and nothing opens. The
            // timestamp is updated even when the dialog is suppressed, so rapid taps keep pushing
            // the next allowed time forward.
            if ((System.currentTimeMillis() / 1000) - this.lastLevelClickTime > 1) {
                new LevelDetailsDialog(this).show();
            }
            this.lastLevelClickTime = (int) (System.currentTimeMillis() / 1000);
        } else if (v == this.iv_integral_details) {
            if ((System.currentTimeMillis() / 1000) - this.lastIntegralClickTime > 1) {
                new IntegralDialog(this).show();
            }
            this.lastIntegralClickTime = (int) (System.currentTimeMillis() / 1000);
        } else if (v == this.bt_go_money) {
            // Shows the "toast_layout" view centred, with whatever text the layout itself holds;
            // no text is set here, unlike showToast.
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(ResourceUtil.getLayoutId(this, "toast_layout"), null);
            Toast toast = new Toast(this);
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Requests the user's data with an empty JSON body. The reply is a Base64 string whose decoded
     * text is JSON with "state" and "data" objects. Only a state code of 1 is passed on, and the
     * point and game-count strings go to the handler as message 1.
     */
    public void loadUserInfo() {
        try {
            ApiClient.sendSignedPost(this, "buoy/data/userInfo/", new JSONObject(), new ApiCallback() {
                @Override
                public void onSuccess(String uniqueName, String data) {
                    super.onSuccess(uniqueName, data);
                    try {
                        if (!TextUtils.isEmpty(data)) {
                            StateData httpResultData = new StateData();
                            // Decodes with the platform default charset. A missing "state",
                            // "data", "point" or "xp_game_num" throws JSONException, which is
                            // caught below, so the screen is simply not updated.
                            String content = new String(Base64.decode(data, Base64.DEFAULT));
                            JSONObject jsonObject = new JSONObject(content);
                            httpResultData.state = jsonObject.getJSONObject("state");
                            httpResultData.data = jsonObject.getJSONObject("data");
                            int code = httpResultData.state.optInt("code");
                            String point = httpResultData.data.getString("point");
                            String xp_game_num = httpResultData.data.getString("xp_game_num");
                            SdkLog.logDebug(" httpResultData.data:" + httpResultData.data);
                            if (code == 1) {
                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                message.what = 1;
                                bundle.putString("point", point);
                                bundle.putString("xp_game_num", xp_game_num);
                                message.setData(bundle);
                                MenuActivity.this.handler.sendMessage(message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                    public void onResponse(Call call, Response response) {
                        super.onResponse(call, response);
                    }

                @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate, so whatever it sets up is in place before the activity is
        // created.
        ActivityHelper.prepare(this);
        super.onCreate(savedInstanceState);


        int[] attrsAnimationStyle = new int[] {
                android.R.attr.windowAnimationStyle
        };
        // First resolves the theme's windowAnimationStyle resource, then reads the close
        // animations from that style. Index 0 is activityCloseEnterAnimation, which becomes
        // enterAnim, and 0 is kept when the attribute is absent.
        TypedArray styledAttributes = getTheme().obtainStyledAttributes(attrsAnimationStyle);
        int windowAnimationStyle = styledAttributes.getResourceId(0, 0);
        styledAttributes.recycle();

        styledAttributes = getTheme().obtainStyledAttributes(windowAnimationStyle,
                new int[] {android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation });
        enterAnim = styledAttributes.getResourceId(0, 0);
        styledAttributes.getResourceId(0, 0);
        styledAttributes.recycle();
        // The layout and every view below are looked up by resource name through ResourceUtil, so
        // a missing name gives a null view and a crash when its listener is set.
        View view = View.inflate(this, ResourceUtil.getLayoutId(this, "activity_menu"), null);
        setContentView(view);
        overridePendingTransition(DeviceInfo.getIdentifierId("slide_in_left", "anim"), DeviceInfo.getIdentifierId("slide_out_right", "anim"));
        Window window = this.getWindow();
        // Docks the window to the left. The padding of 0 left and 100 on the top, right and bottom
        // insets the content inside the decor view, and dimAmount 0 leaves the screen behind
        // undimmed.
        window.setGravity(Gravity.LEFT);
        View decorView = window.getDecorView();
        int dx = 0;
        int dy = 100;
        decorView.setPadding(dx, dy, dy, dy);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0f;
        window.setAttributes(lp);
        iv_level_details = (ImageView) findViewByName(view, "iv_level_details");
        iv_integral_details = (ImageView) findViewByName(view, "iv_integral_details");
        bt_go_money = (Button) findViewByName(view, "bt_go_money");
        tv_integral_num = (TextView) findViewByName(view, "tv_integral_num");
        tv_game_num = (TextView) findViewByName(view, "tv_game_num");
        tv_level_name = (TextView) findViewByName(view, "tv_level_name");
        recyclerView = (RecyclerView) findViewByName(view, "recyclerView");
        // 设置点击事件监听器
        iv_level_details.setOnClickListener(this);
        iv_integral_details.setOnClickListener(this);
        bt_go_money.setOnClickListener(this);
        progressDialog = new ProgressDialog(MenuActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        //靠左显示
        progressDialog.getWindow().setGravity(Gravity.LEFT);
        //左边距离屏幕边缘距离50
        WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
        params.x = 50;
        progressDialog.getWindow().setAttributes(params);
        progressDialog.show();
        //设置添加布局管理器
        setupRecyclerView();
        loadUserInfo();
        loadGameList();

    }


    /**
     * Loads the first page. fileList is replaced before the request so parseGameList fills a fresh
     * list. The page number comes from pagingBean and the page size is 10; the same size is the
     * threshold for hasMore.
     */
    private void loadGameList() {
        fileList = new ArrayList<>();
        try {
            //创建请求体
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("page",pagingBean.getPageId());
            jsonBody.put("num",10);
            ApiClient.sendSignedPost(this, "buoy/data/gameList/", jsonBody, new ApiCallback() {
                @Override
                public void onSuccess(String uniqueName, String data) {
                    super.onSuccess(uniqueName,data);
                    // The spinner is cancelled before parsing, so it closes even when the reply
                    // cannot be parsed.
                    progressDialog.cancel();
                    parseGameList(data);


                }

                @Override
                public void onResponse(Call call, Response response) {
                    super.onResponse(call, response);
                }
                @Override
                public void onFailure(Call call, IOException e) {
                    super.onFailure(call, e);
                    progressDialog.cancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void setupAdapter() {
        // Builds a new adapter on the current fileList and hasMore. Later pages go through
        // refreshAdapter instead, so this runs once per first load.
        fileAdapter = new FileListAdapter(this, fileList,hasMore);
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnDownloadClickListener(new FileListAdapter.OnDownloadClickListener() {

            @Override
            public void onDownloadClick(Button button, List<FileBean> files, int position) {

                // Both permissions must be held. When they already are, the download starts at
                // once without a prompt.
                final String[] permission = new String[] {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                if (DeviceInfo.hasAllPermissions(MenuActivity.this, permission)) {
                    startDownload(files, position);
                    return;
                }

                // When they are not, the request's callback starts the download only on a grant.
                // Both refusal paths show the same message, and the user has to tap again after
                // allowing.
                new PermissionRequest(MenuActivity.this)
                        .setPermissions(permission)
                        .request(new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                startDownload(files, position);
                            }

                            @Override
                            public void onRationaleNeeded() {
                                Toast.makeText(MenuActivity.this, "请允许权限再点击下载！", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onDenied() {
                                Toast.makeText(MenuActivity.this, "请允许权限再点击下载！", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }


    private void setupRecyclerView() {

        //设置布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);

        // 添加滚动监听器
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);
                // 判断滚动状态是否空闲
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 还有更多数据时加载下一页
                    if (hasMore && !loadingPage) {
                        loadNextPage();
                    }
                }
            }
        });

    }

    private void refreshAdapter() {
        // Hands the freshly parsed page and the new hasMore value to the existing adapter. It
        // assumes setupAdapter has already run, since fileAdapter is otherwise null.
        fileAdapter.addFiles(fileList,hasMore);
    }

    //读取下一页
    private void loadNextPage() {
        // Set before the request and cleared in onResponse or onFailure, so the scroll listener
        // does not send overlapping page requests.
        loadingPage = true;
        // Each page is parsed into a new list that holds only that page's items, and that list is
        // what refreshAdapter passes on.
        fileList = new ArrayList<>();
        try {
            //创建请求体
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("page",pagingBean.getPageId());
            jsonBody.put("num",10);
            ApiClient.sendSignedPost(this, "buoy/data/gameList/", jsonBody, new ApiCallback() {
                @Override
                public void onSuccess(String uniqueName, String data) {
                    super.onSuccess(uniqueName,data);
                    try {
                        if (!TextUtils.isEmpty(data)){
                            StateData httpResultData = new StateData();
                            String content = new String(Base64.decode(data, Base64.DEFAULT));
                            JSONObject jsonObject = new JSONObject(content);
                            httpResultData.state = jsonObject.getJSONObject("state");
                            httpResultData.data = jsonObject.getJSONObject("data");
                            SdkLog.logDebug("data==========:" + httpResultData.data);
                            int code = httpResultData.state.optInt("code");
                            // Unlike parseGameList, "state" is read with getJSONObject here, so a
                            // reply without it is dropped by the catch below.
                            JSONArray jsonArray = httpResultData.data.getJSONArray("list");
                            if (jsonArray.length() == 10) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                            for (int i = 0; i<jsonArray.length(); i++) {
                                JSONObject game = jsonArray.getJSONObject(i);
                                String gsId = game.getString("gsId");
                                String gameName = game.getString("gameName");
                                String img = game.getString("img");
                                String url = game.getString("url");
                                String integral = game.getString("integral");
                                String appId = game.getString("appId");
                                String isActive = game.getString("isActive");

                                fileBean = new FileBean();
                                // Ids are the index within the page (0 to 9), so items on
                                // different pages share ids.
                                fileBean.setId(i);
                                fileBean.setAppId(appId);
                                fileBean.setImgUrl(img);
                                fileBean.setDownLoadUrl(url);
                                fileBean.setGameName(gameName);
                                fileBean.setGsId(gsId);
                                fileBean.setIntergral(integral);
                                fileBean.setIsActive(isActive);
                                fileBean.setProgressStatus(0);
                                fileList.add(fileBean);
                            }
                            refreshAdapter();
                            // The page counter advances only after a successful parse, so a failed
                            // or malformed reply leaves it unchanged and the next idle scroll asks
                            // for the same page again.
                            pagingBean.addPageId();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onResponse(Call call, Response response) {
                    super.onResponse(call, response);
                    loadingPage = false;
                }
                @Override
                public void onFailure(Call call, IOException e) {
                    super.onFailure(call, e);
                    loadingPage = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseGameList(String data) {
        try {
            if (!TextUtils.isEmpty(data)){
                StateData httpResultData = new StateData();
                String content = new String(Base64.decode(data, Base64.DEFAULT));
                JSONObject jsonObject = new JSONObject(content);
                // optJSONObject returns null rather than throwing when "state" is absent; only
                // "data" and its "list" are required.
                httpResultData.state = jsonObject.optJSONObject("state");
                httpResultData.data = jsonObject.getJSONObject("data");
                JSONArray jsonArray = httpResultData.data.getJSONArray("list");
                // With a page size of 10, a full page of exactly 10 items means more may follow; 0
                // to 9 items ends paging.
                if (jsonArray.length() == 10) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                for (int i = 0; i<jsonArray.length(); i++) {
                    JSONObject game = jsonArray.getJSONObject(i);
                    String gsId = game.getString("gsId");
                    String gameName = game.getString("gameName");
                    String img = game.getString("img");
                    String url = game.getString("url");
                    String integral = game.getString("integral");
                    String appId = game.getString("appId");
                    String isActive = game.getString("isActive");

                    fileBean = new FileBean();
                    fileBean.setId(i);
                    fileBean.setAppId(appId);
                    fileBean.setImgUrl(img);
                    fileBean.setDownLoadUrl(url);
                    fileBean.setGameName(gameName);
                    fileBean.setGsId(gsId);
                    fileBean.setIntergral(integral);
                    fileBean.setIsActive(isActive);
                    fileBean.setProgressStatus(0);
                    fileList.add(fileBean);

                }
                pagingBean.addPageId();
                //发送消息给 setupAdapter 函数更新界面
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(3);
                    }
                }).start();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startDownload(List<FileBean> files, int position) {
        // The "isShow" preference makes the first download show the points hint, and every later
        // one shows the generic "downloading" message.
        boolean isShowed = Prefs.getBoolean("isShow");
        if (!isShowed) {
            showToast("下载完成后后打开游戏体验即可获得积分");
        } else {
            showToast("下载中 请稍后...");
        }
        Prefs.putBoolean("isShow", true);
        // Files and position come from the adapter's click. The file is recorded, reported through
        // BuoyApi with this activity's handler, and then queued.
        FileBean file = files.get(position);
        downloadFiles.put(position,file);
        new BuoyApi().reportBuoyDownload(MenuActivity.this,file,handler);
        enqueueDownload(file, position);
    }
    protected View findViewByName(View view, String str) {
        return view.findViewById(ResourceUtil.getViewId(this, str));
    }

    /**
     * Queues the file's download URL with the system DownloadManager, which keeps a notification
     * visible after completion and saves to the public Downloads folder as "<game name>.apk". The
     * returned id is stored on the file and under the position, then polling starts.
     */
    public void enqueueDownload(FileBean file, int position) {
        DownloadManager downloadManager= (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request= new DownloadManager.Request(Uri.parse(file.getDownLoadUrl()));

        //在通知栏显示下载进度，完成后保留通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //设置显示的文件名
        String fileName = file.getGameName();
        SdkLog.logDebug("fileName:"+fileName);
        request.setTitle(file.getGameName());
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        //设置存储路径,可以将文件输出到外部存储公共目录: 语法DownloadManager.Request::setDestinationInExternalPublicDir(String dirType, String subPath)
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, toFileName(file.getGameName()) + ".apk");
        //限制文件mime类型为 APK
        request.setMimeType("application/vnd.android.package-archive");
        // 将请求添加到下载队列
        int downloadId = (int)downloadManager.enqueue(request);
        file.setDownLoadId(downloadId);
        downloadIds.put(position,downloadId);
        scheduleProgressPolling( downloadManager,file,position, downloadId);
    }

    //将游戏名转换为下载目录内的单级文件名
    private static String toFileName(String name) {
        if (name == null) {
            return "";
        }
        return name.replace('/', '_').replace('\\', '_').replace('\0', '_');
    }

    //定时器轮询下载进度
    private void scheduleProgressPolling(DownloadManager downloadManager,FileBean file,int position, int downloadId) {
        // The query filters to this one download id and is reused on every tick.
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Timer timer = new Timer();
        progressTimers.put(position,timer);
        // Runs on the Timer's own thread, first at once and then every 1000 ms, until
        // checkDownloadStatus cancels it on success or failure.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkDownloadStatus(query,timer,downloadManager,file,position,downloadId);
            }
        }, 0, 1000);
    }

    //定时器检查下载状态
    private void checkDownloadStatus(DownloadManager.Query query,Timer timer,DownloadManager downloadManager,FileBean file,int position,int downloadId) {
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int downLoadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Bytes downloaded are multiplied by 100 before dividing by the total, giving a
                // whole percent. For example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                long downloadedBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)) * 100;
                long totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                long progress = downloadedBytes / totalBytes;
                switch (downLoadStatus) {
                    case DownloadManager.STATUS_FAILED:
                        SdkLog.logError("下载失败:" + file.getGameName());
                        // The timer is cancelled only after a 3-second sleep on another thread, so
                        // the ticks in between query again and log the failure again.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                    timer.cancel();

                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            }
                        }).start();

                        break;
                    // 暂停与延迟状态依次记录后续状态日志，不中断
                    case DownloadManager.STATUS_PAUSED:
                        SdkLog.logError("下载暂停:" + file.getGameName());

                    case DownloadManager.STATUS_PENDING:
                        SdkLog.logError("下载延迟:" + file.getGameName());
                    case DownloadManager.STATUS_RUNNING:

                        SdkLog.logError("正在下载:" + file.getGameName());

                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        SdkLog.logError("下载完成:" + file.getGameName()+position);
                        // The URI comes from DownloadManager for this id and is handed straight to
                        // the installer.
                        Uri downIdUri = downloadManager.getUriForDownloadedFile(downloadId);
                        SdkLog.logDebug("downIdUri:"+downIdUri);

                        // Cancelling stops future ticks, while the current run continues and
                        // launches the installer once.
                        new Thread(new Runnable() {
                            public void run() {
                                timer.cancel();
                                // 下载成功，取消计时器
                            }
                        }).start();
                        //安装APK
                        installApk(downIdUri);
                        break;
                    default:
                        break;
                }
                cursor.close();
            }
            if (cursor != null) {
                cursor.close();
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Opens the downloaded file with the package installer's MIME type. On API 24 and above the
     * intent gets read permission for the URI; below that it is flagged to start in a new task
     * instead.
     */
    public void installApk(Uri downIdUri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0以上需要添加临时读取权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setDataAndType(downIdUri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    //自定义toast
    private void showToast(String message){
        // 使用布局文件创建自定义 toast
        LayoutInflater inflater= LayoutInflater.from(this);
        // Unlike the toast in onClick, this one fills "toast_text" with the message and uses the
        // long duration.
        View view = inflater.inflate(ResourceUtil.getLayoutId(this, "toast_layout"), null);
        TextView textView = view.findViewById(ResourceUtil.getViewId(this,"toast_text"));
        textView.setText(message);
        // 设置toast属性并显示
        Toast toast = new Toast(this);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
