/*
 * Shows a dispatch board of reservations laid out by workstation: a left column of station names,
 * a top row of unassigned reservations, and one row of cells per station below it. onCreate
 * computes the cell sizes into static ApiConfig.Codes fields, draws the tiled grid backgrounds,
 * and requests the station list (request 1000). That response rebuilds workStations with a leading
 * "待调度预约" row and requests the reservations for chooseDate (1002). The reservations response puts
 * each reservation into its row by RepairSeatID, sorts every row and calls buildBoard. The toggle
 * sends a work-state change (1003), and the on-screen state flips only after the server accepts
 * it.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.WorkStation;
import cn.dortemex.technician.model.WorkStationData;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.DensityUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.ScreenUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.view.WorkstationView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 调度室
 */
public class EmployeeDispatchActivity extends BaseActivity {
    /**
     * Kept as a field so the reservations handler can write the car count into the title.
     */
    private TitleBarHolder titleBar;
    private ScrollView scrollView;
    /**
     * Holds the cells of row 0, the unassigned reservations, and shows a tiled background from
     * initBackgrounds until buildBoard replaces it.
     */
    private LinearLayout topBody;
    /**
     * Holds one LinearLayout per workstation row, so body child k is board row k+1.
     */
    private LinearLayout body;
    private LinearLayout leftColumn;

    /**
     * Index 0 is the synthetic unassigned row and indexes 1..n are stations in server order. The
     * whole list is rebuilt on each station response.
     */
    private ArrayList<WorkStation> workStations;
    /**
     * Counts only reservations placed into some row; it is reset in the station handler before the
     * reservations arrive.
     */
    private int carCount;
    /**
     * Stays null until the first station response defaults it to today; the date picker result
     * replaces it.
     */
    private String chooseDate;
    private boolean hasData;
    private ToggleButton chekSwithcButton;
    private TextView tvState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emloyee_dispatch_activity);
        initTitleBar();
        initViews();
        initBackgrounds();
        // Stays hidden until a reservations response has data to lay out.
        scrollView.setVisibility(View.GONE);

        // Starts the 1000 → 1002 request chain that ends in buildBoard.
        loadWorkStations();
    }

    private void initViews() {
        // Called before ScreenUtils.statusBarHeight and ScreenUtils.screenWidth are read, both
        // here and in buildBoard.
        ScreenUtils.getScreenInfo(this);

        int cellMargin = DensityUtil.dp2px(this, 10);
        int statusBarH = DensityUtil.dp2px(this, 50);

        // Worked example: if dp2px gives 20 for 10 dp, 312 for 156 dp and 240 for 120 dp, then
        // ITEM_BG_WIDTH = 312 + 40 = 352, ITEM_BG_HEIGHT = 240 + 40 = 280, CAN_HORIZONTAL_MOVE = 176 + 20 = 196 and CAN_VERTICAL_MOVE =
        // 140 + 20 = 160.
        ApiConfig.Codes.TOP_OFFSET = ScreenUtils.statusBarHeight + statusBarH;
        // These sizes live in static ApiConfig.Codes fields, where initBackgrounds and buildBoard
        // read them, so onCreate must call initViews before initBackgrounds.
        ApiConfig.Codes.LEFT_TEXT_WIDTH = DensityUtil.dp2px(this, 20);
        ApiConfig.Codes.LEFT_WIDTH = DensityUtil.dp2px(this, 40);
        ApiConfig.Codes.ITEM_WIDTH = DensityUtil.dp2px(this, 156);
        ApiConfig.Codes.ITEM_HEIGHT = DensityUtil.dp2px(this, 120);
        // ITEM_BG_WIDTH and ITEM_BG_HEIGHT are the full footprint of one cell, its ITEM_WIDTH by ITEM_HEIGHT size plus the
        // margin on both sides; row heights and background tiles are sized from them.
        ApiConfig.Codes.ITEM_BG_WIDTH = ApiConfig.Codes.ITEM_WIDTH + cellMargin * 2;
        ApiConfig.Codes.ITEM_BG_HEIGHT = ApiConfig.Codes.ITEM_HEIGHT + cellMargin * 2;
        ApiConfig.Codes.CAN_HORIZONTAL_MOVE = ApiConfig.Codes.ITEM_BG_WIDTH / 2 + cellMargin;
        ApiConfig.Codes.CAN_VERTICAL_MOVE = ApiConfig.Codes.ITEM_BG_HEIGHT / 2 + cellMargin;


        // A single LayoutParams instance is shared by every WorkstationView. Its 10 dp margin on
        // each side makes each cell plus margins fill exactly one ITEM_BG_WIDTH by ITEM_BG_HEIGHT
        // background tile.
        cellParams = new LinearLayout.LayoutParams(ApiConfig.Codes.ITEM_WIDTH, ApiConfig.Codes.ITEM_HEIGHT);
        cellParams.topMargin = cellMargin;
        cellParams.rightMargin = cellMargin;
        cellParams.leftMargin = cellMargin;
        cellParams.bottomMargin = cellMargin;


        scrollView = (ScrollView) findViewById(R.id.scrollView);
        leftColumn = (LinearLayout) findViewById(R.id.ll_left);
        topBody = (LinearLayout) findViewById(R.id.ll_top_body);
        body = (LinearLayout) findViewById(R.id.ll_body);
        tvState = (TextView) findViewById(R.id.tv_state);
        chekSwithcButton = (ToggleButton) findViewById(R.id.mCheckSwithcButton);

        // workState 0 means working and 2 means suspended; any other value leaves the toggle and
        // label as the layout defines them.
        if (GlobalState.workState == 0) {
            tvState.setText("开工中");
            Logger.logInfo("开工中");
            chekSwithcButton.setChecked(true);
        } else if (GlobalState.workState == 2) {
            Logger.logInfo("挂起");
            tvState.setText("挂起");
            chekSwithcButton.setChecked(false);
        }
        // Returning true consumes every touch, so the ToggleButton never toggles itself. On
        // ACTION_UP it only sends the opposite state, and the 1003 handler changes the check after
        // the server accepts.
        chekSwithcButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Checked means currently working, so the request asks for suspend (2).
                        // Otherwise it asks for working (0).
                        if (chekSwithcButton.isChecked()) {
                            Logger.logInfo("正常 改挂起");
                            updateWorkState(2);
                        } else {
                            Logger.logInfo("挂起 改正常");
                            updateWorkState(0);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    private void initTitleBar() {
        View barView = findViewById(R.id.view_title_bar_ref);
        titleBar = new TitleBarHolder(barView);
        titleBar.titleText.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        titleBar.titleText.setLayoutParams(layoutParams);
        titleBar.titleText.setText("我的调度室");

        // Tapping the title opens the date picker under request 3008; onActivityResult reads the
        // picked date and reloads the board.
        titleBar.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EmployeeDispatchActivity.this, DateVActivity.class);
                startActivityForResult(intent, 3008);
                UiHelper.alphaFinishTransparent(EmployeeDispatchActivity.this);
            }
        });


        titleBar.titleIcon.setVisibility(View.VISIBLE);


        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleBarColor(titleBar.statusBar, R.color.head_colors);
    }


    private void initBackgrounds() {
        Paint paint = new Paint();
        Bitmap bitmapTop = Bitmap.createBitmap(ApiConfig.Codes.ITEM_BG_WIDTH, ApiConfig.Codes.ITEM_BG_HEIGHT, Bitmap.Config.ARGB_4444);
        Canvas canvasTop = new Canvas(bitmapTop);
        paint.setColor(Color.LTGRAY);
        canvasTop.drawRect(0, 0, ApiConfig.Codes.ITEM_BG_WIDTH, ApiConfig.Codes.ITEM_BG_HEIGHT, paint);
        paint.setColor(Color.WHITE);
        canvasTop.drawRect(2, 2, ApiConfig.Codes.ITEM_BG_WIDTH - 2, ApiConfig.Codes.ITEM_BG_HEIGHT - 2, paint);

        BitmapDrawable content = new BitmapDrawable(getResources(), bitmapTop);
        content.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        content.setDither(true);
        // View.setBackground exists only from API 16, so older devices get no tiled background on
        // body.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            body.setBackground(content);
        }

        // The paint was left white by the first tile, so it is set back to gray before drawing the
        // second.
        paint.setColor(Color.LTGRAY);
        Bitmap bitmapLeft = Bitmap.createBitmap(ApiConfig.Codes.ITEM_BG_WIDTH, ApiConfig.Codes.ITEM_BG_HEIGHT, Bitmap.Config.ARGB_4444);

        Canvas canvasLeft = new Canvas(bitmapLeft);
        canvasLeft.drawRect(0, 0, ApiConfig.Codes.ITEM_BG_WIDTH, ApiConfig.Codes.ITEM_BG_HEIGHT, paint);
        paint.setColor(Color.WHITE);
        canvasLeft.drawRect(2, 2, ApiConfig.Codes.ITEM_BG_WIDTH - 2, ApiConfig.Codes.ITEM_BG_HEIGHT - 2, paint);


        // Drawn the same way as the body tile, but as a separate bitmap and drawable, for topBody.
        BitmapDrawable title = new BitmapDrawable(getResources(), bitmapLeft);
        title.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        title.setDither(true);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                topBody.setBackground(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示工位分布
     */
    private void buildBoard() {
        // Ends as the length of the longest row. It decides whether the first body row is
        // stretched to the screen edge.
        int maxX = -1;
        LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(ApiConfig.Codes.LEFT_WIDTH, ApiConfig.Codes.ITEM_BG_HEIGHT);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ApiConfig.Codes.LEFT_TEXT_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The left column holds ROW_COUNT labels, each ITEM_BG_HEIGHT high, so each label lines up with
        // its board row.
        leftColumn.setLayoutParams(new LinearLayout.LayoutParams(ApiConfig.Codes.LEFT_WIDTH - 6, ApiConfig.Codes.ITEM_BG_HEIGHT * ApiConfig.Codes.ROW_COUNT));
        // Row 0 always exists because the station handler inserts it. If its cells plus the left
        // column fit on screen, topBody fills the remaining width; otherwise it is exactly as wide
        // as its cells. Example: screenWidth 1080, LEFT_WIDTH 80 and ITEM_BG_WIDTH 352 give a
        // width of 1000 for two cells (784 < 1080) and 1056 for three.
        if (workStations.get(0).getList().size() * ApiConfig.Codes.ITEM_BG_WIDTH + ApiConfig.Codes.LEFT_WIDTH < ScreenUtils.screenWidth) {
            topBody.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.screenWidth - ApiConfig.Codes.LEFT_WIDTH, ApiConfig.Codes.ITEM_BG_HEIGHT));
        } else {
            topBody.setLayoutParams(new LinearLayout.LayoutParams(workStations.get(0).getList().size() * ApiConfig.Codes.ITEM_BG_WIDTH, ApiConfig.Codes.ITEM_BG_HEIGHT));
        }

        try {
            // Loops to ROW_COUNT, not to workStations.size(); the 1000 handler sets the two
            // equal. An exception here is only printed and ends the labels early.
            for (int i = 0; i < ApiConfig.Codes.ROW_COUNT; i++) {
                LinearLayout linear = new LinearLayout(this);
                TextView text = new TextView(this);

                text.setLayoutParams(textParams);
                text.setGravity(Gravity.CENTER);

                linear.setBackgroundResource(R.drawable.shape_black_border_light_yellow);
                linear.addView(text);
                linear.setGravity(Gravity.CENTER);
                linear.setLayoutParams(cellParams);
                text.setText(workStations.get(i).getSiteName());
                leftColumn.addView(linear);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Row 0 reuses topBody, and every later row gets a new LinearLayout that is added to
            // body. buildBoard only adds views, so reload must clear these containers first.
            for (int i = 0; i < workStations.size(); i++) {
                LinearLayout linear;
                if (i == 0) {
                    linear = topBody;
                } else {
                    linear = new LinearLayout(this);
                    linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ApiConfig.Codes.ITEM_BG_HEIGHT));
                }

                if (workStations.get(i).getList().size() > maxX) {
                    maxX = workStations.get(i).getList().size();
                }

                for (int j = 0; j < workStations.get(i).getList().size(); j++) {
                    // Stores column j and row i on the reservation before its view is created.
                    workStations.get(i).getList().get(j).setPosXY(j, i);
                    WorkStationData workStationData = workStations.get(i).getList().get(j);
                    WorkstationView cellRect = new WorkstationView(this, workStationData);
                    cellRect.setLayoutParams(EmployeeDispatchActivity.this.cellParams);
                    linear.addView(cellRect);
                    Logger.logInfo("绘制完 第 " + i + " 行 " + j + " 列 " + workStations.get(i).getList().get(j).toString());
                }
                // For i == 0 this is topBody, so the tiled background from initBackgrounds is
                // replaced here.
                linear.setBackgroundResource(R.drawable.shape_white_bg_line_border_nocorners);
                if (i > 0) {
                    body.addView(linear);
                }
            }
            // Only body's first child, board row 1, is widened. Example: maxX 2 with the numbers
            // above gives 784 < 1080, so that row becomes 1000 wide.
            if (maxX * ApiConfig.Codes.ITEM_BG_WIDTH + ApiConfig.Codes.LEFT_WIDTH < ScreenUtils.screenWidth) {
                LinearLayout l = (LinearLayout) body.getChildAt(0);
                l.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.screenWidth - ApiConfig.Codes.LEFT_WIDTH, ApiConfig.Codes.ITEM_BG_HEIGHT));
                Logger.logInfo("maxX = " + maxX);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set in initViews. buildBoard has a local of the same name, so it refers to this
     * field through EmployeeDispatchActivity.this.
     */
    LinearLayout.LayoutParams cellParams = null;


    /**
     * The station list for the shop comes back in userDoInUI under code 1000.
     */
    private void loadWorkStations() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.shopSite, params, true, true);
    }

    private void loadReservations(String date) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        params.addQueryStringParameter("RepairByID", GlobalState.PrefKeys.employeeId + "");
        // A null date is sent as an empty reserveTime.
        params.addQueryStringParameter("reserveTime", date == null ? "" : date);

        loadData(1002, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.shopDispatchItems, params, true, true);
    }

    private void updateWorkState(int state) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        params.addQueryStringParameter("PKID", GlobalState.PrefKeys.employeeId + "");
        // The state values are 0 and 2, the same values kept in GlobalState.workState.
        params.addQueryStringParameter("IsActived", state + "");

        loadData(1003, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.staffLeaveStatus, params, true, true);
    }

    @Override
    public void userDoInUI(int reqCode, Object data, HttpTask httpTask, ApiResponse response) {
        switch (reqCode) {
            case 1000:
                if (httpTask.isSuccess()) {
                    if (response.json.optInt("Code") == 10000) {
                        List<WorkStation> list = JSON.parseArray(response.json.optString("Data"), WorkStation.class);
                        if (list != null) {

                            // Replaces any earlier rows. Their old views are cleared by reload,
                            // not here.
                            workStations = new ArrayList<>();
                            carCount = 0;

                            // The synthetic first row collects every reservation that has no valid
                            // seat.
                            workStations.add(new WorkStation("待调度预约"));

                            for (int i = 0; i < list.size(); i++) {
                                // Each station's list is reset to empty, so the reservations
                                // response fills it from scratch.
                                list.get(i).setList(new ArrayList<WorkStationData>());
                                workStations.add(list.get(i));
                            }
                            // ROW_COUNT is shared through ApiConfig.Codes and drives the label
                            // loop in buildBoard.
                            ApiConfig.Codes.ROW_COUNT = workStations.size();
                            Logger.logInfo("共有行数 " + workStations.size());
                            hasData = true;

                            if (null == chooseDate) {
                                chooseDate = DateUtils.getTodayDateFormat();
                            }

                            // The board is drawn only after this second request returns.
                            loadReservations(chooseDate);

                        }
                    } else {
                        showToast(response.json.optString("Msg"));
                    }
                } else {
                    hasData = false;
                    showToast("工位列表获取失败，请重试");
                }
                break;
            case 1002:
                if (httpTask.isSuccess()) {
                    if (response.json.optInt("Code") == 10000) {
                        List<WorkStationData> reservationList = JSON.parseArray(response.json.optString("Data"), WorkStationData.class);
                        if (reservationList != null) {
                            for (int i = 0; i < reservationList.size(); i++) {
                                // A reservation goes to row 0 when its RepairSeatID is null, empty
                                // or ≤ 0; "0" lands there. Otherwise it goes to the first station
                                // whose PKID equals the ID as a string, so "5" matches "5" but not
                                // "05". A reservation that matches no station is dropped and not
                                // counted.
                                if (reservationList.get(i).RepairSeatID == null || reservationList.get(i).RepairSeatID.equals("") ||
                                        Integer.parseInt(reservationList.get(i).RepairSeatID) <= 0) {
                                    workStations.get(0).getList().add(reservationList.get(i));
                                    carCount++;
                                } else {
                                    for (int j = 1; j < workStations.size(); j++) {
                                        if (reservationList.get(i).RepairSeatID.equals(workStations.get(j).getPKID())) {
                                            Logger.logInfo(workStations.get(j).getSiteName() + " 添加数据 " + reservationList.get(i).CarPlate);
                                            workStations.get(j).getList().add(reservationList.get(i));
                                            carCount++;
                                            break;
                                        } else {
                                            Logger.logInfo(" 不是 " + workStations.get(j).getSiteName() + "的数据 " + reservationList.get(i).RepairSeat);
                                        }
                                    }
                                }
                            }
                            // The title shows how many reservations were placed on the board.
                            titleBar.titleText.setText("我的调度室（" + carCount + "辆）");
                            Logger.logInfo(" 添加完毕 " + workStations.get(0).getList().size());

                            for (int i = 0; i < workStations.size(); i++) {
                                // Each row is ordered by WorkStationData's own compareTo, so
                                // column j follows that order when buildBoard lays out the cells.
                                Collections.sort(workStations.get(i).getList());
                            }

                            // Only the station response sets hasData true, so a board is built
                            // only after a successful station load.
                            if (hasData) {
                                scrollView.setVisibility(View.VISIBLE);
                                buildBoard();
                            }

                        }
                    } else {
                        showToast(response.json.optString("Msg"));
                    }
                } else {
                    showToast("请求失败");
                }
                break;
            case 1003:
                if (httpTask.isSuccess()) {
                    if (response.json.optInt("Code") == 10000) {
                        // The toggle still shows the old state here, so checked means a suspend
                        // request was just accepted. workState is updated too, so the next
                        // onCreate shows the same state.
                        if (chekSwithcButton.isChecked()) {
                            GlobalState.workState = 2;
                            chekSwithcButton.setChecked(false);
                            tvState.setText("挂起");
                        } else {
                            GlobalState.workState = 0;
                            chekSwithcButton.setChecked(true);
                            tvState.setText("开工中");
                        }
                    } else {
                        showToast(response.json.optString("Msg"));
                    }
                } else {
                    hasData = false;
                    showToast("请求失败");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3008:
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getExtras().containsKey("SelectDate")) {
                        chooseDate = data.getExtras().getString("SelectDate");
                        reload();
                    }
                }
                break;

            case 3002:
                if (resultCode == RESULT_OK) {
                    reload();
                }
                break;
        }
    }

    /**
     * Removes all labels and cells, including the row 0 cells inside topBody, before the request
     * chain rebuilds them.
     */
    private void reload() {
        leftColumn.removeAllViews();
        topBody.removeAllViews();
        body.removeAllViews();
        loadWorkStations();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the transparent exit transition and still passes the event to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            UiHelper.finishTransparent(this);
        }
        return super.onKeyDown(keyCode, event);
    }

}
