/*
 * Lets the user write a private note in a rich-text editor and stores it through NotePrivateDao.
 * It either updates a note passed in the intent extra "noteprivate" or inserts a new one. onCreate
 * builds the title bar and views first, then fills the title and editor from the passed note, then
 * sets up photo picking. The toolbar keeps an on/off flag per style in styleStates, set by its own
 * clicks and overwritten by the editor's decoration callbacks. A keyboard listener lifts the
 * toolbar above the soft keyboard and records its height for the word and picture panels. The back
 * area, the "完成" label and the back key all call saveNote, which reads the editor's HTML and the
 * picture list and then finishes.
 */
package cn.dortemex.technician.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.database.NotePrivateDao;
import cn.dortemex.technician.listener.GrayTouchListener;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.Img;
import cn.dortemex.technician.model.NotePrivate;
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
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.view.WordSizePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.richeditor.RichEditor;

/**
 * Implements View.OnClickListener so that one onClick serves the toolbar images, the photo buttons
 * and the title bar undo and redo buttons; the two font size labels use fontSizeClickListener
 * instead.
 */
public class EditorActivity2 extends BaseActivity implements View.OnClickListener {


    /**
     * Style and alignment images whose on/off icons are kept in step with the flags in
     * styleStates.
     */
    ImageView underlineImage;
    ImageView strikeThroughImage;
    ImageView alignLeftImage;
    ImageView alignCenterImage;
    ImageView alignRightImage;


    EditText titleEdit;
    TextView wordSizeText;
    TextView increaseSizeText;
    TextView decreaseSizeText;

    Button cameraButton;
    Button bulletButton;
    Button cancelButton;

    /**
     * Only checked and dismissed when the keyboard appears; a null value is skipped there.
     */
    WordSizePopup popupDialog;

    NotePrivateDao noteRepository;
    /**
     * Non-null only when the intent carried a NotePrivate. saveNote updates it only if its owner
     * is also non-null.
     */
    NotePrivate currentNote;

    TitleBarHolder titleBar;
    /**
     * Copied from the passed note's id in onCreate; stays 0 for a new note.
     */
    int noteId;
    /**
     * Pixel height last reported by the keyboard listener when the keyboard showed. It is 0 until
     * then, so a picture panel opened before any keyboard has zero height.
     */
    int keyboardHeight;
    protected PhotoUtil photoPicker;
    ImageUploader2 imageUploader;
    int screenWidth;
    private RichEditor editor;
    LinearLayout editLayout;
    LinearLayout popLayout;
    LinearLayout htmlUtilLayout;
    LinearLayout cameraLayout;
    KeyboardListenerLinearLayout keyboardLayout;
    ImageView wordImage;
    ImageView backwardImage;
    ImageView forwardImage;
    ImageView numberImage;
    ImageView bulletImage;
    ImageView picImage;
    ImageView boldImage;
    ImageView italicImage;


    /**
     * At most one of these is true: opening either panel clears the other, and showing the
     * keyboard clears both.
     */
    Boolean wordPanelOpen = false;
    Boolean picPanelOpen = false;
    /**
     * Size shown in wordSizeText, starting at 16 and kept between 12 and 20 in steps of 2 by
     * fontSizeClickListener.
     */
    int fontSize = 16;

    /**
     * Both are refreshed from the editor on each saveNote call: htmlContent is the editor's HTML,
     * and plainContent is the same text with its tags removed by HtmlUtil.delHTMLTag.
     */
    String plainContent = "";
    String htmlContent = "";

    /**
     * Pictures returned through photoPicker, in arrival order. saveNote passes each one's URL to
     * the note's setImagePath.
     */
    ArrayList<Img> imageList = new ArrayList<>();

    /**
     * On/off flag per style or alignment image, switched by onClick and overwritten by the
     * editor's decoration callback.
     */
    Map<View, Boolean> styleStates = new HashMap<>();
    /**
     * Latest text reported by the editor's text change listener.
     */
    String currentText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editoractivity2);
        initTitleBar();

        // initViews must run before the note is read below, because loading a note writes into
        // titleEdit and editor.
        initViews();

        screenWidth = ScreenUtils.getScreenWidth(this);
        noteRepository = new NotePrivateDao(this);
        // A missing extra leaves currentNote null. A failed cast throws before the assignment, so
        // the activity also starts in new-note mode and only the stack trace is printed.
        try {
            currentNote = (NotePrivate) getIntent().getSerializableExtra("noteprivate");
            if (currentNote != null) {
                titleEdit.setText(currentNote.getTitle());
                noteId = currentNote.getId();
                editor.setHtml(currentNote.getContent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The heading reflects only whether a note was passed; saveNote also requires an owner
        // before it updates.
        if (currentNote != null) {
            titleBar.titleText.setText("编辑笔记");
        } else {
            titleBar.titleText.setText("新建笔记");
        }

        // photoPicker is created after the views; the camera buttons, the permission result and
        // onActivityResult reach it only through this field.
        photoPicker = new PhotoUtil(this);
        photoPicker.setTakePhotoCallBack(new PhotoUtil.TakePhotoCallBack() {
            @Override
            public void onTakePhotoSuccess(String picurl) {
                // A null or empty path shows the "拍照失败" toast and adds nothing. Any other path is
                // appended to imageList as a new Img with false as its second argument.
                if (!TextUtils.isEmpty(picurl)) {
                    if (picurl.length() > 0) {
                        imageList.add(new Img(picurl, false));
                        Logger.e("添加成功了一张图片");
                    } else {
                        Logger.e("picurl.length()==0");
                    }
                } else {
                    Logger.e("picurl==null");
                    showToast("拍照失败");
                }

            }
        });


        // The uploader is built with this activity and GlobalState.noteUploadType; its progress
        // callback does nothing.
        imageUploader = new ImageUploader2(this, GlobalState.noteUploadType, new ImageUploader2.UploadListener() {
            @Override
            public void onUploadCompleted(ArrayList<Img> uploadedlist, int failedCount) {
                // A failedCount of 0 counts as success, and any other value shows a toast.
                if (failedCount == 0) {
                    Logger.e("size", uploadedlist.size() + "");
                } else {
                    showToast("上传失败");
                }
            }

            @Override
            public void onUploadProgress(String msg) {

            }
        });


    }

    /**
     * Wires the shared title bar. The back area and the "完成" label both save, undo and redo go to
     * this activity's onClick, and the status bar gets R.color.title_colors.
     */
    private void initTitleBar() {
        View v = findViewById(R.id.view_title_bar_ref);
        titleBar = new TitleBarHolder(v);
        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        titleBar.undoButton.setVisibility(View.VISIBLE);
        titleBar.undoButton.setOnClickListener(this);

        titleBar.redoButton.setVisibility(View.VISIBLE);
        titleBar.redoButton.setOnClickListener(this);
        setTitleBarColor(titleBar.statusBar, R.color.title_colors);
    }

    /**
     * Saves the note and closes the screen. The update branch runs only for a passed note with a
     * non-null owner; every other case builds a new NotePrivate and inserts it. Only the update
     * path returns the note, with result code 1. If a step throws before finish, the stack trace
     * is printed and the activity stays open.
     */
    private void saveNote() {
        if (this.currentNote != null && currentNote.getNoteOwner() != null) {
            try {
                // The HTML is read fresh from the editor rather than from currentText. Its tags
                // are then stripped to give the plain description used in the empty check.
                htmlContent = editor.getHtml();
                Logger.i("htmlcontent=" + htmlContent);
                plainContent = HtmlUtil.delHTMLTag(htmlContent);
                Logger.i("content=" + plainContent);
                // Leaves without writing if title and text are both blank, or if the raw title
                // text and the HTML equal what was stored and no picture was added.
                if ((titleEdit.getText().toString().trim().length() == 0 && plainContent.length() == 0) || (titleEdit.getText().toString().equals(currentNote.getTitle()) && htmlContent.equals(currentNote.getContent()) && imageList.size() == 0)) {
                    // Blank title and text leave here even when pictures were added. The insert
                    // branch also requires an empty picture list before it leaves without saving.
                    finish();
                    UiHelper.finishTransparent(this);
                    return;
                }
                // Example: a stored title "Plan" left as it was, the same HTML and one added
                // picture skip the early exit above, so the note is written again.
                currentNote.setContent(htmlContent);

                currentNote.setDescription(plainContent);


                // Passes every picture URL, first to last, to setImagePath. With an empty list the
                // stored image path stays as it was.
                if (imageList.size() > 0) {
                    for (int i = 0; i < imageList.size(); i++) {
                        currentNote.setImagePath(imageList.get(i).getUrl());
                    }
                }

                // The stored title is trimmed, so "  Plan " is saved as "Plan". A title that is
                // empty after trimming becomes "未命名" on the next lines.
                currentNote.setTitle(titleEdit.getText().toString().trim());
                if (titleEdit.getText().toString().trim().length() == 0) {

                    currentNote.setTitle("未命名");
                }

                Logger.i("imagePath2=" + currentNote.getImagePath());

                currentNote.setOperType(0);
                currentNote.setUpdatedTime(DateUtils.getNowSystemTime());
                // The update carries a fresh updated time; the created time is left as it was.
                noteRepository.update(currentNote);


                // The caller gets the updated note back under the same "noteprivate" key that was
                // used to pass it in.
                Intent intent = new Intent();
                intent.putExtra("noteprivate", currentNote);
                setResult(1, intent);

                finish();
                UiHelper.finishTransparent(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Also reached when a passed note has a null owner. In that case a separate new record
            // is inserted and currentNote is not changed.
            try {
                htmlContent = editor.getHtml();
                Logger.i("contents=" + htmlContent);
                plainContent = HtmlUtil.delHTMLTag(htmlContent);
                Logger.i("content=" + plainContent);

                // The note is filled before the empty test below, but it is only inserted when
                // that test finds some content.
                NotePrivate note = new NotePrivate();
                if (imageList.size() > 0) {
                    for (int i = 0; i < imageList.size(); i++) {
                        note.setImagePath(imageList.get(i).getUrl());
                    }
                }
                Logger.i("imagePath2=" + note.getImagePath());

                note.setTitle(titleEdit.getText().toString().trim());
                note.setContent(htmlContent);
                note.setDescription(plainContent);
                // Creator and owner are both the phone number held in GlobalState. The created and
                // updated times come from two separate DateUtils.getNowSystemTime calls.
                note.setCreatedBy(GlobalState.phoneNo);
                note.setNoteOwner(GlobalState.phoneNo);
                note.setOperType(2);
                note.setCreatedTime(DateUtils.getNowSystemTime());
                note.setUpdatedTime(DateUtils.getNowSystemTime());
                // A new note is dropped only when the title, the text and the picture list are all
                // empty, so a note holding only a picture is still saved.
                if (titleEdit.getText().toString().trim().length() == 0 && plainContent.length() == 0 && imageList.size() == 0) {
                    finish();
                    UiHelper.finishTransparent(this);
                    return;
                }

                // Example: an empty title with the text "milk" saves a note titled "未命名".
                if (titleEdit.getText().toString().trim().length() == 0) {
                    note.setTitle("未命名");
                }
                noteRepository.insert(note);

                finish();
                UiHelper.finishTransparent(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 初始化控件
     */
    private void initViews() {

        // keyboardLayout reports the keyboard show and hide events that the listener below uses to
        // move the toolbar.
        keyboardLayout = (KeyboardListenerLinearLayout) findViewById(R.id.linear_keyboard);

        wordImage = (ImageView) findViewById(R.id.image_htmledit_word);
        wordImage.setOnClickListener(this);

        backwardImage = (ImageView) findViewById(R.id.image_htmledit_backward);
        backwardImage.setOnClickListener(this);
        backwardImage.setOnTouchListener(new GrayTouchListener());

        forwardImage = (ImageView) findViewById(R.id.image_htmledit_forward);
        forwardImage.setOnClickListener(this);
        forwardImage.setOnTouchListener(new GrayTouchListener());

        numberImage = (ImageView) findViewById(R.id.image_htmledit_bianhao);
        numberImage.setOnClickListener(this);
        numberImage.setOnTouchListener(new GrayTouchListener());

        bulletImage = (ImageView) findViewById(R.id.image_htmledit_xliebiao);
        bulletImage.setOnClickListener(this);
        bulletImage.setOnTouchListener(new GrayTouchListener());

        picImage = (ImageView) findViewById(R.id.image_htmledit_pic);
        picImage.setOnClickListener(this);

        boldImage = (ImageView) findViewById(R.id.image_bold);
        boldImage.setOnClickListener(this);

        alignCenterImage = (ImageView) findViewById(R.id.image_align_center);
        alignCenterImage.setOnClickListener(this);

        alignLeftImage = (ImageView) findViewById(R.id.image_align_left);
        alignLeftImage.setOnClickListener(this);

        alignRightImage = (ImageView) findViewById(R.id.image_align_right);
        alignRightImage.setOnClickListener(this);

        italicImage = (ImageView) findViewById(R.id.image_italic);
        italicImage.setOnClickListener(this);

        underlineImage = (ImageView) findViewById(R.id.image_underline);
        underlineImage.setOnClickListener(this);

        strikeThroughImage = (ImageView) findViewById(R.id.image_strike_through);
        strikeThroughImage.setOnClickListener(this);

        // Every image read in onClick's style cases must have an entry here. onClick unboxes the
        // stored value, so a missing key would throw on the first tap.
        styleStates.put(boldImage, false);
        styleStates.put(alignCenterImage, false);
        styleStates.put(alignLeftImage, false);
        styleStates.put(alignRightImage, false);
        styleStates.put(italicImage, false);
        styleStates.put(underlineImage, false);
        styleStates.put(strikeThroughImage, false);

        titleEdit = (EditText) findViewById(R.id.txt_noteadd_title);

        wordSizeText = (TextView) findViewById(R.id.txt_word_size);
        increaseSizeText = (TextView) findViewById(R.id.txt_word_jia);
        decreaseSizeText = (TextView) findViewById(R.id.txt_word_jian);
        // Both size labels share fontSizeClickListener, which tells them apart by view id.
        increaseSizeText.setOnClickListener(fontSizeClickListener);
        decreaseSizeText.setOnClickListener(fontSizeClickListener);

        editLayout = (LinearLayout) findViewById(R.id.linear_edit);
        popLayout = (LinearLayout) findViewById(R.id.linear_pop);
        cameraLayout = (LinearLayout) findViewById(R.id.camera);

        cameraButton = (Button) findViewById(R.id.btn_camera);
        bulletButton = (Button) findViewById(R.id.btn_bullet);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        cameraButton.setOnClickListener(this);
        cameraButton.setOnTouchListener(new GrayTouchListener());

        bulletButton.setOnClickListener(this);
        bulletButton.setOnTouchListener(new GrayTouchListener());

        cancelButton.setOnClickListener(this);
        cancelButton.setOnTouchListener(new GrayTouchListener());


        htmlUtilLayout = (LinearLayout) findViewById(R.id.linear_htmlutil);


        // The editor's height, font size and padding are set once here, before onCreate loads any
        // note HTML.
        editor = (RichEditor) findViewById(R.id.editor);
        editor.setEditorHeight(200);        //设置编辑器高度
        editor.setEditorFontSize(22);        //设置编辑器字体大小
        editor.setPadding(10, 10, 10, 10);        //设置编辑器内边距
        editor.setFocusable(true);

        // Touching the editor brings back the formatting bar that a title touch hides. Returning
        // false lets the editor still handle the touch.
        editor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editLayout.setVisibility(View.VISIBLE);
                return false;
            }
        });

        // Syncs the toolbar icons and styleStates with the style types the editor reports. For
        // each of the seven types, presence turns that icon and flag on and absence turns them
        // off. An empty list changes nothing, so the icons keep their last state.
        editor.setOnDecorationChangeListener(new RichEditor.OnDecorationStateListener() {
            @Override
            public void onStateChangeListener(String text, List<RichEditor.Type> types) {
                if (types.size() > 0) {
                    if (types.contains(RichEditor.Type.BOLD)) {
                        boldImage.setImageResource(R.drawable.bold_on);
                        styleStates.put(boldImage, true);
                    } else {
                        boldImage.setImageResource(R.drawable.bold_off);
                        styleStates.put(boldImage, false);
                    }

                    if (types.contains(RichEditor.Type.ITALIC)) {
                        italicImage.setImageResource(R.drawable.xieti_on);
                        styleStates.put(italicImage, true);
                    } else {
                        italicImage.setImageResource(R.drawable.xieti_off);
                        styleStates.put(italicImage, false);
                    }

                    if (types.contains(RichEditor.Type.UNDERLINE)) {
                        underlineImage.setImageResource(R.drawable.underline_on);
                        styleStates.put(underlineImage, true);
                    } else {
                        underlineImage.setImageResource(R.drawable.underline_off);
                        styleStates.put(underlineImage, false);
                    }

                    if (types.contains(RichEditor.Type.STRIKETHROUGH)) {
                        strikeThroughImage.setImageResource(R.drawable.deletel_on);
                        styleStates.put(strikeThroughImage, true);
                    } else {
                        strikeThroughImage.setImageResource(R.drawable.deletel_off);
                        styleStates.put(strikeThroughImage, false);
                    }

                    if (types.contains(RichEditor.Type.JUSTIFYCENTER)) {
                        alignCenterImage.setImageResource(R.drawable.aligncenter_on);
                        styleStates.put(alignCenterImage, true);
                    } else {
                        alignCenterImage.setImageResource(R.drawable.aligncenter_off);
                        styleStates.put(alignCenterImage, false);
                    }

                    if (types.contains(RichEditor.Type.JUSTIFYLEFT)) {
                        alignLeftImage.setImageResource(R.drawable.alignleft_on);
                        styleStates.put(alignLeftImage, true);
                    } else {
                        alignLeftImage.setImageResource(R.drawable.alignleft_off);
                        styleStates.put(alignLeftImage, false);
                    }

                    if (types.contains(RichEditor.Type.JUSTIFYRIGHT)) {
                        alignRightImage.setImageResource(R.drawable.alignright_on);
                        styleStates.put(alignRightImage, true);
                    } else {
                        alignRightImage.setImageResource(R.drawable.alignright_off);
                        styleStates.put(alignRightImage, false);
                    }


                }

            }
        });


        // Keeps the last text reported by the editor in currentText and logs it.
        editor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                Log.i("text", "text=" + text);
                currentText = text;
            }
        });


        // The formatting bar starts out visible.
        editLayout.setVisibility(View.VISIBLE);

        // Touching the title hides the formatting bar, forces the keyboard open for titleEdit and
        // gives it focus. Returning false leaves the normal touch handling to the EditText.
        titleEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editLayout.setVisibility(View.GONE);

                showSoftInput2(EditorActivity2.this, titleEdit);
                titleEdit.setFocusable(true);
                titleEdit.setFocusableInTouchMode(true);
                titleEdit.requestFocus();
                return false;
            }
        });


        // This listener is the only place that records keyboardHeight and closes both panels on
        // keyboard show, so the panels open at the keyboard's last measured size.
        keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenerLinearLayout.KeyboardStateListener() {

            @Override
            public void onKeyboardStateChanged(int state) {

                switch (state) {
                    // When the keyboard appears, both panels close, their icons and flags turn
                    // off, any showing popupDialog is dismissed, and the toolbar is lifted above
                    // the keyboard.
                    case KeyboardListenerLinearLayout.KEYBOARD_STATE_SHOW:
                        popLayout.setVisibility(View.GONE);
                        cameraLayout.setVisibility(View.GONE);

                        keyboardHeight = keyboardLayout.getKeyboardHeight();

                        wordImage.setImageResource(R.drawable.font_off);
                        picImage.setImageResource(R.drawable.pic_off);

                        wordPanelOpen = false;
                        picPanelOpen = false;

                        if (popupDialog != null) {
                            if (popupDialog.isShowing())
                                popupDialog.dismiss();
                        }

                        // The 50dp toolbar gets a bottom margin equal to the keyboard height. On
                        // KITKAT and later the status bar height is added: an 800px keyboard with
                        // a 60px status bar gives an 860px margin.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(EditorActivity2.this, 50.0F));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            params.bottomMargin = keyboardHeight + ScreenUtils.getStatusHeight(EditorActivity2.this);
                        } else {
                            params.bottomMargin = keyboardHeight;
                        }
                        htmlUtilLayout.setLayoutParams(params);

                        htmlUtilLayout.requestFocus();
                        htmlUtilLayout.requestLayout();
                        break;
                    case KeyboardListenerLinearLayout.KEYBOARD_STATE_HIDE:

                        // When the keyboard hides and the word panel is closed, the toolbar drops
                        // back to a 0 margin. With the word panel open, that panel's runnable sets
                        // the same 0 margin instead.
                        if (!wordPanelOpen) {
                            LinearLayout.LayoutParams params_hide = new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(EditorActivity2.this, 50.0F));
                            params_hide.bottomMargin = 0;

                            htmlUtilLayout.setLayoutParams(params_hide);

                            htmlUtilLayout.requestFocus();
                            htmlUtilLayout.requestLayout();

                        }
                        break;
                    default:
                        break;
                }
            }
        });


    }


    /**
     * Hides the keyboard using the window token of the given view, with no extra flags.
     */
    private void hideSoftInput(Context mContext, View v) {
        InputMethodManager mInputMethodManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Opens the keyboard for the given view with SHOW_FORCED, which asks the input method to stay
     * up until it is closed on purpose.
     */
    private void showSoftInput2(Context mContext, View v) {
        InputMethodManager mInputMethodManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Steps the size by 2 within 12 to 20, shows it in wordSizeText and toasts at either end.
     * Example: from 18, one tap on txt_word_jia gives 20; a second tap shows "已经是最大字号" and keeps
     * 20.
     */
    private View.OnClickListener fontSizeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_word_jia:
                    if (fontSize < 20) {
                        fontSize += 2;
                    } else {
                        showToast("已经是最大字号");
                    }
                    if (fontSize == 12) {

                    }
                    if (fontSize == 14) {

                    }

                    if (fontSize == 16) {

                    }

                    if (fontSize == 18) {

                    }

                    if (fontSize == 20) {


                    }
                    wordSizeText.setText("" + fontSize);

                    break;
                case R.id.txt_word_jian:
                    // Decrease mirrors increase: from 14, one tap gives 12, and any further tap
                    // shows "已经是最小字号" and keeps 12.
                    if (fontSize > 12) {
                        fontSize -= 2;
                    } else {
                        showToast("已经是最小字号");
                    }
                    wordSizeText.setText("" + fontSize);
                    if (fontSize == 12) {

                    }
                    if (fontSize == 14) {

                    }

                    if (fontSize == 16) {

                    }

                    if (fontSize == 18) {

                    }

                    if (fontSize == 20) {


                    }
                    break;

            }
        }
    };

    /**
     * This screen handles no HTTP task results.
     */
    @Override
    public void userDoInUI(int requestId, Object resultObj, HttpTask task, ApiResponse response) {

    }

    @Override
    public void onClick(final View v) {
        // Dispatches by view id; any id not listed falls through to the empty default.
        switch (v.getId()) {
            // btn_bullet picks an existing photo and btn_camera takes a new one. Results come back
            // through onActivityResult, which forwards them to photoPicker.
            case R.id.btn_bullet:
                photoPicker.pickPhoto();
                break;
            case R.id.btn_camera:
                photoPicker.takePhoto();
                break;
            // Cancel only closes the picture panel and clears its flag and icon; it does not
            // reopen the keyboard.
            case R.id.btn_cancel:
                cameraLayout.setVisibility(View.GONE);
                picImage.setImageResource(R.drawable.pic_off);
                picPanelOpen = false;
                break;
            // Undo and redo act on the editor's own history, not on the title field.
            case R.id.image_undo:
                editor.undo();
                break;
            case R.id.image_redo:
                editor.redo();
                break;
            // Each text style toggle flips its flag and icon at once, then asks the editor to
            // toggle that style. The next decoration callback may reset both from the styles the
            // editor reports.
            case R.id.image_bold:

                if (styleStates.get(boldImage)) {
                    styleStates.put(boldImage, false);
                    boldImage.setImageResource(R.drawable.bold_off);
                } else {
                    styleStates.put(boldImage, true);
                    boldImage.setImageResource(R.drawable.bold_on);
                }
                editor.setBold();
                break;
            case R.id.image_italic:

                if (styleStates.get(italicImage)) {
                    styleStates.put(italicImage, false);
                    italicImage.setImageResource(R.drawable.xieti_off);
                } else {
                    styleStates.put(italicImage, true);
                    italicImage.setImageResource(R.drawable.xieti_on);
                }
                editor.setItalic();
                break;
            case R.id.image_underline:

                if (styleStates.get(underlineImage)) {
                    styleStates.put(underlineImage, false);
                    underlineImage.setImageResource(R.drawable.underline_off);
                } else {
                    styleStates.put(underlineImage, true);
                    underlineImage.setImageResource(R.drawable.underline_on);
                }
                editor.setUnderline();
                break;
            case R.id.image_strike_through:

                if (styleStates.get(strikeThroughImage)) {
                    styleStates.put(strikeThroughImage, false);
                    strikeThroughImage.setImageResource(R.drawable.deletel_off);
                } else {
                    styleStates.put(strikeThroughImage, true);
                    strikeThroughImage.setImageResource(R.drawable.deletel_on);
                }
                editor.setStrikeThrough();
                break;
            // The three alignment images act as one choice: the tapped one turns on and the other
            // two turn off before the editor is told.
            case R.id.image_align_left:
                styleStates.put(alignLeftImage, true);
                alignLeftImage.setImageResource(R.drawable.alignleft_on);

                styleStates.put(alignCenterImage, false);
                alignCenterImage.setImageResource(R.drawable.aligncenter_off);

                styleStates.put(alignRightImage, false);
                alignRightImage.setImageResource(R.drawable.alignright_off);

                editor.setAlignLeft();
                break;
            case R.id.image_align_center:

                styleStates.put(alignCenterImage, true);
                alignCenterImage.setImageResource(R.drawable.aligncenter_on);

                styleStates.put(alignLeftImage, false);
                alignLeftImage.setImageResource(R.drawable.alignleft_off);

                styleStates.put(alignRightImage, false);
                alignRightImage.setImageResource(R.drawable.alignright_off);
                editor.setAlignCenter();
                break;
            case R.id.image_align_right:
                styleStates.put(alignRightImage, true);
                alignRightImage.setImageResource(R.drawable.alignright_on);

                styleStates.put(alignLeftImage, false);
                alignLeftImage.setImageResource(R.drawable.alignleft_off);

                styleStates.put(alignCenterImage, false);
                alignCenterImage.setImageResource(R.drawable.aligncenter_off);
                editor.setAlignRight();
                break;
            // List and indent actions go straight to the editor and keep no state here.
            case R.id.image_htmledit_xliebiao:
                editor.setBullets();
                break;
            case R.id.image_htmledit_bianhao:
                editor.setNumbers();
                break;
            case R.id.image_htmledit_backward:
                editor.setOutdent();
                break;
            case R.id.image_htmledit_forward:
                editor.setIndent();
                break;

            // Opening the picture panel hides the keyboard and switches off the word panel's flag
            // and icon. After 200 ms it shows cameraLayout at keyboardHeight in the keyboard's
            // place. Closing it forces the keyboard back onto the editor and hides cameraLayout
            // after the same delay.
            case R.id.image_htmledit_pic:
                if (!picPanelOpen) {
                    hideSoftInput(this, v);
                    picPanelOpen = true;
                    wordPanelOpen = false;

                    picImage.setImageResource(R.drawable.pic_on);
                    wordImage.setImageResource(R.drawable.font_off);

                    // The Handler is built on the UI thread, where onClick runs, so the delayed
                    // runnable may change views.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            popLayout.setVisibility(View.GONE);
                            cameraLayout.setLayoutParams(new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, keyboardHeight));
                            cameraLayout.requestLayout();
                            cameraLayout.setVisibility(View.VISIBLE);
                        }
                    }, 200);

                } else {
                    picPanelOpen = false;

                    picImage.setImageResource(R.drawable.pic_off);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            showSoftInput2(EditorActivity2.this, editor);
                            cameraLayout.setVisibility(View.GONE);

                        }
                    }, 200);

                }
                break;

            case R.id.image_htmledit_word:
                if (!wordPanelOpen) {
                    hideSoftInput(this, v);
                    wordPanelOpen = true;
                    picPanelOpen = false;

                    wordImage.setImageResource(R.drawable.font_on);
                    picImage.setImageResource(R.drawable.pic_off);

                    // The layout changes wait 200 ms after the keyboard hide request. cameraLayout
                    // is hidden first, so only popLayout ends up visible.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            cameraLayout.setVisibility(View.GONE);
                            // popLayout is sized to keyboardHeight, plus the status bar height on
                            // KITKAT and later, the same sum used for the toolbar margin when the
                            // keyboard shows.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                popLayout.setLayoutParams(new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, keyboardHeight + ScreenUtils.getStatusHeight(EditorActivity2.this)));
                            } else {
                                popLayout.setLayoutParams(new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, keyboardHeight));
                            }

                            popLayout.requestLayout();
                            popLayout.setVisibility(View.VISIBLE);

                            LinearLayout.LayoutParams params_hide = new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(EditorActivity2.this, 50.0F));
                            params_hide.bottomMargin = 0;
                            htmlUtilLayout.setLayoutParams(params_hide);

                            htmlUtilLayout.requestFocus();
                            htmlUtilLayout.requestLayout();
                        }
                    }, 200);


                } else {
                    // Closing clears the flag and icon at once. After 200 ms the keyboard is
                    // forced onto the editor and popLayout is hidden, and the keyboard show event
                    // then lifts the toolbar again.
                    wordPanelOpen = false;
                    wordImage.setImageResource(R.drawable.font_off);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            showSoftInput2(EditorActivity2.this, editor);
                            popLayout.setVisibility(View.GONE);
                        }
                    }, 200);
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 8001, 8002 and 8003 are passed on to photoPicker. Any other code is left
        // to the superclass call above.
        switch (requestCode) {
            case 8001:
            case 8002:
            case 8003:
                // A failure while handling the result is printed and swallowed, so the editor
                // stays open.
                try {
                    if (photoPicker != null) {
                        photoPicker.onActivityResult(requestCode, resultCode, data);
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // For request code 5, takePhoto is retried when the first permission was granted. An
            // empty result array, as from an interrupted request, counts as denied:
            // PermissionUtils.ToCamear is shown with a handler that opens this app's system
            // settings page, followed by a toast and a log line.
            case 5:
                //判断是否有权限
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    photoPicker.takePhoto();
                } else {
                    //没有权限显示权限被禁止页面
                    PermissionUtils.ToCamear(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The "package:" URI built from this app's package name makes the
                            // settings screen open on this app.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                        }
                    });
                    showToast(getResources().getString(R.string.camerapermission));
                    Logger.i("权限已经禁止了 android.permission.CAMERA");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // save first so the result set for an edited note is delivered before finishing
        saveNote();
        super.onBackPressed();
    }
}
