/*
 * A drawing surface that keeps a list of committed shapes and repaints the surface by clearing it
 * to white and replaying every shape in order. When the surface is created and no usable photo is
 * set, the listener is told, so the caller can supply a photo with setBmpPhoto and then call
 * initPic, which adds the centred photo to the list as its first shape. Touch input builds one
 * in-progress shape from the current type, size and colour, grows it on each move and commits it
 * on release. back removes the newest shape, and getBitmap renders all the shapes into a new
 * bitmap.
 */
package cn.dortemex.technician.view.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.dortemex.technician.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class Doodle extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder holder = null;
    private Bitmap cacheBitmap;
    private Paint paint;
    /**
     * Committed shapes in drawing order. The list stays null until the first surfaceCreated, so
     * touch handling, initPic and getBitmap must come after that.
     */
    public List<DoodleShape> shapes;
    /**
     * The shape being drawn. It is set on ACTION_DOWN, grown on ACTION_MOVE and cleared after it
     * is added to shapes on ACTION_UP.
     */
    private DoodleShape currentAction = null;
    private Bitmap bmpPhoto;

    //编辑状态参数
    private int color = Color.parseColor(("#0000FF"));
    private int size = 2;
    private ActionType type = ActionType.Path;

    public Doodle(Context context) {
        super(context);
        init();
    }

    public Doodle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Doodle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private DoodleSurfaceCreatedListener listener;

    public void setOnDoodleSurfaceCreatedListener(DoodleSurfaceCreatedListener listener) {
        this.listener = listener;
    }

    public void init() {

        holder = getHolder();
        holder.addCallback(this);
        this.setFocusable(true);


        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(size);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.i("surfaceCreated", "==================================  surfaceCreated ==================================");
        Canvas canvas = Doodle.this.holder.lockCanvas();//锁定画布
        canvas.drawColor(Color.WHITE);
        Doodle.this.holder.unlockCanvasAndPost(canvas);
        //会先执行画笔图等初始化操作  再通知上层view来初始化图片
        if (bmpPhoto == null || bmpPhoto.isRecycled()) {
            // The listener fires only after the surface has been cleared to white, and only when
            // the photo is null or recycled.
            if (null != listener) {
                listener.onDoodleSurfaceCreated();
            }
        }
        // The first creation only allocates the list. A later creation, such as when the surface
        // comes back, repaints the shapes that were already committed.
        if (shapes == null) {
            shapes = new ArrayList<DoodleShape>();
        } else {
            canvas = Doodle.this.holder.lockCanvas();
            canvas.drawColor(Color.WHITE);
            //循环绘制
            for (DoodleShape shape : shapes) {
                shape.draw(canvas);
            }

            Doodle.this.holder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Needs bmpPhoto set and shapes created. For example, a canvas 1080 wide with a photo 800 wide
     * gives x = (1080 - 800) / 2 = 140.
     */
    public void initPic() {
        try {
            Canvas canvas = holder.lockCanvas();//锁定画布
            if (canvas != null) {
                canvas.drawColor(Color.WHITE);
                int x = (canvas.getWidth() - bmpPhoto.getWidth()) / 2;
                int y = (canvas.getHeight() - bmpPhoto.getHeight()) / 2;
                canvas.drawBitmap(bmpPhoto, x, y, paint);
                //为了保存和当前显示的画布在一块  加入到shape集合
                type = ActionType.BitmapPic;
                setCurAction(0, 0);
                currentAction.draw(canvas);
                shapes.add(currentAction);
                type = ActionType.Path;
            }
            Logger.e("222  " + System.currentTimeMillis());
            holder.unlockCanvasAndPost(canvas);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.i("surfaceChanged", "==================================surfaceChanged");
        Logger.e("getHeight()  =" + getHeight());
        if (shapes == null) {
            Canvas canvas = Doodle.this.holder.lockCanvas();
            canvas.drawColor(Color.WHITE);
            //循环绘制
            for (DoodleShape shape : shapes) {
                shape.draw(canvas);
            }
            Doodle.this.holder.unlockCanvasAndPost(canvas);

        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.i("surfaceDestroyed", "==================================surfaceDestroyed");
    }

    @Override
    /**
     * 捕捉屏幕事件
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean retval = false;
        // Local coordinates are found by subtracting the view's getX/getY position from the raw
        // screen coordinates of the touch.
        float curX = event.getRawX() - getX();
        float curY = event.getRawY() - getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setCurAction(curX, curY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Depends on ACTION_DOWN having set currentAction. The committed shapes are
                // replayed first so the in-progress shape is drawn on top.
                Canvas canvas = holder.lockCanvas();//锁定画布
                canvas.drawColor(Color.WHITE);
                //循环绘制
                for (DoodleShape shape : shapes) {
                    shape.draw(canvas);
                }
                currentAction.move(curX, curY);
                currentAction.draw(canvas);
                holder.unlockCanvasAndPost(canvas);//解除锁定并显示在屏幕上
                break;
            case MotionEvent.ACTION_UP:
                shapes.add(currentAction);
                currentAction = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel returns false without calling super and leaves currentAction uncommitted.
                return retval;
            default:
                break;
        }
        retval = super.onTouchEvent(event);
        return retval;
    }

    public void setCurAction(float x, float y) {
        // Eraser and BitmapClip reach the default branch, which leaves currentAction unchanged.
        switch (type) {
            case Path:
                currentAction = new PathAction(x, y, size, color);
                break;
            case Line:
                currentAction = new LineShape(x, y, size, color);
                break;
            case Rect:
                currentAction = new RectShape(x, y, size, color);
                break;
            case Circle:
                currentAction = new CircleShape(x, y, size, color);
                break;
            case BitmapPic:
                // The photo shape uses white and ignores the chosen colour.
                currentAction = new BitmapShape(bmpPhoto, size, Color.WHITE);
                break;
            default:
                break;
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, and the
     * current colour is then left as it was.
     */
    public void setColor(String color) {
        this.color = Color.parseColor(color);
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setType(ActionType type) {
        this.type = type;
    }

    public Bitmap getBitmap() {
        // Renders into a new ARGB_4444 bitmap sized to the view, so it needs a laid-out view with
        // a non-zero width and height.
        cacheBitmap = Bitmap.createBitmap(
                getWidth(),
                getHeight(),
                Bitmap.Config.ARGB_4444
        );
        Canvas canvas = new Canvas(cacheBitmap);
        doDraw(canvas);
        return cacheBitmap;
    }


    public void doDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);

        for (DoodleShape shape : shapes) {
            shape.draw(canvas);
        }

        canvas.drawBitmap(cacheBitmap, 0, 0, paint);
    }

    public boolean back() {
        // Requiring more than one shape keeps the first one, which after initPic is the photo. The
        // method returns false when nothing was removed.
        if (shapes != null && shapes.size() > 1) {
            shapes.remove(shapes.size() - 1);
            Canvas canvas = holder.lockCanvas();//锁定画布
            canvas.drawColor(Color.WHITE);
            //循环绘制
            for (DoodleShape shape : shapes) {
                shape.draw(canvas);
            }
            holder.unlockCanvasAndPost(canvas);
            return true;
        }
        return false;
    }

    public enum ActionType {
        Path, Line, Rect, Circle, Eraser, BitmapPic, BitmapClip
    }

    public interface DoodleSurfaceCreatedListener {
        void onDoodleSurfaceCreated();
    }

    public Bitmap getBmpPhoto() {
        return bmpPhoto;
    }

    public void setBmpPhoto(Bitmap bmpPhoto) {
        this.bmpPhoto = bmpPhoto;
    }

}
