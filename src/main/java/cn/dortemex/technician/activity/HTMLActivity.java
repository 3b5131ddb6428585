package cn.dortemex.technician.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.dortemex.technician.R;
import cn.dortemex.technician.dialog.InputDialogBuilder;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.TitleBarHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warnings raised by enabling JavaScript on the WebView.
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class HTMLActivity extends BaseActivity {

	private WebView webView;
	private RelativeLayout backLayout;
    private ProgressBar progressBar;

    // Holds the most recently built alert or confirm dialog so onDestroy can dismiss it; each new
    // dialog replaces the reference.
    private AlertDialogBuilder alertDialog;
    // Read inside its own OK handler to get the typed text, so it must still point to the dialog
    // whose button was pressed.
    private InputDialogBuilder promptDialog;

	// Set from the "tag" extra and may be null; initTitleBar uses it to choose between the title
	// bar and the standalone back button.
	private String titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webviewactivity);

        // initWebView sets titleText and backLayout, which initTitleBar reads, so this order is
        // required.
        initWebView();
		initTitleBar();
	}

	private void initWebView() {
        // The "url" extra is required; it is dereferenced below without a null check.
        String url = getIntent().getStringExtra("url");
        if(!url.contains("http://")&&!url.contains("https://")){
            url="http://"+url;
        }
        Logger.logInfo("url=" + url);

		titleText = getIntent().getStringExtra("tag");
        webView = (WebView) findViewById(R.id.wb_join);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);

        webView.loadUrl(url);

        // 设置与JS交互的权限
        WebSettings webSettings = webView.getSettings();
        webView.getSettings().setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheMaxSize(8454272L);
        // App cache files are stored in the application's cache directory.
        String appCacheDir = this.getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCacheDir);
        webView.getSettings().setAppCacheEnabled(true);

        WebSettings webseting = webView.getSettings();
        webseting.setSupportZoom(true);  //支持缩放
        webseting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局
        webSettings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setWebViewClient(new WebViewClient()
        {
            // 拦截页面
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = false;
                Logger.logInfo("url2="+url);
                if (url != null) {
                    Log.i("web", "shouldOverrideUrlLoading " + url);
                    if (url.toLowerCase().startsWith("newwindow:")) {
                        Intent in = new Intent(Intent.ACTION_VIEW);
                        in.setData(Uri.parse(url.replace("newwindow:", "")));
                        startActivity(in);
                    } else if (url.endsWith(".apk")) {
                        Intent in = new Intent(Intent.ACTION_VIEW);
                        in.setData(Uri.parse(url));
                        startActivity(in);
                    } else if (url.startsWith("js://Toast")) {
                        url = url.replace("js://Toast", "");
                        showToast(url);
                    } else {
                        view.loadUrl(url);
                    }

                    ret = true;
                }

                return ret;
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                UiHelper.alphaFinishTransparent(HTMLActivity.this);
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {
            // js 提示框拦截
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Logger.logDebug("onJsAlert message= " + message);
                Log.d("web", "onJsAlert message= " + message);

                if (message.startsWith("toast:")){
                    message = message.replace("toast:", "");
                    showToast(message);
                    result.confirm();
                } else if (message.startsWith("log:")){
                    Log.d("web", "onJsAlert log " + message.replace("log:", ""));
                    result.confirm();
                } else if (message.startsWith("close:")){
                    // Confirming before finish means the page's script is not left waiting on the
                    // alert when the activity closes.
                    result.confirm();
                    finish();
                } else if (message.startsWith("method:")){
                    // The payload after "method:" is JSON; for example,
                    // method:{"methodname":"showToast","args":"hi"} shows "hi". Bad JSON only logs
                    // a stack trace, and the alert is still confirmed below.
                    try {
                        JSONObject json = new JSONObject(message.replace("method:", ""));
                        String methodname = json.optString("methodname");
                        if ("showToast".equals(methodname)) {
                            String args = json.optString("args");
                            showToast(args);
                        } else if ("newWindow".equals(methodname)) {
                            String args = json.optString("args");
                            if (args != null) {
                                args.contains("://");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    result.confirm();
                } else {
                    // Any other message becomes the title of a dialog, and the result is confirmed
                    // only when OK is pressed.
                    alertDialog = new AlertDialogBuilder(view.getContext());
                    alertDialog.builder();
                    alertDialog.setTitle(message);
                    alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.confirm();
                        }
                    });
                    alertDialog.show();
                }
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                Logger.logDebug("onJsConfirm url=" + url + " ,message=" + message);

                //警告框弹出
                alertDialog = new AlertDialogBuilder(view.getContext());
                alertDialog.builder();
                alertDialog.setTitle(message);
                alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        result.confirm();
                    }
                });
                alertDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        result.cancel();
                    }
                });
                alertDialog.show();
                alertDialog.setCancelable(false);
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {

                promptDialog = new InputDialogBuilder(view.getContext());
                promptDialog.builder();
                promptDialog.setTitle(message);
                promptDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        result.confirm(promptDialog.contentEditText.getText().toString());
                    }
                });
                promptDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        result.cancel();
                    }
                });
                promptDialog.setCancelable(false);
                promptDialog.show();
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Logger.logDebug("onConsoleMessage", consoleMessage.message() + " at " + consoleMessage.sourceId()
                        + " 第" + consoleMessage.lineNumber() + "行");
                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                Logger.logDebug("onCloseWindow ");
                super.onCloseWindow(window);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                Logger.logDebug("onCreateWindow ");
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // A value of 100 hides the bar. Lower values show the bar again if it is INVISIBLE
                // and update its progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                }else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;
                // The back key steps back through the WebView's history while there is history;
                // otherwise it returns false and the activity handles the key.
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack();
                    ret = true;
                }
                return ret;
            }
        });
	}

	private void initTitleBar() {
	    View titleBar = findViewById(R.id.view_title_bar_ref);
		TitleBarHolder holder =new TitleBarHolder(titleBar);
		// A tag that is non-null but blank, such as " ", hides the title-bar contents and shows
		// the standalone backLayout. A null or non-blank tag shows the bar with titleText as its
		// text.
		if (titleText != null && titleText.replace(" ", "").equals("")) {
			holder.viewContainer.setVisibility(View.GONE);
			backLayout.setVisibility(View.VISIBLE);
		} else {
			holder.viewContainer.setVisibility(View.VISIBLE);
			backLayout.setVisibility(View.GONE);
			holder.titleText.setText(titleText);
		}
		holder.backLayout.setVisibility(View.VISIBLE);
        holder.backButton.setImageResource(R.drawable.cancel);
		holder.backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				UiHelper.alphaFinishTransparent(HTMLActivity.this);
			}
		});
		setTitleBarColor(holder.statusBar, R.color.title_colors);
	}

	// For a reply with request code 1000, data is parsed as an int. A value above 0 shows a
	// success dialog whose button closes the screen, -1 shows a toast saying the phone number
	// already exists, and any other number shows a failure toast. Data that is not a number is
	// only logged.
	@Override
	public void userDoInUI(int requestCode, Object data, HttpTask task,
			ApiResponse response) {
		if (1000 == requestCode) {
			try {
                int i = Integer.parseInt(data.toString());
                Logger.logDebug("data = "+i);
                if (i > 0) {
                    alertDialog = new AlertDialogBuilder(this);
                    alertDialog.builder();
                    alertDialog.setTitle("提交成功");
                    alertDialog.setMsg("稍后示例汽服的门店拓展专员会与您联系");
                    alertDialog.setPositiveButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            UiHelper.alphaFinishTransparent(HTMLActivity.this);
                        }
                    });
                    alertDialog.show();
                } else if (i == -1) {
                    showToast("手机号已存在");
                } else {
                    showToast("提交失败");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
		}
	}

    @Override
    protected void onDestroy() {
        // Dismisses the last alert or confirm dialog before the activity goes away so its window
        // is not leaked.
        if(alertDialog != null) {
            alertDialog.dismiss();
        }
        super.onDestroy();
    }
}
