/*
 * Hosts a local HTML app in a full-screen WebView and acts as the native side of a JavaScript
 * bridge. Pages call android.onClickAndroid with a JSON request, which is parsed into a JsApi and
 * routed by key type to local handlers or JsTools helpers. Results go back by loading
 * "javascript:" URLs that call a named page function with a URL-encoded JSON string. Callback
 * names, picker state and the camera output path are kept in fields between the request and the
 * later dialog, activity result or lifecycle event that finishes it. Upload, download, share and
 * notice data live in static fields of Tools, AppConfig and Constant, shared with other screens.
 */
package com.cynovia.appshell.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.belreno.annotation.view.ViewInject;
import com.belreno.app.AppConfig;
import com.belreno.imp.OnRetryListener;
import com.belreno.util.AppUtils;
import com.belreno.util.FileUtil;
import com.belreno.util.StringUtil;
import com.belreno.util.ToastUtil;
import com.belreno.widget.MyDatePickerDialog;
import com.cynovia.appshell.app.ProjectApp;
import com.cynovia.appshell.bean.ContactBean;
import com.cynovia.appshell.bean.ImgInfo;
import com.cynovia.appshell.bean.InputMethod;
import com.cynovia.appshell.bean.JsApi;
import com.cynovia.appshell.bean.Notice;
import com.cynovia.appshell.bean.NoticeBean;
import com.cynovia.appshell.bean.ShareData;
import com.cynovia.appshell.bean.SmsBean;
import com.cynovia.appshell.bean.UploadListBean;
import com.cynovia.appshell.config.Constant;
import com.cynovia.appshell.config.PubConfig;
import com.cynovia.appshell.config.RequestCodeCofig;
import com.cynovia.appshell.util.DownloadPicTool;
import com.cynovia.appshell.util.GetLocalContactUtil;
import com.cynovia.appshell.util.GetSmsUtil;
import com.cynovia.appshell.util.ImageHelp;
import com.cynovia.appshell.util.JsTools;
import com.cynovia.appshell.util.JsonUtil;
import com.cynovia.appshell.util.Tools;
import com.cynovia.appshell.util.UpOrDownloadPicCallBack;
import com.cynovia.appshell.util.UpPicTool;
import com.cynovia.appshell.widget.TipView;
import com.cynovia.timehome.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.codehaus.jackson.type.TypeReference;

/**
 * @ClassName: MainActivity
 * @Description: 网页容器
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "NewApi"})
public class MainActivity extends BaseActivity implements OnRetryListener {

    // Request that opened the child window; onActivityResult hands it to JsTools.onActivityOpenWin
    // when REQUESTCODE_openWin returns.
    private JsApi mOpenWinJsApi;
    // Kept so the second stage of getInfo, started by message 0 on mHandler, can answer the same
    // request.
    private JsApi mGetInfoJsApi;

    // 线性布局
    @ViewInject(id = R.id.activity_js_mutual_ll)
    public LinearLayout mLinearLayout;
    // 网页容器
    @ViewInject(id = R.id.activity_js_mutual_webview)
    public WebView mWebView;

    // 网页缓存文件夹路径
    private static final String APP_CACAHE_DIRNAME = File.separator + "webcache";

    // Set by onReceivedError so the following onPageFinished leaves the failure view showing;
    // onRetry clears it before reloading.
    private boolean mIsError = false;
    // 首页路径
    private String mUrl = "file://" + JsTools.getPath() + "wwwroot"
            + File.separator + "index.html";

    // Action id given to the failure view on a load error; onRetry reloads the home page only for
    // this id.
    private final int TO_JS = 111;
    /**
     * 退出时间
     */
    private long mExitTime = 0;

    // Application object; onResume registers mNoticeHandler with it and onDestroy removes that
    // handler again.
    private ProjectApp mApp;

    // Layout that BaseActivity inflates; it holds mLinearLayout and mWebView.
    @Override
    protected int getMiddleLayoutId() {
        return R.layout.activity_js_mutual;
    }

    @JavascriptInterface
    @Override
    protected void initComponent() {
        // 应用正在运行
        isAppLive = true;
        // Set before initWebView and the listeners, because onResume and onDestroy use it.
        mApp = (ProjectApp) getApplication();

        // 隐藏标题栏
        hideTitleBar();

        // 重试接口
        setOnRetryListener(this);

        // 展示失败动作
        callFailureAction(TipView.INIT_ACTION_ID, TipView.INIT_CODE);

        // 初始化网页
        initWebView();

        // 输入键盘监听
        inputMethodListen();

        // 获取通知数据
        getNotice();
        // Alarms are rebuilt 4 seconds later, after getNotice has read the launch intent.
        timeNotice();
    }

    // Rebuilt on each getNoticeList request from the notice entries stored in AppConfig.
    private List<NoticeBean> mNoticeBeanList = new ArrayList<NoticeBean>();

    /**
     * 获取定时通知
     */
    private void getTimeNotice() {
        // The "timeNotice" key holds comma-separated ids, and each id prefixes its own keys
        // ("<id>flag", "<id>time", "<id>title", "<id>content", "<id>param"). For "a,b", both
        // entries are read; for "a,,b", the loop stops at the empty second id and "b" is never
        // read. A notice is kept when compare_date against the current time returns anything but
        // -1; otherwise its flag is deleted and cleared through JsTools.
        String timeNoticeFlag = AppConfig.getString("timeNotice");
        if (mNoticeBeanList == null) {
            mNoticeBeanList = new ArrayList<NoticeBean>();
        } else {
            // Cleared rather than replaced, so each request reports only entries that are still
            // valid.
            mNoticeBeanList.clear();
        }
        if (!StringUtil.isEmpty(timeNoticeFlag)) {
            String[] flags = timeNoticeFlag.split(",");
            for (int i = 0; i < flags.length; i++) {
                if (StringUtil.isEmpty(flags[i])) {
                    break;
                }
                int flag = AppConfig.getInt(flags[i] + "flag", 0);
                String time = AppConfig.getString(flags[i] + "time");
                String title = AppConfig.getString(flags[i] + "title");
                String content = AppConfig.getString(flags[i] + "content");
                String param = AppConfig.getString(flags[i] + "param");
                // 当前时间小于设置的时间 通知有效
                if (-1 != Tools.compare_date(time, Tools.getTime())) {
                    NoticeBean bean = new NoticeBean();
                    bean.setTime(time);
                    bean.setTitle(title);
                    bean.setContent(content);
                    bean.setFlag(String.valueOf(flag));
                    bean.setParam(param);
                    mNoticeBeanList.add(bean);
                } else {
                    JsTools.delFlag(flag);
                    JsTools.clearFlag(flag);
                }
            }
        }
    }

    /**
     * @Title: timeNotice
     * @Description: 定时通知
     */
    private void timeNotice() {
        // Four seconds after start-up, every stored notice that is still in the future gets its
        // alarm registered again through Tools.setAlarmManager. Expired ones are removed from
        // storage, as in getTimeNotice.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String timeNoticeFlag = AppConfig.getString("timeNotice");
                        if (!StringUtil.isEmpty(timeNoticeFlag)) {
                            String[] flags = timeNoticeFlag.split(",");
                            for (int i = 0; i < flags.length; i++) {
                                if (StringUtil.isEmpty(flags[i])) {
                                    break;
                                }
                                // Unlike getTimeNotice, a missing flag defaults to -1 here, and
                                // such an entry is skipped without setting an alarm or deleting
                                // anything.
                                int flag = AppConfig.getInt(flags[i] + "flag", -1);
                                if (-1 == flag) {
                                    continue;
                                }
                                String time = AppConfig.getString(flags[i] + "time");
                                String title = AppConfig.getString(flags[i] + "title");
                                String content = AppConfig.getString(flags[i] + "content");
                                String param = AppConfig.getString(flags[i] + "param");
                                // 当前时间小于设置的时间 通知有效
                                if (-1 != Tools.compare_date(time, Tools.getTime())) {
                                    Tools.setAlarmManager(mContext, time, title, content, param, flag, true);
                                } else {
                                    JsTools.delFlag(flag);
                                    JsTools.clearFlag(flag);
                                }
                            }
                        }
                    }
                });
            }
        }, 4000);
    }

    /**
     * @Title: getNotice
     * @Description: 获取通知
     */
    private void getNotice() {
        // Set when the activity is started from a notification. The notice's param is put into
        // Tools.param, where JsTools.clickNotice can read it.
        boolean flag = getIntent().getBooleanExtra("NOTICE", false);
        if (flag) {
            Tools.param = getIntent().getStringExtra("param");
        }
    }

    // Pushes pending shared content, resumes the WebView and its timers, and re-registers the
    // notice handler. It then finishes the wxPay and camera flows, which return here after another
    // activity.
    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            // 获取分享内容 如果有
            getShareContent();

            mWebView.onResume();
            mWebView.resumeTimers();
            // 通知层handler缓存
            mApp.setNoticeHandler(mNoticeHandler);

            // 微信支付
            if (mIsToWxPay) {
                // mIsToWxPay is set only by a wxPay request, so the result is reported on the
                // first resume after the payment screen.
                JsTools.wxPayResume(mWebView, mWxPayMethodName);
                // 防止重复调用
                mIsToWxPay = false;
            }
            // 拍照处理
            if (mIsOpenCamere && !mIsOpenCamereOk) {
                // 防止重复调用
                mIsOpenCamere = false;
                // onActivityResult runs before onResume. A successful capture has therefore
                // already set mIsOpenCamereOk, and reaching this branch means the camera came back
                // without a photo.
                mIsOpenCamereOk = false;
                JsTools.isOk(false, mWebView, "openCamera", mOpenCameraMethodName);
            }
        }
    }

    // Pushes content shared into the app only while Tools.isShare is set and a share type exists.
    // The push happens only after the page has registered its listener through a getShareData
    // request.
    private void getShareContent() {
        if (Tools.isShare) {
            if (!StringUtil.isEmpty(Tools.mShareType)) {
                getShareData();
            }
        }
    }

    // Configures the WebView, loads the local home page, registers the "android" bridge object,
    // and installs clients for page-finished, navigation and error handling.
    @JavascriptInterface
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // 缓存模式
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        final String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        // The database path is a "webcache" folder under the app's private files directory.
        settings.setDatabasePath(cacheDirPath);
        // 关闭密码保存提醒功能
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        // Below KitKat, automatic image loading starts off and is switched on in onPageFinished,
        // so images load only after the page has finished.
        settings.setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
        // 支持通过JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置滚动条
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setFocusable(true);
        mWebView.requestFocusFromTouch();
        mWebView.requestFocus();
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setSaveEnabled(false);
        // 关闭webview中缓存
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult jsResult) {
                return super.onJsAlert(view, url, message, jsResult);
            }
        });
        // The bridge object is added after loadUrl is called but before the page finishes loading,
        // so page scripts that run later can reach "android".
        mWebView.loadUrl(mUrl);
        mWebView.addJavascriptInterface(new toDetailJs(), "android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
                    mWebView.getSettings().setLoadsImagesAutomatically(true);
                }
                if (!mIsError) {
                    // Hides the failure view shown at start-up, unless onReceivedError has flagged
                    // this load.
                    discallFailureAction();
                }
            }

            // 在当前的webview中跳转到新的url；外部网站用系统浏览器打开，不带网页接口
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Anything starting with "http", including https, opens in the system browser
                // without the bridge. Other schemes such as file: stay in this WebView. Returning
                // true tells the WebView the navigation has been handled.
                if (url.startsWith("http")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mIsError = true;
                // Shows the failure view with action id TO_JS, so its retry button leads to
                // onRetry.
                callFailureAction(TO_JS, PubConfig.REQUEST_ERRO);
            }
        });
    }

    // Set by a wxPay request and cleared on the next onResume after the result is reported, so it
    // is reported once.
    private boolean mIsToWxPay = false;
    private String mWxPayMethodName;

    /**
     * @Title: getNoticeList
     * @Description: 获取通知列表
     * @param jsApi
     */
    private void getNoticeList(JsApi jsApi) {
        // Builds the token and the still-valid notices into a Notice bean and calls the page's
        // fixed appToJs function, not a callback named in the request. If URL encoding fails,
        // param stays "" and the page receives an empty string.
        getTimeNotice();
        Notice bean = new Notice();
        bean.setToken(Constant.Token);
        bean.setValue(mNoticeBeanList);
        String param = "";
        try {
            param = URLEncoder.encode(JsonUtil.toJson(bean), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mWebView.loadUrl("javascript:appToJs('" + param + "')");
    }

    // Name of the page function that receives shared content; it stays set, so later shares in
    // onResume reach the same function.
    private String mEventFunGetShareData;

    /**
     * @Title: getShareData
     * @Description: 获取分享内容
     * @param jsApi
     */
    private void getShareData(JsApi jsApi) {
        // Registers the listener before the immediate push, so content that is already pending is
        // delivered now and later shares go through onResume.
        mEventFunGetShareData = jsApi.getEventFun();
        getShareData();
        JsTools.isOk(true, mWebView, "getShareData", jsApi.getCallback());
    }

    // Shared content is handed over once. Fields are read into a ShareData bean, and the static
    // share fields in Tools are nulled and isShare is reset before the page is called. A second
    // call returns early because mShareType is null.
    private void getShareData() {
        if (StringUtil.isEmpty(mEventFunGetShareData)) {
            return;
        }
        if (StringUtil.isEmpty(Tools.mShareType)) {
            return;
        }
        ShareData bean = new ShareData();
        bean.setToken(Constant.Token);
        bean.setType(Tools.mShareType);

        // Only "text" and "image" fill in content; any other type is sent with just the token and
        // type.
        if (Tools.mShareType.equals("text")) {
            bean.setTitle(Tools.mSharedTitle);
            bean.setContent(Tools.mSharedText);
            Tools.mSharedTitle = null;
            Tools.mSharedText = null;
        } else if (Tools.mShareType.equals("image")) {
            bean.setImagePath(Tools.mSharedImage);
            Tools.mSharedImage = null;
        }
        Tools.mShareType = null;
        Tools.isShare = false;
        String param = "";
        try {
            param = URLEncoder.encode(JsonUtil.toJson(bean), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // URL encoding turns quotes in the JSON into escape sequences, so the payload stays inside
        // the single-quoted argument.
        mWebView.loadUrl("javascript:" + mEventFunGetShareData + "('" + param + "')");
    }

    /**
     * 网页与原生交互
     * 
     */
    class toDetailJs {

        /**
         * Entry point for every page request. It runs on the WebView's bridge thread, not the UI
         * thread. A request is handled only if it is "getToken" or carries the current
         * Constant.Token, and unparseable JSON or unknown key types do nothing.
         */
        @JavascriptInterface
        public void onClickAndroid(String str) {
            JsApi jsApi = (JsApi) JsonUtil.toEntityType(str, new TypeReference<JsApi>() {
            });
            if (jsApi != null) {
                if ("getToken".equals(jsApi.getKeyType()) || Constant.Token.equals(jsApi.getToken())) {
                    switch (jsApi.getKeyType()) {
                    case "openWin":// 打开新窗口
                        // openWin is posted to the UI thread because it starts an activity and
                        // sets a transition. Keeping jsApi lets onActivityResult answer the same
                        // request.
                        mOpenWinJsApi = jsApi;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                openWin(jsApi);
                            }
                        });
                        break;
                    case "photoPicks":// 照片选取
                        photoPicks(jsApi);
                        break;
                    case "getWinInitInfo":// 返回初始化信息
                        JsTools.getWinInitInfo(mWebView, jsApi);
                        break;
                    case "getToken":// 获取报文令牌
                        JsTools.getToken(mWebView, jsApi);
                        break;
                    case "printScreen":// 返回截屏路径
                        JsTools.printScreen(jsApi, MainActivity.this);
                        break;
                    case "getUploadList":// 获取上传/下载列表
                        getUploadList(jsApi);
                        break;
                    case "inputMethod":// 输入法高度
                        inputMethod(jsApi);
                        break;
                    case "fileDownload":// 文件下载保存
                        fileDownload(jsApi);
                        break;
                    case "fileUpload":// 文件上传
                        fileUpload(jsApi);
                        break;
                    case "photoCut":// 照片剪切
                        photoCut(jsApi);
                        break;
                    case "openCamera":// 打开摄像头
                        openCamera(jsApi);
                        break;
                    case "getMessage":// 获取短信
                        getMessage(jsApi);
                        break;
                    case "getPerson":// 获取通信录
                        getPerson(jsApi);
                        break;
                    case "vibrator":// 震动
                        // Fetched lazily, because onStop drops the reference after cancelling
                        // vibration.
                        if (mVibrator == null) {
                            mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        }
                        JsTools.vibrator(mVibrator, mContext, jsApi);
                        break;
                    case "photoBrow":// 照片浏览
                        JsTools.photoBrow(mContext, jsApi);
                        break;
                    case "folderList":// 获取文件夹下文件列表
                        JsTools.folderList(mWebView, jsApi);
                        break;
                    case "folderSize":// 获取文件夹大小
                        JsTools.folderSize(jsApi, mWebView);
                        break;
                    case "getInfo":// 手机信息
                        mGetInfoJsApi = jsApi;
                        // mHandler goes to JsTools so the second stage can run through message 0,
                        // which reuses mGetInfoJsApi.
                        JsTools.getInfo(mHandler, mContext, mWebView, mGetInfoJsApi);
                        break;
                    case "goHome":// 返回首页
                        JsTools.goHome(mUrl, mContext, jsApi);
                        break;
                    case "update":// 更新
                        JsTools.update(jsApi, mContext, mWebView);
                        break;
                    case "share":// 分享
                        JsTools.share(mContext, jsApi);
                        break;
                    case "timeNotice":// 定时通知
                        JsTools.timeNotice(mContext, mWebView, jsApi);
                        break;
                    case "clickNotice":// 通知点击事件
                        JsTools.clickNotice(jsApi, mWebView);
                        break;
                    case "showTip":// 信息提示
                        JsTools.showTip(mContext, jsApi, mWebView);
                        break;
                    case "photoChang":// 照片处理
                        JsTools.photoChang(jsApi, mWebView);
                        break;
                    case "closeWin":// 关闭窗口
                        JsTools.closeWin(mUrl, mContext, jsApi);
                        break;
                    case "openRecognition":// 打开识别
                        // The callback is kept for onActivityResult with REQUESTCODE_CAPTURE,
                        // which passes it to JsTools.onActivityCapture.
                        mOpenRecognitionMethodName = jsApi.getCallback();
                        JsTools.openRecognition(mContext);
                        break;
                    case "wxPay": // 微信支付
                        // Flags that the next onResume must report the payment result to
                        // mWxPayMethodName.
                        mIsToWxPay = true;
                        mWxPayMethodName = jsApi.getCallback();
                        JsTools.wxPay(mContext, jsApi);
                        break;
                    case "dataPicker":// 日期选择
                        dataPicker(jsApi);
                        break;
                    case "getVar":// 获取静态变量
                        JsTools.getVar(jsApi, mWebView);
                        break;
                    case "setVar":// 设置静态变量
                        JsTools.setVar(jsApi, mWebView);
                        break;
                    case "readFile":// 读取文件
                        JsTools.readFile(mWebView, jsApi);
                        break;
                    case "appendFile":// 附加内容到指定文件
                        JsTools.appendFile(mWebView, jsApi);
                        break;
                    case "newFile":// 创建新文件
                        JsTools.newFile(mWebView, jsApi);
                        break;
                    case "delFile":// 删除指定文件
                        JsTools.delFile(mWebView, jsApi);
                        break;
                    case "moveFile":// 移动指定的文件
                        JsTools.moveFile(mWebView, jsApi);
                        break;
                    case "delItem":// 移除项
                        delItem(jsApi);
                        break;
                    case "getShareData":// 获取分享来的内容
                        getShareData(jsApi);
                        break;
                    case "getNoticeList":// 获取所有的通知
                        getNoticeList(jsApi);
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    }

    // 通知层handler
    private Handler mNoticeHandler = new Handler() {
        // Receives notification clicks routed through ProjectApp while this screen is registered.
        // The bundle's "param" (null if absent) goes into Tools.param before
        // JsTools.clickNotice(mWebView) runs.
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            Tools.param = bundle.getString("param", null);
            JsTools.clickNotice(mWebView);
        };
    };

    // Runs the second stage of a getInfo request when message 0 arrives, answering the request
    // stored in mGetInfoJsApi. Other message codes are ignored.
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                JsTools.getInfo(mContext, mWebView, mGetInfoJsApi);
                break;
            }
        }
    };

    // Opens PubJsActivity with the whole request as an extra and applies the transition chosen by
    // its effect. Success is reported at once; the window's result comes later through
    // onActivityResult.
    private void openWin(JsApi jsApi) {
        startActivityForResult(new Intent(mContext, PubJsActivity.class).putExtra("jsApi", jsApi), RequestCodeCofig.REQUESTCODE_openWin);
        startAnim(jsApi.getEffect());
        JsTools.isOk(true, mWebView, "openWin", jsApi.getCallback());
    }

    /**
     * 根据效果类型设置窗口切换动画
     */
    private void startAnim(int effect) {
        // Effect 1 uses the anim_null pair, 2 fades, 3 pushes left and 4 pushes top. Any other
        // value keeps the system's default transition.
        switch (effect) {
        case 1:
            overridePendingTransition(R.anim.anim_null, R.anim.anim_null);
            break;
        case 2:
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            break;
        case 3:
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            break;
        case 4:
            overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
            break;
        default:
            break;
        }
    }

    /**
     * @Title: inputMethod
     * @Description: 获取键盘高度
     * @param jsApi
     */
    private String mEventFunInputMethod;

    // Registers the page function for keyboard reports and sends the current height straight away.
    // Later layout changes keep calling the same function.
    private void inputMethod(JsApi jsApi) {
        mEventFunInputMethod = jsApi.getEventFun();
        inputMethod2EventFun();
    }

    // Screen height read once in inputMethodListen; the keyboard height is measured from it.
    private int mScreenHeight = 0;

    // A third of the screen height, e.g. 640 for a 1920 screen.
    private int mKeyHeight = 0;

    // On every global layout pass, the keyboard height is taken as the screen height minus the
    // visible window frame. For example, a 1920 screen with a visible frame from 0 to 1200 gives
    // 720, and the value is pushed to the page if a listener is registered.
    private void inputMethodListen() {
        mScreenHeight = AppUtils.getScreenHeight(mContext);
        mKeyHeight = mScreenHeight / 3;
        mLinearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mLinearLayout.getWindowVisibleDisplayFrame(r);
                mInputMethodHeight = mScreenHeight - (r.bottom - r.top);
                inputMethod2EventFun();
            }
        });
    }

    // Last measured keyboard height; 0 before the first layout pass, and near 0 when no keyboard
    // is showing.
    private int mInputMethodHeight = 0;

    /**
     * @Title: inputMethod2EventFun
     * @Description: 高度写入方法
     */
    private void inputMethod2EventFun() {
        // Sends nothing until the page has registered a function through an inputMethod request.
        // The payload sets resule to "true" and gives the full screen width with the latest
        // measured height, both as strings.
        if (!StringUtil.isEmpty(mEventFunInputMethod)) {
            InputMethod inputMethod = new InputMethod();
            inputMethod.setResule("true");
            inputMethod.setBoardWidth(String.valueOf(AppUtils.getScreenWidth(mContext)));
            inputMethod.setBoardHeight(String.valueOf(mInputMethodHeight));
            String param = "";
            try {
                param = URLEncoder.encode(JsonUtil.toJson(inputMethod), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mWebView.loadUrl("javascript:" + mEventFunInputMethod + "('" + param + "')");
        }
    }

    /**
     * @Title: delItem
     * @Description: 移除指定项
     * @param jsApi
     */
    private void delItem(JsApi jsApi) {
        // isDownload "true" routes to the download list; any other value, including null, routes
        // to the upload list.
        String id = jsApi.getId();
        if ("true".equals(jsApi.getIsDownload())) {
            delDownload(id, jsApi.getCallback());
        } else {
            delUpPic(id, jsApi.getCallback());
        }
    }

    /**
     * @Title: delUpPic
     * @Description: 移除上传
     * @param id
     * @param callback
     */
    private void delUpPic(String id, String callback) {
        // An empty id clears the whole list and reports success. Otherwise UpPicTool is asked to
        // remove the id only if an entry with it exists, so an unknown id reports false. A list
        // that was never created also reports false.
        if (StringUtil.isEmpty(id)) {
            if (Tools.upPicFileList != null) {
                Tools.upPicFileList.clear();
                JsTools.isOk(true, mWebView, "delItem", callback);
            } else {
                JsTools.isOk(false, mWebView, "delItem", callback);
            }
        } else {
            if (Tools.upPicFileList != null) {
                boolean isDelOk = false;
                for (ImgInfo imgInfo : Tools.upPicFileList) {
                    if (imgInfo.getId().equals(id)) {
                        isDelOk = UpPicTool.getInstance().remove(id);
                        break;
                    }
                }
                JsTools.isOk(isDelOk, mWebView, "delItem", callback);
            } else {
                JsTools.isOk(false, mWebView, "delItem", callback);
            }
        }
    }

    /**
     * @Title: delDownload
     * @Description: 移除下载
     * @param id
     * @param callback
     */
    private void delDownload(String id, String callback) {
        // Mirrors delUpPic for Tools.downloadList and DownloadPicTool: an empty id clears
        // everything, and a known id is removed through the tool.
        if (StringUtil.isEmpty(id)) {
            if (Tools.downloadList != null) {
                Tools.downloadList.clear();
                JsTools.isOk(true, mWebView, "delItem", callback);
            } else {
                JsTools.isOk(false, mWebView, "delItem", callback);
            }
        } else {
            if (Tools.downloadList != null) {
                boolean isDelOk = false;
                for (ImgInfo imgInfo : Tools.downloadList) {
                    if (imgInfo.getId().equals(id)) {
                        isDelOk = DownloadPicTool.getInstance().remove(id);
                        break;
                    }
                }
                JsTools.isOk(isDelOk, mWebView, "delItem", callback);
            } else {
                JsTools.isOk(false, mWebView, "delItem", callback);
            }
        }
    }

    // Page function that receives list snapshots. Progress and completion callbacks of
    // fileDownload and fileUpload also use it.
    private String mEventFunGetUploadList;

    /**
     * @Title: getUploadList
     * @Description: 获取上传列表
     * @param jsApi
     */
    private void getUploadList(JsApi jsApi) {
        // 是否是下载
        boolean isDownload = "true".equals(jsApi.getIsDownload());
        // isStop "true" pauses the chosen transfer; any other value resumes it. In both cases a
        // snapshot is pushed and success is reported.
        boolean isStop = "true".equals(jsApi.getIsStop());
        mEventFunGetUploadList = jsApi.getEventFun();
        if (isStop) {
            if (isDownload) {
                DownloadPicTool.getInstance().stopTask();
            } else {
                UpPicTool.getInstance().stopTask();
            }
        } else {
            if (isDownload) {
                DownloadPicTool.getInstance().resumeTask();
            } else {
                UpPicTool.getInstance().resumeTask();
            }
        }
        getUploadList(isDownload);
        JsTools.isOk(true, mWebView, "getUploadList", jsApi.getCallback());
    }

    // Pushes the token, the chosen list and whether every item is finished. It does nothing until
    // a getUploadList request has named the page function.
    private void getUploadList(boolean isDownload) {
        if (!StringUtil.isEmpty(mEventFunGetUploadList)) {
            UploadListBean bean = new UploadListBean();
            bean.setToken(Constant.Token);
            bean.setResule(String.valueOf(isUpAll(isDownload)));
            bean.setValue(isDownload ? Tools.downloadList : Tools.upPicFileList);
            String param = "";
            try {
                param = URLEncoder.encode(JsonUtil.toJson(bean), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mWebView.loadUrl("javascript:" + mEventFunGetUploadList + "('" + param + "')");
        }
    }

    /**
     * @Title: isUpAll
     * @Description: 是否全部上传成功
     * @param isDownload
     * @return
     */
    private boolean isUpAll(boolean isDownload) {
        // True only when the list exists, is non-empty and every item's progress is exactly 100.
        // For progress 100, 100, 99, the loop stops at the third item and returns false; a null or
        // empty list also gives false.
        List<ImgInfo> list = isDownload ? Tools.downloadList : Tools.upPicFileList;
        if (list != null && !list.isEmpty()) {
            boolean allDone = true;
            Iterator<ImgInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                ImgInfo imgInfo = iterator.next();
                if (imgInfo.getProgress() != 100) {
                    allDone = false;
                    break;
                }
            }
            return allDone;
        }
        return false;
    }

    /**
     * @Title: fileDownload
     * @Description: 文件下载方法
     * @param jsApi
     */
    private void fileDownload(JsApi jsApi) {
        // Replaces the shared download list with the request's savePath items, keeping each path
        // in oldName. Then the whole list is handed to DownloadPicTool with the request's timeout.
        if (Tools.downloadList == null) {
            Tools.downloadList = new ArrayList<ImgInfo>();
        } else {
            Tools.downloadList.clear();
        }
        for (ImgInfo picFile : jsApi.getSavePath()) {
            picFile.setPath(picFile.getPath());
            picFile.setOldName(picFile.getPath());
            Tools.downloadList.add(picFile);
        }
        DownloadPicTool.getInstance().download(Tools.downloadList, jsApi.getTimeOut(), new UpOrDownloadPicCallBack() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<ImgInfo> imgInfos) {
                // Each callback pushes a snapshot, so the page sees per-item progress and the
                // final state through the getUploadList function.
                JsTools.isOk(true, mWebView, "fileDownload", jsApi.getCallback());
                getUploadList(true);
            }

            @Override
            public void onLoading(long total, long current) {
                getUploadList(true);
            }

            @Override
            public void onFailure() {
                JsTools.isOk(false, mWebView, "fileDownload", jsApi.getCallback());
                getUploadList(true);
            }
        });
    }

    
    /**
     * @Title: fileUpload
     * @Description: 文件上传
     * @param jsApi
     */
    private void fileUpload(JsApi jsApi) {
        // Replaces the shared upload list with the request's fileList, copying each path into
        // oldName before the items go to UpPicTool. Completion, failure and progress each push a
        // fresh snapshot of the list.
        if (Tools.upPicFileList == null) {
            Tools.upPicFileList = new ArrayList<ImgInfo>();
        } else {
            Tools.upPicFileList.clear();
        }
        for (ImgInfo picFile : jsApi.getFileList()) {
            picFile.setOldName(picFile.getPath());
            Tools.upPicFileList.add(picFile);
        }
        UpPicTool.getInstance().upPic(Tools.upPicFileList, jsApi.getTimeOut(), new UpOrDownloadPicCallBack() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<ImgInfo> imgInfos) {
                JsTools.isOk(true, mWebView, "fileUpload", jsApi.getCallback());
                getUploadList(false);
            }

            @Override
            public void onFailure() {
                JsTools.isOk(false, mWebView, "fileUpload", jsApi.getCallback());
                getUploadList(false);
            }

            @Override
            public void onLoading(long total, long current) {
                getUploadList(false);
            }
        });
    }

    private Vibrator mVibrator;

    // Any running vibration is stopped when the screen is no longer visible. The reference is
    // dropped, so a later vibrator request fetches the service again.
    @Override
    protected void onStop() {
        super.onStop();
        // 如果手机支持震动,立即取消震动
        if (mVibrator != null && mVibrator.hasVibrator()) {
            mVibrator.cancel();
            mVibrator = null;
        }
    }

    /**
     * @Title: photoPicks
     * @Description: 照片选取
     * @param jsApi
     */
    private String mPhotoPicksMethodName;

    // Comma-separated paths of the last selection; the result of a pick is reported from here to
    // the page.
    private String mPhotoList = "";

    // The system picker allows a single image. The in-app picker is capped at maxNum, stored
    // globally in PubConfig.UP_PIC_MAX. The emptiness test is needed because "".split(",") yields
    // one element: with no selection and a max of 1, the length test alone would refuse to open.
    private void photoPicks(JsApi jsApi) {
        mPhotoPicksMethodName = jsApi.getCallback();
        if (jsApi.isUseSysPick()) {
            showChoosePic(true);
        } else {
            PubConfig.UP_PIC_MAX = jsApi.getMaxNum();
            String[] imgs = mPhotoList.split(",");
            if (!StringUtil.isEmpty(mPhotoList) && imgs.length == PubConfig.UP_PIC_MAX) {
                ToastUtil.showToast(mContext, "已选" + PubConfig.UP_PIC_MAX + "张,不能选择更多图片");
            } else {
                showChoosePic(false);
            }
        }
    }

    /**
     * 打开图片选择
     */
    private void showChoosePic(boolean isUseSysPick) {
        // The picker mode is kept in mIsUseSysPick because onActivityPick must later know how to
        // read the result.
        mIsUseSysPick = isUseSysPick;
        toPick();
    }

    /**
     * @Title: getPerson
     * @Description: 获取联系人
     * @param jsApi
     */
    private void getPerson(JsApi jsApi) {
        // Contacts are loaded asynchronously; the list goes to the request's callback, while a
        // failure only shows a toast and sends nothing to the page.
        GetLocalContactUtil.getAccountUtil(mContext).asycGetLocalContact(new GetLocalContactUtil.OnCallback() {
            // 返回联系人
            @Override
            public void onSuccess(List<ContactBean> contactList) {
                JsTools.getPerson(contactList, mWebView, jsApi.getCallback());
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure() {
                ToastUtil.showToast(mContext, "获取联系人失败");
            }
        });
    }

    /**
     * @Title: getMessage
     * @Description: 获取短信
     * @param jsApi
     */
    private void getMessage(JsApi jsApi) {
        // Messages for the requested number are loaded asynchronously. As with contacts, a failure
        // shows only a toast.
        GetSmsUtil.getGetSmsUtil(mContext).asycGetSms(jsApi.getNumber(), new GetSmsUtil.OnSmsCallback() {
            @Override
            public void onSuccess(List<SmsBean> smsList) {
                JsTools.getMessage(smsList, mWebView, jsApi.getCallback());
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure() {
                ToastUtil.showToast(mContext, "获取短信失败");
            }
        });
    }

    // The picker fields below are shared by dataPicker, both dialogs and setDataPicker. mMonth is
    // stored 1-based throughout.
    private boolean mUseTime;

    private boolean mUseDate;

    private int mHour;

    private int mMinute;

    private int mSecond;

    private int mYear;

    private int mMonth;

    private int mDay;

    // Date pattern chosen from the useTime/useDate flags; it is used both to parse the start value
    // and to format the result.
    private String mTemplate;

    /**
     * @Title: dataPicker
     * @Description: 日期控件
     * @param jsApi
     */
    private void dataPicker(JsApi jsApi) {
        // Picks the pattern from the flags (both or neither give Tools.template), parses dataTime
        // into the fields, and opens the date dialog, the time dialog or neither. If the value
        // does not parse, the calendar keeps the current time. Calendar months are 0-based, so the
        // first month is stored as 1.
        mUseTime = jsApi.isUseTime();
        mUseDate = jsApi.isUseDate();
        String dataTime = jsApi.getDataTime();
        Calendar calendar = Calendar.getInstance();
        if (mUseTime && mUseDate) {
            mTemplate = Tools.template;
        } else if (mUseTime && !mUseDate) {
            mTemplate = Tools.template_time;
        } else if (!mUseTime && mUseDate) {
            mTemplate = Tools.template_date;
        } else {
            mTemplate = Tools.template;
        }
        try {
            calendar.setTime(new SimpleDateFormat(mTemplate, Locale.CHINESE).parse(dataTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mHour = calendar.get(Calendar.HOUR_OF_DAY);// 24小时制
        mMinute = calendar.get(Calendar.MINUTE);
        mSecond = calendar.get(Calendar.SECOND);
        if (mUseDate) {
            showDataDialog(jsApi.getCallback());
        } else if (mUseTime) {
            showTimeDialog(jsApi.getCallback());
        } else {
            // With neither flag set, no dialog opens and setDataPicker reports the parsed value
            // with resule "false".
            setDataPicker(jsApi.getCallback());
        }
    }

    /**
     * @Title: setDataPicker
     * @Description: 日期选择后的回调
     * @param callback
     */
    private void setDataPicker(String callback) {
        // Formats the fields with mTemplate and sends keyType, resule and dateTime to the
        // callback. The Date constructor takes the year minus 1900 and a 0-based month, so a
        // stored mMonth of 1 becomes 0.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("keyType", "dataPicker");
        map.put("resule", (mUseTime || mUseDate) ? "true" : "false");
        map.put("dateTime", new SimpleDateFormat(mTemplate, Locale.CHINESE).format(new Date(mYear - 1900, mMonth - 1, mDay, mHour, mMinute, mSecond)));
        JsTools.toLoadUrl(false, map, mWebView, callback);
    }

    /**
     * @Title: showDataDialog
     * @Description: 显示日期框
     */
    private void showDataDialog(final String callback) {
        // After a date is chosen, the time dialog follows when time is also wanted; otherwise the
        // result is reported at once. Cancelling the dialog sends nothing to the page.
        DatePickerDialog.OnDateSetListener myDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mYear = year;
                // The listener gives a 0-based month, converted to the 1-based value the other
                // methods expect.
                mMonth = monthOfYear + 1;
                mDay = dayOfMonth;
                if (mUseTime) {
                    showTimeDialog(callback);
                } else {
                    setDataPicker(callback);
                }
            }
        };
        MyDatePickerDialog dateDialog = new MyDatePickerDialog(mContext, myDateSetListener, mYear, mMonth, mDay, true, true, true);
        dateDialog.show();
    }

    /**
     * @Title: showTimeDialog
     * @Description: 显示时间框
     */
    private void showTimeDialog(final String callback) {
        // A 24-hour dialog seeded with the parsed hour and minute. Seconds keep their parsed value
        // because the dialog has no seconds field.
        TimePickerDialog.OnTimeSetListener myTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mHour = hourOfDay;
                mMinute = minute;
                setDataPicker(callback);
            }
        };
        new TimePickerDialog(mContext, myTimeSetListener, mHour, mMinute, true).show();
    }

    /**
     * @Title: toPick
     * @Description: 照片选取
     */
    private boolean mIsUseSysPick = false;

    // The system picker uses ACTION_PICK for images. Otherwise ImageLoaderActivity is used, whose
    // choices are read from Constant.sSelImg on return. Both use REQUESTCODE_PICK.
    private void toPick() {
        if (mIsUseSysPick) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, RequestCodeCofig.REQUESTCODE_PICK);
        } else {
            toActivityForResult(ImageLoaderActivity.class, RequestCodeCofig.REQUESTCODE_PICK);
        }
    }

    // Full path of the file the camera is told to write; onActivityResult rotates and reports it.
    private String mCameraPath = "";

    // Together with mIsOpenCamereOk, lets onResume spot a camera return that produced no photo.
    private boolean mIsOpenCamere = false;

    private boolean mIsOpenCamereOk = false;

    // 拍照quality//拍照methodName
    private int mOpenCameraQuality;

    // Page function that receives the camera result or failure.
    private String mOpenCameraMethodName;

    // 识别method
    private String mOpenRecognitionMethodName;

    /**
     * @Title: openCamera
     * @Description: 打开相机
     * @param jsApi
     */
    private void openCamera(JsApi jsApi) {
        // The output file is named from a millisecond timestamp in Tools' storage directory. The
        // camera is told through EXTRA_OUTPUT to write the full image there, and the path is kept
        // for onActivityResult. Without mounted external storage, only a toast is shown.
        mIsOpenCamere = true;
        mIsOpenCamereOk = false;
        mOpenCameraMethodName = jsApi.getCallback();
        mOpenCameraQuality = jsApi.getQuality();
        String savePath = Tools.getStorageDir() + File.separator;
        if (!JsTools.isMountedEx()) {
            ToastUtil.showToast(mContext, "无法保存照片，请检查SD卡是否挂载");
            return;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        String fileName = timeStamp + ".jpg";
        File out = new File(savePath, fileName);
        Uri uri = Uri.fromFile(out);
        mCameraPath = savePath + fileName;

        // 照相
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, RequestCodeCofig.REQUESTCODE_CAMERA_OPEN);
    }

    // Quality and callback are stored here because the crop result arrives later through
    // REQUESTCODE_GETIMAGE_BYCROP.
    private int mPhotoCutQuality;// 照片质量

    private String mPhotoCutMethodName;// 回调方法

    private void photoCut(JsApi jsApi) {
        mPhotoCutMethodName = jsApi.getCallback();
        mPhotoCutQuality = jsApi.getQuality();
        JsTools.photoCut(mContext, jsApi);
    }

    // 重试
    @Override
    public void onRetry(int actionId) {
        // Only the load-error action reloads the home page; the start-up action id is not handled
        // here.
        switch (actionId) {
        case TO_JS:
            mIsError = false;
            mWebView.loadUrl(mUrl);
            break;
        }
    }

    // Results other than RESULT_OK are ignored, so a cancelled picker, window or crop sends
    // nothing to the page. Each request code hands the returned data to the handler for the
    // request that started it.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case RequestCodeCofig.REQUESTCODE_PICK:// 照片选择
                onActivityPick(data);
                break;
            case RequestCodeCofig.REQUESTCODE_openWin:
                JsTools.onActivityOpenWin(mContext, mWebView, mUrl, data, mOpenWinJsApi);
                break;
            case RequestCodeCofig.REQUESTCODE_CAPTURE:
                JsTools.onActivityCapture(mWebView, data, mOpenRecognitionMethodName);
                break;
            case RequestCodeCofig.REQUESTCODE_CAMERA_OPEN:// 拍照保存
                if (resultCode == RESULT_OK) {
                    mIsOpenCamereOk = true;
                    // The photo is rotated on disk before JsTools processes it with the stored
                    // quality and reports to the stored callback.
                    ImageHelp.rotaingImageView(new File(mCameraPath));
                    JsTools.onActivityCameraOpen(mContext, mCameraPath, mOpenCameraQuality, mWebView, mOpenCameraMethodName);
                } else {
                    JsTools.isOk(false, mWebView, "openCamera", mOpenCameraMethodName);
                }
                break;
            case RequestCodeCofig.REQUESTCODE_GETIMAGE_BYCROP:// 照片剪切
                JsTools.onActivityGetImageByCrop(data, mPhotoCutQuality, mWebView, mPhotoCutMethodName);
                break;
            }
        }
    }

    // 选择照片
    private void onActivityPick(Intent data) {
        // 系统选择照片
        if (mIsUseSysPick) {
            // The path is read from MediaStore's DATA column. A null cursor, an empty result or a
            // missing path gives "", which is still reported to the page.
            if (data != null) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (null == cursor) {
                    mPhotoList = "";
                } else {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // 没有这一行或没有文件路径时与没有结果相同
                    mPhotoList = cursor.getCount() > 0 ? cursor.getString(columnIndex) : null;
                    cursor.close();
                    if (mPhotoList == null) {
                        mPhotoList = "";
                    } else {
                        ImageHelp.rotaingImageView(new File(mPhotoList));
                    }
                }
            }
        } else {
            // Paths chosen in ImageLoaderActivity come from the shared Constant.sSelImg list.
            setPhotoList();
        }
        // 设置返回信息
        setPicStr();
    }

    // 设置返回路径
    private void setPhotoList() {
        // 将所选图片的路径保存起来
        mPhotoList = "";
        // Each chosen file is rotated on disk and its path joined with commas without a trailing
        // one, e.g. "a.jpg,b.jpg". An empty list leaves "".
        for (int i = 0; i < Constant.sSelImg.size(); i++) {
            String path = Constant.sSelImg.get(i);
            ImageHelp.rotaingImageView(new File(path));
            mPhotoList = mPhotoList + path;
            if (i != Constant.sSelImg.size() - 1) {
                mPhotoList = mPhotoList + ",";
            }
        }
    }

    // Sends the selected paths to the callback stored by photoPicks, under keyType "photoPicks".
    private void setPicStr() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("selPhotos", mPhotoList);
        map.put("keyType", "photoPicks");
        JsTools.toLoadUrl(false, map, mWebView, mPhotoPicksMethodName);
    }

    // A back press shows a hint and starts a 2-second window. A second press within it clears the
    // token, cleans up through JsTools and exits the app. For example, presses at 0 ms and 1500 ms
    // exit, but 0 ms and 2500 ms only show the hint again. Other keys go to the default handling.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - mExitTime > 2000) {
                mExitTime = System.currentTimeMillis();
                ToastUtil.showToast(this, "再按一次退出程序");
            } else {
                Constant.Token = "";
                // 清除资源
                JsTools.cleanData(mContext, mWebView);
                ProjectApp.getInstance().exit();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    // mPicturePath is saved only when non-empty.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!StringUtil.isEmpty(mPicturePath)) {
            outState.putString("pic_path", mPicturePath);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Gives null when no path was saved.
        mPicturePath = savedInstanceState.getString("pic_path");
    }

    // Marks the app as no longer live and unregisters the notice handler only if it is still this
    // screen's. The WebView is detached from its parent before it is destroyed. The shared storage
    // folder, which also holds camera output, is then deleted.
    @Override
    protected void onDestroy() {
        isAppLive = false;
        // 通知不再交给已关闭的界面
        if (mApp.getNoticeHandler() == mNoticeHandler) {
            mApp.setNoticeHandler(null);
        }
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            if (mLinearLayout != null) {
                mLinearLayout.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        // 主页删除文件夹内资源,以防APP中途被杀死
        FileUtil.delete(Tools.getStorageDir() + File.separator);
        super.onDestroy();
    }

    // Saved and restored across recreation through the "pic_path" key.
    private String mPicturePath = "";

    // APP是否运行
    public static boolean isAppLive = false;
}
