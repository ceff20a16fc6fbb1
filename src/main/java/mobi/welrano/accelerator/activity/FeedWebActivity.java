/*
 * Shows a feedback web page in a WebView, loaded from the address set in loadData with the device
 * IMEI and app version appended. A 5-second timer, page-finished callbacks and error callbacks
 * share one flag and retry the load once through a proxy if the page has not confirmed itself
 * through the JavaScript bridge. The bridge lets the page refresh itself, mark the load as correct
 * and submit feedback on a worker thread; results come back through web_response_handler_, which
 * cleans up temporary log files and reloads the page. The report button uploads local log files as
 * a signed multipart post, and the page's file chooser is served by the gallery picker, a
 * background compression step and returnToWeb.
 */
package mobi.welrano.accelerator.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.http.WebInterfaceEnum;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.http.response.BaseResponseHandler;
import mobi.welrano.accelerator.http.response.OkHttpResponse;
import mobi.welrano.accelerator.http.response.ResponseMsgObj;
import mobi.welrano.accelerator.http.response.UniversalResponse;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.Updater;
import mobi.welrano.accelerator.util.BitmapUtils;
import mobi.welrano.accelerator.util.ConfigUtil;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.FileHelper;
import mobi.welrano.accelerator.util.JsonParser;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.PathHelper;
import mobi.welrano.accelerator.util.ProxyUtil;
import mobi.welrano.accelerator.util.UIUtility;
import mobi.welrano.accelerator.view.CenterDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * initViews builds the page address from url, which only loadData assigns, so loadData must run
 * before initViews or the address begins with the text "null".
 */
public class FeedWebActivity extends AppBaseActivity implements View.OnClickListener {
	/**
	 * Concatenated with ACTION_GETLOG to form the broadcast action "FeedWebActivityaction_getLog",
	 * sent after a successful log upload.
	 */
	public static final String ACTION_HEAD = "FeedWebActivity";
	public static final String ACTION_GETLOG = "action_getLog";
	private WebView webView;
	private String url;
	private Context mContext;
	/**
	 * Holds the WebView file-chooser callback from onShowFileChooser until the picker result is
	 * handled; returnToWeb answers it and clears it.
	 */
	private ValueCallback<Uri[]> mUploadCallbackAboveL;
	private ValueCallback<Uri> mUploadMessage;
private Button mReportbtn;
/**
 * Message codes handled by mHandler.
 */
private static final int WHAT_FINISHLOADING = 10201;
private static final int WHAT_REFRESH_WEBVIEW = 10202;
/**
 * 上传日志文件
 */
public void upload(File[] logFiles,String finger, String version, String content,String equip_type,String os,String imei, BaseResponseHandler brhandler) {
    // Builds the signed request: key is the MD5 of the JSON string, and auth_code is the SHA1 of
    // key + "-Android <os>|[<add_time>]". For example, os "10" and add_time 1234 give the input
    // "<md5>-Android 10|[1234]". Results are delivered to brhandler.
    String miniLogPath = ConfigUtil.getDir("miniLog");
    String documentPath = ConfigUtil.getDir("upload");
    // These file names only rename the copies; logFiles[i] is uploaded under the name of
    // smallList[i].
    File[] smallList = new File(miniLogPath).listFiles();
    AsyncHttpClient client = new AsyncHttpClient();
    RequestParams requestParams = new RequestParams();
    try {
        JSONObject json = new JSONObject();
        LogUtil.e("123456","dev feedback logFeedback == ");
        json.put("finger", Base64.encodeToString(finger.getBytes(), Base64.DEFAULT));
        json.put("version", version);
        json.put("content", ConfigUtil.cnToUnicode(content));
        // Seconds since the epoch, reused in the JSON, the timestamp parameter and auth_code so
        // all three match.
        long add_time = System.currentTimeMillis() / 1000;
        json.put("add_time", add_time);
        json.put("imei", imei);
        json.put("equip_type", ConfigUtil.cnToUnicode(equip_type));
        String os_s = ConfigUtil.cnToUnicode(os);
        json.put("os", "Android " + os_s);
        String jsonstr = json.toString();
        LogUtil.e("123456","dev feedback jsonstr == " + jsonstr);
        String md5str = ConfigUtil.stringMD5(jsonstr);
        LogUtil.e("123456","dev feedback md5str == " + md5str);
        LogUtil.e("123456","dev feedback key == " + md5str);
        String auth_code = ConfigUtil.encode("SHA1", md5str + "-Android " + os_s + "|[" + add_time + "]");
        requestParams.put("key", md5str);
        requestParams.put("os", "Android " + os_s);
        requestParams.put("timestamp", add_time);
        requestParams.put("auth_code", auth_code);
        requestParams.put("request", json);
    } catch (Exception e) {
        e.printStackTrace();
    }
    if (smallList != null && logFiles != null) {
        try {
            // Stops at the shorter array: with 3 log files and 2 mini-log names, only profile0 and
            // profile1 are attached.
            for (int i = 0; i < logFiles.length && i < smallList.length; i++) {
                String oldPath = logFiles[i].getPath();
                String newPath = documentPath + "/" + smallList[i].getName();
                // Copies the log into the upload directory and attaches the copy, not the
                // original, as "profile<i>" with the text/xml type.
                FileHelper.copyFileToFile(oldPath, newPath, true);
                File file = new File(newPath);
                requestParams.put("profile"+i, file, "text/xml");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
    LogUtil.e("123456","dev feedback requestParams == " + requestParams.toString());
    client.post(WebInterfaceEnum.URL_BUG_LOG.getUrl(), requestParams, brhandler);

}

/**
 * Set to true only by the page's setCorrectTag call; the timer and onPageFinished check it to
 * decide whether to retry through a proxy.
 */
private boolean mIsPageLoadingCorrect;
private CountDownTimer mLoadingCounter;
/**
 * Created on the activity's thread, so messages sent from worker or JavaScript-bridge threads run
 * their UI work on that thread.
 */
private Handler mHandler = new Handler(){
	@Override
	public void handleMessage(Message msg) {
		super .handleMessage (msg);
		switch (msg.what){
			case WHAT_FINISHLOADING:
				finishLoading();
				break;
			case WHAT_REFRESH_WEBVIEW:
				// Drops the WebView back stack before loading the start address again, so
				// onBackPressed does not step back through earlier pages.
				webView.clearHistory();
				webView.loadUrl(url+"&imei="+AccelerateApplication.IMEI+"&version="+AccelerateApplication.versionName);
				break;
		}
	}
};
private static final int WHAT_BITMAP_TO_WEB = 10203;
private CenterDialog loadingdialog;
	@Override
	public void onClick(View v) {
		// isReport blocks a second upload until onSuccess, onFailure, message 6000 or an exception
		// in web_response_handler_ sets it back to false.
		if(v==mReportbtn){
			if(isReport){
				return ;
			}
			 isReport =true;
		    String mLogfristPath = getFilesDir().toString();
	        File[] logFiles;
	        // listFiles returns null if the logs directory does not exist; upload then attaches no
	        // files but still posts.
	        logFiles = new File(mLogfristPath + "/logs").listFiles();

			BaseResponseHandler brhandler = new UniversalResponse(this, this, WebInterfaceEnum.URL_BUG_LOG,true);
			// Runs upload on a worker thread because it copies files before posting.
			new Thread(new Runnable() {
				@Override
				public void run() {
					upload(logFiles, Build.FINGERPRINT, AccelerateApplication.versionName, "反馈的\n", Build.MODEL,Build.VERSION.RELEASE,AccelerateApplication.IMEI,brhandler);
				}
			}).start();
		  
		}
	}

	/**
	 * Images and labels handed to WebCommunicator.webFeedback; mPic_list is cleared after each
	 * successful submission.
	 */
	public HashMap<Integer,File> mPic_list = new HashMap<>();
	public HashMap mLabel_hs = new HashMap();
	@Override
	protected int getLayoutId() {
		return R.layout.activity_feed_web;
	}

	@Override
    protected void initVariables() {
		
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        mContext =this;
        setBarTitle("帮助与反馈");
    }

    @Override
    public void onResume() {
        super .onResume();
        UMengHelper.resume(this);
    }

    @Override
    public void onPause() {
        super .onPause();
        UMengHelper.pause(this);
        // Undoes any proxy that a retry path set on the WebView; onDestroy does the same.
        ProxyUtil.revertBackProxy(webView, getApplication().getClass().getName());
    }
    @Override
    protected void onDestroy() {
    	if (mLoadingCounter!=null)mLoadingCounter.cancel();
    	ProxyUtil.revertBackProxy(webView, getApplication().getClass().getName());
    	super.onDestroy();
    	// Empties the temporary image directory after the activity is destroyed.
    	FileHelper.deleteAllFilesInDirectory(PathHelper.imageTempDirectory());
    }


	@Override
	protected void initViews(Bundle savedInstanceState) {
		mReportbtn = (Button) findViewById (R.id.head_report);
		mReportbtn.setOnClickListener(this);
		//加载网页
		webView = (WebView) findViewById(R.id.feed_web);
		//设置硬件加速
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			 webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
		 }
		WebSettings webSettings = webView.getSettings(); // 获取设置
		webSettings.setJavaScriptEnabled(true); // 设置支持使用JS

		if(webView == null){
			webView = (WebView) findViewById(R.id.feed_web);
		}

		// "DQ_feed" is the JavaScript object name through which the page calls Js2Android. It is
		// registered before loadUrl so the first load can use it.
		webView.addJavascriptInterface(new Js2Android(), "DQ_feed");
		webView.loadUrl(url+"&imei="+AccelerateApplication.IMEI+"&version="+AccelerateApplication.versionName);//加载网页
		//加载mLoadingCounter
		startLoadingCounter(webView);
     	//处理选择图片回调
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				//上传图片
					mUploadCallbackAboveL = filePathCallback;
					selectImage(RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP);

				return true;
			}

		});
		//处理网页回调
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				ApiLogUtils.e("MessageActivity","onPageStarted:------------"+url);
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView webView, String s) {
				ApiLogUtils.e("MessageActivity","onPageFinished:------------");
				// If the page finished without calling setCorrectTag and no retry has happened
				// yet, sets a proxy derived from the finished address s and reloads.
				if (!mIsPageLoadingCorrect && !is_proxy){
					is_proxy = true ;
	                String proxy = Updater.getProxy(s);
	                ProxyUtil.setProxy(webView, proxy, WebCommunicator.getPortWithUrl(s), "");
					ApiLogUtils.e("MessageActivity","加入代理重试:------------");
	                webView.reload();
				}
				if (mLoadingCounter!=null)mLoadingCounter.cancel();
				super.onPageFinished(webView, s);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On Android M and later this legacy callback returns early; the
				// WebResourceRequest overload below handles errors there.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					return;
				}
				if (mLoadingCounter!=null)mLoadingCounter.cancel();
			}
			@Override
			public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
				super.onReceivedError(webView, webResourceRequest, webResourceError);
				// Applies the one-time proxy retry based on the stored page address, not the
				// failing request. This overload also fires for sub-resource errors.
				if (!is_proxy){
					is_proxy = true ;
	                String proxy = Updater.getProxy(url);
	                ProxyUtil.setProxy(webView, proxy, WebCommunicator.getPortWithUrl(url), "");
	                webView.reload();
				}
				if (mLoadingCounter!=null)mLoadingCounter.cancel();
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// Returning false lets the WebView load every navigation inside itself.
				return false;
			}
		});
	}
	@Override
	public void onBackPressed() {
		// On the start page the activity closes; on any other page the WebView goes back if it
		// can.
		if(!webView.getUrl().equals(url+"&imei="+AccelerateApplication.IMEI+"&version="+AccelerateApplication.versionName)){
			if(webView.canGoBack()){
				webView.goBack();
			}else{
				super.onBackPressed();
			}
		}else{
			super.onBackPressed();
		}
	}

	/**
	 * Cancels any earlier timer and counts 5000 ms in 1000 ms ticks. The ticks only log; onFinish
	 * retries through a proxy if the page has not confirmed itself.
	 */
	private void startLoadingCounter(final WebView webView){
		if (mLoadingCounter!=null)mLoadingCounter.cancel();
		mLoadingCounter = new CountDownTimer(5000,1000) {
			@Override
			public void onTick(long l) {
				ApiLogUtils.e("MessageActivity","倒计时------------"+l/1000);
			}
			@Override
			public void onFinish() {
				if (!mIsPageLoadingCorrect && !is_proxy){
					is_proxy = true ;
	                String proxy = Updater.getProxy(url);
	                ProxyUtil.setProxy(webView, proxy, WebCommunicator.getPortWithUrl(url), "");
					ApiLogUtils.e("MessageActivity","倒计时结束,加入代理重试:------------");
	                webView.reload();
				}
			}
		}.start();
	}
	/**
	 * Becomes true at the first proxy retry from any path and is never cleared, so the page is
	 * retried through a proxy at most once.
	 */
	boolean is_proxy =false ;
	private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP = 2;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Ignores results that arrive when no chooser callback is pending.
		if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
		uri = null;
		if(intent!=null&&resultCode==RESULT_OK){
		 uri = intent.getData();
		}else{
			uri = null;
		}
		if(uri!=null){
			int size = BitmapUtils.getBitmapSizeFormUri(this,uri);
			// Pictures larger than 25600, as measured by getBitmapSizeFormUri, are refused, and
			// the page gets an empty result.
			if(size>25600) {
				UIUtility.showToastTopScreenDIY("" + getString(R.string.image_to_large), 3000);
				returnToWeb(null);
			}else {
			    	showLoadingDialog();
				  // Compression runs on CompressThread, which posts WHAT_BITMAP_TO_WEB to return
				  // the result to the page.
				  new CompressThread().start();
			}
		}else{
			returnToWeb(null);
		}
	}
	private Uri uri;
	private ArrayList<Uri> uris = new ArrayList<>();
	/**
	 * Receives OkHttpResponse messages for the web feedback call (6001 carries the response text,
	 * 6000 only ends loading) and the WHAT_BITMAP_TO_WEB message from CompressThread.
	 */
	Handler web_response_handler_ = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				ResponseMsgObj resp = (ResponseMsgObj) msg.obj;
				switch (msg.what) {
					case 6001:
						JSONObject response_jo = JsonParser.parseString(resp.response_str);
							if (response_jo.has("error_id")) {
									// The casts throw if error_id is not an Integer or error_msg
									// is not a String; the catch below then shows the failure
									// toast.
									int errno = (Integer) response_jo.get("error_id");
									String errinfo = (String) response_jo.get("error_msg");
									if (errno == 0) {
										if(!isFinishing()){
							// After a successful submission, deletes "dq_" .log files in the
							// documents directory and every file in the temporary upload directory
							// on a worker thread, then reloads the page.
							new Thread(new Runnable() {
								@Override
								public void run() {
									String mLogfristPath = PathHelper.documentsDirectory();
									String mLogPath = PathHelper.tmpUploadDirectory();
									File[] logFiles_dq = new File(mLogfristPath).listFiles();
									if (logFiles_dq!=null&&logFiles_dq.length>0){
										for (int j = 0; j < logFiles_dq.length; j++) {
											if (logFiles_dq[j].getName().contains(".log")&&logFiles_dq[j].getName().contains("dq_")){
												logFiles_dq[j].delete();
											}
										}
									}
									File[] logFiles = new File(mLogPath).listFiles();
									if (logFiles!=null){
										for (int i = 0; i < logFiles.length; i++) {
											logFiles[i].delete();
										}
									}
								}
							}).start();
											mHandler.sendEmptyMessage(WHAT_FINISHLOADING);
											UIUtility.showToastTopScreenDIY("提交成功", 3000);
											WebCommunicator.reportEvent("feedback_log_report", "success", null);
											mPic_list.clear();
											mHandler.sendEmptyMessage(WHAT_REFRESH_WEBVIEW);
										}
								} else {
										if(!isFinishing()){
											mHandler.sendEmptyMessage(WHAT_FINISHLOADING);
											UIUtility.showToastTopScreenDIY("提交失败", 3000);
											WebCommunicator.reportEvent("feedback_log_report", "fail", null);
										}
								}
				
							}
							break;
						case 6000:
							mHandler.sendEmptyMessage(WHAT_FINISHLOADING);
							isReport = false;
							break;
						case WHAT_BITMAP_TO_WEB:
							cancelLoadingDialog();
							returnToWeb(uri);
							break;
				}
			}catch (Exception e){
				isReport = false;
				if(!isFinishing()){
					mHandler.sendEmptyMessage(WHAT_FINISHLOADING);
					UIUtility.showToastTopScreenDIY("提交失败", 3000);
				}
				e.printStackTrace();
			}

		}
	};


	private boolean isReport=false;


	/**
	 * Delivers either the chosen Uri or an empty array, then drops the callback so the next
	 * chooser request starts fresh.
	 */
	private void returnToWeb(Uri uri){
		if(uri!=null){
			mUploadCallbackAboveL.onReceiveValue(new Uri[]{uri});
		}else{
			mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
		}
		mUploadCallbackAboveL = null;
	}

	public void showLoadingDialog(){
		loadingdialog = DialogUtil.buildLoadingDialogText(this, ""+getString(R.string.handling));
		if (loadingdialog!=null){
			loadingdialog.showBottomView(false,100);
		}
	}
	public void cancelLoadingDialog(){
		if (loadingdialog!=null&&loadingdialog.isShowing()){
			loadingdialog.dismissBottomView();
		}
	}
	@Override
	public void onSuccess(String response, WebInterfaceEnum wie) {
		super.onSuccess(response, wie);
		
		try {
			JSONObject response_jo = new JSONObject(response);
			if(wie.getUrl().equals(WebInterfaceEnum.URL_BUG_LOG.getUrl())) {
				isReport =false;
				if (response_jo.has("error_id")) {
					int errno = (Integer) response_jo.get("error_id");
					String errinfo = (String) response_jo.get("error_msg");
					if (errno == 0) {
						Intent mIntent = new Intent();
						mIntent.setAction(ACTION_HEAD + ACTION_GETLOG);
						sendBroadcast(mIntent);
						mHandler.sendEmptyMessage(WHAT_FINISHLOADING);
						UIUtility.showToastTopScreenDIY("提交成功", 3000);
						mPic_list.clear();

					} else {
						if(!isFinishing()){
							mHandler.sendEmptyMessage(WHAT_FINISHLOADING);
							UIUtility.showToastTopScreenDIY("日志文件提交失败", 3000);
						}
					}
				}
			}
		} catch (JSONException e) {
			if(!isFinishing()){
				mHandler.sendEmptyMessage(WHAT_FINISHLOADING);
				UIUtility.showToastTopScreenDIY("提交失败", 3000);
			}
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(String response, String errorMessage, WebInterfaceEnum wie) {
		super.onFailure(response, errorMessage, wie);
		mHandler.sendEmptyMessage(WHAT_FINISHLOADING);
		if(wie.getUrl().equals(WebInterfaceEnum.URL_BUG_LOG.getUrl())){
			isReport = false;
		}
	}

    /**
     * Resolves a file path: a missing scheme or a file scheme gives uri.getPath(), a content
     * scheme queries the image DATA column, and any other scheme gives null.
     */
    public String getRealFilePath(Uri uri){
        if(null == uri) {
            return null;
        }
        String scheme = uri.getScheme();
        String path = null;
        try {
            if(null == scheme) {
                path = uri.getPath();
            } else if(ContentResolver.SCHEME_FILE.equals(scheme)) {
                path = uri.getPath();
            } else if(ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
                if(null != cursor) {
                    if(cursor.moveToFirst()) {
                        // getColumnIndexOrThrow throws IllegalArgumentException when the column is
                        // absent; the catch below then returns null.
                        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                        if(index > -1) {
                            path = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return path;
    }

	/**
	 * Opens the gallery for images with the given request code; onActivityResult receives the
	 * choice.
	 */
	private void selectImage(int code) {
		try {
			Intent picIntent =
					new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			picIntent.setType("image/*");
			startActivityForResult(picIntent, code);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Integer toolbarBackgroundColor() {
		return getResources().getColor(R.color.color_14203a);
	}

	/**
	 * The WebView calls these methods on a non-UI thread, so UI changes go through mHandler or
	 * web_response_handler_.
	 */
	public class Js2Android{
		@JavascriptInterface
		public void hello(String msg){
			UIUtility.showToastTopScreenDIY("receive : " + msg, 3000);
			msg.equals("ok");
		}

		@JavascriptInterface
		public void testClose(String msg){
			UIUtility.showToastTopScreenDIY("receive : " + msg, 3000);
		}

		/**
		 * 刷新界面
		 */
		@JavascriptInterface
		public void completeClick(){
			// Reloads the start address through mHandler with a cleared history.
			mHandler.sendEmptyMessage(WHAT_REFRESH_WEBVIEW);
		}

		@JavascriptInterface
		public void setCorrectTag(){
			// Marks the page as loaded correctly, which stops later proxy retries from onFinish
			// and onPageFinished.
			mIsPageLoadingCorrect = true ;
			ApiLogUtils.e("MessageActivity","setCorrectTag ----------------------"+mIsPageLoadingCorrect);
		}


		@JavascriptInterface
		public void feedback(final String feedback_id){
			// Shows a loading dialog and sends the feedback on a worker thread; the response is
			// posted to web_response_handler_.
			UniversalResponse response_activity = new UniversalResponse(FeedWebActivity.this,FeedWebActivity.this, WebInterfaceEnum.URL_WEB_FEEDBACK);
			FeedWebActivity.this.showLoadingDialog("上报中,请稍候...");
			Runnable feedbackrunnable = new Runnable() {

				@Override
				public void run() {
					int i=0;
					// 等待反馈地址可用,最多重试若干次
					while (TextUtils.isEmpty(WebInterfaceEnum.URL_WEB_FEEDBACK.getSimpleUrl())&&i<=6){
						i++;
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					WebInterfaceEnum.URL_WEB_FEEDBACK.getUrl();
					OkHttpResponse mOkHttpResponse = new OkHttpResponse(WebInterfaceEnum.URL_WEB_FEEDBACK.getUrl(),"", web_response_handler_);
					WebCommunicator.webFeedback(feedback_id,mLabel_hs,mPic_list,"","",mOkHttpResponse);

				}
			};
			new Thread(feedbackrunnable).start();

		}
	}
	@Override
	protected void loadData() {
		// Sets the base page address that initViews, onBackPressed and the refresh handler append
		// the IMEI and version to.
		url = WebInterfaceEnum.URL_WEB_URL.getUrl();

	}

	/**
	 * Replaces the shared uri field with the compressed image. On IOException it sets uri to null,
	 * so returnToWeb sends an empty result.
	 */
	private class CompressThread extends Thread{
		@Override
		public void run() {
			super.run();
			try {
				uri = BitmapUtils.getCompressBitmap((Activity)mContext, uri);
				uris.add(uri);
				web_response_handler_.sendEmptyMessage(WHAT_BITMAP_TO_WEB);
			} catch (IOException e) {
				e.printStackTrace();
				uri = null;
				web_response_handler_.sendEmptyMessage(WHAT_BITMAP_TO_WEB);
			}
		}
	}
}
