package com.cynovia.appshell.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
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
import com.cynovia.appshell.util.SoftKeyBoardListener;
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
import java.util.List;
import java.util.Locale;

import org.codehaus.jackson.type.TypeReference;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "NewApi" })
public class PubJsActivity extends BaseActivity implements OnRetryListener {
	@ViewInject(id = R.id.activity_pub_js_webview)
	public WebView mWebView;
	@ViewInject(id = R.id.activity_pub_js_ll)
	public LinearLayout mLinearLayout;

	private static final String APP_CACAHE_DIRNAME = File.separator+"webcache";
	public static boolean isAppLive = false;
	private boolean mIsError = false;
	private String mUrl = "file://" + JsTools.getPath() + "wwwroot"
			+ File.separator;
	private Vibrator mVibrator;// 震动效果
	
	private JsApi mJsApi;//上一个页面传递过来的
	private JsApi mGetInfoJsApi;//getInfo用
	private JsApi mOpenWinJsApi;//openWin用
	private ProjectApp mApp;//项目的application
	private final int GET_JS_Detail=222;

	// 以下是各种方法的动态调用名字
	private String mEventFunInputMethod;// 软键盘的事件回调
	private String mEventFunGetUploadList;// 是否全部上传的事件回调
	private String mOpenRecognitionMethodName;// 扫一扫
	private String mPhotoPicksMethodName;// 多选图片
	private String mPhotoCutMethodName;// 截取图片
	private String mWxPayMethodName;// 微信支付

	private String mPhotoList = "";// 选择图片的结果
	
	private String mPicturePath = "";// 图片地址

	private boolean mIsUseSysPick = false; // 是否使用系统相册
	
	private String mOpenCameraMethodName;// 相机拍照
	int rootViewVisibleHeight;// 输入法高度
	private int mOpenCameraQuality;
	private String mCameraPath = "";
	private boolean mIsOpenCamere = false;// 是否调用相机
	private boolean mIsOpenCamereOk = false;// 相机是否拍照成功
	private boolean mIsToWxPay = false;// 是否调用微信支付

	// dataPicker
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private int mSecond;
	private boolean mUseTime;
	private boolean mUseDate;
	private String mTemplate;

	/** 存储通知的list */
	private List<NoticeBean> mNoticeBeanList = new ArrayList<NoticeBean>();

	@Override
	protected int getMiddleLayoutId() {
		return R.layout.activity_pub_js;
	}

	@Override
	@JavascriptInterface
	protected void initComponent() {
		hideTitleBar();// 隐藏顶部
		mApp = (ProjectApp) getApplication();
		mJsApi = (JsApi) getIntent().getSerializableExtra("jsApi");//得到上一个页面传递过来的
		mLinearLayout.setBackgroundColor(Color.parseColor("#"+mJsApi.getBgColor()));//背景色
		if (mJsApi.getUrl().startsWith("http")) {
			mUrl = mJsApi.getUrl();
		} else {
			mUrl += mJsApi.getUrl();
		}
		
		
		setOnRetryListener(this);
		callFailureAction(TipView.INIT_ACTION_ID, TipView.INIT_CODE);
		initWebView();// 初始化程序需要
		inputMethodListen();// 键盘监听
	}

	private void getTimeNotice() {
		String timeNoticeFlag = AppConfig.getString("timeNotice");// 先判断通知
		// 清除所有通知
		if (mNoticeBeanList == null) {
			mNoticeBeanList = new ArrayList<NoticeBean>();
		} else {
			mNoticeBeanList.clear();
		}

		if (!StringUtil.isEmpty(timeNoticeFlag)) {
			String[] flags = timeNoticeFlag.split(",");
			for (int i = 0; i < flags.length; i++) {
				if (!StringUtil.isEmpty(flags[i])) {
					int flag = AppConfig.getInt(flags[i] + "flag", -1);
					String time = AppConfig.getString(flags[i] + "time");
					String title = AppConfig.getString(flags[i] + "title");
					String content = AppConfig.getString(flags[i] + "content");
					String param = AppConfig.getString(flags[i] + "param");
					// 判断时间是否到了，如果到了就加入列表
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
				} else {
					break;
				}
			}
		}
	}

	/**
	 * 输入法的显示
	 */
	private void inputMethodListen() {
		SoftKeyBoardListener.setListener((Activity) mContext, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
			@Override
			public void setKeyBoardUpdate(int keyboardHeight) {
				inputMethod2EventFun(keyboardHeight);
			}
		});
	}

	/**
	 * 初始化插件
	 */
	@JavascriptInterface
	private void initWebView() {
		// 设置常用的属性
		WebSettings settings = mWebView.getSettings();
		settings.setAllowFileAccess(true);
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 设置 缓存模式,开启 DOM storage API 功能
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);

		String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
		settings.setDatabasePath(cacheDirPath);

		// 不保存表单数据和密码
		settings.setSaveFormData(false);
		settings.setSavePassword(false);

		// 设置自动加载图片
		settings.setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
		// 设置垂直滚动条是否显示
		mWebView.setVerticalScrollBarEnabled(false);
		// 设置水平滚动条是否显示
		mWebView.setHorizontalScrollBarEnabled(false);

		// 设置获取焦点
		mWebView.setFocusable(true);
		mWebView.requestFocusFromTouch();

		mWebView.clearCache(true);
		mWebView.clearHistory();

		WebChromeClient wvcc = new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

				return super.onJsAlert(view, url, message, result);
			}
		};

		mWebView.setWebChromeClient(wvcc);

		if (StringUtil.isEmpty(mUrl)) {
			callFailureAction(GET_JS_Detail, PubConfig.REQUEST_ERRO);
		} else {
			mWebView.loadUrl(mUrl);
		}

		mWebView.addJavascriptInterface(new toDetailJs(), "android");

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// html加载完成之后，再加载 图片
				if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
					mWebView.getSettings().setLoadsImagesAutomatically(true);
				}
				// 请求成功
				if (!mIsError) {
					discallFailureAction();
				}
			}

			// 其它网站用系统浏览器打开，不带网页接口；本窗口所开网站内的跳转仍在当前窗口
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				mIsError = true;
				callFailureAction(GET_JS_Detail, PubConfig.REQUEST_ERRO);
			}
		});
	}

	class toDetailJs {
		@JavascriptInterface
		public void onClickAndroid(String jsonStr) {
			JsApi jsApi = (JsApi) JsonUtil.toEntityType(jsonStr, new TypeReference<JsApi>() {
			});
			if (jsApi != null && ("getToken".equals(jsApi.getKeyType()) || Constant.Token.equals(jsApi.getToken()))) {
				switch (jsApi.getKeyType()) {
				case "dataPicker":
					dataPicker(jsApi);
					break;
				case "getMessage":// 获取短信
					getMessage(jsApi);
					break;
				case "getPerson":// 获取联系人
					getPerson(jsApi);
					break;
				case "getToken":
					JsTools.getToken(mWebView, jsApi);
					break;
				case "update":
					JsTools.update(jsApi, mContext, mWebView);
					break;
				case "timeNotice":
					JsTools.timeNotice(mContext, mWebView, jsApi);
					break;
				case "getNoticeList":
					getNoticeList(jsApi);
					break;
				case "clickNotice":
					JsTools.clickNotice(jsApi, mWebView);
					break;
				case "printScreen": // 截屏
					JsTools.printScreen(jsApi, PubJsActivity.this);
					break;
				case "openCamera": // 相机拍照
					openCamera(jsApi);
					break;
				case "openRecognition":
					mOpenRecognitionMethodName = jsApi.getCallback();
					JsTools.openRecognition(mContext);
					break;
				case "photoCut":
					photoCut(jsApi);
					break;
				case "newFile": // 创建文件夹
					JsTools.newFile(mWebView, jsApi);
					break;
				case "wxPay": // 微信支付
					mIsToWxPay = true;
					mWxPayMethodName = jsApi.getCallback();
					JsTools.wxPay(mContext, jsApi);
					break;
				case "photoBrow": // 相册浏览
					JsTools.photoBrow(mContext, jsApi);
					break;
				case "moveFile": // 移动
					JsTools.moveFile(mWebView, jsApi);
					break;
				case "delFile": // 删除
					JsTools.delFile(mWebView, jsApi);
					break;
				case "readFile": // 读取
					JsTools.readFile(mWebView, jsApi);
					break;
				case "appendFile": // 追加
					JsTools.appendFile(mWebView, jsApi);
					break;
				case "folderList": // 文件夹浏览
					JsTools.folderList(mWebView, jsApi);
					break;
				case "folderSize":// 文件夹大小
					JsTools.folderSize(jsApi, mWebView);
					break;
				case "showTip": // 警告提示
					JsTools.showTip(mContext, jsApi, mWebView);
					break;
				case "setVar": // 变量设置
					JsTools.setVar(jsApi, mWebView);
					break;
				case "getVar": // 变量获取
					JsTools.getVar(jsApi, mWebView);
					break;
				case "getWinInitInfo": // 接收上一个窗口传递过来的数据
					JsTools.getWinInitInfo(mWebView, jsApi);
					break;
				case "getInfo": // 获取基本信息
					mGetInfoJsApi = jsApi;
					JsTools.getInfo(mHandler, mContext, mWebView, mGetInfoJsApi);
					break;
				case "vibrator": // 震动
					if (mVibrator == null) {
						// 获取震动服务
						mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					}
					JsTools.vibrator(mVibrator, mContext, jsApi);
					break;
				case "share": // 分享
					JsTools.share(mContext, jsApi);
					break;
				case "photoChang":// 图片调整
					JsTools.photoChang(jsApi, mWebView);
					break;
				case "getUploadList":
					getUploadList(jsApi);
					break;
				case "inputMethod":
					inputMethod(jsApi);
					break;
				case "photoPicks":// 图片多选
					photoPicks(jsApi);
					break;
				case "fileUpload":// 图片上传(多文件)
					fileUpload(jsApi);
					break;
				case "fileDownload":// 文件下载
					fileDownload(jsApi);
					break;
				case "delItem":// 删除上传的文件
					delItem(jsApi);
					break;
				case "goHome":// 返回首页
					JsTools.goHome(mUrl, mContext, jsApi);
					break;
				case "closeWin":
					JsTools.closeWin(mUrl, mContext, jsApi);
					break;
				case "openWin":
					mOpenWinJsApi = jsApi;
					runOnUiThread(new Runnable() {
						public void run() {
							openWin(jsApi);
						}
					});
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 系统通知
	 */
	private Handler mNoticeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Tools.param = msg.getData().getString("param", null);
			JsTools.clickNotice(mWebView);
		}
	};

	/**
	 * 发送消息到网页 得到消息列表
	 * 
	 * @param jsApi
	 */
	private void getNoticeList(JsApi jsApi) {
		//开始获取
		getTimeNotice();
		Notice bean = new Notice();

		bean.setValue(mNoticeBeanList);
		
		//结果固定回调到js的appToJs方法
		String param = "";
		try {
			param = URLEncoder.encode(JsonUtil.toJson(bean), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mWebView.loadUrl("javascript:appToJs('"+param+"')");
	}

	/**
	 * 得到回调的事件名字
	 * 
	 * @param jsApi
	 */
	private void inputMethod(JsApi jsApi) {
		mEventFunInputMethod = jsApi.getEventFun();

	}

	private void inputMethod2EventFun(int keyboardHeight) {
		if (!StringUtil.isEmpty(mEventFunInputMethod)) {
			InputMethod inputMethod = new InputMethod();
			inputMethod.setResule("true");// 总是当打开的时候返回的都是true，关闭的是另外一个回调
			inputMethod.setBoardWidth(String.valueOf(AppUtils.getScreenWidth(mContext)));
			inputMethod.setBoardHeight(String.valueOf(keyboardHeight));
			// 发送给js
			String param = "";
			try {
				param = URLEncoder.encode(JsonUtil.toJson(inputMethod), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			mWebView.loadUrl("javascript:"+mEventFunInputMethod+"('"+param+"')");
		}
	}

	/**
	 * 打开新窗口
	 * 
	 * @param jsApi
	 *            effect:新窗口出现的效果，见startAnim
	 */
	private void openWin(JsApi jsApi) {
		startActivityForResult(new Intent(mContext, PubJsActivity.class).putExtra("jsApi", jsApi),
				RequestCodeCofig.REQUESTCODE_openWin);
		// 1:完全没有动画
		// 2.渐变，逐渐变模糊，透明到不可见
		// 3.右开，从左往右
		// 4.下开，从上往下
		startAnim(jsApi.getEffect());

		// 打开窗口后直接回调成功
		JsTools.isOk(true, mWebView, "openWin", jsApi.getCallback());
	}

	/**
	 * 开始页面动画效果 1:完全没有动画 2.渐变，逐渐变模糊，透明到不可见 3.右开，从左往右 4.下开，从上往下
	 * 
	 * @param effect
	 */
	private void startAnim(int effect) {
		switch (effect) {
		case 1:
			overridePendingTransition(R.anim.anim_null, R.anim.anim_null);
			break;
		case 2:
			// 第一个参数：窗口出现的效果
			// 第二个参数：原窗口消失的效果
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
	 * 文件下载
	 * 
	 * @param jsApi
	 */
	private void fileDownload(JsApi jsApi) {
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
		DownloadPicTool.getInstance().download(Tools.downloadList, jsApi.getTimeOut(),new UpOrDownloadPicCallBack() {
			@Override
			public void onSuccess(List<ImgInfo> imgInfos) {
				// 通知下载完成
				JsTools.isOk(true, mWebView, "fileDownload", jsApi.getCallback());
				getUploadList(true);
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFailure() {
				JsTools.isOk(false, mWebView, "fileDownload", jsApi.getCallback());
				getUploadList(true);
			}

			@Override
			public void onLoading(long count, long current) {
				getUploadList(true);
			}
		});
	}

	/**
	 * 删除某一张上传或下载的图片
	 * 
	 * @param jsApi
	 *            如果没有提供id,那么就删除全部
	 */
	private void delItem(JsApi jsApi) {
		String id = jsApi.getId();
		// 从这里可以获取到是否下载了
		if ("true".equals(jsApi.getIsDownload())) {
			delDownload(id, jsApi.getCallback());
		} else {
			delUpPic(id, jsApi.getCallback());
		}

	}

	// 用于删除上传图片
	private void delUpPic(String id, String callback) {
		if (StringUtil.isEmpty(id)) {
			if (Tools.upPicFileList != null) {
				Tools.upPicFileList.clear();
				JsTools.isOk(true, mWebView, "delItem", callback);
			} else {
				JsTools.isOk(false, mWebView, "delItem", callback);
			}
		} else {
			if (Tools.upPicFileList != null) {
				// 判断是否存在id的导入，找到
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

	// 用于删除下载图片
	private void delDownload(String id, String callback) {
		if (StringUtil.isEmpty(id)) {
			if (Tools.downloadList != null) {
				Tools.downloadList.clear();
				JsTools.isOk(true, mWebView, "delItem", callback);
			} else {
				JsTools.isOk(false, mWebView, "delItem", callback);
			}
		} else {
			if (Tools.downloadList != null) {
				// 判断是否存在id的导入，找到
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
	
	private void getUploadList(JsApi jsApi) {
		//是否是下载，不是就是上传
		boolean isDownload = "true".equals(jsApi.getIsDownload());
		//是否停止，否就是启动
		boolean isStop = "true".equals(jsApi.getIsStop());
		//上传或者下载的回调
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
		//用于回调存在
		JsTools.isOk(true, mWebView, "getUploadList", jsApi.getCallback());
		
	}
	//得到上传要传递的事件
	private void getUploadList(boolean isDownload) {
		if (!StringUtil.isEmpty(mEventFunGetUploadList)) {
			UploadListBean uploadListBean = new UploadListBean();
			uploadListBean.setToken(Constant.Token);
			uploadListBean.setResule(String.valueOf(isUpAll(isDownload)));//必须转换为string类型才可以
			uploadListBean.setValue(isDownload ? Tools.downloadList : Tools.upPicFileList);
			//发送给js
			String param = "";
			try {
				param = URLEncoder.encode(JsonUtil.toJson(uploadListBean), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			mWebView.loadUrl("javascript:"+mEventFunGetUploadList+"('"+param+"')");
		}
	}
	
	/**
	 * 判断全部是否上传完毕
	 */
	private boolean isUpAll(boolean isDownload) {
		List<ImgInfo> list = isDownload ? Tools.downloadList : Tools.upPicFileList;
		boolean allDone = false;
		if (list != null && !list.isEmpty()) {
			allDone = true;
			for (ImgInfo imgInfo : list) {
				if (imgInfo.getProgress() != 100) {
					allDone = false;
					break;
				}
			}
		}
		return allDone;
	}
	
	private void fileUpload(JsApi jsApi) {
		if (Tools.upPicFileList == null) {
			Tools.upPicFileList = new ArrayList<ImgInfo>();
		} else {
			Tools.upPicFileList.clear();
		}
		for (ImgInfo picFile : jsApi.getFileList()) {
			picFile.setOldName(picFile.getPath());//旧的名字
			Tools.upPicFileList.add(picFile);
		}
		UpPicTool.getInstance().upPic(Tools.upPicFileList, jsApi.getTimeOut(), new UpOrDownloadPicCallBack() {
			@Override
			public void onSuccess(List<ImgInfo> imgInfos) {
				JsTools.isOk(true, mWebView, "fileUpload", jsApi.getCallback());
				getUploadList(false);
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFailure() {
				JsTools.isOk(false, mWebView, "fileUpload", jsApi.getCallback());
				getUploadList(false);
			}

			@Override
			public void onLoading(long count, long current) {
				getUploadList(false);
			}
		});
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (this.mVibrator != null) {
			// 判断设备是否有震动设备
			if (mVibrator.hasVibrator()) {
				mVibrator.cancel();
				mVibrator = null;
			}
		}
	}

	/**
	 * 图片多选
	 * 
	 * @param jsApi
	 */
	private void photoPicks(JsApi jsApi) {
		// 保存参数
		mPhotoPicksMethodName = jsApi.getCallback();

		// 显示相册
		// 1.使用系统相册
		// 2.使用自带的相册
		if (jsApi.isUseSysPick()) {
			showChoosePic(true);
		} else {
			PubConfig.UP_PIC_MAX = jsApi.getMaxNum();
			// 判断选择的最大数量
			if (!StringUtil.isEmpty(mPhotoList) && mPhotoList.split(",").length == PubConfig.UP_PIC_MAX) {
				ToastUtil.showToast(mContext, "已选" + PubConfig.UP_PIC_MAX + "张,不能选择更多图片");
			} else {
				showChoosePic(false);
			}
		}
	}

	/**
	 * 弹出选择界面
	 * 
	 * @param isUseSysPick
	 */
	private void showChoosePic(boolean isUseSysPick) {
		mIsUseSysPick = isUseSysPick;
		toPick();
	}

	/**
	 * 获取联系人
	 * 
	 * @param jsApi
	 */
	private void getPerson(JsApi jsApi) {
		GetLocalContactUtil.getAccountUtil(mContext).asycGetLocalContact(new GetLocalContactUtil.OnCallback() {
			@Override
			public void onSuccess(List<ContactBean> list) {
				JsTools.getPerson(list, mWebView, jsApi.getCallback());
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
	 * 获取短信
	 * 
	 * @param jsApi
	 */
	private void getMessage(JsApi jsApi) {
		GetSmsUtil.getGetSmsUtil(mContext).asycGetSms(jsApi.getNumber(), new GetSmsUtil.OnSmsCallback() {
			@Override
			public void onSuccess(List<SmsBean> list) {
				JsTools.getMessage(list, mWebView, jsApi.getCallback());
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

	/**
	 * js 时间日期选择
	 * 
	 * @param jsApi
	 */
	private void dataPicker(JsApi jsApi) {
		mUseTime = jsApi.isUseTime();
		mUseDate = jsApi.isUseDate();
		String dataTime = jsApi.getDataTime();

		Calendar calendar = Calendar.getInstance();
		//得到它的模板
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
		mHour = calendar.get(Calendar.HOUR_OF_DAY);
		mMinute = calendar.get(Calendar.MINUTE);
		mSecond = calendar.get(Calendar.SECOND);

		if (mUseDate) {
			showDataDialog(jsApi.getCallback());
		} else if (mUseTime) {
			showTimeDialog(jsApi.getCallback());
		} else {
			setDataPicker(jsApi.getCallback());
		}
	}

	/**
	 * 把选择的时间日期回调给js
	 * 
	 * @param jsCallBackName
	 */
	private void setDataPicker(String jsCallBackName) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("keyType", "dataPicker");
		map.put("resule", !mUseTime && !mUseDate ? "false" : "true");
		map.put("dateTime",
				new SimpleDateFormat(mTemplate, Locale.CHINESE).format(new Date(mYear - 1900, mMonth - 1, mDay, mHour, mMinute, mSecond)));
		JsTools.toLoadUrl(false, map, mWebView, jsCallBackName);
	}

	/**
	 * 日期选择
	 */
	private void showDataDialog(final String jsCallBackName) {
		DatePickerDialog.OnDateSetListener myDateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mYear = year;
				mMonth = monthOfYear + 1;// 月份是从0开始的
				mDay = dayOfMonth;
				if (mUseTime) {
					showTimeDialog(jsCallBackName);
				} else {
					setDataPicker(jsCallBackName);
				}
			}
		};

		MyDatePickerDialog dateDialog = new MyDatePickerDialog(mContext,myDateSetListener,mYear,mMonth,mDay,true,true,true);
		dateDialog.show();
	}

	/**
	 * 时间选择
	 */
	private void showTimeDialog(final String jsCallBackName) {
		TimePickerDialog.OnTimeSetListener myTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				mHour = hourOfDay;
				mMinute = minute;
				setDataPicker(jsCallBackName);
			}
		};
		// 最后一个参数表示使用24小时制
		new TimePickerDialog(mContext, myTimeSetListener, mHour, mMinute, true).show();
	}

	/**
	 * 相机拍照
	 */
	private void openCamera(JsApi jsApi) {
		// 回调
		mIsOpenCamere = true;
		mIsOpenCamereOk = false;
		mOpenCameraMethodName = jsApi.getCallback();
		mOpenCameraQuality = jsApi.getQuality();
		String savePath = Tools.getStorageDir()+ File.separator;
		if (!JsTools.isMountedEx()) {
			ToastUtil.showToast(mContext, "无法保存照片，请检查SD卡是否挂载");
		} else {
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
			String fileName = timeStamp + ".jpg";
			Uri uri = Uri.fromFile(new File(savePath, fileName));
			mCameraPath = savePath + fileName;
			Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

			startActivityForResult(captureIntent, RequestCodeCofig.REQUESTCODE_CAMERA_OPEN);
		}
	}

	/**
	 * 图片裁剪
	 * 
	 * @param jsApi
	 */
	private void photoCut(JsApi jsApi) {
		mPhotoCutMethodName = jsApi.getCallback();
		mPhotoCutQuality = jsApi.getQuality();
		JsTools.photoCut(mContext, jsApi);
	}

	private int mPhotoCutQuality;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RequestCodeCofig.REQUESTCODE_openWin:// 呼叫窗口
			JsTools.onActivityOpenWin(mContext, mWebView, mUrl, data, mOpenWinJsApi);
			break;
		case RequestCodeCofig.REQUESTCODE_CAMERA_OPEN:// 照相返回
			if (resultCode == Activity.RESULT_OK) {
				mIsOpenCamereOk = true;
				// 读取指定路径，然后压缩它并回调到js
				ImageHelp.rotaingImageView(new File(mCameraPath));
				JsTools.onActivityCameraOpen(mContext, mCameraPath, mOpenCameraQuality, mWebView, mOpenCameraMethodName);
			} else {
				mIsOpenCamere = false;// onResume 不再重复回调
				JsTools.isOk(false, mWebView, "openCamera", mOpenCameraMethodName);
			}
			break;
		case RequestCodeCofig.REQUESTCODE_GETIMAGE_BYCROP:// 图片裁剪
			JsTools.onActivityGetImageByCrop(data, mPhotoCutQuality, mWebView, mPhotoCutMethodName);
			break;
		case RequestCodeCofig.REQUESTCODE_PICK:// 相册
			onActivityPick(data);
			break;
		case RequestCodeCofig.REQUESTCODE_CAPTURE: // 扫一扫
			JsTools.onActivityCapture(mWebView, data, mOpenRecognitionMethodName);
			break;
		default:
			break;
		}
	}

	private void onActivityPick(Intent data) {
		if (mIsUseSysPick) {
			if (data != null) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				if (cursor == null) {
					mPhotoList = "";
				} else {
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					// 没有这一行或没有文件路径时与没有结果相同
					mPhotoList = cursor.getCount() > 0 ? cursor.getString(columnIndex) : null; // file path of image
					cursor.close();
					if (mPhotoList == null) {
						mPhotoList = "";
					} else {
						ImageHelp.rotaingImageView(new File(mPhotoList));
					}
				}
			}
		} else {
			setPhotoList();
		}
		setPicStr();
	}

	private void setPhotoList() {
		mPhotoList = "";
		for (int i = 0; i < Constant.sSelImg.size(); i++) {
			String path = Constant.sSelImg.get(i);
			ImageHelp.rotaingImageView(new File(path));
			mPhotoList = mPhotoList + path;
			if (i != Constant.sSelImg.size() - 1) {
				mPhotoList = mPhotoList + ",";
			}
		}
	}

	private void setPicStr() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("selPhotos", mPhotoList);
		map.put("keyType", "photoPicks");
		JsTools.toLoadUrl(false, map, mWebView, mPhotoPicksMethodName);
	}

	@Override
	public void finish() {
		// 设置回上一个页面的结果
		setResult(Activity.RESULT_OK, new Intent().putExtra("jsApi", mJsApi));
		super.finish();
		JsTools.jsFinish(mContext, mJsApi);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onRetry(int actionId) {
		switch (actionId) {
		case GET_JS_Detail:
			mIsError = false;
			mWebView.loadUrl(mUrl);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 如果mPicturePath不为空，将图片路径保存到Bundle中
		if (!StringUtil.isEmpty(mPicturePath)) {
			outState.putString("pic_path", mPicturePath);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// 恢复Bundle中存储的图片路径
		mPicturePath = savedInstanceState.getString("pic_path");
	}

	private void toPick() {
		if (mIsUseSysPick) {
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent, RequestCodeCofig.REQUESTCODE_PICK);
		} else {
			toActivityForResult(ImageLoaderActivity.class, RequestCodeCofig.REQUESTCODE_PICK);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // getInfo 获取字符串(定位)
				JsTools.getInfo(mContext, mWebView, mGetInfoJsApi);
				break;

			default:
				break;
			}

		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mWebView != null) {
			mWebView.onResume();
			mWebView.resumeTimers();
			mApp.setNoticeHandler(mNoticeHandler);
			
			if (mIsToWxPay) {
				JsTools.wxPayResume(mWebView, mWxPayMethodName);
				mIsToWxPay = false;
			}
			// 是否调用了相机而没有拍照
			if (mIsOpenCamere && !mIsOpenCamereOk) {
				mIsOpenCamere = false;
				mIsOpenCamereOk = false;
				JsTools.isOk(false, mWebView, "openCamera", mOpenCameraMethodName);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// 通知不再交给已关闭的界面
		if (mApp.getNoticeHandler() == mNoticeHandler) {
			mApp.setNoticeHandler(null);
		}
		if (mWebView != null) {
			JsTools.cleanData(mContext, mWebView);
			mWebView.setVisibility(View.GONE);
			if (mLinearLayout != null) {
				mLinearLayout.removeView(mWebView);
			}
			mWebView.removeAllViews();
	        mWebView.destroy();
		}
		super.onDestroy();
	}
	
}
