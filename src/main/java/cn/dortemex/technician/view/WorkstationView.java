/*
 * Draws one order card on a board of fixed-size cells, and on the dispatch screen lets a long
 * press pick the card up. onDraw paints a 2px frame and a filled body. When data is set and the
 * card is not being dragged, it also draws three bands: time and pre-check status, a vehicle icon
 * with the first non-empty identifier, and a repairer icon with the repairer's name. The pressed,
 * flashing, dragging and clickOnly flags, together with alpha, choose the colours and icons, and
 * the setters that change them call invalidate so onDraw picks up the change. moveLeft and
 * moveRight place the card at whole-cell margins in its parent.
 */
package cn.dortemex.technician.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.OrderDispatchActivity;
import cn.dortemex.technician.model.WorkStationData;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DensityUtil;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;

@SuppressLint("DrawAllocation")
public class WorkstationView extends View implements View.OnClickListener, View.OnLongClickListener {
    private Paint paint;
    /**
     * True while the card is highlighted, which gives it a yellow frame and the pressed icon
     * variants; it is cleared whenever dragging is switched off.
     */
    private boolean pressed = false;
    WorkStationData data;
    /**
     * Alpha of the flash colour, from 0 to 250. Only the constructor that takes flashing starts it
     * at 250; the others leave it at 0 with flashing off.
     */
    private int alpha;
    private boolean flashing = false;
    /**
     * Keeps more than one fade step from being queued, since onDraw can run many times within one
     * 250ms delay.
     */
    private boolean flashStepPending = false;
    /**
     * Read by init, so it must be set before init runs. It decides whether long clicks are turned
     * off, and gives the body a yellow rather than a white fill.
     */
    private  boolean clickOnly = false;
    /**
     * While true, onDraw draws only the frame and the body, leaving the card blank.
     */
    private boolean dragging = false;

    /**
     * Left inset in pixels for icons and text, converted from 8sp by init.
     */
    private int padding;

    public WorkstationView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public WorkstationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public WorkstationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, 0);
    }

    public WorkstationView(Context context, WorkStationData data) {
        super(context);
        this.data = data;
        init(context, null, 0);
    }

    public WorkstationView(Context context, WorkStationData data,boolean dragging) {
        super(context);
        this.data = data;
        this.dragging = dragging;
        init(context, null, 0);
    }

    public WorkstationView(Context context, WorkStationData data, boolean flashing,boolean dragging) {
        super(context);
        this.data = data;
        this.flashing = flashing;
        this.alpha = 250;
        this.dragging = dragging;
        init(context, null, 0);
    }

    /**
     * Like the other constructors, this one stores its arguments before calling init, because init
     * reads clickOnly to choose which listeners to register.
     */
    public WorkstationView(Context context,boolean clickOnly, WorkStationData data) {
        super(context);
        this.data = data;
        this.clickOnly = clickOnly;
        init(context, null, 0);
    }

    public boolean isDraging() {
        return dragging;
    }
    /**
     * Turning dragging off also drops the highlight and redraws. Turning it on only sets the flag,
     * so the caller has to invalidate, as onLongClick does.
     */
    public void setIsDraging(boolean dragging) {
        if(dragging==false) {
            this.dragging = false;
            this.pressed =false;
            invalidate();
        }else {
            this.dragging = dragging;
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        paint = new Paint();
        padding = DensityUtil.sp2px(getContext(),8.0F);
        if(clickOnly){
            this.setLongClickable(false);
            this.setOnClickListener(this);

        }else {
            this.setOnLongClickListener(this);
            this.setOnClickListener(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The outer rectangle fills the whole view and the inner one, inset by 2px, covers it, so
        // only a 2px frame keeps this colour: yellow when pressed, otherwise the fading flash
        // colour or light grey.
        if (!pressed) {
            if (flashing) {
                paint.setColor(Color.argb(alpha, 255, 225, 0));
            } else {
                paint.setColor(Color.LTGRAY);
            }
        } else {
            paint.setColor(Color.YELLOW);
        }

        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        if(clickOnly){
            if (flashing) {
                paint.setColor(Color.argb(alpha, 255, 225, 0));
            } else {
                paint.setColor(Color.YELLOW);
            }
        }else {
            if (flashing) {
                paint.setColor(Color.argb(alpha, 255, 225, 0));
            } else {
                paint.setColor(Color.parseColor("#FFFFFF"));
            }
        }

        canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
        try {
            // Content is skipped while dragging, so a picked-up card leaves a blank cell. Any
            // exception while drawing the content is printed and ends the content for this frame,
            // with the frame and body already drawn.
            if (data != null) {
                if (!dragging) {
                    paint.setAntiAlias(true);
                    paint.setColor(Color.parseColor("#696969"));
                    paint.setTextSize(DensityUtil.sp2px(getContext(), 16.0F));

                    bounds = new Rect();
                    String time = data.getFormatTimeWithoutYear();
                    paint.getTextBounds(time, 0, time.length(), bounds);
                    // The height of the time string's bounds is reused to centre every text line:
                    // each baseline sits half of it below the middle of its band. With a view
                    // height of 300 and timelenth 20, the time baseline is 300/6+10 = 60.
                    int timelenth = bounds.height();
                    //获取图标
                    Bitmap carMap;
                    Bitmap pleMap;
                    // Icons are decoded again on every draw and recycled once drawn, so their
                    // sizes are read into locals first and used later for the text offsets.
                    if (!pressed) {
                        carMap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_car_unpressed);
                        pleMap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_weixiuyuan_unpressed);
                    } else {
                        carMap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_car_pressed);
                        pleMap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_weixiuyuan_pressed);
                    }

                    //获取图片宽高
                    int cHeight = carMap.getHeight();
                    int cWidth = carMap.getWidth();

                    int pHeight = pleMap.getHeight();
                    int pWidth = pleMap.getWidth();

                    //绘制时间
                    canvas.drawText(time, padding, getHeight() / 6 + timelenth / 2, paint);

                    //预检
                    paint.setColor(Color.parseColor(data.HasFirstCheck?"#3F51b5":"#696969"));
                    paint.setTextSize(DensityUtil.sp2px(getContext(), 14.0F));
                    // The status text starts three 15dp steps to the left of the right edge.
                    canvas.drawText(data.HasFirstCheck?"已预检":"未预检", getWidth() - DensityUtil.dip2px(15.0F)*3, getHeight() / 6 + timelenth / 2, paint);

                    //绘制线
                    paint.setTextSize(DensityUtil.sp2px(getContext(), 16.0F));
                    paint.setColor(Color.parseColor("#696969"));
                    // Dividers at one third and two thirds of the height split the card into three
                    // bands. They span ApiConfig.Codes.ITEM_WIDTH rather than the view's own
                    // width.
                    canvas.drawLine(2, getHeight() / 3, ApiConfig.Codes.ITEM_WIDTH - 2, getHeight() / 3, paint);

                    //绘制车辆图标
                    if (carMap != null && !carMap.isRecycled()) {
                        canvas.drawBitmap(carMap, padding, getHeight() / 2 - cHeight / 2, paint);
                        carMap.recycle();
                    }

                    paint.setColor(Color.parseColor("#333333"));


                    //绘制车牌号码
                    if (data.CarPlate != null && data.CarPlate.length() > 0)
                        canvas.drawText(data.CarPlate, padding * 2 + cWidth, getHeight() / 2 + timelenth / 2, paint);
                    else if (data.OrderNo != null && data.OrderNo.length() > 0)
                        canvas.drawText(data.OrderNo, padding * 2 + cWidth, getHeight() / 2 + timelenth / 2, paint);
                    else if (data.UserName != null && data.UserName.length() > 0)
                        canvas.drawText("" + data.UserName, padding * 2 + cWidth, getHeight() / 2 + timelenth / 2, paint);
                    else if (data.UserTel != null && data.UserTel.length() > 0)
                        canvas.drawText(UiHelper.filterPhone(data.UserTel), padding * 2 + cWidth, getHeight() / 2 + timelenth / 2, paint);

                    //绘制线
                    int lHeight2 = getHeight() * 2 / 3;
                    paint.setColor(Color.parseColor("#696969"));
                    canvas.drawLine(2, lHeight2, ApiConfig.Codes.ITEM_WIDTH - 2, lHeight2, paint);

                    //绘制维修人员图片
                    int wHeight = getHeight() * 5 / 6;
                    paint.setColor(Color.BLACK);
                    if (pleMap != null && !pleMap.isRecycled()) {
                        canvas.drawBitmap(pleMap, padding, wHeight - pHeight / 2, paint);
                        pleMap.recycle();
                    }

                    paint.setColor(Color.parseColor("#696969"));
                    //绘制维修人员
                    if (data.RepairBy != null && data.RepairBy.length() != 0) {
                        canvas.drawText(data.RepairBy, padding *2+pWidth, wHeight + timelenth / 2, paint);
                    } else {
                        canvas.drawText("无", padding *2+pWidth, wHeight + timelenth / 2, paint);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Each frame schedules the next step 250ms later, unless one is already pending, and
        // each step lowers alpha by 25. From 250 the
        // flash reaches 0 after 10 steps, about 2.5s. It then resets to 250, stops flashing and
        // redraws once more.
        if(flashing) {
            if(alpha>0) {
                if(!flashStepPending) {
                    flashStepPending = true;
                    this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            flashStepPending = false;
                            alpha = alpha-25;
                            invalidate();
                        }
                    }, 250L);
                }
            }else{
                alpha = 250;
                flashing = false;
                invalidate();
            }
        }
    }

    /**
     * Holds the measured bounds of the time string; onDraw replaces it with a new Rect every time
     * it draws content.
     */
    private Rect bounds;


    @Override
    public boolean onLongClick(View v) {
        // On the shop dispatch board a long press picks the card up, leaving its cell empty while
        // it is dragged; elsewhere the long click is left unconsumed.
        if (getContext() instanceof OrderDispatchActivity && !dragging) {
            ((OrderDispatchActivity) getContext()).addViewToWindowManage(this);
            // With dragging set, onDraw leaves out the content. The dragging check above then
            // blocks a second pick-up until dragging is cleared.
            setIsDraging(true);
            invalidate();
            return true;
        }
        return false;
    }

    public WorkStationData getData() {
        return data;
    }

    /**
     * Writes the cell position into the data object itself, so any other holder of the same object
     * also sees the new posX and posY.
     */
    public void setItemData(WorkStationData data, int posX, int posY) {
        this.data = data;
        this.data.posX = posX;
        this.data.posY = posY;
        invalidate();
    }

    public boolean isLongPressed() {
        return pressed;
    }

    public void setLongPressed(boolean pressed) {
        // Redraws only when the state actually changes, so repeated calls with the same value cost
        // no frames.
        if (this.pressed != pressed) {
            this.pressed = pressed;
            invalidate();
        } else {
            this.pressed = pressed;
        }
    }

    public void setData(WorkStationData data) {
        this.data = data;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // A plain click only logs. Registering this listener still makes the view clickable.
        Logger.logError("onLongClick", "=============================== onClick ");
    }

    //执行动画
    public void moveLeft2() {
        // Stretches the card to twice its height over one second and leaves it that way; nothing
        // here scales it back.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 2.0f);
        anim.setDuration(1000L);
        anim.start();
    }

    public void moveLeft(int px, int col) {
        // Copies the current layout params so width and height are kept, then rebuilds them as
        // FrameLayout.LayoutParams before setting them.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(this.getLayoutParams());
        Logger.logError("左移动一格" + getLeft() + "  " + getTop());
        // Margins are whole cells. px counts columns and col counts rows, so px=3 with
        // ITEM_BG_WIDTH=100 gives leftMargin 300.
        layoutParams.leftMargin = ApiConfig.Codes.ITEM_BG_WIDTH * px;
        layoutParams.topMargin = ApiConfig.Codes.ITEM_BG_HEIGHT * col;
        FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(layoutParams);
        this.setLayoutParams(l);
        Logger.logError("左移动一格" + l.leftMargin + "  " + l.topMargin);
    }

    /**
     * Same computation as moveLeft. The position is absolute, not relative to where the card is
     * now, so the direction comes only from the px and col the caller passes.
     */
    public void moveRight(int px, int col) {
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(this.getLayoutParams());
        Logger.logError("右边移动一格" + getLeft() + "  " + getTop());
        layoutParams.leftMargin = ApiConfig.Codes.ITEM_BG_WIDTH * px;
        layoutParams.topMargin = ApiConfig.Codes.ITEM_BG_HEIGHT * col;
        FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(layoutParams);
        this.setLayoutParams(l);
        Logger.logError("右边移动一格" + l.leftMargin + "  " + l.topMargin);
    }


}
