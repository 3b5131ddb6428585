/*
 * Shows one wiki article. The wiki named by the "wikiInfo" intent extra is requested from the
 * server as request 1000. Its HTML content is wrapped with a viewport tag, an asset stylesheet and
 * an image-width script, then loaded into the WebView. A popup menu on the title bar offers
 * favoriting (request 1003) and saving the article as a local private note (request 1004); both
 * read their ids from the studyDetail parsed from the first response, so they rely on it having
 * arrived. userDoInUI dispatches every response by its request number. After each page load,
 * injected JavaScript hooks every image so a tap calls JsImageBridge, which opens a picture
 * preview at the tapped image.
 */
package cn.dortemex.technician.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.listener.DarkOverlayTouchListener;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.Img;
import cn.dortemex.technician.model.LocalVersion;
import cn.dortemex.technician.model.NotePrivate;
import cn.dortemex.technician.model.StudyDetail;
import cn.dortemex.technician.model.WikiInfo;
import cn.dortemex.technician.database.LocalVersionDao;
import cn.dortemex.technician.database.NotePrivateDao;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.NetworkUtils;
import cn.dortemex.technician.util.ScreenUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.view.TitleScrollView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StudyDetailActivity extends BaseActivity implements TitleScrollView.OnScrollListener {

    @ViewInject(R.id.view_title_bar_ref)
    View titleBar;
    WebView webView;
    MoreMenuPopup moreMenu;
    NotePrivateDao noteDao;
    LocalVersionDao localVersionDao;

    @ViewInject(R.id.txt_studydetail_title)
    TextView titleText;
    /**
     * Height of the header block linearTitle, measured once after its first layout; onScroll
     * compares scrollY with it, and it stays 0 until then, so any positive scroll shows the title.
     */
    private int titleLayoutHeight;
    /**
     * These popup widgets and the two layouts below are assigned by the MoreMenuPopup constructor,
     * not by injection.
     */
    TextView collectText;
    TextView downloadText;
    @ViewInject(R.id.linear_title)
    LinearLayout linearTitle;
    @ViewInject(R.id.scrollview)
    TitleScrollView scrollView;
    TitleBarHolder titleHolder;
    ImageView collectImage;
    ImageView downloadImage;
    LinearLayout collectLayout;
    LinearLayout downloadLayout;
    WikiInfo wikiInfo;
    StudyDetail studyDetail;
    /**
     * Favorite state: 1 means not favorited and 0 means favorited; the same value is sent as
     * operType when the collect item is tapped.
     */
    int collectStatus = 1;
    /**
     * Image width in pixels written into the page script; 500 only until onCreate replaces it with
     * the real screen width.
     */
    int screenWidth = 500;
    String cacheDir = Environment.getExternalStorageDirectory() + File.separator + "tuhu_technician/webview";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studydetail);
        GlobalState.addActivity(this);
        // Injection must come first, because initWebView registers the listener on the injected
        // scrollView and initTitleBar wraps the injected titleBar.
        ViewUtils.inject(this);
        initWebView();
        // The popup built here assigns collectText, collectImage and the menu layouts that the
        // detail response handler writes to, so it must run before loadIntentData sends the
        // request.
        initTitleBar();
        noteDao = new NotePrivateDao(this);
        localVersionDao = new LocalVersionDao(this);
        screenWidth = ScreenUtils.getScreenWidth(this);
        loadIntentData();
        // The header height is only known after layout, so a one-shot global layout listener
        // records it and removes itself; below API 16 the older method name must be used.
        ViewTreeObserver vto = linearTitle.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < 16) {
                    linearTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    linearTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                titleLayoutHeight = linearTitle.getHeight();
            }
        });
    }

    @Override
    public void userDoInUI(int asyncNumber, Object data, HttpTask task, ApiResponse apiResponse) {
        // Detail response: on code "10000" Data is parsed into studyDetail, the favorite label and
        // collectStatus are set from it, and the wrapped HTML is loaded.
        if (asyncNumber == 1000) {
            if (task.isSuccess()) {
                if (apiResponse.code.equals("10000")) {
                    Logger.i("cancel");
                    JSONObject object = apiResponse.json.optJSONObject("Data");
                    studyDetail = JSON.parseObject(object.toString(), StudyDetail.class);
                    // FavStatus is compared as the text "true"; any other value shows the plain
                    // label and leaves collectStatus at 1.
                    if (studyDetail.getFavStatus().equals("true")) {
                        collectText.setText("已收藏");
                        collectImage.setImageResource(R.drawable.collect_on);
                        collectStatus = 0;
                    } else {
                        collectText.setText("收藏");
                        collectImage.setImageResource(R.drawable.collect);
                        collectStatus = 1;
                    }
                    titleText.setText(studyDetail.getTitle());
                    // The closing script sets every img element's CSS width to screenWidth pixels,
                    // e.g. 1080px on a 1080-pixel-wide screen, and then closes body and html.
                    String script = "<script type=\"text/javascript\">var img=document.getElementsByTagName('img'); for(var i=0;i<img.length;i++){var height=img[i].height;var newheight=height*(" + screenWidth + "/img[i].width);img[i].style.cssText='width:" + screenWidth + "px';}</script></body></html>";
                    StringBuilder sb = new StringBuilder();
                    sb.append("<html> <meta name=\"viewport\" content=\"user-scalable=no\">\n" +
                            "    <meta http-equiv=\"content-type\" content=\"text/html;charset=UTF-8\">");
                    sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/imgwidth.css\">");
                    sb.append("<body style='line-height:1.7'> ");
                    sb.append(studyDetail.getContent());
                    sb.append(script);
                    Logger.i("sb==" + sb.toString());
                    loadweb(sb.toString());
                } else {
                    // On a non-success code the message is shown and the favorite item stops
                    // taking clicks, while the download item stays clickable.
                    showToast(apiResponse.msg);
                    collectLayout.setClickable(false);
                }
            } else {
                // When the task itself fails, both menu items stop taking clicks.
                collectLayout.setClickable(false);
                downloadLayout.setClickable(false);
            }
        } else if (asyncNumber == 1003) {
            // This re-enables the favorite item that its click handler disabled, whatever the
            // outcome, so the user can tap again.
            collectLayout.setClickable(true);
            if (task.isSuccess()) {
                if (apiResponse.code.equals("10000")) {
                    // Only a "true" Data while not favorited (collectStatus 1) moves to favorited.
                    // Every other success resets to the plain label and collectStatus 1, including
                    // any reply to a request sent with operType 0.
                    if (apiResponse.json.optString("Data").equals("true") && collectStatus == 1) {
                        collectText.setText("已收藏");
                        collectImage.setImageResource(R.drawable.collect_on);
                        collectStatus = 0;
                    } else {
                        collectText.setText("收藏");
                        collectImage.setImageResource(R.drawable.collect);
                        collectStatus = 1;
                    }
                } else if (apiResponse.msg.equals("该wiki已经收藏过了")) {
                    showToast(apiResponse.msg);
                }
            }
        } else if (asyncNumber == 1004) {
            if (task.isSuccess()) {
                if (apiResponse.code.equals("10000")) {
                    // Save-as-note response: only the first note of the Data array is stored; an
                    // empty or null list stores nothing and shows no toast.
                    List<NotePrivate> notePrivateList = JSON.parseArray(apiResponse.json.optString("Data"), NotePrivate.class);
                    if (notePrivateList != null && notePrivateList.size() > 0) {
                        NotePrivate notePrivate = notePrivateList.get(0);
                        // Server times arrive as milliseconds and are stored as formatted strings.
                        notePrivate.setUpdatedTime(DateUtils.getMillisToStringTime(notePrivate.getUpdatedTime()));
                        notePrivate.setCreatedTime(DateUtils.getMillisToStringTime(notePrivate.getCreatedTime()));
                        notePrivate.setOperType(-1);
                        // The reply's Version is saved per phone number, updating the row if one
                        // exists or inserting one otherwise, before the note itself is inserted.
                        int version = apiResponse.json.optInt("Version");
                        if (localVersionDao.isExist(GlobalState.phoneNo)) {
                            localVersionDao.update(new LocalVersion(version, GlobalState.phoneNo));
                        } else {
                            localVersionDao.insert(new LocalVersion(version, GlobalState.phoneNo));
                        }
                        noteDao.insert(notePrivate);
                        showToast("操作成功");
                    }
                } else {
                    showToast(apiResponse.msg);
                }
            }
        }
    }

    private void initTitleBar() {
        titleHolder = new TitleBarHolder(titleBar);
        // The title text starts empty; onScroll fills it in and shows it later.
        titleHolder.titleText.setText("");
        titleHolder.backLayout.setVisibility(View.VISIBLE);
        titleHolder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                UiHelper.finishTransparent(StudyDetailActivity.this);
            }
        });
        // Creating the popup also binds the activity's collect and download widget fields.
        moreMenu = new MoreMenuPopup();
        titleHolder.popupButtonLayout.setVisibility(View.VISIBLE);
        titleHolder.popupButton.setVisibility(View.VISIBLE);
        titleHolder.popupButton.setImageResource(R.drawable.option);
        titleHolder.popupButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] location = new int[2];
                titleBar.getLocationOnScreen(location);
                Logger.i("width=" + titleBar.getWidth());
                // The menu is anchored at the bar's bottom-left and shifted right by the bar's
                // full width.
                moreMenu.showAsDropDown(titleBar, titleBar.getWidth(), 0);
                File file = new File(getCacheDir().getAbsolutePath(), "webviewCache");

                // This is the same app "cache" directory that initWebView gives the WebView as its
                // app cache path; only its existence and file count are logged.
                File file1 = new File(getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
                Logger.i("filedir=" + file1.getAbsolutePath() + "===" + file.exists());
                if (file1.exists()) {

                    Logger.i("file exists==" + file1.listFiles().length);
                } else {
                    Logger.i("file noexists==");
                }
            }
        });
        setTitleBarColor(titleHolder.statusBar, R.color.title_colors);
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.editor);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the width script and the injected image click hooks to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(webSettings.LOAD_DEFAULT);//设置缓存模式
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        String appCachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);//设置应用缓存路径
        webSettings.setAppCacheEnabled(true);
        // The bridge name "imagelistner" must match window.imagelistner in the script injected by
        // addImageClickListener; renaming either side breaks image taps.
        webView.addJavascriptInterface(new JsImageBridge(getApplicationContext()), "imagelistner");//设置图片预览的js接口
        // Scroll events come from the surrounding TitleScrollView, not from the WebView, and drive
        // onScroll.
        scrollView.setOnScrollListener(this);
    }

    private void loadIntentData() {
        wikiInfo = new WikiInfo();
        // studyDetail starts as an empty object, so onScroll has one to read before the detail
        // response replaces it.
        studyDetail = new StudyDetail();
        if (getIntent() != null) {
            // The wiki identity comes from the "wikiInfo" serializable extra and replaces the
            // empty WikiInfo created above.
            wikiInfo = (WikiInfo) getIntent().getSerializableExtra("wikiInfo");
        }
        requestStudyDetail();
    }

    /**
     * Asks for the article by the wiki, name, namespace and version from wikiInfo, plus the user
     * id and phone number; the reply arrives in userDoInUI as request 1000.
     */
    private void requestStudyDetail() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Id", "" + GlobalState.userId);
        params.addQueryStringParameter("Wiki", "" + wikiInfo.getWiki());
        params.addQueryStringParameter("Name", "" + wikiInfo.getName());
        params.addQueryStringParameter("Namespace", "" + wikiInfo.getNamespace());
        params.addQueryStringParameter("Version", "" + wikiInfo.getVersion());
        params.addQueryStringParameter("owner", "" + GlobalState.phoneNo);
        loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.wikiInfoDetails, params, true, true);
    }

    /**
     * Sends collectStatus as operType, so the server gets 1 while not favorited and 0 while
     * favorited; ids come from the loaded studyDetail, and the reply is request 1003.
     */
    private void requestCollect(int collectStatus) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Id", "" + GlobalState.userId);
        params.addQueryStringParameter("Wiki", "" + studyDetail.getWiki());
        params.addQueryStringParameter("Name", "" + studyDetail.getName());
        params.addQueryStringParameter("Namespace", "" + studyDetail.getNamespace());
        params.addQueryStringParameter("operType", "" + collectStatus);
        params.addQueryStringParameter("Owner", "" + GlobalState.phoneNo);
        loadData(1003, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.wikiFavorOperation, params, true, true);
    }

    /**
     * Asks the server to copy the loaded article, at its version, into the user's notes; the
     * reply, request 1004, is stored locally.
     */
    private void requestDownload() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Id", "" + GlobalState.userId);
        params.addQueryStringParameter("Wiki", "" + studyDetail.getWiki());
        params.addQueryStringParameter("Name", "" + studyDetail.getName());
        params.addQueryStringParameter("Namespace", "" + studyDetail.getNamespace());
        params.addQueryStringParameter("owner", "" + GlobalState.phoneNo);
        params.addQueryStringParameter("Version", "" + studyDetail.getVersion());
        loadData(1004, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.downloadWikiToNote, params, true, true);
    }

    /**
     * Loads the page from a string with no base URL, then installs a client that keeps every link
     * out of the WebView and hooks the images again after each finished load.
     */
    @JavascriptInterface
    private void loadweb(final String messageA) {
        // 加载并显示页面
        webView.loadDataWithBaseURL(null, messageA, "text/html", "utf-8", null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Returning true in both branches means the WebView never follows a link itself.
                // With network, the user may open the link through an ACTION_VIEW intent; without
                // it, loading is stopped and a toast is shown.
                if (NetworkUtils.checkNet(StudyDetailActivity.this)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(StudyDetailActivity.this);
                    builder.setTitle("是否使用系统浏览器打开此链接");
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent item = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            startActivity(item);
                        }
                    });
                    builder.show();
                } else {
                    view.stopLoading();
                    showToast("当前没有网络");
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.getSettings().setJavaScriptEnabled(true);
                Logger.i("finish");
                // This runs after every finished load, so each page gets its own hooks.
                addImageClickListener();//待网页加载完全后设置图片点击的监听方法
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The same UiHelper.finishTransparent call follows finishing here as after the title-bar
        // back button.
        UiHelper.finishTransparent(this);
    }

    /**
     * Shows the article title once the content scrolls past the header. With a 200px header,
     * scrollY 201 shows it and 200 hides it; the text is set on each call, so it reflects
     * studyDetail at that moment.
     */
    @Override
    public void onScroll(int scrollY) {
        if (scrollY > titleLayoutHeight) {
            titleHolder.titleText.setVisibility(View.VISIBLE);
            titleHolder.titleText.setText(studyDetail.getTitle());
        } else {
            titleHolder.titleText.setVisibility(View.GONE);
        }
    }

    /**
     * Popup holding the favorite and download items. Besides building its view, the constructor
     * assigns the activity's widget fields, which userDoInUI later updates.
     */
    class MoreMenuPopup extends PopupWindow {

        public MoreMenuPopup() {
            View view = LayoutInflater.from(StudyDetailActivity.this).inflate(R.layout.titlepop, null);
            collectText = (TextView) view.findViewById(R.id.txt_collect);
            downloadText = (TextView) view.findViewById(R.id.txt_download);
            collectImage = (ImageView) view.findViewById(R.id.image_collect);
            downloadImage = (ImageView) view.findViewById(R.id.image_download);
            collectLayout = (LinearLayout) view.findViewById(R.id.linear_collect);
            downloadLayout = (LinearLayout) view.findViewById(R.id.linear_download);
            collectLayout.setOnTouchListener(new DarkOverlayTouchListener());
            collectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item stays disabled until the 1003 response re-enables it, so repeated
                    // taps don't send overlapping favorite requests.
                    collectLayout.setClickable(false);
                    requestCollect(collectStatus);
                }
            });
            downloadLayout.setOnTouchListener(new DarkOverlayTouchListener());
            downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestDownload();
                }
            });

            this.setContentView(view);
            this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // An outside touch can dismiss the popup; older PopupWindow versions need a background
            // drawable set for that to work.
            this.setFocusable(false);
            this.setBackgroundDrawable(new BitmapDrawable());
            this.setOutsideTouchable(true);

        }
    }

    /**
     * js通信接口
     */
    public class JsImageBridge {

        private Context context;

        public JsImageBridge(Context context) {
            this.context = context;
        }

        /**
         * Called from the page's image click hook with the tapped src and a comma-joined list of
         * all srcs. The trailing comma yields no empty entry, because split drops trailing empty
         * strings, so "a.png,b.png," gives two images.
         */
        @JavascriptInterface
        public void openImage(String img, String imgurls) {
            try {
                String[] result = imgurls.split(",");
                ArrayList<Img> imglist = new ArrayList<Img>();
                for (String imgurl : result) {
                    imglist.add(new Img(imgurl, true));
                    Logger.i("Richeditor", "图片的URL>>>>>>>>" + imgurl);
                }
                // Position is the index of the first entry equal to the tapped src, or 0 if none
                // matches; tapping b.png in that list gives 1.
                int position = 0;
                if (imglist.size() > 0) {
                    for (int i = 0; i < imglist.size(); i++) {
                        Logger.i("imgequals=" + img + "===" + imglist.get(i).getNetUrl());
                        if (img.equals(imglist.get(i).getNetUrl())) {
                            position = i;
                            break;
                        }
                    }
                }
                Intent item = new Intent(StudyDetailActivity.this, PreviewPictureActivity.class);
                item.putExtra("studydetail", "studydetail");
                item.putExtra("position", position);
                item.putExtra("imglist", imglist);
                startActivity(item);
                Logger.i("Richeditor", "图片的URL>>>>>>>>");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The script joins every image src into one comma-separated string, then gives each image an
     * onclick that passes its own src and that shared string to the bridge.
     */
    @JavascriptInterface
    private void addImageClickListener() {
        //注入js函数监听
        webView.loadUrl("javascript:(function(){alert('mmmm');" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "var imgurl='';for(var i=0;i<objs.length;i++)  " +
                "{imgurl+=objs[i].src+',';    " +
                "objs[i].onclick=function()      " +
                "{          " +
                "window.imagelistner.openImage(this.src,imgurl);      " +
                "}  }})()");
    }

}
