/*
 * Lets the user mark up a photo whose path arrives as the "picUrl" intent extra, and returns the
 * marked-up copy's path under the same key. onCreate reads that path and the screen size, then
 * initGraffiti calls loadPicture to decode, downsample, fit and EXIF-rotate the image into
 * picBitmap before wrapping it in a GraffitiView inside graffitiContainer. Toolbar buttons open
 * popups that set colour or shape on that view, or undo its last step. The move button switches
 * touches from the view's own handling to the panning and pinch zooming done by the listener in
 * initGraffiti. Saving is delegated to the view, and the listener given to it writes a JPEG and
 * finishes with RESULT_OK.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.ToolsIconAdapter;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.ScreenUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.view.doodle.GraffitiView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoEdit2Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared switch read by the touch listener, ToolSelectListener and onBackPressed; while false,
     * touches go on to GraffitiView's own handling.
     */
    private boolean isMovingPic = false;
    private float oldDist;//上次两点间距离
    private float newDist;//本次两点间距离
    private float midX;//两点中点X坐标
    private float midY;//两点中点Y坐标
    private float lastX;//单点上次位置X坐标
    private float lastY;//单点上次位置Y坐标
    private int pointerCount;//手指个数
    private float pivotX;//在视图中的位置映射到图片中的X位置
    private float pivotY;//在视图中的位置映射到图片中的Y位置
    private View moveButton;//点击移动图片的按钮
    private boolean isScaling = false;
    /**
     * Zoom factor used by pinch gestures; reloaded from graffitiView on every handled touch and
     * clamped to 0.5..maxScale whenever a pinch changes it.
     */
    private float scale = 1;
    private final float maxScale = 3.5f;
    private Runnable scaleRunnable;
    /**
     * Fitted and rotated photo built by loadPicture; stays null when decoding fails, and is passed
     * as is to the GraffitiView constructor.
     */
    private Bitmap picBitmap;

    @ViewInject(R.id.bottom_layout)
    LinearLayout bottomLayout;

    @ViewInject(R.id.color_picker)
    ImageView colorPicker;

    @ViewInject(R.id.eraser_picker)
    ImageView eraserPicker;

    @ViewInject(R.id.shape_picker)
    ImageView shapePicker;


    private FrameLayout graffitiContainer;

    private View.OnClickListener moveClickListener;
    int screenWidth;
    int screenHeight;
    private String picPath;
    private final int pickerSize = 80;
    int itemSize;
    private boolean isSaving = false;
    private GraffitiView graffitiView;
    private TitleBarHolder titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoedit2_activity);
        ViewUtils.inject(this);
        // Width of one popup cell in pixels; showToolPopup multiplies it by the item count to size
        // the popup.
        itemSize = (int) getResources().getDimension(R.dimen.height_60);

        try {
            // Must be read before initGraffiti, because loadPicture decodes from this path.
            picPath = getIntent().getStringExtra("picUrl");
            graffitiContainer = (FrameLayout) findViewById(R.id.graffiti_container);
            initTitleBar();

            System.gc();
            if (ScreenUtils.screenWidth == 0)
                ScreenUtils.getScreenInfo(this);
            // loadPicture fits the image to these sizes, so they are filled in before initGraffiti
            // runs; ScreenUtils.screenWidth is filled separately because showToolPopup centres its
            // popups with it.
            screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            screenHeight = getWindowManager().getDefaultDisplay().getHeight();

            initGraffiti();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initTitleBar() {
        View mTitle = findViewById(R.id.view_title_bar_ref);
        titleBar = new TitleBarHolder(mTitle);
        titleBar.viewContainer.setBackgroundColor(getResources().getColor(R.color.head_colors));
        titleBar.titleText.setText("图片标注");
        titleBar.titleText.setVisibility(View.VISIBLE);
        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backButton.setImageResource(R.drawable.back);
        titleBar.backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving asks for confirmation first; the edit is dropped only through the
                // positive button.
                new AlertDialogBuilder(PhotoEdit2Activity.this).builder().setTitle("确定要放弃编辑吗?")
                        .setPositiveButton("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                finish();
                                UiHelper.finishTransparent(PhotoEdit2Activity.this);
                            }
                        })
                        .setNegativeButton("取消").show();
            }
        });
        // The right-hand title text becomes the save action.
        titleBar.infoText.setVisibility(View.VISIBLE);
        titleBar.infoText.setText("保存");
        titleBar.infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is delegated to the view; the SaveListener2 handed to it in initGraffiti
                // holds the file writing and the error toast.
                graffitiView.save();
            }
        });
        //设置标题栏颜色
        setTitleBarColor(titleBar.statusBar, R.color.head_colors);
    }


    private void initGraffiti () {

        // picBitmap has to be built before the GraffitiView below is created from it.
        loadPicture();

        graffitiView = new GraffitiView(PhotoEdit2Activity.this, picBitmap, new GraffitiView.SaveListener2() {
            @Override
            public void onSaved(final Bitmap bitmap) {
                // Output goes to DCIM/Graffiti on external storage, named by the current time in
                // milliseconds plus ".jpg"; mkdirs changes nothing when the folder already exists.
                File sd = Environment.getExternalStorageDirectory();
                File dcim = new File(sd, "DCIM");
                File makedDir = new File(dcim, "Graffiti");
                makedDir.mkdirs();
                File picturePath = new File(makedDir, System.currentTimeMillis() + ".jpg");
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(picturePath);
                    // JPEG at quality 95; the caller gets the absolute path back under "picUrl",
                    // the same key this activity was started with, and the activity finishes only
                    // after the compress call returned without throwing.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                    Intent intent = new Intent();
                    intent.putExtra("picUrl", picturePath.getAbsolutePath());
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(-2, e.getMessage());
                } finally {
                    // The stream is closed on both paths; a failure while closing is ignored
                    // because the result was already set or the error already shown.
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException ignored) {
                    }
                }
            }

            @Override
            public void onError (int i, String msg) {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
        graffitiContainer.addView(graffitiView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // The move button gets a ToolSelectListener, while the three picker buttons are routed to
        // this activity's onClick.
        moveClickListener = new ToolSelectListener();
        scaleRunnable = new Runnable() {
            @Override
            public void run() {
                graffitiView.setScale(scale);
            }
        };

        colorPicker.setOnClickListener(this);
        eraserPicker.setOnClickListener(this);
        shapePicker.setOnClickListener(this);

        moveButton = findViewById(R.id.btn_move_pic);
        moveButton.setOnClickListener(moveClickListener);
        // While isMovingPic is false the listener returns false, so the event goes on to
        // GraffitiView's own onTouchEvent; while true, it consumes the gesture for panning and
        // zooming.
        graffitiView.setOnTouchListener(new View.OnTouchListener() {
            // Set when a second finger lands. It makes the next one-finger move only re-anchor
            // lastX/lastY, because those still hold the position from before the pinch and would
            // otherwise cause a jump.
            boolean skipMove = false;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (!isMovingPic) {
                    return false;
                }

                // Zoom steps start from whatever scale the view currently holds.
                scale = graffitiView.getScale();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // A new gesture resets the finger count and the pan anchor.
                        pointerCount = 1;
                        lastX = event.getX();
                        lastY = event.getY();
                        return true;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Pinch baseline: the distance and midpoint are captured once here, and
                        // the midpoint is mapped to image coordinates so every zoom step below is
                        // anchored to the same pair.
                        pointerCount++;
                        oldDist = pointerDistance(event);

                        midX = (event.getX(0) + event.getX(1)) / 2;
                        midY = (event.getY(0) + event.getY(1)) / 2;
                        pivotX = graffitiView.toX(midX);
                        pivotY = graffitiView.toY(midY);

                        skipMove = true;
                        return true;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Dropping back to one finger sends later moves to the pan branch, where
                        // skipMove absorbs the first one.
                        pointerCount--;
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Last finger up or a cancel ends the gesture; the next ACTION_DOWN sets a
                        // fresh anchor.
                        pointerCount = 0;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // One-finger pan: the offset grows by the finger's movement since the last
                        // event, e.g. a move from (100,200) to (130,190) adds (30,-10) to the
                        // current translation.
                        if (pointerCount < 2) {        //单点移动
                            Logger.logInfo("单点滑动", "单点滑动  1");
                            if (skipMove) {
                                Logger.logInfo("单点滑动", "单点滑动 2");
                                skipMove = false;
                                lastX = event.getX();
                                lastY = event.getY();
                                return true;
                            }
                            float dx = event.getX() - lastX;
                            float dy = event.getY() - lastY;
                            graffitiView.setTrans(
                                    dx + graffitiView.getTransX()
                                    , dy + graffitiView.getTransY()
                            );
                            lastX = event.getX();
                            lastY = event.getY();

                        } else if (pointerCount >= 2) {   //双点移动
                            // oldDist is set only on ACTION_POINTER_DOWN, so every move whose
                            // spread differs from that baseline by at least 50 px steps the scale
                            // again, while changes under 50 px do nothing.
                            newDist = pointerDistance(event);

                            if (Math.abs(newDist - oldDist) >= 50) {
                                Logger.logInfo("mOldDist", "mNewDist = " + newDist + "    mOldDist " + oldDist + "   mNewDist - mOldDist = " + (newDist - oldDist));
                                // Spread more than 50 px wider: zoom in by 0.05, capped at
                                // maxScale, e.g. 3.48 becomes 3.53 and is cut to 3.5. The
                                // translation is then recomputed from the saved midpoint and image
                                // pivot.
                                if (newDist - oldDist > 50) {
                                    scale += 0.05f;
                                    if (scale > maxScale) {
                                        scale = maxScale;
                                    }

                                    graffitiView.setScale(scale);
                                    float viewX = graffitiView.toTransX(midX, pivotX);
                                    float viewY = graffitiView.toTransY(midY, pivotY);
                                    graffitiView.setTrans(viewX, viewY);
                                } else if (newDist - oldDist < 0) {
                                    scale -= 0.05f;
                                    if (scale < 0.5f)
                                        scale = 0.5f;
                                    graffitiView.setScale(scale);
                                    float viewX = graffitiView.toTransX(midX, pivotX);
                                    float viewY = graffitiView.toTransY(midY, pivotY);
                                    graffitiView.setTrans(viewX, viewY);
                                } else {
                                    isMovingPic = true;
                                    Logger.logInfo("滑动", "双点滑动 mIsMovingPic= " + isMovingPic);
                                    float dx1 = event.getX() - lastX;
                                    float dy1 = event.getY() - lastY;
                                    graffitiView.setTrans(
                                            dx1 + graffitiView.getTransX()
                                            , dy1 + graffitiView.getTransY()
                                    );
                                    lastX = event.getX();
                                    lastY = event.getY();
                                }

                            }

                        }
                        // Every move is consumed, whether or not it changed anything.
                        return true;
                }
                return false;
            }
        });

    }


    @Override
    public void onClick(View view) {
        // Colour and shape open a popup of type 1 or 3; the eraser button undoes the view's last
        // step rather than choosing a tool.
        switch (view.getId()) {
            case R.id.color_picker:
                showToolPopup(colorPicker, 1);
                break;

            case R.id.shape_picker:
                showToolPopup(shapePicker, 3);
                break;

            case R.id.eraser_picker:
                graffitiView.undo();
                break;
        }

    }

    /**
     * Maps the EXIF orientation tag to a rotation in degrees. Normal, mirrored or missing
     * orientation gives 0, and so does a read that fails with IOException, which is only printed.
     */
    public static int readPictureDegree (String path) {
        int degree = 0;
        try {

            ExifInterface exifInterface = new ExifInterface(path);

            // 读取图片中相机方向信息

            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,

                    ExifInterface.ORIENTATION_NORMAL);

            switch (ori) {

                case ExifInterface.ORIENTATION_ROTATE_90:

                    degree = 90;

                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:

                    degree = 180;

                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:

                    degree = 270;

                    break;

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }


    /**
     * Builds picBitmap in two decodes: a bounds-only pass for the raw size, then a subsampled
     * decode that is scaled to fit a portrait box and rotated by the EXIF angle. With a 1080x1920
     * screen and a 2000x1500 photo at 0 degrees, xSize = ceil(2000/1080) = 2 and ySize =
     * ceil(1500/1920) = 1, so inSampleSize is 2 and the decode gives 1000x750. Then scaleX = 1.08
     * and scaleY = 2.56; the smaller 1.08 wins and the result is 1080x810.
     */
    private void loadPicture () {
        int width = screenWidth;
        int height = screenHeight;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        int scaleWidth = width;
        int scaleHeight = height;
        // The fit box is always portrait: in landscape the two screen sides are swapped, so
        // 1920x1080 becomes 1080 wide and 1920 high.
        if (width > height) {
            scaleWidth = height;
            scaleHeight = width;
        }
        Logger.logInfo("图片背景", scaleWidth + "  " + scaleHeight);
        final int degree = readPictureDegree(picPath);
        Logger.logError("degree", "图片旋转角度" + degree);
        try {

            // With inJustDecodeBounds set, only outWidth, outHeight and outMimeType are filled and
            // no pixels are allocated; the branches below only log the size and aspect.
            BitmapFactory.decodeFile(picPath, options);
            if (degree == 90 || degree == 270) {
                Logger.logInfo("图片宽高", options.outHeight + "  " + options.outWidth + "  " + options.outMimeType);
                float a = (float) options.outHeight / (float) options.outWidth;
                String dd = a == 0.5625f ? "9/16" : "" + (float) options.outHeight / (float) options.outWidth;

                Logger.logInfo("图片宽高比", dd);
            } else {
                Logger.logInfo("图片宽高", options.outWidth + "  " + options.outHeight + "  " + options.outMimeType);
                float a = (float) options.outWidth / (float) options.outHeight;
                String dd = a == 0.5625f ? "9/16" : "" + (float) options.outWidth / (float) options.outHeight;
                Logger.logInfo("图片宽高比", dd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int w = 0;
        int h = 0;
        // For 90 or 270 degrees the stored width and height are swapped, so the sample size is
        // computed against the photo as it will be shown.
        if (degree == 90 || degree == 270) {
            w = options.outHeight;
            h = options.outWidth;
        } else {
            w = options.outWidth;
            h = options.outHeight;
        }
        int xSize = (int) Math.ceil((float) w / scaleWidth);
        int ySize = (int) Math.ceil((float) h / scaleHeight);
        Logger.logInfo("图片缩放比率", xSize + "  " + ySize);
        // Subsample only when a side exceeds the fit box, using the larger factor so both sides
        // fit; when both factors are 1, inSampleSize keeps its default.
        if (xSize > 1 || ySize > 1) {
            options.inSampleSize = xSize > ySize ? xSize : ySize;
        }

        // The second pass decodes pixels, and afterwards outWidth and outHeight hold the
        // subsampled size, which the scale factors and createBitmap call below rely on.
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;

        try {
            Bitmap bitmap1 = BitmapFactory.decodeFile(picPath, options);
            Logger.logInfo("图片", "bitmap1大小  " + getBitmapSize(bitmap1));
            Logger.logInfo("图片", "bitmap1.getByteCount  " + bitmap1.getByteCount());
            Logger.logInfo("图片", "bitmap1.getDensity    " + bitmap1.getDensity());
            Logger.logInfo("图片", "bitmap1.getHeight     " + bitmap1.getHeight());
            Logger.logInfo("图片", "bitmap1.getRowBytes   " + bitmap1.getRowBytes());

            // Fit ratios are taken against the displayed orientation of the subsampled bitmap;
            // using the smaller one keeps the whole image inside the box with its aspect kept.
            float scaleX = (float) scaleWidth / ((degree == 90 || degree == 270) ? options.outHeight : options.outWidth);
            float scaleY = (float) scaleHeight / ((degree == 90 || degree == 270) ? options.outWidth : options.outHeight);
            Matrix matrix = new Matrix();
            if (scaleX > scaleY) {
                matrix.postScale(scaleY, scaleY);
            } else {
                matrix.postScale(scaleX, scaleX);
            }
            // Rotation is applied after scaling, and createBitmap sizes its output to the bounds
            // of the transformed rectangle, so the rotated image keeps its full area.
            matrix.postRotate(degree);
            Logger.logInfo("图片", "scaleWidth  " + scaleX + " , scaleHeight " + scaleY);
            // createBitmap can hand back bitmap1 itself when the matrix is the identity, which is
            // why the recycle below checks bitmap != bitmap1.
            Bitmap bitmap = Bitmap.createBitmap(bitmap1, 0, 0, options.outWidth, options.outHeight, matrix, true);
            try {
                if (bitmap != null && bitmap != bitmap1 && !bitmap1.isRecycled()) {
                    bitmap1.recycle();
                }
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Extra size logging happens only in test mode.
            if (ApiConfig.testMode) {
                Logger.logInfo("图片", "=====================================");
                Logger.logInfo("图片", "bitmap大小  " + getBitmapSize(bitmap));
                Logger.logInfo("图片", "bitmap.getByteCount  " + bitmap.getByteCount());
                Logger.logInfo("图片", "bitmap.getDensity    " + bitmap.getDensity());
                Logger.logInfo("图片", "bitmap.getHeight     " + bitmap.getHeight());
                Logger.logInfo("图片", "bitmap.getRowBytes   " + bitmap.getRowBytes());
            }
            if (bitmap != null) {
                picBitmap = bitmap;
                Logger.logInfo("mDoodle.initPic", "添加了图片");
            } else {
                Logger.logInfo("onActivityResult", "bitmap == null");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }


    }


    @Override
    public void userDoInUI(int id, Object object, HttpTask task, ApiResponse response) {

    }

    public void savePicByPNG (final Bitmap bitBmp, final String filename) {
        new Thread() {
            @Override
            public void run () {
                super.run();
                if (!isSaving && bitBmp != null) {
                    isSaving = true;
                    FileOutputStream outStream = null;
                    try {
                        outStream = new FileOutputStream(filename);
                        if (outStream != null) {
                            bitBmp.compress(Bitmap.CompressFormat.PNG, 88, outStream);
                            outStream.flush();
                            outStream.close();
                            bitBmp.recycle();
                            System.gc();
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    isSaving = false;
                    Logger.logError("picUrl", "图片保存成功，路径为" + filename);
                    Intent intent = new Intent();
                    intent.putExtra("picUrl", filename);
                    setResult(RESULT_OK, intent);
                    finish();
                    UiHelper.finishTransparent(PhotoEdit2Activity.this);
                }
            }
        }.start();
    }

    /**
     * Rounds to the nearest pixel: 4 dp at density 2.75 is 11.0, plus 0.5 is 11.5, truncated to
     * 11.
     */
    private int dpToPx (float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Click handler for the move button and any tool view it is set on. The move button toggles
     * its own selected state and isMovingPic, while any other view becomes the single selected
     * tool and deselects the previous one.
     */
    private class ToolSelectListener implements View.OnClickListener {
        private View selectedTool;
        private View lastMoveView;
        private boolean moveToggled = false;

        @Override
        public void onClick(View view) {
            // moveToggled is cleared on every click, so only the move-button test below decides
            // whether the tool-selection step runs.
            moveToggled = false;
            if (moveToggled) {
                if (lastMoveView != null) {
                    lastMoveView.setSelected(false);
                }
                view.setSelected(true);
                lastMoveView = view;
            } else {
                if (view.getId() == R.id.btn_move_pic) {
                    view.setSelected(!view.isSelected());
                    // isMovingPic follows the button's selected state, which the touch listener
                    // and onBackPressed read.
                    isMovingPic = view.isSelected();
                    if (isMovingPic) {
                        Toast.makeText(getApplicationContext(), "单指移动、双指缩放", Toast.LENGTH_SHORT).show();
                    }
                    moveToggled = true;
                }
                if (!moveToggled) {
                    if (selectedTool != null) {
                        selectedTool.setSelected(false);
                    }
                    view.setSelected(true);
                    selectedTool = view;
                }
            }
        }
    }

    /**
     * Background the colour button shows after a popup closes; item clicks update it before
     * dismissing, so onDismiss shows the current pick.
     */
    private int colorBackground = R.drawable.shape_paint_red_bg;
    /**
     * Icon the shape button shows after a popup closes, updated the same way by item clicks.
     */
    private int shapeIcon = R.drawable.icon_shape_triangle;

    // 工具类型：1 颜色，2 笔刷大小，3 形状
    private void showToolPopup (View v, int typeColor) {
        // Before showing, the clicked button gets its selected look. onDismiss puts back the
        // chosen colour background and shape icon, so closing without a pick restores the previous
        // choice.
        try {
            if (typeColor == 1) {
                colorPicker.setImageResource(R.drawable.icon_paint_color_selected);
                colorPicker.setBackgroundResource(R.drawable.shape_paint_bg);
            } else if (typeColor == 3) {
                shapePicker.setImageResource(R.drawable.icon_shape_selected);
            }
            View popUpView = LayoutInflater.from(this).inflate(R.layout.popupwindow_photo_edit, null);
            GridView mGridView = (GridView) popUpView.findViewById(R.id.mGridView);
            final ToolsIconAdapter adapter = new ToolsIconAdapter(PhotoEdit2Activity.this, typeColor);
            // One row with one column per item; the popup is itemSize times the item count wide,
            // e.g. 3 items of 90 px give 270 px.
            mGridView.setNumColumns(adapter.getCount());
            mGridView.setAdapter(adapter);
            final PopupWindow popupWindow = new PopupWindow(popUpView, itemSize * adapter.getCount(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                    // The adapter's own type picks the action. Positions 0 to 2 map to red, green
                    // and blue, to brush widths of 2, 4 and 6 dp, or to triangle, hollow circle
                    // and hollow rectangle; any other position changes nothing but still dismisses
                    // the popup.
                    switch (adapter.getToolsType()) {
                        case 1:
                            switch (position) {
                                case 0:
                                    graffitiView.setColor(Color.parseColor("#FF0000"));
                                    colorBackground = R.drawable.shape_paint_red_bg;
                                    break;
                                case 1:
                                    graffitiView.setColor(Color.parseColor("#00FF00"));
                                    colorBackground = R.drawable.shape_paint_green_bg;
                                    break;
                                case 2:
                                    graffitiView.setColor(Color.parseColor("#0000FF"));
                                    colorBackground = R.drawable.shape_paint_blue_bg;
                                    break;
                            }
                            break;
                        case 2:
                            switch (position) {
                                case 0:
                                    Logger.logInfo("选中笔刷大小为 2dp");
                                    graffitiView.setPaintSize(dpToPx(2));
                                    break;
                                case 1:
                                    Logger.logInfo("选中笔刷大小为 4dp");
                                    graffitiView.setPaintSize(dpToPx(4));
                                    break;
                                case 2:
                                    Logger.logInfo("选中笔刷大小为 6dp");
                                    graffitiView.setPaintSize(dpToPx(6));
                                    break;
                            }
                            break;
                        case 3:
                            switch (position) {
                                case 0:
                                    graffitiView.setShape(GraffitiView.Shape.Triangle);
                                    shapeIcon = R.drawable.icon_shape_triangle;
                                    break;
                                case 1:
                                    graffitiView.setShape(GraffitiView.Shape.HOLLOW_CIRCLE);
                                    shapeIcon = R.drawable.icon_shape_round;
                                    break;
                                case 2:
                                    graffitiView.setShape(GraffitiView.Shape.HOLLOW_RECT);
                                    shapeIcon = R.drawable.icon_shape_rect;
                                    break;
                            }
                            break;

                    }
                    popupWindow.dismiss();
                }
            });
            popupWindow.setTouchable(true);
            // Returning false lets touches reach the popup's content unchanged.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch (View v, MotionEvent event) {
                    return false;
                }
            });
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_color));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss () {
                    colorPicker.setBackgroundResource(colorBackground);
                    colorPicker.setImageResource(R.drawable.icon_paint_color_unselected);
                    shapePicker.setImageResource(shapeIcon);
                }
            });
            // Centred horizontally: with a 1080 px screen and a 270 px popup the x offset is (1080
            // - 270) / 2 = 405; the y offset moves it 130 dp up from the bottom edge of
            // bottomLayout.
            popupWindow.showAsDropDown(bottomLayout, (ScreenUtils.screenWidth - popupWindow.getWidth()) / 2, -dpToPx(130));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Back first leaves move mode if it is on. Otherwise it finishes only when the view reports no
     * changes, and on a modified picture each press undoes one step instead.
     */
    @Override
    public void onBackPressed () {
        if (moveButton.isSelected()) {
            moveButton.setSelected(false);
            isMovingPic = false;
        } else if (!graffitiView.isModified()) {
            finish();
            UiHelper.finishTransparent(PhotoEdit2Activity.this);
        } else {
            graffitiView.undo();

        }
    }

    /**
     * Straight-line distance between the first two pointers, e.g. (0,0) and (30,40) give 50; the
     * event must carry at least two pointers.
     */
    private float pointerDistance (MotionEvent event) {

        return (float) Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1))
                + (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)));

    }

    public void scalePic (View v) {
    }


    /**
     * Reports a bitmap's memory size as text in kb, Mb or Gb, using getAllocationByteCount from
     * KitKat on, getByteCount from Honeycomb MR1, and row bytes times height before that. For
     * example, 2,097,152 bytes is 2048 kb, which is at least 1024, so the result is "2.0Mb".
     */
    public static String getBitmapSize (Bitmap bitmap) {
        float bitmapSize = 0f;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bitmapSize = bitmap.getAllocationByteCount() / 1024f;
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                bitmapSize = bitmap.getByteCount() / 1024f;
            } else {
                bitmapSize = bitmap.getRowBytes() * bitmap.getHeight() / 1024f;
            }
        }
        return bitmapSize >= 1024f ? (bitmapSize / 1024f < 1024f ? bitmapSize / 1024f + "Mb" : bitmapSize / 1024f + "Gb")
                : bitmapSize + "kb";
    }


}
