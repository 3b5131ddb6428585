/*
 * Shows the images passed in by the launching screen as a swipeable pager of zoomable views, with
 * an "n/total" page counter and a delete button. initPager reads the "position" and "imglist"
 * extras, builds the adapter and keeps currentIndex and the counter in step as pages change. The
 * delete dialog removes the image file and its list entry, then forces the pager to rebuild its
 * pages. imgList is shared by the adapter, the page listener and the delete handler, and the same
 * list is handed back as the activity result. The delete button is hidden whenever the shown image
 * reports isNetUrl.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.Img;
import cn.dortemex.technician.util.GlobalState;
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

public class WatchPictureActivity extends BaseActivity {
    ViewPagerFixed viewPager;
    ImagePagerAdapter adapter;
    /**
     * Index of the page the counter shows; set only by initPager and onPageSelected, and not
     * changed by a delete.
     */
    int currentIndex;
    /**
     * Start page read from the intent; after initPager it is not read again.
     */
    int position;
    /**
     * Total shown after the slash. It is kept apart from imgList.size() and lowered by hand on
     * each multi-image delete.
     */
    int imageCount;
    TextView pageText;
    /**
     * The empty list is only a placeholder; initPager replaces it with the list from the intent.
     */
    ArrayList<Img> imgList = new ArrayList<Img>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watchpictures);
        GlobalState.addActivity(this);
        // initTitleBar must run before initPager, because initPager reads titleBarHolder to show
        // or hide the delete button.
        initTitleBar();
        viewPager = (ViewPagerFixed) findViewById(R.id.viewpager_watchpicture);
        pageText = (TextView) findViewById(R.id.txt_page);
        initPager();
    }

    /**
     * Kept as a field so the page listener and the delete handler can toggle popupButtonLayout
     * after setup.
     */
    private TitleBarHolder titleBarHolder;

    private void initTitleBar() {
        View titlebar = findViewById(R.id.view_title_bar_ref);
        titleBarHolder = new TitleBarHolder(titlebar);
        titleBarHolder.viewContainer.setBackgroundResource(R.color.touming);
        titleBarHolder.backButton.setImageResource(R.drawable.back);
        titleBarHolder.backLayout.setVisibility(View.VISIBLE);
        titleBarHolder.backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("imglist", imgList);
                // The caller gets the list back under "imglist", with any deletions already
                // applied. The delete path and the back key return it the same way.
                setResult(RESULT_OK, intent);
                finish();
                UiHelper.finishTransparent(WatchPictureActivity.this);
            }


        });
        titleBarHolder.popupButtonLayout.setVisibility(View.VISIBLE);
        titleBarHolder.popupButton.setImageResource(R.drawable.delete);
        titleBarHolder.popupButtonLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialogBuilder(WatchPictureActivity.this).builder()
                        .setTitle("真的要删除吗?").setCancelable(true).setNegativeButton("取消").setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With one image left, the file is deleted, the list is cleared and the
                        // screen closes with the empty list, so the pager never has to show zero
                        // pages.
                        if (imgList.size() == 1) {
                            try {
                                // File.delete returns false for a missing file, so the catch only
                                // matters for thrown cases such as a null url or a
                                // SecurityException.
                                new File(imgList.get(0).getUrl()).delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            imgList.clear();
                            Intent intent = new Intent();
                            intent.putExtra("imglist", imgList);
                            setResult(RESULT_OK, intent);
                            finish();
                            UiHelper.finishTransparent(WatchPictureActivity.this);
                        } else {
                            // Deletes whatever the pager shows now. Example: with 3 images on page
                            // index 1, entry 1 is removed, imageCount drops to 2 and currentIndex
                            // stays 1, so the counter reads "2/2".
                            int pos = viewPager.getCurrentItem();
                            try {
                                File file = new File(imgList.get(pos).getUrl());
                                if (file.exists()) {
                                    file.delete();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                imgList.remove(pos);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Together with POSITION_NONE from getItemPosition, this makes
                            // notifyDataSetChanged rebuild every page, so pages after the removed
                            // one shift down to their new list indices.
                            viewPager.removeAllViews();
                            imageCount--;
                            pageText.setText((currentIndex + 1) + "/" + imageCount);
                            adapter.notifyDataSetChanged();
                            // Runs after the refresh so the button follows the image now at the
                            // current item rather than the deleted one.
                            titleBarHolder.popupButtonLayout.setVisibility(imgList.get(viewPager.getCurrentItem()).isNetUrl() ? View.GONE : View.VISIBLE);
                        }
                    }
                }).show();
            }
        });
        setTitleBarColor(titleBarHolder.statusBar, R.color.touming);
    }

    private void initPager() {
        if (getIntent() != null) {
            // The extras must be present, "imglist" must be a non-empty ArrayList of Img, and
            // "position" must index into it, because imgList.get(position) is called without any
            // check.
            position = getIntent().getExtras().getInt("position");
            imgList = (ArrayList<Img>) getIntent().getExtras().get("imglist");
            imageCount = imgList.size();
            currentIndex = position;
            adapter = new ImagePagerAdapter();
            viewPager.setAdapter(adapter);
            // The page listener is set only after this call, so selecting the start page does not
            // reach onPageSelected; the button state and counter below are therefore set by hand.
            viewPager.setCurrentItem(position);
            if (imgList.get(position).isNetUrl()) {
                titleBarHolder.popupButtonLayout.setVisibility(View.GONE);
            } else {
                titleBarHolder.popupButtonLayout.setVisibility(View.VISIBLE);
            }
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Keeps currentIndex in sync with swipes so the delete path and the counter
                    // use the visible page.
                    currentIndex = position;
                    pageText.setText((currentIndex + 1) + "/" + imageCount);
                    if (imgList.get(position).isNetUrl()) {
                        titleBarHolder.popupButtonLayout.setVisibility(View.GONE);
                    } else {
                        titleBarHolder.popupButtonLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
            pageText.setText((currentIndex + 1) + "/" + imageCount);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns the possibly shortened list the same way the title back button does, then still
        // passes the key to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            Intent intent = new Intent();
            intent.putExtra("imglist", imgList);
            setResult(RESULT_OK, intent);
            finish();
            UiHelper.finishTransparent(WatchPictureActivity.this);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void userDoInUI(int requestType, Object additionalData, HttpTask task, ApiResponse result) {
    }


    /**
     * Builds each page from imgList on demand; the pager refers to pages only by index into that
     * shared list.
     */
    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Returns 0 when imgList is null, so the pager shows no pages instead of failing.
            return imgList != null ? imgList.size() : 0;
        }

        //防止刷新没反应
        @Override
        public int getItemPosition(Object object) {
            // Every page is reported as gone on each refresh, which makes the pager destroy and
            // recreate all pages rather than keep views tied to old indices.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the inflated view itself, as instantiateItem returns it.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // Inflated with no parent and added to the pager by hand below. Each page has its own
            // progress bar, hidden only when Picasso reports success.
            View view = LayoutInflater.from(WatchPictureActivity.this).inflate(R.layout.item_img_show_all, null);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.iv_ico);
            final ProgressBar progerssbar = (ProgressBar) view.findViewById(R.id.progerssbar);
            ((ViewPagerFixed) container).addView(view, 0);
            // Source choice: for an isNetUrl image, a non-empty getUrl is loaded as a local file
            // and getNetUrl is used only when getUrl is empty; any other image is always loaded
            // from the file at getUrl.
            if (imgList.get(position).isNetUrl()) {
                if (!TextUtils.isEmpty(imgList.get(position).getUrl())) {
                    Picasso.with(WatchPictureActivity.this).load(new File(imgList.get(position).getUrl())).into(photoView, new Callback() {
                        @Override
                        public void onSuccess() {
                            Logger.logInfo("complete1");
                            progerssbar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            // On error only a log line is written, so the progress bar stays
                            // visible over the empty view.
                            Logger.logInfo("fail1");
                        }
                    });
                } else {
                    Picasso.with(WatchPictureActivity.this).load(imgList.get(position).getNetUrl()).into(photoView, new Callback() {
                        @Override
                        public void onSuccess() {
                            Logger.logInfo("complete1");
                            progerssbar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            Logger.logInfo("fail1");
                        }
                    });
                }
            } else {
                Picasso.with(WatchPictureActivity.this).load(new File(imgList.get(position).getUrl())).into(photoView, new Callback() {
                    @Override
                    public void onSuccess() {
                        Logger.logInfo("complete1");
                        progerssbar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        Logger.logInfo("fail1");
                    }
                });
            }
            return view;
        }
    }
}
