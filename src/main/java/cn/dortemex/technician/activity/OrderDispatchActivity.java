/*
 * Shows a shop's dispatch board as a grid and lets the user rearrange it by touch. Row 0 holds
 * unassigned reservations and each further row is a repair station. Cards can be reordered by a
 * long-press drag, and a technician is assigned by dragging an employee from the bottom grid onto
 * a card. Loading is chained: the station reply (1000) builds workStations, then the reservation
 * reply (1002) merges, places and sorts orders and calls renderBoard. During a drag,
 * dispatchTouchEvent converts raw screen points to cells using the static Codes metrics from
 * initData, swaps placeholder views, auto-scrolls at edges, and on release rewrites the model and
 * posts the change. The press/cur/start cell fields and the two center points are shared by the
 * touch handler, the move helpers and the scroll runnables, so the order in which they are updated
 * matters.
 */
package cn.dortemex.technician.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.EmployeeFreeAdapter;
import cn.dortemex.technician.model.Employee;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.WorkStation;
import cn.dortemex.technician.model.WorkStationData;
import cn.dortemex.technician.util.ApiConfig.ApiUrls;
import cn.dortemex.technician.util.ApiConfig.Codes;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderDispatchActivity extends BaseActivity {

    /**
     * Scrolls the header row (row 0) sideways; cell maths uses its getScrollX only when the row
     * under the finger is 0.
     */
    private HorizontalScrollView topScrollView;//水平滚动条
    /**
     * Scrolls all station rows sideways together; its getScrollX is used for every row above 0.
     */
    private HorizontalScrollView bodyScrollView;//水平滚动条
    /**
     * Its height bounds how far verticalScrollDownTask may scroll.
     */
    private LinearLayout bgLayout;
    /**
     * topBodyLayout holds the row 0 cards directly, so a row 0 column index is a child index of
     * this layout.
     */
    private LinearLayout topBgLayout, topBodyLayout;
    /**
     * bodyLayout gets one horizontal child per station, so station row r is child r - 1;
     * leftLayout holds the station name labels; lineLayout is sized as a 2 px divider as tall as
     * all rows.
     */
    private LinearLayout bodyLayout, leftLayout, lineLayout;
    /**
     * Shows the free employees; the bottom bar toggles it and a long press on an item starts an
     * employee drag.
     */
    private GridView freeGridView;
    /**
     * Filled by the 1004 reply; its indexes match the grid positions used by the long-press
     * listener.
     */
    private List<Employee> employees;

    //以下是拖拽单个item的 窗口
    private WindowManager windowManager;
    /**
     * One overlay window at a time: these params, dragImage and dragBitmap are replaced by each
     * new drag and released by removeView.
     */
    private WindowManager.LayoutParams dragWindowParams;
    private ImageView dragImage;
    private Bitmap dragBitmap;

    /**
     * During a drag, downX and downY are overwritten with every move point, so each move produces
     * a delta from the previous event rather than from the first press.
     */
    private int downX; // 按下时 相对屏幕 x坐标
    private int downY; // 按下时 相对屏幕 y坐标
    /**
     * Largest overlay left and top positions before the card would run past the right or bottom
     * screen edge; reaching them hands control to autoScrollAtEdge.
     */
    private int rightRange, bottomRange;
    /**
     * Cell under the finger at touch-down; for an employee drop they are recomputed at release and
     * then name the target card until the 1005 reply is handled.
     */
    private int pressRow, pressCol;
    /**
     * Cell under the finger during a card drag, updated only while the finger is inside the board
     * area.
     */
    private int curRow, curCol;
    /**
     * Cell where the placeholder view currently sits; the move helpers advance it after each swap.
     */
    private int startRow, startCol;
    /**
     * True from addViewToWindowManage until the card is released; it gates move handling,
     * blockTouchListener and every auto-scroll runnable.
     */
    private boolean isDragging;
    /**
     * True while an employee from the grid is being dragged; handled separately from card drags in
     * dispatchTouchEvent.
     */
    boolean isMoveEmployee;
    /**
     * Set once the station list is parsed and cleared again when a request fails.
     */
    private boolean isLoadData;

    /**
     * The employee last long-pressed in the grid; updateRepairer and the 1005 reply read it.
     */
    private Employee selectedEmployee;
    /**
     * Model object of the card being dragged, taken from workStations at drag start and reinserted
     * at the drop position on release.
     */
    private WorkStationData draggedData;
    /**
     * Index 0 is a synthetic pending-reservations row and server stations follow from index 1, so
     * a model row index equals the board row index.
     */
    private ArrayList<WorkStation> workStations;
    /**
     * Reservation day sent with 1002; null until the first station reply sets today's date, then
     * kept across refreshes until the date picker returns another.
     */
    private String datetimeStr;

    /**
     * Holds the title bar views; the title text is also rewritten with the placed-car count after
     * each load.
     */
    private TitleBarHolder titleBar;

    /**
     * Scrolls every row vertically; its getScrollY is added to each y-to-row conversion. Hidden
     * until the first render.
     */
    private ScrollView verticalScrollView;//ScrollView
    /**
     * ITEM_WIDTH by ITEM_HEIGHT with PADDING on all four sides, so each card occupies
     * ITEM_BG_WIDTH by ITEM_BG_HEIGHT, the cell size every touch division uses. All cards share
     * this one instance.
     */
    LinearLayout.LayoutParams itemParams = null;//拖拽出来的Item参数属性

    /**
     * Center of the placeholder slot in board content coordinates; shifts by one cell whenever a
     * move helper swaps. For employee drags it holds the item's top-left on screen instead.
     */
    Point startCenter = new Point();
    /**
     * Center of the floating card in the same coordinates as startCenter; moved by each touch
     * delta and by one pixel per auto-scroll tick.
     */
    Point moveCenter = new Point();

    /**
     * Each auto-scroll tick moves one pixel, so scrolling runs at about 20 px per second.
     */
    private final int scrollIntervalMs = 50;//滚动的时间间隔
    /**
     * Set while the overlay sits at an edge; the scroll runnables stop reposting themselves once
     * it is cleared.
     */
    private boolean isAutoScrolling = false;

    /**
     * Created during construction of the activity, so it posts to that thread's looper, which the
     * scroll runnables use for their repeats.
     */
    private final Handler mHandler = new Handler();
    /**
     * The runnable last posted by postScrollTask, kept so it can be cancelled when another edge
     * takes over.
     */
    private Runnable activeScrollTask;

    /**
     * Wires the title bar: a tap on the title opens a date picker for result 3008, back finishes
     * with a transition, and the refresh button replays the tip animation and reloads stations.
     */
    private void initTitleBar() {
        View view = findViewById(R.id.view_title_bar_ref);
        titleBar = new TitleBarHolder(view);
        titleBar.titleText.setVisibility(View.VISIBLE);
        titleBar.titleText.setText("调度室");
        titleBar.titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 3008 is matched in onActivityResult, which reads the chosen date
                // and reloads the board.
                Intent intent = new Intent(OrderDispatchActivity.this,DateVActivity.class);
                startActivityForResult(intent,3008);
                UiHelper.alphaFinishTransparent(OrderDispatchActivity.this);
            }
        });
        titleBar.titleIcon.setVisibility(View.VISIBLE);
        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                UiHelper.finishTransparent(OrderDispatchActivity.this);
            }
        });
        
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.tip);
        // The set is built once and restarted on every refresh tap.
        final AnimationSet animationSet = new AnimationSet(false);

        animationSet.addAnimation(animation);
        titleBar.popupButtonLayout.setVisibility(View.VISIBLE);
        titleBar.popupButton.setImageResource(R.drawable.refresh_dark);
        
        titleBar.popupButtonLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                titleBar.popupButton.startAnimation(animationSet);
                loadWorkStations();
                // The 1000 branch reads this flag: on success it toasts and clears the three
                // layouts before new rows arrive, on failure it adds a refresh-failed toast.
                isRefresh = true;
            }
        });
        setTitleBarColor(titleBar.statusBar, R.color.head_colors);
    }

    /**
     * initData must run before loading, because it finds the views and sets the Codes metrics that
     * renderBoard and the touch code divide by.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_dispatch_activity);

        initTitleBar();

        initData();

        // The board stays hidden until the 1002 reply has placed the orders and calls renderBoard.
        verticalScrollView.setVisibility(View.GONE);
        loadWorkStations();
    }

    /**
     * Computes layout metrics into the static Codes fields, finds the board views and hooks up the
     * employee panel.
     */
    private void initData() {
        // Fills ScreenUtils.screenWidth, screenHeight and statusBarHeight, which every metric
        // below reads, so it has to come first.
        ScreenUtils.getScreenInfo(this);

        //设置布局参数
        int pading = DensityUtil.dp2px(this, 10);
        // Screen y where the first board row begins: status bar plus 50 dp above the rows. Every
        // row calculation subtracts it.
        Codes.TOP_OFFSET = ScreenUtils.statusBarHeight + DensityUtil.dp2px(this, 50);
        Codes.LEFT_TEXT_WIDTH = DensityUtil.dp2px(this, 20);
        Codes.LEFT_WIDTH = DensityUtil.dp2px(this, 40);
        Codes.ITEM_WIDTH = DensityUtil.dp2px(this, 156);
        Codes.ITEM_HEIGHT = DensityUtil.dp2px(this, 120);
        // Example with a 1080 px wide screen and dp2px doubling: 1080 - 312 = 768, the rightmost
        // overlay x that still shows the whole card.
        rightRange = ScreenUtils.screenWidth - Codes.ITEM_WIDTH;
        bottomRange = ScreenUtils.screenHeight - Codes.ITEM_HEIGHT;

        Codes.PADDING = pading;
        // Example with dp2px doubling: PADDING 20 and ITEM 312 by 240 give BG 352 by 280,
        // CAN_HORIZONTAL_MOVE 176 + 20 = 196 and CAN_VERTICAL_MOVE 140 + 20 = 160. A card must
        // pass half a cell plus one padding before a neighbor swap.
        Codes.ITEM_BG_WIDTH = Codes.ITEM_WIDTH + 2 * Codes.PADDING;
        Codes.ITEM_BG_HEIGHT = Codes.ITEM_HEIGHT + 2 * Codes.PADDING;
        Codes.CAN_HORIZONTAL_MOVE = Codes.ITEM_BG_WIDTH / 2 + Codes.PADDING;
        Codes.CAN_VERTICAL_MOVE = Codes.ITEM_BG_HEIGHT / 2 + Codes.PADDING;

        Logger.logInfo("init", "ITEM_BG_WIDTH = " + Codes.ITEM_BG_WIDTH);
        Logger.logInfo("init", "ITEM_BG_HEIGHT = " + Codes.ITEM_BG_HEIGHT);
        Logger.logInfo("init", "ITEM_WIDTH = " + Codes.ITEM_WIDTH);
        Logger.logInfo("init", "ITEM_HEIGHT = " + Codes.ITEM_HEIGHT);
        Logger.logInfo("init", "CAN_Horizontal_MOVE= " + Codes.CAN_HORIZONTAL_MOVE);
        Logger.logInfo("init", "CAN_Vertical_MOVE = " + Codes.CAN_VERTICAL_MOVE);
        Logger.logInfo("init", "rightrage = " + rightRange + "  bottomrage = " + bottomRange);

        itemParams = new LinearLayout.LayoutParams(Codes.ITEM_WIDTH, Codes.ITEM_HEIGHT);
        itemParams.topMargin = pading;
        itemParams.rightMargin = pading;
        itemParams.leftMargin = pading;
        itemParams.bottomMargin = pading;

        verticalScrollView = (ScrollView) findViewById(R.id.scrollView);
        topScrollView = (HorizontalScrollView) findViewById(R.id.topscrollView);
        bodyScrollView = (HorizontalScrollView) findViewById(R.id.hscrollView);
        bgLayout = (LinearLayout) findViewById(R.id.ll_bg);
        leftLayout = (LinearLayout) findViewById(R.id.ll_left);
        lineLayout = (LinearLayout) findViewById(R.id.ll_line);
        topBgLayout = (LinearLayout) findViewById(R.id.ll_top_bg);
        topBodyLayout = (LinearLayout) findViewById(R.id.ll_top_body);
        bodyLayout = (LinearLayout) findViewById(R.id.ll_body);

        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);


        freeGridView = (GridView) findViewById(R.id.gv_free);
        // A GONE grid triggers an employee request, and the grid appears only when the 1004 reply
        // succeeds; a VISIBLE grid is hidden. An INVISIBLE grid is left alone.
        bottomLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (freeGridView.getVisibility() == View.GONE) {
                    loadEmployees();
                } else if (freeGridView.getVisibility() == View.VISIBLE) {
                    freeGridView.setVisibility(View.GONE);
                }
            }
        });

        // A long press starts an employee drag from that item; the grid is hidden so the board
        // underneath can receive the drop.
        freeGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                selectedEmployee = employees.get(position);
                addEmployeerToWindowManage(view);
                freeGridView.setVisibility(View.GONE);
                // Returns false, so the long click is not reported as consumed.
                return false;
            }
        });
    }

    //绘制调度板
    private void renderBoard() {
        // Builds the board views from workStations: labels in leftLayout, row 0 cards in
        // topBodyLayout, one layout per station in bodyLayout. It needs workStations to contain at
        // least row 0, and Codes.ROW_COUNT to equal its size. max tracks the longest row.
        int max = -1;

        //绘制左侧列表
        LinearLayout.LayoutParams llItemParams = new LinearLayout.LayoutParams(Codes.LEFT_WIDTH, Codes.ITEM_BG_HEIGHT);
        // Labels are LEFT_TEXT_WIDTH wide inside a LEFT_WIDTH by ITEM_BG_HEIGHT cell, so each
        // label lines up with one board row.
        LinearLayout.LayoutParams llTextParams = new LinearLayout.LayoutParams(Codes.LEFT_TEXT_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The label column is 6 px narrower than LEFT_WIDTH and tall enough for every row.
        leftLayout.setLayoutParams(new LinearLayout.LayoutParams(Codes.LEFT_WIDTH - 6,
                Codes.ITEM_BG_HEIGHT * Codes.ROW_COUNT));

        // Example: 2 pending cards give 2 * 352 + 80 = 784 < 1080, so the header row is stretched
        // to 1080 - 80 = 1000 px. Otherwise it is exactly as wide as its cards, so topScrollView
        // can scroll across them.
        if ((workStations.get(0).getList().size() * Codes.ITEM_BG_WIDTH + Codes.LEFT_WIDTH) < ScreenUtils.screenWidth) {
            topBodyLayout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.screenWidth - Codes.LEFT_WIDTH, Codes.ITEM_BG_HEIGHT));
        } else {
            topBodyLayout.setLayoutParams(new LinearLayout.LayoutParams(workStations.get(0).getList().size() * Codes.ITEM_BG_WIDTH, Codes.ITEM_BG_HEIGHT));
        }

        try {
            //绘制左侧站位名
            Logger.logError("现在行数" + Codes.ROW_COUNT);

            // One label per row, row 0 included, filled from each row's getSiteName.
            for (int i = 0; i < Codes.ROW_COUNT; i++) {
                LinearLayout ll = new LinearLayout(this);
                TextView textView = new TextView(this);
                textView.setLayoutParams(llTextParams);
                textView.setText(workStations.get(i).getSiteName());
                textView.setGravity(Gravity.CENTER);

                ll.setBackgroundResource(R.drawable.shape_black_border_light_yellow);

                ll.addView(textView);
                ll.setGravity(Gravity.CENTER);
                ll.setLayoutParams(llItemParams);
                leftLayout.addView(ll);
            }
            // The divider is as tall as all rows together.
            lineLayout.setLayoutParams(new LinearLayout.LayoutParams(2, Codes.ITEM_BG_HEIGHT * workStations.size()));
        } catch (Exception e) {
            e.printStackTrace();

        }

        //绘制车辆
        try {
            for (int i = 0; i < workStations.size(); i++) {

                LinearLayout ll;

                // Row 0 reuses topBodyLayout. Other rows get a new full-width layout one cell
                // tall, and they are appended to bodyLayout in order, which keeps station i at
                // child i - 1.
                if (i == 0) {
                    ll = topBodyLayout;
                } else {
                    ll = new LinearLayout(this);
                    ll.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, Codes.ITEM_BG_HEIGHT));
                }


                if (workStations.get(i).getList().size() > max) {
                    max = workStations.get(i).getList().size();
                }

                for (int j = 0; j < workStations.get(i).getList().size(); j++) {
                    // Records column j and row i on the model.
                    workStations.get(i).getList().get(j).setPosXY(j, i);

                    WorkStationData thedata = workStations.get(i).getList().get(j);
                    WorkstationView wView = new WorkstationView(this,
                            thedata);
                    // All cards share itemParams, so every cell keeps the size the touch maths
                    // assumes.
                    wView.setLayoutParams(itemParams);
                    ll.addView(wView);
                    Logger.logInfo("绘制完 第 " + i + " 行 " + j + " 列 " + workStations.get(i).getList().get(j)
                            .toString());
                }
                ll.setBackgroundResource(R.drawable.shape_white_bg_line_border_nocorners);
                if (i > 0) {
                    bodyLayout.addView(ll);
                }
            }

            // If even the longest row is narrower than the screen, the first station row is
            // widened to the visible width beside the label column.
            if ((max * Codes.ITEM_BG_WIDTH + Codes.LEFT_WIDTH) < ScreenUtils.screenWidth) {
                LinearLayout cLayout = (LinearLayout) bodyLayout.getChildAt(0);
                cLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        ScreenUtils.screenWidth - Codes.LEFT_WIDTH, Codes.ITEM_BG_HEIGHT));
                Logger.logInfo("maxX = " + max);
            }

        } catch (Exception e) {
            // An exception here only prints and stops the rest of the drawing.
            e.printStackTrace();
        }
    }

    //刷新调度表
    private void loadWorkStations() {
        // Requests the shop's station list; the 1000 branch of userDoInUI handles the reply and
        // chains loadReserveOrders.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        loadData(1000, HttpMethod.POST, ApiUrls.shopSite, params, true, true);
    }

    //得到预约单
    private void loadReserveOrders(String datetimeStr) {
        // Asks for the dispatch items of the given day with RepairByID fixed at -1. A null date is
        // sent as an empty string. The 1002 branch merges and places the reply.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        params.addQueryStringParameter("RepairByID", "-1");
        params.addQueryStringParameter("reserveTime", datetimeStr != null ? datetimeStr : "");
        loadData(1002, HttpMethod.POST, ApiUrls.shopDispatchItems, params, true,
                true);
    }

    //更新车位调度
    private void updateSeatOrder(WorkStationData data) {
        // Sends the item's current station, RepairSeatID and RepairSeat, with its SeatOrder and
        // its order, car and customer fields. Callers set these on the model first. The 1003
        // branch only reports failures, since the model and view already show the change.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        params.addQueryStringParameter("OrderID", String.valueOf(data.OrderID));
        params.addQueryStringParameter("RecID", String.valueOf(data.RecID));
        params.addQueryStringParameter("RepairSeatID", String.valueOf(data.RepairSeatID));
        params.addQueryStringParameter("RepairSeat", data.RepairSeat);
        params.addQueryStringParameter("SeatOrder", String.valueOf(data.SeatOrder));

        params.addQueryStringParameter("CarPlate", data.CarPlate);
        params.addQueryStringParameter("CarID", data.CarID);
        params.addQueryStringParameter("UserID", data.UserID);
        params.addQueryStringParameter("UserName", data.UserName);
        params.addQueryStringParameter("UserTel", data.UserTel);
        loadData(1003, HttpMethod.POST, ApiUrls.shopDispatchItemChange, params, true,
                true);
    }

    //获取当前店铺 所有技师列表
    private void loadEmployees() {
        // Uses today's date whatever day the board shows; the 1004 branch fills and shows the
        // grid.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        params.addQueryStringParameter("aDay", DateUtils.getTodayDateFormat());
        loadData(1004, HttpMethod.POST, ApiUrls.shopFreeEmployeesByDay, params, true,
                true);
    }

    //更新技师员单
    private void updateRepairer(WorkStationData data) {
        // Assigns selectedEmployee, which must already be set by the grid long press, to the given
        // item. The local model changes only when the 1005 reply succeeds.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        params.addQueryStringParameter("OrderID", String.valueOf(data.OrderID));
        params.addQueryStringParameter("RecID", String.valueOf(data.RecID));

        params.addQueryStringParameter("RepairByID", String.valueOf(selectedEmployee.getKeyId()));
        params.addQueryStringParameter("RepairBy", selectedEmployee.getEmployeeName());

        params.addQueryStringParameter("CarPlate", data.CarPlate);
        params.addQueryStringParameter("CarID", data.CarID);
        params.addQueryStringParameter("UserName", data.UserName);
        params.addQueryStringParameter("UserID", data.UserID);
        params.addQueryStringParameter("UserTel", data.UserTel);
        loadData(1005, HttpMethod.POST, ApiUrls.shopEmployeeDetails, params, true,
                false);
    }

    /** 是否处于刷新状态 */
    private boolean isRefresh = false;

    //等待车辆
    private int waitCar;

    /**
     * Handles each request reply by its code: 1000 stations, 1002 orders, 1003 seat change, 1004
     * employees, 1005 technician change. A JSON Code of 10000 marks success; any other code shows
     * the server's Msg.
     */
    @Override
    public void userDoInUI(int requestCode, Object objArg, HttpTask task, ApiResponse res) {
        if (requestCode == 1000) {
            if (task.isSuccess()) {
                if (res.json.optInt("Code") == 10000) {
                    if (isRefresh) {
                        showToast("刷新成功");
                        // Old views are cleared only after a successful reply, so a failed refresh
                        // keeps the previous board on screen.
                        topBodyLayout.removeAllViews();
                        leftLayout.removeAllViews();
                        bodyLayout.removeAllViews();
                        isRefresh = false;
                    }
                    List<WorkStation> obj = JSON.parseArray(res.json.optString("Data"), WorkStation.class);
                    // A null parse result leaves the board and the chain untouched, and no
                    // reservation request follows.
                    if (obj != null) {
                        workStations = new ArrayList<>();
                        waitCar = 0;
                        // The synthetic pending row comes first. Each server station gets a fresh
                        // empty list so the 1002 reply fills them from scratch. waitCar restarts
                        // at zero for the title count.
                        workStations.add(new WorkStation("待调度预约"));
                        for (int i = 0; i < obj.size(); i++) {
                            obj.get(i).setList(new ArrayList<WorkStationData>());
                            workStations.add(obj.get(i));
                        }
                        // renderBoard uses ROW_COUNT for the label count and the label column
                        // height.
                        Codes.ROW_COUNT = workStations.size();
                        Logger.logInfo("共有行数 " + workStations.size());
                        isLoadData = true;
                        // Only the first load falls back to today; a day chosen in the picker is
                        // kept for later refreshes.
                        if (datetimeStr == null) {
                            datetimeStr = DateUtils.getTodayDateFormat();
                        }
                        loadReserveOrders(datetimeStr);
                    }
                } else {
                    showToast(res.json.optString("Msg"));
                }
            } else {
                if (isRefresh) {
                    showToast("刷新失败");
                }
                isLoadData = false;
                showToast("工位列表获取失败，请重试");
            }
        } else if (requestCode == 1002) {
            if (task.isSuccess()) {
                if (res.json.optInt("Code") == 10000) {
                    List<WorkStationData> orderInfos = JSON.parseArray(res.json.optString("Data"), WorkStationData.class);

                    // recID[k] is the RecID of items[k]. Entries that share a RecID collapse into
                    // the first one, and each later non-null OrderNo is appended after "、".
                    // Example: (5,A), (7,B), (5,C) become (5,"A、C"), (7,B).
                    List<Integer> recID = new ArrayList<>();
                    List<WorkStationData> items = new ArrayList<>();


                    if (orderInfos != null) {
                        //合并
                        for (int j = 0; j < orderInfos.size(); j++) {
                            if (!recID.contains(orderInfos.get(j).RecID)) {
                                items.add(orderInfos.get(j));
                                recID.add(orderInfos.get(j).RecID);
                            } else {
                                for (int k = 0; k < recID.size(); k++) {
                                    if (recID.get(k) == orderInfos.get(j).RecID) {
                                        if (orderInfos.get(j).OrderNo != null) {
                                            items.get(k).OrderNo = items.get(k).OrderNo + "、" + orderInfos.get(j).OrderNo;
                                        }
                                    }
                                }
                            }
                        }


                        for (int j = 0; j < items.size(); j++) {
                            // An item with a positive numeric RepairSeatID goes to the station
                            // whose PKID equals that string. An ID that matches no station leaves
                            // the item off the board and out of the count. An item with no seat,
                            // an empty seat or a non-positive seat goes to row 0. A non-numeric ID
                            // makes parseInt throw.
                            if (items.get(j).RepairSeatID != null && !items.get(j).RepairSeatID.equals("") && Integer.parseInt(items.get(j).RepairSeatID) > 0) {

                                // Starts at 1 to skip the synthetic pending row.
                                for (int k = 1; k < workStations.size(); k++) {
                                    if (items.get(j).RepairSeatID.equals(workStations.get(k).getPKID())) {
                                        Logger.logInfo(workStations.get(k).getSiteName() + " 添加数据 " + items.get(j).CarPlate);
                                        workStations.get(k).getList().add(items.get(j));
                                        waitCar += 1;
                                        break;
                                    } else {
                                        Logger.logInfo(" 不是 " + workStations.get(k).getSiteName() + "的数据 " + items.get(j).RepairSeat);
                                    }
                                }


                            } else {
                                workStations.get(0).getList().add(items.get(j));
                                waitCar += 1;
                            }
                        }

                        // The count includes every placed item, pending row included.
                        titleBar.titleText.setText("调度室（" + waitCar + "辆）");

                        Logger.logInfo(" 添加完毕 " + workStations.get(0).getList().size());
                        for (int i = 0; i < workStations.size(); i++) {
                            // Each row is ordered by WorkStationData's own comparison, so display
                            // order follows that ordering rather than server order.
                            Collections.sort(workStations.get(i).getList());
                        }
                        if (isLoadData) {

                        }
                        // The scroll view is shown before drawing, and renderBoard then builds all
                        // rows.
                        verticalScrollView.setVisibility(View.VISIBLE);
                        renderBoard();
                    }
                } else {
                    showToast(res.json.optString("Msg"));
                }
            } else {
                showToast("请求失败");
            }
        } else if (requestCode == 1003) {
            if (task.isSuccess()) {
                if (res.json.optInt("Code") == 10000) {

                } else {
                    showToast(res.json.optString("Msg"));
                }
            } else {
                // A network failure also clears isLoadData.
                isLoadData = false;
                showToast("请求失败");
            }
        } else if (requestCode == 1004) {
            if (task.isSuccess()) {
                if (res.json.optInt("Code") == 10000) {
                    // The adapter and the long-press listener read this same list, so grid
                    // positions index it directly.
                    employees = JSON.parseArray(res.json.optString("Data"), Employee.class);
                    if (employees != null) {
                        EmployeeFreeAdapter employeeAdapter = new EmployeeFreeAdapter(this, employees);
                        freeGridView.setAdapter(employeeAdapter);
                        freeGridView.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast(res.json.optString("Msg"));
                }
            } else {
                isLoadData = false;
                showToast("请求失败");
            }
        } else if (requestCode == 1005) {
            // Relies on pressRow and pressCol, which the employee drop set to the target card;
            // they must still name that cell when this reply is handled. Only that item's
            // technician fields and its view are refreshed.
            if (task.isSuccess() && res.json.optInt("Code") == 10000) {
                workStations.get(pressRow).getList().get(pressCol)
                        .RepairBy = selectedEmployee.getEmployeeName();
                workStations.get(pressRow).getList().get(pressCol)
                        .RepairByID = selectedEmployee.getKeyId();
                showToast("技师更改成功");
                if (pressRow == 0) {

                    // Row 0 cards are children of topBodyLayout, so pressCol is the child index.
                    WorkstationView wView = (WorkstationView) topBodyLayout.getChildAt(pressCol);
                    if (wView != null) {
                        wView.setData(workStations.get(pressRow)
                                .getList().get(pressCol));
                        wView.setIsDraging(false);
                    }
                } else {
                    // Station rows live in bodyLayout at pressRow - 1.
                    LinearLayout cLayout = (LinearLayout) bodyLayout.getChildAt(pressRow - 1);
                    WorkstationView wView = (WorkstationView) cLayout.getChildAt(pressCol);
                    if (wView != null) {
                        wView.setData(workStations.get(pressRow)
                                .getList().get(pressCol));
                        wView.setIsDraging(false);
                    }
                }
            }
        }
    }

    /**
     * Sees every touch before the children do. It records the pressed cell on down, moves the
     * floating card on move and commits a drop on up. The event is then passed to super, so long
     * clicks on cards and grid items still fire.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX(); // 获取相对手机屏幕的坐标
                downY = (int) ev.getRawY(); // 获取相对手机屏幕的坐标

                // Touches on the label column or above the rows leave pressRow and pressCol at
                // their previous values.
                if (downX < Codes.LEFT_WIDTH || downY < Codes.TOP_OFFSET)
                    break;

                // Example: rawY 500, TOP_OFFSET 150, scrollY 0 and cell height 280 give (500 -
                // 150) / 280 = row 1. With rawX 500, LEFT_WIDTH 80 and scrollX 0, (500 - 80) / 352
                // = column 1.
                pressRow = (downY - Codes.TOP_OFFSET + verticalScrollView.getScrollY()) / Codes.ITEM_BG_HEIGHT;

                if (pressRow == 0) {
                    // Row 0 scrolls with the header view and the other rows with the body view, so
                    // the matching horizontal offset is added.
                    pressCol = (downX - Codes.LEFT_WIDTH + topScrollView.getScrollX()) / Codes.ITEM_BG_WIDTH;
                } else {
                    pressCol = (downX - Codes.LEFT_WIDTH + bodyScrollView.getScrollX()) / Codes.ITEM_BG_WIDTH;
                }
                // The placeholder starts at the pressed cell.
                startCol = pressCol;
                startRow = pressRow;

                Logger.logInfo("activity", "按下时 屏幕坐标 " + downY + "," + downX + "  item坐标" + pressRow + "," + pressCol);

                break;

            case MotionEvent.ACTION_UP:

                try {
                    if (isDragging) {
                        try {
                            // The overlay is removed and auto-scroll is switched off first, so any
                            // running scroll runnable stops on its next tick.
                            removeView();
                            isAutoScrolling = false;
                            isDragging = false;
                            // Dropped below the last row: the view at the placeholder position
                            // gets draggedData back and the model is left unchanged.
                            if (curRow >= workStations.size()) {
                                //如果进行了行数错误操作
                                if (startRow == 0) {
                                    WorkstationView wView = (WorkstationView) topBodyLayout.getChildAt(startCol);
                                    wView.setData(draggedData);
                                    wView.setIsDraging(false);
                                } else {
                                    LinearLayout cLayout = (LinearLayout) bodyLayout.getChildAt(startRow - 1);
                                    WorkstationView wView = (WorkstationView) cLayout.getChildAt(startCol);
                                    wView.setData(draggedData);
                                    wView.setIsDraging(false);
                                }
                            } else if ((curRow == pressRow) && curCol == pressCol) {
                                Logger.logInfo("activity", "没有移动");
                                LinearLayout curLayout;

                                if (curRow == 0) {
                                    curLayout = topBodyLayout;
                                } else {
                                    curLayout = (LinearLayout) bodyLayout.getChildAt(curRow - 1);
                                }

                                if (curCol >= curLayout.getChildCount()) {
                                    //在当前格子中
                                    WorkstationView wView = new WorkstationView(this, draggedData, false);
                                    wView.setLayoutParams(itemParams);
                                    curLayout.addView(wView);
                                } else {
                                    WorkstationView wView = (WorkstationView) curLayout
                                            .getChildAt(curCol);
                                    wView.setData(draggedData);
                                    wView.setIsDraging(false);
                                }
                            } else {
                                Logger.logInfo("activity", "移动了");
                                Logger.logInfo("activity", "按下"
                                        + pressRow
                                        + "行"
                                        + pressCol
                                        + "列");
                                Logger.logInfo("activity", "松开" + curRow
                                        + "行" + curCol
                                        + "列");
                                // A row change makes the card adopt the target station's PKID and
                                // name; within the same row its seat fields stay as they were.
                                if (curRow > pressRow) {
                                    Logger.logInfo("activity", "下移了");
                                    draggedData.RepairSeatID = workStations.get(curRow).getPKID();
                                    draggedData.RepairSeat = workStations.get(curRow).getSiteName();
                                } else if (curRow < pressRow) {
                                    Logger.logInfo("activity", "上移了");
                                    draggedData.RepairSeatID = workStations.get(curRow).getPKID();
                                    draggedData.RepairSeat = workStations.get(curRow).getSiteName();
                                }
                                //取当前不是空格子
                                if (curCol <= workStations.get(curRow).getList()
                                        .size() - 1) {
                                    if (curCol > pressCol) {
                                        Logger.logInfo("activity", "右移了");
                                    } else if (curCol < pressCol) {
                                        Logger.logInfo("activity", "左移了");
                                    }
                                    // The card leaves its source list first, so within one row
                                    // curCol counts positions in the shortened list.
                                    if (pressCol < workStations
                                            .get(pressRow).getList().size()) {
                                        workStations.get(pressRow).getList().remove(pressCol);
                                    }

                                    workStations.get(curRow).getList().add(curCol, draggedData);


                                    // SeatOrder places the card between its neighbors. At the
                                    // front it is the next item's value minus 1 (100 gives 99). At
                                    // the end it is the previous item's value plus 1. In between
                                    // it is the integer mean: 100 and 104 give 102, 100 and 101
                                    // give 100. Any exception falls to the catch below and reloads
                                    // the board.
                                    if (curCol == 0) {
                                        workStations.get(curRow).getList().get(curCol).SeatOrder = workStations.get(curRow).getList().get(curCol + 1).SeatOrder - 1;
                                    } else if (curCol == (workStations.get(curRow).getList()
                                            .size() - 1)) {
                                        workStations.get(curRow).getList().get(curCol).SeatOrder = workStations.get(curRow).getList().get(curCol - 1).SeatOrder + 1;
                                    } else {
                                        if (workStations.get(curRow).getList().size() > 2) {
                                            workStations.get(curRow).getList().get(curCol).SeatOrder = (workStations.get(curRow).getList().get(curCol - 1).SeatOrder + workStations.get(curRow).getList().get(curCol + 1).SeatOrder) / 2;
                                        }
                                    }

                                    Logger.logError("移动项目 ", draggedData.toString());
                                    Logger.logError("移动后startPosY " + pressRow, workStations.get(pressRow).getList().toString());
                                    Logger.logError("移动后currentPosY " + curRow, workStations.get(curRow).getList().toString());

                                    // The view is refreshed and the server is told only when a
                                    // view exists at the target index.
                                    if (curRow == 0) {
                                        WorkstationView wView = (WorkstationView) topBodyLayout.getChildAt(curCol);
                                        if (wView != null) {
                                            wView.setData(workStations
                                                    .get(curRow).getList()
                                                    .get(curCol));
                                            wView.setIsDraging(false);
                                            updateSeatOrder(workStations
                                                    .get(curRow).getList()
                                                    .get(curCol));
                                        }

                                    } else {
                                        LinearLayout cLayout = (LinearLayout) bodyLayout.getChildAt(curRow - 1);
                                        WorkstationView wView = (WorkstationView) cLayout.getChildAt(curCol);

                                        if (wView != null) {
                                            wView.setData(workStations
                                                    .get(curRow).getList()
                                                    .get(curCol));
                                            wView.setIsDraging(false);
                                            updateSeatOrder(workStations
                                                    .get(curRow).getList()
                                                    .get(curCol));
                                        }
                                    }

                                } else {
                                    //取的是一个空格子，放到该行末尾
                                    int size = workStations.get(curRow).getList().size();
                                    // Dropped past the row's last item: the card is appended with
                                    // SeatOrder one above the last item, or 100 in an empty row.
                                    if (size > 0) {
                                        draggedData.SeatOrder = workStations.get(curRow).getList().get(size - 1).SeatOrder + 1;
                                        workStations.get(curRow).getList().add(draggedData);
                                    } else {
                                        draggedData.SeatOrder = 100;
                                        workStations.get(curRow).getList().add(draggedData);
                                    }
                                    // Removal happens after the append. Since the append goes to
                                    // the end, pressCol still points at the original item when
                                    // both are in the same row.
                                    if (workStations.get(pressRow).getList().size() > pressCol) {
                                        workStations.get(pressRow).getList().remove(pressCol);
                                    }
                                    Logger.logInfo("activity", curRow + "行" + curCol + "列  是空格子 "
                                            + workStations.get(curRow).getList().toString());

                                    LinearLayout curLayout;

                                    if (curRow == 0) {
                                        curLayout = topBodyLayout;
                                    } else {
                                        curLayout = (LinearLayout) bodyLayout.getChildAt(curRow - 1);
                                    }

                                    // If the row has fewer views than curCol, a new card is
                                    // appended; otherwise the view at curCol is refilled.
                                    if (curCol >= curLayout.getChildCount()) {
                                        WorkstationView wView = new WorkstationView(this, draggedData, false);
                                        wView.setLayoutParams(itemParams);
                                        curLayout.addView(wView);
                                        Logger.logInfo("activity", "当前是空格子  加入到最后");

                                    } else {
                                        WorkstationView wV = (WorkstationView) curLayout
                                                .getChildAt(curCol);
                                        if (wV != null) {
                                            wV.setData(draggedData);
                                            wV.setIsDraging(false);
                                            Logger.logInfo("activity", "显示");
                                        }
                                    }

                                    // Sends the new station and SeatOrder for the appended card.
                                    updateSeatOrder(draggedData);
                                }
                            }

                        } catch (Exception e) {
                            // Any failure while rewriting model or views shows a reloading toast
                            // and rebuilds the whole board from the server.
                            showToast("重新加载中");
                            reloadBoard();
                            e.printStackTrace();
                        }

                        // Dropping the blocking listener lets the scroll views scroll again; this
                        // runs after both a commit and a caught failure.
                        verticalScrollView.setOnTouchListener(null);
                        bodyScrollView.setOnTouchListener(null);
                        topScrollView.setOnTouchListener(null);

                    } else if (isMoveEmployee) {
                        // For an employee drop, the cell under the release point replaces pressRow
                        // and pressCol, which updateRepairer and the 1005 reply then use.
                        isMoveEmployee = false;
                        downX = (int) ev.getRawX(); // 获取相对手机屏幕的坐标
                        downY = (int) ev.getRawY(); // 获取相对手机屏幕的坐标

                        if (downX >= Codes.LEFT_WIDTH && downY >= Codes.TOP_OFFSET) {
                            pressRow = (downY - Codes.TOP_OFFSET + verticalScrollView.getScrollY()) / Codes.ITEM_BG_HEIGHT;
                            if (pressRow == 0) {
                                pressCol = (downX - Codes.LEFT_WIDTH + topScrollView.getScrollX()) / Codes.ITEM_BG_WIDTH;
                            } else {
                                pressCol = (downX - Codes.LEFT_WIDTH + bodyScrollView.getScrollX()) / Codes.ITEM_BG_WIDTH;
                            }

                            Logger.logInfo("activity", "松开时 屏幕坐标 " + downY + "," + downX + "  item坐标" + pressRow + "," + pressCol);
                        }
                        removeView();

                        // A request is sent only when the release lands on a cell holding an item;
                        // any other drop just removes the overlay.
                        if (downX >= Codes.LEFT_WIDTH && downY >= Codes.TOP_OFFSET
                                && workStations.get(pressRow).getList().size() > pressCol) {
                            updateRepairer(workStations.get(pressRow).getList().get(pressCol));
                        }

                        verticalScrollView.setOnTouchListener(null);
                        bodyScrollView.setOnTouchListener(null);
                        topScrollView.setOnTouchListener(null);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

                break;

            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    int moveX = (int) ev.getRawX();
                    int moveY = (int) ev.getRawY();
                    // 获取x或y的偏移量
                    int offsetX = moveX - downX;
                    int offsetY = moveY - downY;


                    // The current cell changes only inside the board area; outside it, curRow and
                    // curCol keep their last values.
                    if (moveX >= Codes.LEFT_WIDTH && moveY >= Codes.TOP_OFFSET) {

                        int currentPosY = (moveY - Codes.TOP_OFFSET + verticalScrollView.getScrollY()) / Codes.ITEM_BG_HEIGHT;

                        int currentPosX = 0;
                        // Row 0 uses the header scroll offset, and the other rows use the body
                        // scroll offset.
                        if (currentPosY == 0) {
                            //上面
                            currentPosX = (moveX - Codes.LEFT_WIDTH + topScrollView.getScrollX()) / Codes.ITEM_BG_WIDTH;
                        } else {
                            currentPosX = (moveX - Codes.LEFT_WIDTH + bodyScrollView.getScrollX()) / Codes.ITEM_BG_WIDTH;
                        }

                        // checkMoveThreshold and the scroll runnables read these to decide which
                        // swap applies.
                        curCol = currentPosX;

                        curRow = currentPosY;

                    }

                    // 更新位置
                    downX = moveX;
                    downY = moveY;
                    // The delta is measured from the previous move event, e.g. 500 to 512 passes
                    // 12 to updateViewPosition.
                    updateViewPosition(offsetX, offsetY);
                } else if (isMoveEmployee) {
                    int moveX = (int) ev.getRawX();
                    int moveY = (int) ev.getRawY();
                    // 获取x或y的偏移量
                    int offsetX = moveX - downX;
                    int offsetY = moveY - downY;
                    downX = moveX;
                    downY = moveY;
                    updateEmployeerViewPosition(offsetX, offsetY);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returning true consumes the scroll view's own touch events, so it stays still under a
     * dragged card. It consumes them only while isDragging is set.
     */
    View.OnTouchListener blockTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return isDragging ? true : false;
        }
    };

    /**
     * Starts a card drag at the cell recorded by the last ACTION_DOWN. pressRow and pressCol must
     * name an existing item in workStations, since draggedData is read from there at the end.
     */
    public void addViewToWindowManage(View view) {
        isDragging = true;

        verticalScrollView.setOnTouchListener(blockTouchListener);
        bodyScrollView.setOnTouchListener(blockTouchListener);
        topScrollView.setOnTouchListener(blockTouchListener);

        // Board content coordinates, independent of scrolling. Example: column 1, row 2 give x =
        // 352 + 176 = 528 and y = 560 + 140 = 700.
        startCenter.x = pressCol * Codes.ITEM_BG_WIDTH + Codes.ITEM_BG_WIDTH / 2;
        startCenter.y = pressRow * Codes.ITEM_BG_HEIGHT + Codes.ITEM_BG_HEIGHT / 2;


        // cur equals press, so the first threshold check sees no movement.
        curCol = pressCol;
        curRow = pressRow;

        moveCenter.x = startCenter.x;
        moveCenter.y = startCenter.y;

        dragWindowParams = new LayoutParams();
        dragWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Starts faded; updateViewPosition sets full opacity on the first move.
        dragWindowParams.alpha = 0.6f;
        dragWindowParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        dragWindowParams.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        // NOT_TOUCHABLE lets touches fall through to the activity, so dispatchTouchEvent keeps
        // receiving the moves; NOT_FOCUSABLE leaves key focus with the activity.
        dragWindowParams.flags = LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | LayoutParams.FLAG_KEEP_SCREEN_ON
                | LayoutParams.FLAG_NOT_TOUCHABLE
                | LayoutParams.FLAG_NOT_FOCUSABLE;

        dragWindowParams.format = PixelFormat.TRANSLUCENT;
        dragWindowParams.windowAnimations = 0;

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // Converts the cell to screen position. Example: row 1 with TOP_OFFSET 150, scrollY 0 and
        // PADDING 20 gives 280 + 150 + 20 = 450. The padding aligns the image with the card inside
        // its margin.
        dragWindowParams.y = pressRow
                * Codes.ITEM_BG_HEIGHT
                + Codes.TOP_OFFSET
                - verticalScrollView.getScrollY() + Codes.PADDING;
        if (pressRow == 0) {
            dragWindowParams.x = pressCol * Codes.ITEM_BG_WIDTH + Codes.LEFT_WIDTH
                    - topScrollView.getScrollX() + Codes.PADDING;
            Logger.logError("mWindowParams.x= " + dragWindowParams.x
                    + " mWindowParams.y= " + dragWindowParams.y + " 滚动 "
                    + topScrollView.getScrollX() + " " + verticalScrollView.getScrollY());
        } else {
            dragWindowParams.x = pressCol * Codes.ITEM_BG_WIDTH + Codes.LEFT_WIDTH
                    - bodyScrollView.getScrollX() + Codes.PADDING;
            Logger.logError("mWindowParams.x= " + dragWindowParams.x
                    + " mWindowParams.y= " + dragWindowParams.y + " 滚动 "
                    + bodyScrollView.getScrollX() + " " + verticalScrollView.getScrollY());
        }

        Logger.logError("moveCenter.x" + moveCenter.x + " moveCenter.y= " + moveCenter.y +
                "    currentPosY" + curCol + " currentPosY" + curRow);

        try {
            // The card view's drawing cache becomes the floating image; a failure here is only
            // printed, and the drag state stays set.
            view.setDrawingCacheEnabled(true);
            dragBitmap = Bitmap.createBitmap(view.getDrawingCache());
            dragImage = new ImageView(this);
            dragImage.setBackgroundColor(Color.TRANSPARENT);
            dragImage.setImageBitmap(dragBitmap);
            dragImage.destroyDrawingCache();
            windowManager.addView(dragImage, dragWindowParams);
        } catch (Exception e) {

            e.printStackTrace();
        }
        // The same object is reinserted into the model when the drag is released.
        draggedData = workStations.get(pressRow).getList()
                .get(pressCol);

    }

    /**
     * Moves the overlay and moveCenter by one move delta. Near a screen edge it hands off to
     * autoScrollAtEdge without repositioning. Otherwise it stops auto-scroll, redraws the overlay
     * and checks whether a swap threshold was crossed.
     */
    public void updateViewPosition(int offsetX, int offsetY) {
        // 更新浮动窗口位置参数
        dragWindowParams.alpha = 1f;
        dragWindowParams.x += offsetX; // 相对于屏幕左上角的x坐标
        dragWindowParams.y += offsetY; // 相对于屏幕左上角的y坐标
        moveCenter.x += offsetX;
        moveCenter.y += offsetY;
        if (dragImage != null) {
            // The edges are x at or past rightRange, x at or left of LEFT_WIDTH, y at or past
            // bottomRange, and y at or above TOP_OFFSET.
            if (dragWindowParams.x >= rightRange || dragWindowParams.x <= Codes.LEFT_WIDTH || dragWindowParams.y >= bottomRange || dragWindowParams.y <= Codes.TOP_OFFSET) {

                autoScrollAtEdge();

            } else {

                isAutoScrolling = false;

                windowManager.updateViewLayout(dragImage, dragWindowParams); // 刷新显示的位置，刚开始的时候

                try {
                    // A failed view swap rebuilds the board from the server.
                    checkMoveThreshold();
                } catch (Exception e) {
                    Logger.logError("**********************========" + e.toString());
                    reloadBoard();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clamps the overlay to the edge it reached, resets moveCenter to the content point under that
     * edge, and starts the matching scroll runnable. Checks run left, right, top, bottom, so in a
     * corner only the horizontal direction scrolls.
     */
    private void autoScrollAtEdge() {
        // Captured before isAutoScrolling is set, so postScrollTask can tell whether a loop was
        // already running.
        boolean wasAutoScrolling = isAutoScrolling;
        if (dragWindowParams.x <= Codes.LEFT_WIDTH) {
            dragWindowParams.x = Codes.LEFT_WIDTH;
            windowManager.updateViewLayout(dragImage, dragWindowParams);// 刷新显示的位置
            isAutoScrolling = true;
            if (curRow == 0) {
                // Example: scrollX 704 and a card width of 312 give 704 + 156 = 860, the center of
                // a card resting at the left edge.
                moveCenter.x = topScrollView.getScrollX() + (Codes.ITEM_WIDTH / 2);
                postScrollTask(topScrollLeftTask, wasAutoScrolling);
            } else {
                moveCenter.x = bodyScrollView.getScrollX() + (Codes.ITEM_WIDTH / 2);
                postScrollTask(bodyScrollLeftTask, wasAutoScrolling);
            }
        } else if (dragWindowParams.x >= rightRange) {
            dragWindowParams.x = rightRange;
            windowManager.updateViewLayout(dragImage, dragWindowParams);// 刷新显示的位置
            isAutoScrolling = true;

            if (curRow == 0) {
                // The same idea for the right edge: the current scroll plus the screen width,
                // minus half a card.
                moveCenter.x = topScrollView.getScrollX() + ScreenUtils.screenWidth - (Codes.ITEM_WIDTH / 2);
                postScrollTask(topScrollRightTask, wasAutoScrolling);
            } else {
                moveCenter.x = bodyScrollView.getScrollX() + ScreenUtils.screenWidth - (Codes.ITEM_WIDTH / 2);
                postScrollTask(bodyScrollRightTask, wasAutoScrolling);
            }
        } else if (dragWindowParams.y <= Codes.TOP_OFFSET) {
            dragWindowParams.y = Codes.TOP_OFFSET;
            moveCenter.y = verticalScrollView.getScrollY() + (Codes.ITEM_HEIGHT / 2);
            isAutoScrolling = true;
            windowManager.updateViewLayout(dragImage, dragWindowParams);// 刷新显示的位置
            Logger.logError("靠到顶边了 " + "moveCenter.y = " + moveCenter.y + "  scrollView.getScrollY()= " + verticalScrollView.getScrollY());
            postScrollTask(verticalScrollUpTask, wasAutoScrolling);
        } else if (dragWindowParams.y >= bottomRange) {
            dragWindowParams.y = bottomRange;
            isAutoScrolling = true;
            // Center of a card resting at the bottom: scrollY plus visible board height, minus
            // half a card.
            moveCenter.y = verticalScrollView.getScrollY() + ScreenUtils.screenHeight - Codes.TOP_OFFSET - (Codes.ITEM_HEIGHT / 2);
            windowManager.updateViewLayout(dragImage, dragWindowParams);// 刷新显示的位置
            Logger.logError("靠到底边了 " + "moveCenter.y = " + moveCenter.y + "  scrollView.getScrollY()= " + verticalScrollView.getScrollY());
            postScrollTask(verticalScrollDownTask, wasAutoScrolling);
        } else {
            isAutoScrolling = false;
        }
    }

    /**
     * Starts the given auto-scroll loop unless it is already running, and drops any other pending loop.
     */
    private void postScrollTask(Runnable task, boolean wasAutoScrolling) {
        // Posting the running task again would start a second self-reposting chain and double the
        // scroll speed, so that case returns.
        if (wasAutoScrolling && task == activeScrollTask) {
            return;
        }
        // Removing before posting keeps at most one loop queued, even when the same task restarts
        // after auto-scroll was off.
        mHandler.removeCallbacks(activeScrollTask);
        activeScrollTask = task;
        mHandler.postDelayed(task, scrollIntervalMs);
    }

    /**
     * 检查假想中心点与实际所在中心点的偏移量是否足够大触发了移动操作
     */
    private void checkMoveThreshold() {
        // Compares the card's center with the placeholder's center in board coordinates. A
        // horizontal swap fires only when curCol is exactly one column from startCol; vertical
        // moves fire for any row distance. Example: startCenter.x 528 and threshold 196, so
        // moveCenter.x at 332 or less with curCol = startCol - 1 calls moveLeftCell.
        if (curRow == startRow) {
            if (curCol - startCol == -1) {
                if (startCenter.x - moveCenter.x >= Codes.CAN_HORIZONTAL_MOVE) {
                    moveLeftCell();
                }
            } else if (curCol - startCol == 1) {
                if (moveCenter.x - startCenter.x >= Codes.CAN_HORIZONTAL_MOVE) {
                    moveRightCell();
                }
            }
        } else {
            // 需要上下移动
            if (startRow - curRow >= 1) {
                // 需要上移
                if (startCenter.y - moveCenter.y >= Codes.CAN_VERTICAL_MOVE) {
                    moveUpRow();
                }
            } else if (curRow - startRow >= 1) {
                // 需要下移
                if (moveCenter.y - startCenter.y >= Codes.CAN_VERTICAL_MOVE) {
                    moveDownRow();
                }
            } else {
                Logger.logError("activity", "========================= 遗漏 开始（"
                        + startRow + "，" + startCol + ")" + "; 现在 (" + curRow + "，"
                        + curCol + ")");
            }
        }
    }

    /**
     * 向左移动
     */
    private void moveLeftCell() {
        // Requires curCol to index an existing item of the model row. Only views are moved here;
        // the model changes on release.
        if (curCol >= 0 && curCol <= workStations.get(curRow).getList().size() - 1) {
            LinearLayout cLayout;
            if (curRow == 0) {
                cLayout = topBodyLayout;
            } else {
                cLayout = (LinearLayout) bodyLayout.getChildAt(curRow - 1);
            }

            if (startCol <= cLayout.getChildCount() - 1) {
                // Inserting at curCol shifts the old placeholder from startCol to startCol + 1,
                // hence the removal index.
                cLayout.addView(new WorkstationView(this, draggedData, true), curCol, itemParams);
                cLayout.removeViewAt(startCol + 1);
            } else {
                cLayout.addView(new WorkstationView(this, draggedData, true), curCol, itemParams);
            }

            Logger.logInfo("activity", "左移 (" + startRow + "," + startCol
                    + ") 与 (" + curRow + "," + curCol + ")交换");
            // The placeholder now sits at curCol, and startCenter moves one cell left so the next
            // swap is measured from there.
            startCol = curCol;
            startRow = curRow;
            startCenter.x = startCenter.x - Codes.ITEM_BG_WIDTH;
        }

    }

    /**
     * 向右移动
     */
    private void moveRightCell() {
        Logger.logInfo("activity", "==================================== 可以右移动");

        // When the placeholder is the row's last view it is only removed, and the start position
        // stays unchanged. Otherwise the old view is removed before inserting, so curCol indexes
        // the row after that shift; if curCol is past the remaining views, nothing is inserted.
        LinearLayout cLayout;
        if (curRow == 0) {
            cLayout = topBodyLayout;
        } else {
            cLayout = (LinearLayout) bodyLayout.getChildAt(curRow - 1);
        }
        if (startCol == cLayout.getChildCount() - 1) {
            cLayout.removeViewAt(startCol);
        } else {
            if (curCol <= cLayout.getChildCount() - 1) {
                cLayout.removeViewAt(startCol);
                cLayout.addView(new WorkstationView(this, draggedData, true), curCol, itemParams);
            } else if (cLayout.getChildCount() - 1 >= startCol) {
                cLayout.removeViewAt(startCol);
            }
            Logger.logInfo("activity", "右移 (" + startRow + "," + startCol
                    + ") 与 (" + curRow + "," + curCol + ")交换");
            startCol = curCol;
            startRow = curRow;
            startCenter.x = startCenter.x + Codes.ITEM_BG_WIDTH;
        }

    }

    /**
     * 向上移动
     */
    private void moveUpRow() {
        Logger.logInfo("activity", "==================================== 可以上移动");
        LinearLayout curLayout;
        LinearLayout startLayout;
        // Called only when startRow is at least 1. The views touched are the start row and the row
        // directly above it; from row 1 the row above is the header layout, otherwise body
        // children startRow - 2 and startRow - 1.
        if (startRow == 1) {
            curLayout = topBodyLayout;
            startLayout = (LinearLayout) bodyLayout.getChildAt(0);
        } else {
            curLayout = (LinearLayout) bodyLayout.getChildAt(startRow - 2);
            startLayout = (LinearLayout) bodyLayout.getChildAt(startRow - 1);
        }

        // The placeholder is inserted only at an index that already has a view in the target row;
        // the old one is removed only if it exists.
        if (curCol <= curLayout.getChildCount() - 1) {
            curLayout.addView(new WorkstationView(this, draggedData, true), curCol, itemParams);
            if (startLayout.getChildCount() > startCol) {
                // 再移除原先位置的元素（填补空白）
                startLayout.removeViewAt(startCol);
            }
        } else {
            if (startLayout.getChildCount() > startCol) {
                startLayout.removeViewAt(startCol);
            }
        }

        Logger.logInfo("activity", "(" + startRow + "," + startCol + ")上移 到 ("
                + curRow + "," + curCol + ")");
        // startRow takes curRow, and startCenter moves up one cell height.
        startCol = curCol;
        startRow = curRow;
        startCenter.y = startCenter.y - Codes.ITEM_BG_HEIGHT;
    }

    /**
     * 向下移动
     */
    private void moveDownRow() {
        Logger.logInfo("activity", "==================================== 可以下移动");
        LinearLayout curLayout;
        LinearLayout startLayout;

        // The row directly below the start row is the target; from row 0 that is the first body
        // row.
        if (startRow == 0) {
            startLayout =  topBodyLayout;
            curLayout = (LinearLayout) bodyLayout.getChildAt(0);
        } else {
            startLayout = (LinearLayout) bodyLayout.getChildAt(startRow - 1);
            curLayout = (LinearLayout) bodyLayout.getChildAt(startRow);
        }

        // With no row below, only a "no more stations below" toast appears and nothing changes.
        if (curLayout == null) {
            showToast("下面已经没有工位了");
        } else {
            // When the old view exists, it is removed, after an insert below only if curCol
            // indexes an existing view there.
            if (startCol <= startLayout.getChildCount() - 1) {
                if (curCol <= curLayout.getChildCount() - 1) {
                    curLayout.addView(new WorkstationView(this, draggedData, true), curCol, itemParams);
                    startLayout.removeViewAt(startCol);
                } else {
                    startLayout.removeViewAt(startCol);
                }
            } else {
                // When the old view is gone, an insert below happens only within range, and a
                // removal happens only if the index still holds a view.
                if (curCol < curLayout.getChildCount()) {
                    curLayout.addView(new WorkstationView(this, draggedData, true), curCol, itemParams);
                }
                if (startLayout.getChildCount() - 1 >= startCol) {
                    startLayout.removeViewAt(startCol);
                }
            }
            Logger.logInfo("activity", "(" + startRow + "," + startCol + ")下移 到 (" + curRow + "," + curCol + ")");
            startCol = curCol;
            startRow = curRow;
            startCenter.y = startCenter.y + Codes.ITEM_BG_HEIGHT;
        }
    }

    /**
     * Takes the overlay off the window and drops the image and bitmap references; a second call
     * does nothing because dragImage is then null.
     */
    public void removeView() {
        if (dragImage != null) {
            windowManager.removeView(dragImage);
            dragImage = null;
            if (dragBitmap != null) {
                dragBitmap = null;
            }
        }
    }

    /**
     * Starts an employee drag. The overlay is placed at the grid item's screen position and
     * follows the finger, and ACTION_UP handles the drop. startCenter gets the item's top-left and
     * moveCenter its center, both in screen coordinates, and no swap logic reads them here.
     */
    public void addEmployeerToWindowManage(View view) {
        isMoveEmployee = true;

        verticalScrollView.setOnTouchListener(blockTouchListener);
        bodyScrollView.setOnTouchListener(blockTouchListener);
        topScrollView.setOnTouchListener(blockTouchListener);

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        startCenter.x = location[0];
        startCenter.y = location[1];

        moveCenter.x = location[0] + view.getWidth() / 2;
        moveCenter.y = location[1] + view.getHeight() / 2;

        dragWindowParams = new LayoutParams();
        dragWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
        dragWindowParams.alpha = 0.6f;
        dragWindowParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        dragWindowParams.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        dragWindowParams.flags = LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | LayoutParams.FLAG_KEEP_SCREEN_ON
                | LayoutParams.FLAG_NOT_TOUCHABLE
                | LayoutParams.FLAG_NOT_FOCUSABLE;

        dragWindowParams.format = PixelFormat.TRANSLUCENT;
        dragWindowParams.windowAnimations = 0;

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        dragWindowParams.x = location[0];
        dragWindowParams.y = location[1];

        Logger.logError("moveCenter.x" + moveCenter.x + " moveCenter.y= " + moveCenter.y +
                "    currentPosY" + curCol + " currentPosY" + curRow);

        try {
            view.setDrawingCacheEnabled(true);
            dragBitmap = Bitmap.createBitmap(view.getDrawingCache());
            dragImage = new ImageView(this);
            dragImage.setBackgroundColor(Color.TRANSPARENT);
            dragImage.setImageBitmap(dragBitmap);
            dragImage.destroyDrawingCache();
            windowManager.addView(dragImage, dragWindowParams);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Unlike updateViewPosition it neither clamps nor scrolls, so the overlay can go anywhere on
     * screen.
     */
    public void updateEmployeerViewPosition(int offsetX, int offsetY) {
        // 更新浮动窗口位置参数
        dragWindowParams.alpha = 1f;
        dragWindowParams.x += offsetX; // 相对于屏幕左上角的x坐标
        dragWindowParams.y += offsetY; // 相对于屏幕左上角的y坐标
        moveCenter.x += offsetX;
        moveCenter.y += offsetY;
        if (dragImage != null) {
            windowManager.updateViewLayout(dragImage, dragWindowParams); // 刷新显示的位置，刚开始的时候
        }
    }

    /**
     * Header-row left scroll loop. Each tick scrolls 1 px, moves moveCenter to match and reposts
     * after scrollIntervalMs. It stops when the drag or auto-scroll ends or scrollX is 1 or less.
     */
    Runnable topScrollLeftTask = new Runnable() {
        @Override
        public void run() {
            if (isAutoScrolling && isDragging) {
                final int scrollX = topScrollView.getScrollX();
                if (scrollX > 1) {
                    topScrollView.smoothScrollBy(-1, 0);
                    moveCenter.x -= 1;

                    // A left swap happens only within the same row, once the center is past the
                    // threshold, using curCol from the last move event.
                    if (startCol - curCol >= 1 && startRow == curRow) {
                        if (startCenter.x - moveCenter.x > Codes.CAN_HORIZONTAL_MOVE) {
                            moveLeftCell();
                        }
                    }
                    mHandler.postDelayed(this, scrollIntervalMs);
                }
            }
        }
    };

    Runnable topScrollRightTask = new Runnable() {
        @Override
        public void run() {
            if (isAutoScrolling && isDragging) {
                final int scrollX = topScrollView.getScrollX();
                // The limit is content width minus the visible width, screenWidth - LEFT_WIDTH.
                // Example: 2000 - 1000 means scrolling stops at 1000.
                if (scrollX < topBodyLayout.getWidth() - ScreenUtils.screenWidth + Codes.LEFT_WIDTH) {
                    topScrollView.smoothScrollBy(1, 0);
                    moveCenter.x += 1;
                    if (curCol - startCol >= 1 && startRow == curRow) {
                        if (moveCenter.x - startCenter.x > Codes.CAN_HORIZONTAL_MOVE) {
                            moveRightCell();
                        }
                    }
                    mHandler.postDelayed(this, scrollIntervalMs);
                }
            }
        }
    };

    /**
     * Station-row version of the left loop, scrolling bodyScrollView.
     */
    Runnable bodyScrollLeftTask = new Runnable() {
        @Override
        public void run() {
            if (isAutoScrolling && isDragging) {
                final int scrollX = bodyScrollView.getScrollX();
                if (scrollX > 1) {

                    bodyScrollView.smoothScrollBy(-1, 0);
                    moveCenter.x -= 1;
                    Logger.logInfo("leftMove", " ----------------------- leftMove -----------------------  ");


                    if (startRow == curRow) {
                        if (startCol - curCol >= 1) {
                            if (startCenter.x - moveCenter.x > Codes.CAN_HORIZONTAL_MOVE) {
                                moveLeftCell();
                            }
                        }
                    }
                    mHandler.postDelayed(this, scrollIntervalMs);
                }
            }
        }
    };
    /**
     * Station-row right loop; the limit uses bodyLayout's width, the widest station content.
     */
    Runnable bodyScrollRightTask = new Runnable() {
        @Override
        public void run() {
            if (isAutoScrolling && isDragging) {

                final int scrollX = bodyScrollView.getScrollX();
                if (scrollX < bodyLayout.getWidth() - ScreenUtils.screenWidth + Codes.LEFT_WIDTH) {


                    bodyScrollView.smoothScrollBy(1, 0);
                    moveCenter.x += 1;
                    Logger.logInfo("rightMove", " ----------------------- rightMove -----------------------  ");
                    if (startRow == curRow) {
                        if (curCol - startCol >= 1) {
                            if (moveCenter.x - startCenter.x > Codes.CAN_HORIZONTAL_MOVE) {
                                moveRightCell();
                            }
                        }
                    }
                    mHandler.postDelayed(this, scrollIntervalMs);
                }
            }
        }
    };

    /**
     * Vertical up loop; it calls moveUpRow once the center is past CAN_VERTICAL_MOVE for any row
     * distance above the start.
     */
    Runnable verticalScrollUpTask = new Runnable() {
        @Override
        public void run() {
            if (isAutoScrolling && isDragging) {
                final int scrollY = verticalScrollView.getScrollY();
                if (scrollY > 1) {
                    verticalScrollView.smoothScrollBy(0, -1);
                    moveCenter.y -= 1;

                    if ((startRow - curRow) == 1) {
                        if ((startCenter.y - moveCenter.y) > Codes.CAN_VERTICAL_MOVE) {
                            Logger.logInfo("topMove", " 需要上移 " );
                            moveUpRow();
                        }
                    } else {
                        if ((startRow - curRow) > 1) {
                            if ((startCenter.y - moveCenter.y) > Codes.CAN_VERTICAL_MOVE) {
                                moveUpRow();
                                Logger.logInfo("topMove", " ========移动太快=====  " + moveCenter.y + "  " + curRow + "   " +
                                        startRow);
                            }
                        }
                    }
                    mHandler.postDelayed(this, scrollIntervalMs);
                }
            }
        }
    };

    /**
     * Vertical down loop; it stops when scrollY reaches bgLayout height minus the visible board
     * height, screenHeight - TOP_OFFSET.
     */
    Runnable verticalScrollDownTask = new Runnable() {
        @Override
        public void run() {
            if (isAutoScrolling && isDragging) {
                final int scrollY = verticalScrollView.getScrollY();
                if (scrollY < (bgLayout.getHeight() - ScreenUtils.screenHeight + Codes.TOP_OFFSET)) {

                    verticalScrollView.smoothScrollBy(0, 1);//每次滚动1像素 参数负数上移正数下移
                    moveCenter.y += 1;
                    Logger.logInfo("bottomMove", " moveCenter.y " + moveCenter.y + " startCenter.y " + startCenter.y + "  " + Codes.CAN_VERTICAL_MOVE + " " + curRow + "   " +
                            startRow);
                    if ((curRow - startRow) == 1) {
                        Logger.logInfo("bottomMove", "不是同一行了" + moveCenter.y + "  " + startCenter.y);
                        if ((moveCenter.y - startCenter.y) > Codes.CAN_VERTICAL_MOVE) {
                            Logger.logInfo("bottomMove", "可以移动了");
                            moveDownRow();
                        }

                    } else if ((curRow - startRow) > 1) {

                        if ((moveCenter.y - startCenter.y) > Codes.CAN_VERTICAL_MOVE) {
                            moveDownRow();
                        }

                    }

                    mHandler.postDelayed(this, scrollIntervalMs);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3008 comes from the title date picker; the chosen SelectDate is stored and used by this
        // and every later reload.
        if (requestCode == 3008) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras().containsKey("SelectDate")) {
                    datetimeStr = data.getExtras().getString("SelectDate");
                    reloadBoard();
                }
            }
        } else if (requestCode == 3002) {
            // 3002 with RESULT_OK reloads with the current date.
            if (resultCode == RESULT_OK) {
                reloadBoard();
            }
        }
    }

    /**
     * Clears the three layouts before requesting, so the 1000 reply rebuilds every row from
     * scratch; failed drop commits also come here.
     */
    private void reloadBoard() {
        leftLayout.removeAllViews();
        topBodyLayout.removeAllViews();
        bodyLayout.removeAllViews();
        loadWorkStations();
    }

    /**
     * The back key finishes with the transparent transition, and the event is still passed to
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            UiHelper.finishTransparent(OrderDispatchActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }
}
