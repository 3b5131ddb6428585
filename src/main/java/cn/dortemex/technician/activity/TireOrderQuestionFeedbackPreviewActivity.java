/*
 * Shows a list of Img items full screen in a swipeable pager and, when editing is allowed, lets
 * the user delete the current one. onCreate reads the list, the editable flag and the starting
 * index from the intent extras, then builds the title bar and the pager, which both read the
 * shared imgList and position fields. The page listener and deleteCurrentImage keep position and
 * the "（n/total）" title in step with the pager, and the trash button's confirm dialog acts on that
 * position. Three actions hand the list back to the caller under the "imglist" extra with
 * RESULT_OK: the title back button in edit mode, the hardware back key, and deleting the last
 * image.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.Img;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.StorageUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.view.zoom.PhotoView;
import cn.dortemex.technician.view.zoom.ViewPagerFixed;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

/**
 * 轮胎配送问题反馈 图片全屏浏览界面
 */
public class TireOrderQuestionFeedbackPreviewActivity extends BaseActivity {

    private ImagePagerAdapter adapter;
    /**
     * Shared loader from GlobalState, used by the adapter to show a local path or a network URL in
     * each PhotoView.
     */
    BitmapUtils bitmapUtils = null;
    private ArrayList<Img> imgList;
    /**
     * Zero-based index of the image on screen, which the delete dialog and the title both depend
     * on.
     */
    private int position;
    private TitleBarHolder titleBar;
    /**
     * 照片是否可编辑 默认可编辑 删除图片
     */
    private boolean editable;
    protected AlertDialogBuilder dialog;
    protected Intent resultIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_shot_list);
        ViewUtils.inject(this);
        bitmapUtils = GlobalState.getGlobalBannerBitmapUtils();
        // When the intent has no extras, the field defaults stay in place, so editable is false
        // and position is 0; the true default of "editable" applies only when extras exist.
        if (getIntent().getExtras() != null) {
            imgList = (ArrayList<Img>) getIntent().getExtras().getSerializable("imglist");
            editable = getIntent().getBooleanExtra("editable", true);
            position = getIntent().getIntExtra("position", 0);
        }
        initTitleBar();
        initViewPager();
    }

    @Override
    public void userDoInUI(int requestCode, final Object resultObj, HttpTask httpTask, ApiResponse response) {

    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int pos) {
            position = pos;
            // The pager index is zero-based and shown one-based, so page 0 of a 3-image list reads
            // "（1/3）".
            titleBar.titleText.setText("（" + (pos + 1) + "/" + imgList.size() + "）");
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    };


    private void initTitleBar() {
        View view = findViewById(R.id.view_title_bar_ref);
        titleBar = new TitleBarHolder(view);
        // A color value of 0 is fully transparent, so the bar floats over the image.
        titleBar.viewContainer.setBackgroundColor(0);
        titleBar.titleText.setText("（" + (position + 1) + "/" + imgList.size() + "）");
        titleBar.titleText.setVisibility(View.VISIBLE);
        // The trash button is shown only in edit mode, and its click listener is attached in
        // either mode.
        if (editable)
            titleBar.popupButtonLayout.setVisibility(View.VISIBLE);
        titleBar.popupButton.setImageResource(R.drawable.trash);
        titleBar.popupButtonLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog = new AlertDialogBuilder(TireOrderQuestionFeedbackPreviewActivity.this);
                dialog.builder();
                dialog.setTitle("确定要删除这张照片吗？");
                dialog.setPositiveButton("删除", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Network images are only dropped from the list. Local images are first
                        // deleted from storage, and they leave the list only if that deletion
                        // reports success; otherwise nothing changes and no message appears.
                        if (imgList.get(position).isNetUrl()) {
                            deleteCurrentImage();
                        } else {
                            boolean result = StorageUtils.delFileWithNoPath(imgList.get(position).getUrl());
                            if (result) {
                                deleteCurrentImage();
                            }
                        }
                    }
                });

                dialog.setNegativeButton("取消");
                dialog.show();
            }
        });
        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only edit mode returns the list; otherwise no result is set, so the caller gets
                // RESULT_CANCELED.
                if (editable) {
                    resultIntent = new Intent();
                    resultIntent.putExtra("imglist", imgList);
                    setResult(RESULT_OK, resultIntent);
                }
                finish();
                UiHelper.finishTransparent(TireOrderQuestionFeedbackPreviewActivity.this);
            }
        });
        setTitleBarColor(titleBar.statusBar, 0);
    }


    class ImagePagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            // A null list yields zero pages rather than an exception.
            return imgList != null ? imgList.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and rebuild every page on
            // notifyDataSetChanged, so after a removal each page rebinds to its new index.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View imgShow = LayoutInflater.from(TireOrderQuestionFeedbackPreviewActivity.this).inflate(R.layout.item_img_show_all, null);
            PhotoView image = (PhotoView) imgShow.findViewById(R.id.iv_ico);
            // A non-empty local URL takes priority over the network URL; if neither applies, the
            // page shows an empty PhotoView.
            if (!TextUtils.isEmpty(imgList.get(position).getUrl())) {
                bitmapUtils.display(image, imgList.get(position).getUrl());
            } else if (imgList.get(position).isNetUrl()) {
                bitmapUtils.display(image, imgList.get(position).getNetUrl());
            }

            ((ViewPagerFixed) container).addView(imgShow, 0);
            return imgShow;
        }

    }

    /**
     * 删除当前图片 并刷新数据进行显示
     */
    private void deleteCurrentImage() {
        // Removes the shown image and steps back one page. For example, deleting index 2 of 4
        // leaves position 1 and the title "（2/3）". Deleting index 0 keeps position 0. When the
        // list becomes empty, the remaining list is returned with RESULT_OK and the
        // screen closes.
        imgList.remove(position);
        showToast("删除成功");
        if (position > 0) {
            position--;
        } else {
            position = 0;
        }

        if (imgList.size() == 0) {
            resultIntent = new Intent();
            resultIntent.putExtra("imglist", imgList);
            setResult(RESULT_OK, resultIntent);
            finish();
            UiHelper.finishTransparent(TireOrderQuestionFeedbackPreviewActivity.this);
        } else {
            titleBar.titleText.setText("（" + (position + 1) + "/" + imgList.size() + "）");
        }
        // The adapter is refreshed before the jump, so the pager rebuilds its pages from the
        // shortened list and then lands on the adjusted position.
        adapter.notifyDataSetChanged();
        ((ViewPagerFixed) findViewById(R.id.pager)).setCurrentItem(position);
    }

    public void initViewPager() {
        ViewPagerFixed pager = (ViewPagerFixed) findViewById(R.id.pager);
        pager.setOnPageChangeListener(pageListener);
        adapter = new ImagePagerAdapter();
        pager.setAdapter(adapter);
        // Leaves a 10-pixel gap between neighbouring pages.
        pager.setPageMargin(10);
        pager.setCurrentItem(position);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The hardware back key returns the list whatever the editable flag, then still passes the
        // key on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            resultIntent = new Intent();
            resultIntent.putExtra("imglist", imgList);
            setResult(RESULT_OK, resultIntent);
            finish();
            UiHelper.finishTransparent(TireOrderQuestionFeedbackPreviewActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }

}
