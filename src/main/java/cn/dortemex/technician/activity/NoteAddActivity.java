/*
 * Runs the screen where a note is written in a RichEditor WebView, with a title field, a bottom
 * toolbar (editPanel) and two popups for font options and picking a photo. Toolbar clicks go to
 * onClick, which shows one popup, hides the soft keyboard and, after a short delay, lifts
 * editPanel by the popup's height; each popup's dismiss listener puts editPanel back at the
 * bottom. Page state flows back from JavaScript in the page through three bridge objects:
 * HtmlJsInterface fills htmlContent, TagJsInterface fills tagsText, and ImageJsInterface opens a
 * tapped image. formatStates and fontSize are the Java-side record of which format buttons are on
 * and the current size, and both are kept in step with the popup's look.
 */
package cn.dortemex.technician.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.dortemex.technician.R;
import cn.dortemex.technician.database.NotePrivateDao;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.Img;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.HtmlUtil;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PhotoUtil;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.CameraPopup;
import cn.dortemex.technician.view.KeyboardListenerLinearLayout;
import cn.dortemex.technician.view.NoteToolbarPopup;
import cn.dortemex.technician.view.TitleBarHolder;

import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.richeditor.RichEditor;

/**
 * Rich Text Editor
 */
public class NoteAddActivity extends BaseActivity implements View.OnClickListener {
    /** 笔记数据存储类 */
    NotePrivateDao noteStore;
    /** jobedit编辑box的容器 */
    LinearLayout editPanel;
    /** 键盘的监听容器 */
    KeyboardListenerLinearLayout keyboardLayout;
    /** 选择字体按钮 */
    ImageView fontButton;
    /** step forward */
    ImageView forwardButton;
    /** step backward */
    ImageView backwardButton;
    /** 插入图片按钮 */
    ImageView picButton;
    /** 标题栏 */
    EditText titleEdit;
    /** html编辑器 */
    RichEditor editor;
    /** 照相图片选择框 */
    CameraPopup imagePickerPopup;
    /** 字体选择框 */
    NoteToolbarPopup fontPopup;
    /** 图像帮助类 */
    protected PhotoUtil photoHelper;
    /** 设置文字大小,默认为3号字体 */
    int fontSize = 3;
    /** 是否设置字体~默认是没有选中的 */
    Boolean fontPanelVisible = false;
    /** editor的高度 */
    int editorHeight = 0;
    /** 用来设置每个图片当前的选中状态 */
    Map<View, Boolean> formatStates = new HashMap<View, Boolean>();
    /** htmlcontent接收 */
    String htmlContent = "";
    /** tagstext接收 */
    String tagsText = "";

    /**
     * Order matters here. initViews must run before initTitleBar, because the title bar's
     * "完成" handler uses editor. The popups are created only after initViews has registered the
     * keyboard listener, which is why that listener checks both popups for null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noteadd2);
        GlobalState.addActivity(this);
        ViewUtils.inject(this);
        initViews();
        initTitleBar();
        // Created after initViews, so the view listeners set up there must not use noteStore or
        // photoHelper.
        noteStore = new NotePrivateDao(NoteAddActivity.this);
        photoHelper = new PhotoUtil(this);
        // A photo from the camera or gallery comes back through this callback as a path or URL,
        // which is inserted straight into the editor; an empty value counts as failure and shows a
        // toast.
        photoHelper.setTakePhotoCallBack(new PhotoUtil.TakePhotoCallBack() {
            @Override
            public void onTakePhotoSuccess(String picurl) {
                if (!TextUtils.isEmpty(picurl)) {
                    editor.insertImage(picurl, "");
                } else {
                    showToast("拍照失败");
                }
            }
        });
        // 图片选择
        imagePickerPopup = new CameraPopup(this, pickerClickListener);
        // 字号选择
        fontPopup = new NoteToolbarPopup(this, fontClickListener);
        // 设置默认字号为3号
        fontPopup.setWordSize(fontSize);

        // Both dismiss listeners build fresh params with no bottom margin, which undoes the
        // bottomMargin set in onClick and puts editPanel back against the bottom of its
        // RelativeLayout parent.
        imagePickerPopup.setDismissListener(new CameraPopup.CameraDismissListener() {

            @Override
            public void onDismiss() {
                RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                editPanel.setLayoutParams(rlParams);
                editPanel.requestLayout();
            }
        });
        fontPopup.setDismissListener(new NoteToolbarPopup.DismissListener() {

            @Override
            public void onDismiss() {
                RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                editPanel.setLayoutParams(rlParams);
                editPanel.requestLayout();
            }
        });
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // 头标题初始化
        View vTitlebar = findViewById(R.id.view_title_bar_ref);
        TitleBarHolder titleBarHolder = new TitleBarHolder(vTitlebar);
        titleBarHolder.titleText.setText("编辑笔记");
        titleBarHolder.backButton.setVisibility(View.VISIBLE);
        titleBarHolder.backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 结束界面
                finish();
                // 关闭渐出效果
                UiHelper.finishTransparent(NoteAddActivity.this);
            }
        });

        titleBarHolder.infoText.setVisibility(View.VISIBLE);
        titleBarHolder.infoText.setText("完成");
        // "完成" only asks the page for its HTML.
        titleBarHolder.infoText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // loadUrl runs the script asynchronously, so htmlContent is set later by
                // HtmlJsInterface.showhtml; the log line below prints whatever htmlContent holds
                // at this moment.
                getHtml();
                Logger.logInfo("htmlfilter=" + editor.getHtml().toString() + "============" + HtmlUtil.getTextFromHtml(htmlContent));
            }
        });

        setTitleBarColor(titleBarHolder.statusBar, R.color.title_colors);
    }

    /**
     * Finds the views, connects the toolbar buttons to this activity's onClick, sets up the editor
     * and its JavaScript bridges, and listens for the soft keyboard. It must run before
     * initTitleBar, since editor is used there.
     */
    private void initViews() {
        keyboardLayout=(KeyboardListenerLinearLayout) findViewById(R.id.linear_keyboard);
        // htmleditView
        editPanel = (LinearLayout) findViewById(R.id.linear_edit);
        // titileEdit
        titleEdit = (EditText) findViewById(R.id.txt_noteadd_title);

        // Tapping the title hides the formatting toolbar, which only acts on the editor; touching
        // the editor brings it back.
        titleEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                editPanel.setVisibility(View.GONE);
            }
        });
        fontButton = (ImageView) findViewById(R.id.image_htmledit_word);
        forwardButton = (ImageView) findViewById(R.id.image_htmledit_forward);
        backwardButton = (ImageView) findViewById(R.id.image_htmledit_backward);
        picButton = (ImageView) findViewById(R.id.image_htmledit_pic);
        // 插入图片
        picButton.setOnClickListener(this);
        backwardButton.setOnClickListener(this);
        fontButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        // 设置编辑器
        editor = (RichEditor) findViewById(R.id.editor);
        // 触摸事件
        editor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editPanel.setVisibility(View.VISIBLE);
                // Returning false leaves the touch unconsumed, so the WebView still gets it and
                // can place the cursor.
                return false;
            }
        });
        // The listener removes itself on its first call, so editorHeight is taken once, from the
        // first layout pass. The removal method name depends on the API level, and the older name
        // is used below 16.
        editor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < 16) {
                    editor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    editor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                editorHeight = editor.getHeight();
                Logger.logInfo("editorheight=" + editorHeight);
            }
        });
        editor.setEditorHeight(editorHeight);
        editor.setFontSize(fontSize);
        editor.setEditorFontColor(Color.GRAY);
        editor.setPadding(10, 10, 10, 10);
        editor.focusEditor();
        // 响应editor的回调函数
        editor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {

            @Override
            public void onTextChange(String text) {
                Logger.logInfo("html=" + editor.getHtml());
                Logger.logInfo("text=" + text);
            }
        });
        // The names given here must match the window.<name> objects used in the injected scripts:
        // imagelistener in addImageClickListener, html_txt in getHtml and html_tag in showTag.
        editor.addJavascriptInterface(new ImageJsInterface(getApplicationContext()), "imagelistener");
        editor.addJavascriptInterface(new HtmlJsInterface(), "html_txt");
        editor.addJavascriptInterface(new TagJsInterface(), "html_tag");
        // 软键盘状态的监听
        keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenerLinearLayout.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                // Only KEYBOARD_STATE_SHOW is handled; other states do nothing. When the keyboard
                // comes up, both popups are closed and the font button is reset, so a popup and
                // the keyboard never stay up together through this path.
                switch (state) {
                    //键盘隐藏的时候触发的事件
                    case KeyboardListenerLinearLayout.KEYBOARD_STATE_SHOW:
                        fontButton.setImageResource(R.drawable.font_off);
                        fontPanelVisible = false;
                        if (imagePickerPopup != null && imagePickerPopup.isShowing()) {
                            imagePickerPopup.dismiss();
                        }
                        if (fontPopup != null && fontPopup.isShowing()) {
                            fontPopup.dismiss();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void userDoInUI(int actionId, Object object, HttpTask task, ApiResponse result) {
    }

    /**
     * Handles the four toolbar buttons. The font and picture buttons open their popups; the
     * forward and backward buttons have no case here, so their clicks do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //显示自定义的编辑按钮框
            case R.id.image_htmledit_word:
                // 显示编辑
                showTag();
                // fontPanelVisible works as a toggle. When false, this click opens the font popup
                // and hides the keyboard. When true, it closes the popup and brings the keyboard
                // back. The keyboard listener and the picture button also set it to false.
                if (!(fontPanelVisible)) {
                    hideKeyboard(NoteAddActivity.this, v);
                    fontPanelVisible = true;
                    fontButton.setImageResource(R.drawable.font_on);
                    if (imagePickerPopup != null && imagePickerPopup.isShowing()) {
                        imagePickerPopup.dismiss();
                    }
                    // The popup is anchored to editPanel's window at the bottom center. It is
                    // shown before the delayed block below reads its height.
                    fontPopup.showAtLocation((View) findViewById(R.id.linear_edit), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    // Delayed by 200 ms so the popup is already showing when its height is read.
                    // That height becomes editPanel's bottomMargin, which places the toolbar just
                    // above the popup.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                    LayoutParams.WRAP_CONTENT);
                            rlParams.bottomMargin = fontPopup.getHeight();
                            Logger.logInfo("height=" + fontPopup.getHeight());
                            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            editPanel.setLayoutParams(rlParams);
                            editPanel.requestLayout();
                        }
                    }, 200);
                    // tagsText is read right after showTag() is requested, so it holds whatever
                    // the html_tag bridge last sent. It is a comma-joined list, such as
                    // "B,SPAN,DIV,BODY,". split drops the trailing empty item, giving four
                    // entries, so bold is marked on and italic, underline and strike are marked
                    // off.
                    String[] contents = null;
                    if (tagsText != null) {
                        contents = tagsText.split(",");
                        if (contents != null) {
                            if (contents != null && contents.length > 0) {
                                // Each of the four checks sets both formatStates and the popup
                                // background for one button, so the two stay in step. The
                                // alignment buttons are not refreshed here and keep their last
                                // state.
                                if (containsTag("B", contents)) {
                                    View fontView = fontPopup.getView(R.id.image_bold);
                                    formatStates.put(fontView, true);
                                    fontPopup.setBackground(R.id.image_bold, true);
                                } else {
                                    View fontView = fontPopup.getView(R.id.image_bold);
                                    formatStates.put(fontView, false);
                                    fontPopup.setBackground(R.id.image_bold, false);
                                }
                                if (containsTag("I", contents)) {
                                    View fontView = fontPopup.getView(R.id.image_xieti);
                                    formatStates.put(fontView, true);
                                    fontPopup.setBackground(R.id.image_xieti, true);
                                } else {
                                    View fontView = fontPopup.getView(R.id.image_xieti);
                                    formatStates.put(fontView, false);
                                    fontPopup.setBackground(R.id.image_xieti, false);
                                }
                                if (containsTag("U", contents)) {
                                    View fontView = fontPopup.getView(R.id.image_underline);
                                    formatStates.put(fontView, true);
                                    fontPopup.setBackground(R.id.image_underline, true);
                                } else {
                                    View fontView = fontPopup.getView(R.id.image_underline);
                                    formatStates.put(fontView, false);
                                    fontPopup.setBackground(R.id.image_underline, false);
                                }
                                if (containsTag("STRIKE", contents)) {
                                    View fontView = fontPopup.getView(R.id.image_delete);
                                    formatStates.put(fontView, true);
                                    fontPopup.setBackground(R.id.image_delete, true);
                                } else {
                                    View fontView = fontPopup.getView(R.id.image_delete);
                                    formatStates.put(fontView, false);
                                    fontPopup.setBackground(R.id.image_delete, false);

                                }

                            }
                        }
                    }
                } else {
                    // 隐藏编辑框
                    fontPanelVisible = false;
                    // The keyboard is shown 200 ms after the popup is dismissed, not straight
                    // away.
                    fontButton.setImageResource(R.drawable.font_off);
                    if (fontPopup != null && fontPopup.isShowing()) {
                        fontPopup.dismiss();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showKeyboard(NoteAddActivity.this, editor);
                        }
                    }, 200);

                }
                break;
            //加载相机图片
            case R.id.image_htmledit_pic:
                // The picture popup replaces the font popup. If the font popup is showing, it is
                // closed and its toggle state is cleared, so the next font click opens it again.
                hideKeyboard(NoteAddActivity.this, v);
                imagePickerPopup.showAtLocation((View) findViewById(R.id.linear_edit), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                if (fontPopup != null && fontPopup.isShowing()) {
                    fontPopup.dismiss();
                    fontPanelVisible = false;
                    fontButton.setImageResource(R.drawable.font_off);
                }
                // Same margin change as in the font case, with a 100 ms delay, so editPanel sits
                // above the picture popup until that popup's dismiss listener resets it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        rlParams.bottomMargin = imagePickerPopup.getHeight();
                        Logger.logInfo("height=" + imagePickerPopup.getHeight());
                        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        editPanel.setLayoutParams(rlParams);
                        editPanel.requestLayout();
                    }
                }, 100);
                break;
        }
    }

    /**
     * 判断tag中是否是包含这个标签
     *
     */
    private boolean containsTag(String tag, String[] tagDatas) {
        // Linear search that needs an exact, case-sensitive match, so "b" does not match "B". A
        // null or empty array gives false.
        boolean b = false;
        if (tagDatas != null) {
            if (tagDatas != null && tagDatas.length > 0) {
                for (int i = 0; i < tagDatas.length; i++) {
                    if (tagDatas[i].equals(tag)) {
                        return true;
                    }
                }

            }
        }
        return b;
    }

    @JavascriptInterface
    private void addImageClickListener() {
        // Injects a script that gives every img in the page an onclick. The onclick calls
        // window.imagelistener.openImage with the image's src, which reaches
        // ImageJsInterface.openImage. The imageurl string is built in the script but not passed
        // anywhere.
        editor.loadUrl("javascript:(function(){" + "var objs=document.getElementsByTagName(\"img\");" + "var imageurl='';for(var i=0;i<objs.length;i++){"
                + "imageurl+=objs[i].src+',';" + "var m=i;objs[i].onclick=function(){" + "window.imagelistener.openImage(this.src);" + "}" + "}" + "})()");
    }

    /**
     * The view is used only for its window token, so any view attached to this window works.
     */
    private void hideKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void showKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard even though the user has not directly asked for it.
        // That is needed here, because it is shown from a delayed runnable and not from a tap.
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * get the finalvalue of html
     */
    @JavascriptInterface
    private void getHtml() {
        // Sends the outerHTML of the element with id 'editor' to the html_txt bridge. The result
        // arrives later in HtmlJsInterface.showhtml.
        editor.loadUrl("javascript:window.html_txt.showhtml(document.getElementById('editor').outerHTML);");
    }

    /**
     * get the tags of html
     */
    @JavascriptInterface
    private void showTag() {
        // Sets document.onmouseover to a function and calls it at once. The function walks from
        // the event target up through its parent nodes and appends each tagName, for example "B"
        // or "DIV", followed by a comma. For each tag name it also scans every element with that
        // name and adds "B" or "I" when an inline style has font-weight or font-style. The string
        // is sent to TagJsInterface.showTag, which stores it in tagsText.
        editor.loadUrl("javascript:(document.onmouseover=function(e)  " + "   {     e=e||event;     " + "var target=e.srcElement||e.target;     "
                + "var str='';" + "     while(target.parentNode){" + "     str+=target.tagName+',';     " + "var ceshi=document.getElementsByTagName(target.tagName);"
                + "     for(var j=0;j<ceshi.length;j++){" + "           for(var m=0;m<ceshi[j].style.length;m++){" + "               if(ceshi[j].style[m]=='font-weight'){str+='B'+',';}"
                + "               if(ceshi[j].style[m]=='font-style'){str+='I'+',';}"
                + "}}" + "     target=target.parentNode;     }          window.html_tag.showTag(str);     })()");
    }

    /**
     * 字号大小的选择事件获取相应的值
     */
    private OnClickListener fontClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Size steps run from 1 to 7. At a limit, the toast is shown, but the unchanged size
            // is still sent to the popup and the editor. Example: from the default 3, two presses
            // of txt_word_jian give 1, and a third press keeps 1 and shows "已经是最小字号".
            switch (v.getId()) {
                case R.id.txt_word_jian:
                    if (fontSize > 1) {
                    	fontSize--;
                    } else {
                        showToast("已经是最小字号");
                    }
                    fontPopup.setWordSize(fontSize);
                    editor.setFontSize(fontSize);
                    break;
                case R.id.txt_word_jia:
                    if (fontSize < 7) {
                        fontSize++;
                    } else {
                        showToast("已经是最大字号");
                    }
                    editor.setFontSize(fontSize);
                    fontPopup.setWordSize(fontSize);
                    break;
                // Every format button uses the same pattern: first the editor command, then the
                // button's entry in formatStates is flipped. A missing entry counts as off, so the
                // first click turns it on. The entry is only a display flag and is not read back
                // from the editor, except when onClick refreshes it from tagsText for bold,
                // italic, underline and strike.
                case R.id.image_bold:
                    editor.setBold();
                    if (formatStates.get(v) != null) {
                        if (!formatStates.get(v)) {
                            formatStates.put(v, true);
                            fontPopup.setBackground(v.getId(), true);
                        } else {
                            formatStates.put(v, false);
                            fontPopup.setBackground(v.getId(), false);

                        }
                    } else {
                        formatStates.put(v, true);
                        fontPopup.setBackground(v.getId(), true);

                    }
                    break;
                case R.id.image_underline:
                    editor.setUnderline();
                    if (formatStates.get(v) != null) {
                        if (!formatStates.get(v)) {
                            formatStates.put(v, true);
                            fontPopup.setBackground(v.getId(), true);
                        } else {
                            formatStates.put(v, false);
                            fontPopup.setBackground(v.getId(), false);

                        }
                    } else {
                        formatStates.put(v, true);
                        fontPopup.setBackground(v.getId(), true);

                    }
                    break;
                case R.id.image_xieti:
                    editor.setItalic();
                    if (formatStates.get(v) != null) {
                        if (!formatStates.get(v)) {
                            formatStates.put(v, true);
                            fontPopup.setBackground(v.getId(), true);
                        } else {
                            formatStates.put(v, false);
                            fontPopup.setBackground(v.getId(), false);

                        }
                    } else {
                        formatStates.put(v, true);
                        fontPopup.setBackground(v.getId(), true);

                    }
                    break;
                case R.id.image_delete:
                    editor.setStrikeThrough();
                    if (formatStates.get(v) != null) {
                        if (!formatStates.get(v)) {
                            formatStates.put(v, true);
                            fontPopup.setBackground(v.getId(), true);
                        } else {
                            formatStates.put(v, false);
                            fontPopup.setBackground(v.getId(), false);

                        }
                    } else {
                        formatStates.put(v, true);
                        fontPopup.setBackground(v.getId(), true);

                    }
                    break;
                // The three alignment buttons each toggle on their own. Choosing left does not
                // clear the center or right highlight.
                case R.id.image_alignleft:
                    editor.setAlignLeft();
                    if (formatStates.get(v) != null) {
                        if (!formatStates.get(v)) {
                            formatStates.put(v, true);
                            fontPopup.setBackground(v.getId(), true);
                        } else {
                            formatStates.put(v, false);
                            fontPopup.setBackground(v.getId(), false);

                        }
                    } else {
                        formatStates.put(v, true);
                        fontPopup.setBackground(v.getId(), true);

                    }
                    break;
                case R.id.image_alignright:
                    editor.setAlignRight();
                    if (formatStates.get(v) != null) {
                        if (!formatStates.get(v)) {
                            formatStates.put(v, true);
                            fontPopup.setBackground(v.getId(), true);
                        } else {
                            formatStates.put(v, false);
                            fontPopup.setBackground(v.getId(), false);

                        }
                    } else {
                        formatStates.put(v, true);
                        fontPopup.setBackground(v.getId(), true);

                    }
                    break;
                case R.id.image_aligncenter:
                    editor.setAlignCenter();
                    if (formatStates.get(v) != null) {
                        if (!formatStates.get(v)) {
                            formatStates.put(v, true);
                            fontPopup.setBackground(v.getId(), true);
                        } else {
                            formatStates.put(v, false);
                            fontPopup.setBackground(v.getId(), false);

                        }
                    } else {
                        formatStates.put(v, true);
                        fontPopup.setBackground(v.getId(), true);

                    }
                    break;

                default:
                    break;
            }
        }
    };
    /** 照片选择点击事件 */
    private OnClickListener pickerClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed before the choice is handled, which also fires its dismiss
            // listener and resets editPanel's margin.
            imagePickerPopup.dismiss();
            switch (v.getId()) {
                case R.id.btn_camera:
                    photoHelper.takePhoto();

                    break;
                case R.id.btn_bullet:
                    photoHelper.pickPhoto();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 8001 to 8003 are handed to photoHelper. A successful result reaches the
        // TakePhotoCallBack set in onCreate. Exceptions are caught and printed, so a bad result
        // never ends the activity.
        switch (requestCode) {
            case 8001:
            case 8002:
            case 8003:
                try {
                    if (photoHelper != null) {
                        photoHelper.onActivityResult(requestCode, resultCode, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8005:
                try {
                    // Runtime permission checks exist only from API 23. Below that, the 8005
                    // result does nothing. A toast appears only if camera permission is now
                    // granted, and a refusal is logged without a message.
                    if (android.os.Build.VERSION.SDK_INT >= 23) {
                        int checkCallPhonePermission = checkSelfPermission(android.Manifest.permission.CAMERA);
                        boolean permission = checkCallPhonePermission == PackageManager.PERMISSION_GRANTED;
                        Logger.logInfo("permission" + permission);

                        if (permission) {
                            showToast("你已经获取了权限");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     *
     * 用来给HTML中的onclick调用的本地方法。
     *
     */
    public class ImageJsInterface {
        /**
         * The context is kept but not used. openImage starts the viewer from the outer activity
         * instead.
         */
        private Context context;

        public ImageJsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openImage(String img) {
            // The list always holds only the tapped image's src, which is why position 0 points to
            // it.
            ArrayList<Img> imgList = new ArrayList<Img>();
            imgList.add(new Img(img, true));
            Intent intent = new Intent(NoteAddActivity.this, WatchPictureActivity.class);
            intent.putExtra("position", 0);
            // The viewer shows the clicked image alone.
            intent.putExtra("imglist", imgList);
            startActivity(intent);
            Logger.logInfo("Richeditor", "图片的URL>>>>>>>>");
        }
    }

    class HtmlJsInterface {
        @JavascriptInterface
        public void showhtml(String html) {
            // Called from the script in getHtml(). This is the only place htmlContent changes, so
            // until the first call it stays "".
            htmlContent = html;
            Logger.logInfo("html2=" + html);
        }
    }

    class TagJsInterface {
        @JavascriptInterface
        public void showTag(String html) {
            // Called from the script in showTag(). The stored string is split on commas the next
            // time the font popup is opened.
            Logger.logInfo("tag=" + html);
            tagsText = html;
        }
    }
}
