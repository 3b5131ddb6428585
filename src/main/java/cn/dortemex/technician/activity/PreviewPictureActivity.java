/*
 * Shows a list of Img entries as swipeable, zoomable pages with a "current/total" counter, and
 * lets the user delete the picture on screen unless a study detail string was passed in. onCreate
 * builds the title bar first, then initPager reads the start position, image list and optional
 * study detail from the launching intent and wires up the adapter and page listener. The adapter
 * reads imgList directly, so a deletion shows up once notifyDataSetChanged runs. The title-bar
 * back button, the hardware back key and deleting the last picture all finish with RESULT_OK and
 * return the current imgList under "imglist".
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
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.Img;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.view.zoom.PhotoView;
import cn.dortemex.technician.view.zoom.ViewPagerFixed;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片预览view.
 *
 */
public class PreviewPictureActivity extends BaseActivity {

    /**
     * Start page index taken from the "position" extra; it also seeds currentPage.
     */
    int position;
    ViewPagerFixed viewPager;
    TextView pageText;
    ImagePagerAdapter adapter;
    /**
     * currentPage is the zero-based selected page and totalCount the image count; the counter
     * shows currentPage + 1, so index 0 of 3 images reads "1/3". totalCount is kept apart from
     * imgList.size() and is decremented by hand on each delete.
     */
    int currentPage, totalCount;
    /**
     * Replaced in initPager by the list from the intent; the adapter reads it and every exit path
     * returns it to the caller.
     */
    ArrayList<Img> imgList = new ArrayList<>();
    TitleBarHolder titleBar;
    /**
     * When non-empty, the delete button is hidden, making the preview read-only.
     */
    String studyDetail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watchpictures);
        // Must run before initPager, which hides titleBar.popupButtonLayout when a study detail is
        // present.
        initTitleBar();
        viewPager = (ViewPagerFixed) findViewById(R.id.viewpager_watchpicture);
        pageText = (TextView) findViewById(R.id.txt_page);
        initPager();
    }

    private void initTitleBar() {
        View mTitleBar = findViewById(R.id.view_title_bar_ref);
        titleBar = new TitleBarHolder(mTitleBar);
        titleBar.viewContainer.setBackgroundResource(R.color.touming);
        titleBar.backButton.setImageResource(R.drawable.back);
        titleBar.backLayout.setVisibility(View.VISIBLE);
        // Leaving through the title bar hands back the possibly shortened list so the caller can
        // update its own copy.
        titleBar.backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("imglist", imgList);
                PreviewPictureActivity.this.setResult(RESULT_OK, intent);
                PreviewPictureActivity.this.finish();
                UiHelper.finishTransparent(PreviewPictureActivity.this);
            }
        });

        titleBar.popupButtonLayout.setVisibility(View.VISIBLE);
        titleBar.popupButton.setImageResource(R.drawable.delete);
        titleBar.popupButtonLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletion happens only after the user confirms in this dialog; "取消" just
                // dismisses it.
                new AlertDialogBuilder(PreviewPictureActivity.this)
                        .builder().setTitle("真的要删除吗?")
                        .setCancelable(true)
                        .setNegativeButton("取消").setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With one image left, the list is emptied and the screen closes at once,
                        // since no page would remain to show.
                        if (imgList.size() == 1) {
                            imgList.clear();
                            Intent intent = new Intent();
                            intent.putExtra("imglist", imgList);
                            PreviewPictureActivity.this.setResult(RESULT_OK, intent);
                            PreviewPictureActivity.this.finish();
                            UiHelper.finishTransparent(PreviewPictureActivity.this);
                        } else {
                            // The page index on screen is also the index into imgList, because the
                            // adapter builds page n from imgList.get(n).
                            int index = viewPager.getCurrentItem();
                            try {
                                // getUrl() is used as a local path; any exception is only printed,
                                // so the entry is still removed from the list below.
                                File file = new File(imgList.get(index).getUrl());
                                if (file.exists()) {
                                    // The image file is removed from disk right away.
                                    file.delete();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                imgList.remove(index);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Together with getItemPosition returning POSITION_NONE, clearing the
                            // views lets the pager re-instantiate its pages from the shortened
                            // list.
                            viewPager.removeAllViews();
                            totalCount--;
                            // The counter keeps the old currentPage with the new total: viewing 2
                            // of 3 and deleting gives "2/2".
                            pageText.setText(currentPage + 1 + "/" + totalCount);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }).show();
            }
        });

        // Makes the status bar area use the same colour as the title bar background.
        setTitleBarColor(titleBar.statusBar, R.color.touming);

    }

    private void initPager() {

        if (getIntent() != null) {
            // Expects "position" and a serializable ArrayList of Img under "imglist" in the
            // extras.
            position = getIntent().getExtras().getInt("position");
            imgList = (ArrayList<Img>) getIntent().getExtras().get("imglist");
            try {
                // The study detail extra is optional; an exception here is printed and studyDetail
                // keeps its earlier value.
                studyDetail = getIntent().getExtras().getString("studydetail");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(studyDetail)) {
                titleBar.popupButtonLayout.setVisibility(View.GONE);
            }
            totalCount = imgList.size();
            currentPage = position;

            adapter = new ImagePagerAdapter();
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);
            // Keeps currentPage and the counter in step with swipes.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                    pageText.setText(currentPage + 1 + "/" + totalCount);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
            // Sets the counter for the start page, because setCurrentItem ran before the listener
            // was attached and did not trigger it.
            pageText.setText(currentPage + 1 + "/" + totalCount);

        }
    }

    /**
     * Builds one zoomable page per imgList entry; pages are keyed by their own root view.
     */
    class ImagePagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            // A null list yields zero pages instead of an exception.
            return imgList != null ? imgList.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        // Forces all pages to be rebuilt on notifyDataSetChanged
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View container, final int position) {

            // The inflated page holds a PhotoView and a progress spinner and is added at index 0
            // of the pager.
            View convertView = LayoutInflater.from(PreviewPictureActivity.this).inflate(R.layout.item_img_show_all, null);
            final PhotoView imageView = (PhotoView) convertView.findViewById(R.id.iv_ico);
            final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progerssbar);
            ((ViewPagerFixed) container).addView(convertView, 0);
            // Three load cases: a net image with a non-empty getUrl() loads that local file, a net
            // image with an empty getUrl() loads getNetUrl() remotely, and a non-net image loads
            // getUrl() as a file. In each case the spinner is hidden only on success; on error it
            // stays visible and only a log line is written.
            if (imgList.get(position).isNetUrl()) {
                if (!TextUtils.isEmpty(imgList.get(position).getUrl())) {
                    Picasso.with(PreviewPictureActivity.this).load(new File(imgList.get(position).getUrl())).into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            Logger.i("complete1");
                            progressBar.setVisibility(android.view.View.GONE);

                        }

                        @Override
                        public void onError() {
                            Logger.i("fail1");
                        }


                    });
                } else {
                    Picasso.with(PreviewPictureActivity.this).load(imgList.get(position).getNetUrl()).into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            Logger.i("complete1");
                            progressBar.setVisibility(android.view.View.GONE);

                        }

                        @Override
                        public void onError() {
                            Logger.i("fail1");
                        }

                    });
                }


            } else {
                Logger.i("url=" + imgList.get(position).getUrl());
                Picasso.with(PreviewPictureActivity.this).load(new File(imgList.get(position).getUrl())).into(imageView, new Callback() {

                    @Override
                    public void onSuccess() {
                        Logger.i("complete2");
                        progressBar.setVisibility(android.view.View.GONE);

                    }

                    @Override
                    public void onError() {
                        Logger.i("fail2");
                    }
                });
            }


            // This view is the page key, matched by identity in isViewFromObject and removed in
            // destroyItem.
            return convertView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press returns the list the same way as the title-bar back button, and the
        // event is then still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent();
            intent.putExtra("imglist", imgList);
            PreviewPictureActivity.this.setResult(RESULT_OK, intent);
            PreviewPictureActivity.this.finish();
            UiHelper.finishTransparent(PreviewPictureActivity.this);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty, since this screen makes no API calls whose responses need handling.
     */
    @Override
    public void userDoInUI(int whichApi, Object object, HttpTask task, ApiResponse response) {

    }


}
