/*
 * Shows one private note read-only: the title goes into a disabled text field, and the stored HTML
 * content is wrapped in a page shell and loaded into a JavaScript-enabled WebView. Once a page
 * finishes loading, injected script hooks every image so that a tap calls back into ImageJsBridge,
 * which opens a picture preview positioned on the tapped image. The edit button passes the note to
 * EditorActivity under request code 1, and onActivityResult rebuilds the page from the returned
 * note using the htmlHead and htmlTail fields built in loadNote. Deleting marks the note through
 * NotePrivateDao and closes the screen.
 */
package cn.dortemex.technician.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.dortemex.technician.R;
import cn.dortemex.technician.database.NotePrivateDao;
import cn.dortemex.technician.dialog.ConfirmDialog;
import cn.dortemex.technician.listener.DarkOverlayTouchListener;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.Img;
import cn.dortemex.technician.model.NotePrivate;
import cn.dortemex.technician.util.ScreenUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NotePrivateDetailActivity extends BaseActivity {

    WebView editor;
    LinearLayout editLayout, deleteLayout;
    EditText titleText;
    NotePrivate note;
    NotePrivateDao noteDao;
    ConfirmDialog confirmDialog;
    int screenWidth;
    /**
     * Filled by loadNote and reused by onActivityResult, so an edited note is rendered with the
     * same page shell; both stay empty until loadNote has run.
     */
    String htmlHead = "", htmlTail = "";
    JSONObject jsonData = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noteprivatedetail);
        noteDao = new NotePrivateDao(this);
        screenWidth = ScreenUtils.getScreenWidth(this);
        initViews();
        initTitleBar();
        // loadNote must come after initViews, since it writes into titleText and editor.
        loadNote();
    }

    private void initViews() {
        editor = (WebView) findViewById(R.id.editor);
        editor.getSettings().setJavaScriptEnabled(true);//启动javaScript支持
        // The name imagelistner is the global object that the injected script in
        // addImageClickListener calls as window.imagelistner.openImage, so both spellings must
        // match.
        editor.addJavascriptInterface(new ImageJsBridge(getApplicationContext()), "imagelistner");
        titleText = (EditText) findViewById(R.id.txt_noteadd_title);
        // The title is shown but not editable here; changes go through EditorActivity.
        titleText.setEnabled(false);

        deleteLayout = (LinearLayout) findViewById(R.id.linear_delete);
        deleteLayout.setOnTouchListener(new DarkOverlayTouchListener());
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the confirmation with DeleteConfirmListener attached; nothing is marked
                // until that listener runs.
                confirmDialog = new ConfirmDialog(NotePrivateDetailActivity.this, R.style.customdialog, "是否删除此笔记", null, new DeleteConfirmListener());
            }
        });
        editLayout = (LinearLayout) findViewById(R.id.linear_edit);
        editLayout.setOnTouchListener(new DarkOverlayTouchListener());
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotePrivateDetailActivity.this, EditorActivity.class);
                intent.putExtra("noteprivate", note);
                // Request code 1 is the value onActivityResult checks before reloading the edited
                // note.
                startActivityForResult(intent, 1);
                UiHelper.openTransparent(NotePrivateDetailActivity.this);
            }
        });

    }

    //加载传入的笔记
    private void loadNote() {
        note = new NotePrivate();
        if (getIntent() != null) {
            // The note arrives under the noteprivate key, the same key used when handing it to
            // EditorActivity and when reading it back in onActivityResult.
            note = (NotePrivate) getIntent().getSerializableExtra("noteprivate");
        }
        //加载标题
        titleText.setText(note.getTitle());

        htmlHead = "<html> <meta name=\"viewport\" content=\"user-scalable=no\">\n" +
                "    <meta http-equiv=\"content-type\" content=\"text/html;charset=UTF-8\">" +
                "<link rel=\"stylesheet\" type=\"text/css\" " +
                "href=\"file:///android_asset/imgwidth.css\">" +
                "<body style='line-height:1.7'> ";
        // The trailing script sets each image's CSS width to the value from
        // ScreenUtils.getScreenWidth in px, for example width:1080px when screenWidth is 1080, so
        // pictures span the view.
        htmlTail = "<script type=\"text/javascript\">var img=document.getElementsByTagName('img');" +
                " for(var i=0;i<img.length;i++){var height=img[i].height;" +
                "var newheight=height*(" + screenWidth + "/img[i].width);" +
                "img[i].style.cssText='width:" + screenWidth + "px';}</script></body>" + "</html>";
        StringBuilder builder = new StringBuilder();
        builder.append(htmlHead);
        // The stored content is inserted as raw HTML between the two shell pieces.
        builder.append(note.getContent());
        builder.append(htmlTail);
        Logger.i(builder.toString());
        loadweb(builder.toString());

    }

    /**
     * Loads the assembled page with no base URL, then installs a fresh WebViewClient on each call
     * so that addImageClickListener runs against whichever document finished loading last.
     */
    @JavascriptInterface
    private void loadweb(String builder) {
        //加载需要显示的网页
        editor.loadDataWithBaseURL(null, builder, "text/html", "utf-8", null);

        //设置WebViewClient类
        editor.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Injection waits for onPageFinished because the img elements only exist once the
                // page has loaded.
                addImageClickListener();
            }
        });
    }

    private void initTitleBar() {
        View titleBar = findViewById(R.id.view_title_bar_ref);
        TitleBarHolder holder = new TitleBarHolder(titleBar);
        holder.titleText.setText("笔记详情");
        holder.backLayout.setVisibility(View.VISIBLE);
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                UiHelper.finishTransparent(NotePrivateDetailActivity.this);
            }
        });
        holder.infoText.setVisibility(View.INVISIBLE);
        setTitleBarColor(holder.statusBar, R.color.title_colors);
    }

    /**
     * 注入javascript方法
     */
    @JavascriptInterface
    private void addImageClickListener() {
        // Runs script in the loaded page that joins every image src into one comma-separated
        // string with a trailing comma, e.g. a.png,b.png, and gives each image an onclick passing
        // its own src and that string to ImageJsBridge.openImage.
        editor.loadUrl("javascript:(function(){" +
                "alert('mmmm');" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "var imgurl='';" +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "imgurl+=objs[i].src+',';" +
                "    objs[i].onclick=function()  " +
                "    {" +
                "          window.imagelistner.openImage(this.src,imgurl);  " +
                "    }  " +
                "}" +
                "})()");
    }

    @Override
    public void userDoInUI(int taskId, Object object, HttpTask task, ApiResponse response) {
        // Task id 1000 handles a delete response: only a Data value of exactly true removes the
        // note from the local database and closes the screen, while a failed task shows the
        // response message.
        if (taskId == 1000) {
            if (task.isSuccess()) {
                if (response.json.optString("Data").equals("true")) {
                    noteDao.delete(note);
                    finish();
                }
            } else {
                showToast(response.msg);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the edit request (code 1) are handled, and any non-null data is taken
        // as the updated note regardless of resultCode.
        if (requestCode == 1) {
            if (data != null) {
                note = (NotePrivate) data.getSerializableExtra("noteprivate");
                titleText.setText(note.getTitle());
                StringBuilder builder = new StringBuilder();
                builder.append(htmlHead);
                builder.append(note.getContent());
                builder.append(htmlTail);
                Logger.i("mmm=" + builder.toString());
                // Re-rendering through loadweb also re-attaches the image click hooks after the
                // new page loads.
                loadweb(builder.toString());
            }
        }
    }

    // js通信接口
    public class ImageJsBridge {
        private Context context;

        public ImageJsBridge(Context context) {
            this.context = context;
        }

        // 点击图片放大查看
        @JavascriptInterface
        public void openImage(String img, String imgurl) {
            try {
                // String.split drops trailing empty strings, so a.png,b.png, yields two URLs, each
                // wrapped as an Img for the preview.
                String[] imgurlarray = imgurl.split(",");
                List<Img> imglist = new ArrayList<Img>();
                for (String url : imgurlarray) {
                    Img img1 = new Img(url, true);
                    imglist.add(img1);
                    Logger.i("Richeditor", "图片的URL>>>>>>>>" + url);
                }
                // position is the index of the first URL equal to the tapped src, falling back to
                // 0; tapping b.png in the list above gives 1.
                int position = 0;
                if (imglist.size() > 0) {
                    for (int i = 0; i < imglist.size(); i++) {
                        Logger.i("imgequals=" + img + "===" + imglist.get(i).getNetUrl());
                        if (img.equals(imglist.get(i).getNetUrl())) {
                            position = i;
                            break;
                        } else {
                            position = 0;
                        }
                    }
                }
                Intent intent = new Intent();
                intent.setClass(NotePrivateDetailActivity.this, PreviewPictureActivity.class);
                intent.putExtra("studydetail", "studydetail");
                intent.putExtra("position", position);
                // The whole image list and the start position go to PreviewPictureActivity, the
                // list as a Serializable extra.
                intent.putExtra("imglist", (Serializable) imglist);
                startActivity(intent);
                Logger.i("Richeditor", "图片的URL>>>>>>>>");
            } catch (Exception e) {
                // Any failure while building the preview is only printed, so a bad tap leaves the
                // page as it was.
                e.printStackTrace();
            }


        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Plays the same closing transition as the title bar back button.
        UiHelper.finishTransparent(this);
    }

    /**
     * Confirming does not remove the row: it sets the note's operType to 1, saves it through
     * update, and closes the screen.
     */
    private class DeleteConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            note.setOperType(1);
            noteDao.update(note);
            finish();
            UiHelper.finishTransparent(NotePrivateDetailActivity.this);
        }
    }
}
