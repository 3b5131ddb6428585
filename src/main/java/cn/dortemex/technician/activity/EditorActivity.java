/*
 * Runs a note editor screen with a title field and an HTML editor page hosted in a WebView, which
 * the activity reaches through editorBridge. onCreate wires the views, the editor, a photo picker
 * and an uploader. Tool bar taps send JavaScript execCommand calls to the page. A keyboard-state
 * listener and the font and photo toggles move the tool bar and swap two panels into the space the
 * soft keyboard takes. Photos are inserted as img tags and recorded in imageList, and every exit
 * path ends in saveNote(), which reads the editor HTML asynchronously and then updates or inserts
 * a note before closing.
 */
package cn.dortemex.technician.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.Img;
import cn.dortemex.technician.model.NotePrivate;
import cn.dortemex.technician.database.NotePrivateDao;
import cn.dortemex.technician.listener.GrayTouchListener;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.DensityUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.HtmlUtil;
import cn.dortemex.technician.util.ImageUploader2;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PermissionUtils;
import cn.dortemex.technician.util.PhotoUtil;
import cn.dortemex.technician.util.ScreenUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.KeyboardListenerLinearLayout;
import cn.dortemex.technician.view.WordSizePopup;
import cn.dortemex.technician.view.TitleBarHolder;

import com.github.mr5.icarus.a_2;
import com.github.mr5.icarus.b_2;
import com.github.mr5.icarus.c_2;
import com.github.mr5.icarus.d;
import com.github.mr5.icarus.a.b;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * All UI state lives in fields shared by the click handlers, the keyboard listener and saveNote():
 * the panel flags, the current font size, the last measured keyboard height and this session's
 * image list.
 */
public class EditorActivity extends BaseActivity implements View.OnClickListener {
    ImageView fontButton;
    ImageView backwardButton;
    ImageView forwardButton;
    ImageView bulletListButton;
    ImageView orderedListButton;
    ImageView picButton;
    EditText titleEdit;
    TextView fontSizeView;
    TextView increaseFontButton;
    TextView decreaseFontButton;
    Button cameraButton;
    Button bulletButton;
    Button cancelButton;
    LinearLayout editLayout;
    LinearLayout fontPanel;
    LinearLayout picPanel;
    LinearLayout htmlUtilBar;
    KeyboardListenerLinearLayout keyboardLayout;
    WebView editorWebView;
    c_2 editorToolbar;
    protected b_2 editorBridge;
    WordSizePopup popupDialog;
    NotePrivateDao noteDao;
    NotePrivate note;
    /**
     * Keyboard height in pixels from keyboardLayout. It is written only when the keyboard shows,
     * so it stays 0 until the keyboard has opened once, and both panels take their height from it.
     */
    int keyboardHeight;
    int noteId;
    TitleBarHolder titleBar;
    /**
     * onClick never sets fontPanelShown and picPanelShown true together, and the keyboard-show
     * case clears both.
     */
    Boolean fontPanelShown = false;
    Boolean picPanelShown = false;
    /**
     * Number shown in fontSizeView. The +/- buttons keep it between 12 and 20 in steps of 2,
     * starting from 16.
     */
    int fontSize = 16;
    /**
     * Both strings are filled inside the saveNote callbacks: htmlContent is the raw editor HTML
     * and plainContent is its text from HtmlUtil, used for the emptiness checks and the
     * description.
     */
    String plainContent = "";
    String htmlContent = "";
    /**
     * Holds each photo inserted in this session, in order. saveNote() passes every URL to
     * setImagePath, and on the new-note path a non-empty list alone is enough to save.
     */
    ArrayList<Img> imageList = new ArrayList<Img>();

    ImageUploader2 imageUploader;

    protected PhotoUtil photoPicker;
    com.github.mr5.icarus.b.a_2 htmlConfig;
    /**
     * Screen width in pixels, concatenated into the image-scaling script built in onCreate.
     */
    int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitleBar and initViews, because both look up views in
        // it.
        setContentView(R.layout.noteadd);
        initTitleBar();
        initViews();
        screenWidth = ScreenUtils.getScreenWidth(this);
        noteDao = new NotePrivateDao(this);
        // htmlConfig gets an empty placeholder and explicit allowed-attribute lists for img,
        // iframe and a before it is handed to the editorBridge constructor.
        htmlConfig = new com.github.mr5.icarus.b.a_2();
        htmlConfig.setPlaceholder("");
        htmlConfig.addAllowedAttributes("img",
                Arrays.asList("data-type", "data-id", "class", "src", "alt", "width", "height", "data-non-image"));
        htmlConfig.addAllowedAttributes("iframe", Arrays.asList("data-type", "data-id", "class", "src", "width", "height"));
        htmlConfig.addAllowedAttributes("a", Arrays.asList("data-type", "data-id", "class", "href", "target", "title"));
        // editorToolbar is only assigned in initViews, so initViews has to run before this line or
        // the bridge is built with a null toolbar.
        editorBridge = new b_2(editorToolbar, htmlConfig, editorWebView);
        // Buttons are bound before the CSS, scripts and render call that follow.
        bindToolbarButtons(editorToolbar, editorBridge);
        editorBridge.loadCSS("file:///android_asset/editor.css");
        editorBridge.loadJs("file:///android_asset/test.js");
        // Scale every image in the editor to the screen width
        String js = " $(function () {" +
                "var img=document.getElementsByTagName('img');" +
                " for(var i=0;i<img.length;i++){" +
                "var height=img[i].height;" +
                "var newheight=height*(" + screenWidth + "/img[i].width);" +
                " img[i].style.cssText='width:" + screenWidth + "px';" +
                "} " +
                "});";
        // The width is part of the script text, so on a 1080-pixel-wide screen each img gets style
        // 'width:1080px'.
        editorBridge.jsExec(js);
        editorBridge.render();
        // The "noteprivate" extra is optional. Without it, or if the cast throws, note stays null
        // and the screen acts as a new-note editor.
        try {
            note = (NotePrivate) getIntent().getSerializableExtra("noteprivate");
            if (note != null) {
                titleEdit.setText(note.getTitle());
                editorBridge.setContent(note.getContent());
                noteId = note.getId();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The header text depends only on whether a note arrived, not on whether it has an owner.
        if (note != null) {
            titleBar.titleText.setText("编辑笔记");
        } else {
            titleBar.titleText.setText("新建笔记");
        }
        // The callback below is how a taken or picked photo enters the document and imageList.
        photoPicker = new PhotoUtil(this);
        photoPicker.setTakePhotoCallBack(new PhotoUtil.TakePhotoCallBack() {
            @Override
            public void onTakePhotoSuccess(String picurl) {
                // A null or empty URL logs and shows the failure toast. Otherwise the URL becomes
                // htmlConfig's default image, an img tag with width:100% is inserted, and an Img
                // built from the URL and false is appended to imageList.
                if (!TextUtils.isEmpty(picurl)) {
                    if (picurl.length() > 0) {
                        htmlConfig.setDefaultImage(picurl);
                        editorBridge.insertHtml("<img src=" + picurl + " style=\"width:100%\">");
                        imageList.add(new Img(picurl, false));
                        Logger.logError("添加成功了一张图片");
                    } else {
                        Logger.logError("picurl.length()==0");
                    }
                } else {
                    Logger.logError("picurl==null");
                    showToast("拍照失败");
                }

            }
        });
        // The listener ignores progress. On completion it only logs or toasts, and its imageList
        // parameter shadows the field, so the field is never changed here.
        imageUploader = new ImageUploader2(this, GlobalState.noteUploadType, new ImageUploader2.UploadListener() {
            @Override
            public void onUploadProgress(String s) {

            }

            @Override
            public void onUploadCompleted(ArrayList<Img> imageList, int failedCount) {
                // A failedCount of 0 is success; any other value shows an upload-failure toast.
                if (failedCount == 0) {
                    Logger.logError("size", imageList.size() + "");
                } else {
                    showToast("上传失败");

                }
            }
        });


    }

    /**
     * Maps seven command names to TextView ids and applies the Simditor.ttf icon font from assets
     * to each view found. Each view is wrapped with the editor in a new b named by the command and
     * added to the toolbar. Ids missing from the layout are skipped, and since the names come from
     * a HashMap, the adding order is not fixed. The toolbar it was given is returned, and onCreate
     * ignores the return value.
     */
    private d bindToolbarButtons(c_2 toolbar, b_2 editor) {

        Typeface iconFont = Typeface.createFromAsset(getAssets(), "Simditor.ttf");

        HashMap<String, Integer> buttonsIds = new HashMap<String, Integer>();


        buttonsIds.put("bold", R.id.button_bold);
        buttonsIds.put("alignLeft", R.id.button_align_left);
        buttonsIds.put("alignCenter", R.id.button_align_center);
        buttonsIds.put("alignRight", R.id.button_align_right);
        buttonsIds.put("italic", R.id.button_italic);
        buttonsIds.put("underline", R.id.button_underline);
        buttonsIds.put("strikethrough", R.id.button_strike_through);

        // The iterator is raw, so each key is cast back to String.
        Iterator i = buttonsIds.keySet().iterator();
        String command;

        while (i.hasNext()) {
            command = (String) i.next();
            TextView button = (TextView) findViewById(buttonsIds.get(command));
            if (button != null) {
                button.setTypeface(iconFont);
                b toolbarButton = new b(button, editor);
                toolbarButton.setName(command);
                toolbar.addButton(toolbarButton);
            }
        }
        return toolbar;
    }

    /**
     * Steps fontSize by 2 and maps the result to a scale level: 12→1, 14→2, 16→3, 18→4, 20→5. The
     * level is sent as execCommand('fontScale', level). At a limit the size stays put and a toast
     * shows, but the command is still sent with the unchanged level.
     */
    private View.OnClickListener fontSizeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_word_jia:
                    if (fontSize < 20) {
                        fontSize = fontSize + 2;
                    } else {
                        showToast("已经是最大字号");
                    }
                    // Example: from 16 a tap gives 18 and level 4, and the script becomes
                    // "javascript: editor.toolbar.execCommand('fontScale', 4)".
                    int fontSizeLevel = 0;
                    if (fontSize == 12) {
                        fontSizeLevel = 1;
                    }
                    if (fontSize == 14) {
                        fontSizeLevel = 2;
                    }
                    if (fontSize == 16) {
                        fontSizeLevel = 3;
                    }
                    if (fontSize == 18) {
                        fontSizeLevel = 4;
                    }
                    if (fontSize == 20) {
                        fontSizeLevel = 5;
                    }
                    editorBridge.jsExec(String.format("javascript: editor.toolbar.execCommand('%s', %s)", "fontScale", fontSizeLevel));
                    fontSizeView.setText(fontSize+"");
                    break;
                // This mirrors the increase case: at 12 a tap keeps 12, shows the minimum toast
                // and sends level 1 again.
                case R.id.txt_word_jian:
                    if (fontSize > 12) {
                        fontSize = fontSize - 2;
                    } else {
                        showToast("已经是最小字号");
                    }
                    fontSizeView.setText(fontSize+"");
                    int fontSizeLevel2 = 0;
                    if (fontSize == 12) {
                        fontSizeLevel2 = 1;
                    }
                    if (fontSize == 14) {
                        fontSizeLevel2 = 2;
                    }
                    if (fontSize == 16) {
                        fontSizeLevel2 = 3;
                    }
                    if (fontSize == 18) {
                        fontSizeLevel2 = 4;
                    }
                    if (fontSize == 20) {
                        fontSizeLevel2 = 5;
                    }
                    editorBridge.jsExec(String.format("javascript: editor.toolbar.execCommand('%s', %s)", "fontScale", fontSizeLevel2));
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The back area and "完成" both save through saveNote().
     */
    private void initTitleBar() {
        // The included title-bar view is wrapped in a TitleBarHolder, whose backLayout, infoText,
        // titleText and statusBar fields this class uses.
        View view = findViewById(R.id.view_title_bar_ref);
        titleBar = new TitleBarHolder(view);

        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveNote();
            }
        });
        titleBar.infoText.setVisibility(View.VISIBLE);

        titleBar.infoText.setText("完成");
        titleBar.infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNote();
            }
        });
        setTitleBarColor(titleBar.statusBar, R.color.title_colors);
    }

    /**
     * Picks one of two paths. A passed-in note with a non-null owner is updated, and anything else
     * is inserted as a new note. Both paths read the HTML through editorBridge.getContent, whose
     * callback receives a JSON string with a "content" field. All further work, including closing
     * the activity, happens later inside that callback. If parsing throws, the exception is
     * printed and the screen stays open.
     */
    private void saveNote() {
        // A note that arrived without an owner falls to the else branch, so it is saved as a new
        // note rather than updated.
        if (note != null && note.getNoteOwner() != null) {
            editorBridge.getContent(new a_2() {
                @Override
                public void run(String params) {

                    Logger.logInfo("params=" + params);
                    try {
                        JSONObject jsonObject = new JSONObject(params);

                        htmlContent = jsonObject.get("content").toString();
                        Logger.logInfo("contents=" + htmlContent);
                        plainContent = HtmlUtil.getTextFromHtml(htmlContent);
                        Logger.logInfo("content=" + plainContent);
                        // A blank title with no text closes without saving, and on this path
                        // images are not counted. A title equal to the stored one and an identical
                        // HTML string also close without saving. Anything else writes the note.
                        if ((titleEdit.getText().toString().trim().length() == 0) && (plainContent.length() == 0)) {
                            EditorActivity.this.finish();
                            UiHelper.finishTransparent(EditorActivity.this);
                        } else if (titleEdit.getText().toString().equals(note.getTitle()) && htmlContent.equals(note.getContent())) {
                            EditorActivity.this.finish();
                            UiHelper.finishTransparent(EditorActivity.this);
                        } else {
                            note.setContent(htmlContent);
                            note.setDescription(plainContent);

                            // Each new photo URL goes to setImagePath in list order. With no
                            // photos this session, the stored image path is not touched.
                            if (imageList.size() > 0) {
                                for (int i = 0; i < imageList.size(); i++) {
                                    note.setImagePath(imageList.get(i).getUrl());
                                }
                            }
                            // The title is stored trimmed, and a blank title is replaced by the
                            // default name.
                            note.setTitle(titleEdit.getText().toString().trim());
                            if (titleEdit.getText().toString().trim().length() == 0) {
                                note.setTitle("未命名");
                            }
                            Logger.logInfo("imagePath2=" + note.getImagePath());
                            // The update path writes operType 0, while the insert path below
                            // writes 2.
                            note.setOperType(0);
                            note.setUpdatedTime(DateUtils.getNowSystemTime());
                            // After the update, the changed note is put into the result intent
                            // under the same "noteprivate" key, with result code 1.
                            noteDao.update(note);
                            Intent intent = new Intent();
                            intent.putExtra("noteprivate", note);
                            setResult(1, intent);
                            EditorActivity.this.finish();
                            UiHelper.finishTransparent(EditorActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        else {
            editorBridge.getContent(new a_2() {
                @Override
                public void run(String params) {

                    Logger.logInfo("params=" + params);
                    try {
                        JSONObject jsonObject = new JSONObject(params);
                        htmlContent = jsonObject.get("content").toString();
                        Logger.logInfo("contents=" + htmlContent);
                        plainContent = HtmlUtil.getTextFromHtml(htmlContent);
                        Logger.logInfo("content=" + plainContent);
                        // newNote is filled in before the emptiness check, so it is built even
                        // when nothing ends up being inserted.
                        NotePrivate newNote = new NotePrivate();

                        if (imageList.size() > 0) {
                            for (int i = 0; i < imageList.size(); i++) {
                                newNote.setImagePath(imageList.get(i).getUrl());
                            }
                        }
                        Logger.logInfo("imagePath2=" + newNote.getImagePath());
                        newNote.setTitle(titleEdit.getText().toString().trim());
                        newNote.setContent(htmlContent);
                        newNote.setDescription(plainContent);
                        // The creator and owner are both the current phoneNo. The next save of
                        // such a note therefore goes through the update path.
                        newNote.setCreatedBy(GlobalState.phoneNo);
                        newNote.setNoteOwner(GlobalState.phoneNo);
                        newNote.setOperType(2);
                        // The created and updated times come from two separate getNowSystemTime
                        // calls.
                        newNote.setCreatedTime(DateUtils.getNowSystemTime());
                        newNote.setUpdatedTime(DateUtils.getNowSystemTime());
                        // The insert is skipped only when the title is blank, the text is empty
                        // and no photo was added. A note with only a photo is saved under the
                        // default title.
                        if ((titleEdit.getText().toString().trim().length() == 0) && (plainContent.length() == 0) && (imageList.size() == 0)) {
                            EditorActivity.this.finish();
                            UiHelper.finishTransparent(EditorActivity.this);
                        } else {
                            if (titleEdit.getText().toString().trim().length() == 0) {
                                newNote.setTitle("未命名");
                            }
                            noteDao.insert(newNote);
                            EditorActivity.this.finish();
                            UiHelper.finishTransparent(EditorActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Looks up every view and makes this activity the click listener for the tool bar icons and
     * the photo panel buttons. Every one of them except the font and photo icons also gets a
     * GrayTouchListener. Three more listeners keep the bars in step with focus and keyboard:
     * touching the title hides editLayout and forces the keyboard up, touching the WebView shows
     * editLayout, and keyboard state changes reposition htmlUtilBar.
     */
    private void initViews() {
        keyboardLayout = (KeyboardListenerLinearLayout) findViewById(R.id.linear_keyboard);
        fontButton = (ImageView) findViewById(R.id.image_htmledit_word);
        fontButton.setOnClickListener(this);
        backwardButton = (ImageView) findViewById(R.id.image_htmledit_backward);
        backwardButton.setOnClickListener(this);
        backwardButton.setOnTouchListener(new GrayTouchListener());

        forwardButton = (ImageView) findViewById(R.id.image_htmledit_forward);
        forwardButton.setOnClickListener(this);
        forwardButton.setOnTouchListener(new GrayTouchListener());

        bulletListButton = (ImageView) findViewById(R.id.image_htmledit_bianhao);
        bulletListButton.setOnClickListener(this);
        bulletListButton.setOnTouchListener(new GrayTouchListener());
        orderedListButton = (ImageView) findViewById(R.id.image_htmledit_xliebiao);
        orderedListButton.setOnClickListener(this);
        orderedListButton.setOnTouchListener(new GrayTouchListener());

        picButton = (ImageView) findViewById(R.id.image_htmledit_pic);
        picButton.setOnClickListener(this);

        titleEdit = (EditText) findViewById(R.id.txt_noteadd_title);
        fontSizeView = (TextView) findViewById(R.id.txt_word_size);
        increaseFontButton = (TextView) findViewById(R.id.txt_word_jia);
        decreaseFontButton = (TextView) findViewById(R.id.txt_word_jian);
        increaseFontButton.setOnClickListener(fontSizeClickListener);
        decreaseFontButton.setOnClickListener(fontSizeClickListener);

        editLayout = (LinearLayout) findViewById(R.id.linear_edit);
        fontPanel = (LinearLayout) findViewById(R.id.linear_pop);
        picPanel = (LinearLayout) findViewById(R.id.camera);
        cameraButton = (Button) findViewById(R.id.btn_camera);
        bulletButton = (Button) findViewById(R.id.btn_bullet);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cameraButton.setOnClickListener(this);
        cameraButton.setOnTouchListener(new GrayTouchListener());

        bulletButton.setOnClickListener(this);
        bulletButton.setOnTouchListener(new GrayTouchListener());

        cancelButton.setOnClickListener(this);
        cancelButton.setOnTouchListener(new GrayTouchListener());

        htmlUtilBar = (LinearLayout) findViewById(R.id.linear_htmlutil);
        // editLayout ends up visible, because the GONE set here is undone a few lines below.
        editLayout.setVisibility(View.GONE);
        editorWebView = (WebView) findViewById(R.id.editor);

        editorWebView.setFocusable(true);

        editLayout.setVisibility(View.VISIBLE);
        // editorToolbar is created here so that onCreate can build editorBridge from it
        // afterwards.
        editorToolbar = new c_2();
        titleEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editLayout.setVisibility(View.GONE);
                showKeyboard(EditorActivity.this, titleEdit);
                titleEdit.setFocusable(true);
                titleEdit.setFocusableInTouchMode(true);
                titleEdit.requestFocus();
                // Returning false lets the EditText go on handling the touch as usual, including
                // cursor placement.
                return false;
            }
        });
        editorWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editLayout.setVisibility(View.VISIBLE);
                // Returning false passes the touch on to the WebView, so editing is not blocked.
                return false;
            }
        });
        keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenerLinearLayout.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                switch (state) {
                    // keyboard hidden
                    case KeyboardListenerLinearLayout.KEYBOARD_STATE_HIDE:
                        // While the font panel is open, the bar is left as the font-panel code set
                        // it, with margin 0. Otherwise the 50 dp bar is put back with no bottom
                        // margin.
                        if (!fontPanelShown) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                    DensityUtil.dp2px(EditorActivity.this, 50f));
                            layoutParams.bottomMargin = 0;
                            htmlUtilBar.setLayoutParams(layoutParams);
                            htmlUtilBar.requestFocus();
                            htmlUtilBar.requestLayout();
                        }
                        break;
                    // keyboard shown: lift the tool bar above it
                    case KeyboardListenerLinearLayout.KEYBOARD_STATE_SHOW:
                        // When the keyboard shows, both panels close, both icons and flags reset
                        // and popupDialog is dismissed if it is showing. The keyboard height is
                        // also recorded for sizing the panels later.
                        fontPanel.setVisibility(View.GONE);
                        picPanel.setVisibility(View.GONE);
                        keyboardHeight = keyboardLayout.getKeyboardHeight();
                        fontButton.setImageResource(R.drawable.font_off);
                        picButton.setImageResource(R.drawable.pic_off);
                        fontPanelShown = false;
                        picPanelShown = false;
                        if (popupDialog != null && popupDialog.isShowing()) {
                            popupDialog.dismiss();
                        }
                        LinearLayout.LayoutParams layoutParams;
                        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                DensityUtil.dp2px(EditorActivity.this, 50f));
                        // On API 19 and above the status bar height is added to the margin. For
                        // example, an 800-pixel keyboard with a 60-pixel status bar gives 860,
                        // while below 19 the margin is just 800.
                        if (Build.VERSION.SDK_INT >= 19) {
                            layoutParams.bottomMargin = keyboardHeight + ScreenUtils.getStatusHeight(EditorActivity.this);
                        } else {
                            layoutParams.bottomMargin = keyboardHeight;
                        }
                        htmlUtilBar.setLayoutParams(layoutParams);
                        htmlUtilBar.requestFocus();
                        htmlUtilBar.requestLayout();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void hideKeyboard(Context context, View targetView) {
        // Any view in the window supplies the token, which is why onClick passes the tapped icon.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(targetView.getWindowToken(), 0);
    }

    private void showKeyboard(Context context, View targetView) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard even when the view did not request it through normal
        // focus.
        imm.showSoftInput(targetView, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Routes every click registered in initViews. The two photo buttons call photoPicker, cancel
     * closes the photo panel, the font and photo icons toggle their panels, and four icons send
     * the outdent, indent, ul and ol commands to the editor page.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_bullet:
                // btn_bullet calls pickPhoto, while btn_camera calls takePhoto.
                photoPicker.pickPhoto();
                break;
            case R.id.btn_camera:
                photoPicker.takePhoto();
                break;
            case R.id.btn_cancel:
                picPanel.setVisibility(View.GONE);
                picButton.setImageResource(R.drawable.pic_off);
                picPanelShown = false;
                break;
            case R.id.image_htmledit_word:
                // Opening the font panel hides the keyboard and switches flags and icons at once.
                // 200 ms later the photo panel is hidden, the font panel is sized to
                // keyboardHeight (plus the status bar height on API 19+) and shown, and the tool
                // bar margin is reset to 0.
                if (!fontPanelShown) {
                    hideKeyboard(EditorActivity.this, view);
                    fontPanelShown = true;
                    picPanelShown = false;
                    fontButton.setImageResource(R.drawable.font_on);
                    picButton.setImageResource(R.drawable.pic_off);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            picPanel.setVisibility(View.GONE);
                            LinearLayout.LayoutParams layoutParams = null;
                            if (Build.VERSION.SDK_INT >= 19) {
                                // If the keyboard has never shown, keyboardHeight is 0, so here
                                // the panel is only as tall as the status bar.
                                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                        keyboardHeight + ScreenUtils.getStatusHeight(EditorActivity.this));
                                fontPanel.setLayoutParams(layoutParams);
                            } else {
                                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, keyboardHeight);
                                fontPanel.setLayoutParams(layoutParams);
                            }
                            fontPanel.requestLayout();
                            fontPanel.setVisibility(View.VISIBLE);
                            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                    DensityUtil.dp2px(EditorActivity.this, 50f));
                            layoutParams.bottomMargin = 0;
                            htmlUtilBar.setLayoutParams(layoutParams);
                            htmlUtilBar.requestFocus();
                            htmlUtilBar.requestLayout();
                        }
                    }, 200);
                } else {
                    fontPanelShown = false;
                    fontButton.setImageResource(R.drawable.font_off);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showKeyboard(EditorActivity.this, editorWebView);
                            fontPanel.setVisibility(View.GONE);
                        }
                    }, 200);
                }
                break;
            case R.id.image_htmledit_pic:
                // This works like the font panel, except the height is keyboardHeight alone with
                // no status bar addition, and the tool bar margin is left as it is.
                if (!picPanelShown) {
                    hideKeyboard(EditorActivity.this, view);
                    picPanelShown = true;
                    fontPanelShown = false;
                    picButton.setImageResource(R.drawable.pic_on);
                    fontButton.setImageResource(R.drawable.font_off);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fontPanel.setVisibility(View.GONE);
                            LinearLayout.LayoutParams layoutParams = null;
                            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, keyboardHeight);
                            picPanel.setLayoutParams(layoutParams);
                            picPanel.requestLayout();
                            picPanel.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                } else {
                    picPanelShown = false;
                    picButton.setImageResource(R.drawable.pic_off);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showKeyboard(EditorActivity.this, editorWebView);
                            picPanel.setVisibility(View.GONE);
                        }
                    }, 200);
                }
                break;
            case R.id.image_htmledit_backward:
                // The four list and indent icons each send one fixed execCommand string and change
                // no state here.
                editorBridge.jsExec("javascript: editor.toolbar.execCommand('outdent')");
                break;
            case R.id.image_htmledit_forward:
                editorBridge.jsExec("javascript: editor.toolbar.execCommand('indent')");
                break;
            case R.id.image_htmledit_bianhao:
                editorBridge.jsExec("javascript: editor.toolbar.execCommand('ul')");
                break;
            case R.id.image_htmledit_xliebiao:
                editorBridge.jsExec("javascript: editor.toolbar.execCommand('ol')");
                break;

            default:
                break;
        }
    }

    /**
     * BaseActivity requires this callback, and it is left empty on this screen.
     */
    @Override
    public void userDoInUI(int taskType, Object object, HttpTask task, BaseActivity.ApiResponse response) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 8001, 8002 and 8003 are forwarded to photoPicker, and any exception it
        // throws is printed and swallowed. Other codes reach only the superclass.
        switch (requestCode) {
            case 8001:
            case 8002:
            case 8003:
                try {
                    if (photoPicker != null) {
                        photoPicker.onActivityResult(requestCode, resultCode, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 5:
                // Only the first grant result is checked. If granted, takePhoto is retried.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    photoPicker.takePhoto();
                } else {
                    // On denial, this listener opens the app's system details page, with the URI
                    // built as "package:" plus the package name. It is handed to
                    // PermissionUtils.ToCamear along with the permission toast.
                    View.OnClickListener onClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.parse("package:" + getPackageName());
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    };
                    PermissionUtils.ToCamear(this, onClick);
                    showToast(getResources().getString(R.string.camerapermission));
                    Logger.logInfo("权限已经禁止了 android.permission.CAMERA");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the superclass teardown.
        editorWebView.destroy();
    }

    /**
     * super.onBackPressed is not called, so back does nothing more than start the save.
     */
    @Override
    public void onBackPressed() {
        // Back saves the same way as the title-bar buttons; saveNote() closes the screen itself.
        saveNote();
    }
}
