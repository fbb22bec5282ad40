/*
 * Lets the user draw freehand strokes over an ImageView's picture and export the drawn result.
 * Touch events build one MyPath stroke while the finger is down. onDraw paints the background
 * bitmap, then every finished stroke in actionList, then the stroke still in progress. Undo moves
 * the newest stroke from actionList onto garbageList and redo moves it back, but any new touch
 * empties garbageList, so redo only works until the next drawing gesture. Touch drawing and every
 * history operation are gated on drawEnabled.
 */
package com.hikvision.ivms8720.visit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.hikvision.ivms8720.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HandWriteView extends ImageView {

    private boolean drawEnabled = false;    // 画笔是否可用
    private float paintWidth = 2;              // 画笔宽度
    private int paintColor = Color.RED;
    private Action curAction = null;

    private List<Action> actionList = new ArrayList<Action>(); // 存放历史记录的链表
    private List<Action> garbageList = new ArrayList<Action>();// 每次撤销一笔,便将其添加到此list中,重新绘制时清空

    private Bitmap originalBitmap; // 背景图片Bitmap

    public HandWriteView(Context context) {
        this(context, null);
    }

    public HandWriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by position: index 0 as a colour, index 1 as a dimension and index 2
        // as a boolean, so reordering the HandWrite styleable would shift which value lands in
        // which field.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HandWrite);
        paintColor = a.getColor(0, Color.RED);
        paintWidth = a.getDimension(1, 2);
        drawEnabled = a.getBoolean(2, false);

        BitmapDrawable drawable = (BitmapDrawable) getDrawable();
        if (drawable != null) {
            // A mutable RGB_565 copy of the drawable set in the layout becomes the background that
            // onDraw and getLastBitmap paint strokes over.
            originalBitmap = Bitmap.createBitmap(drawable.getBitmap()).copy(Bitmap.Config.RGB_565, true);
        }

        a.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawEnabled) {
            return super.onTouchEvent(event);
        }

        // 每次绘制都清空撤销部分
        if (!garbageList.isEmpty()) {
            garbageList.clear();
        }
        // Only DOWN, MOVE and UP build a stroke; CANCEL returns false without invalidating and
        // leaves curAction as it was.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The stroke captures the width and colour at touch-down and keeps them, so each
                // stroke stores its own style.
                curAction = new MyPath(event.getX(), event.getY(), paintWidth, paintColor);
                break;
            case MotionEvent.ACTION_MOVE:
                curAction.move(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // A stroke enters history only when the finger lifts, so a stroke still in
                // progress is never undone by undo or included by getLastBitmap.
                actionList.add(curAction);
                curAction = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                return false;
            default:
                break;
        }

        // Redraws after every handled event so the line follows the finger.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 背景
        if (originalBitmap != null) {
            // Drawn at the view's top-left without scaling, on top of whatever super.onDraw
            // painted from the drawable.
            canvas.drawBitmap(originalBitmap, 0, 0, null);
        }
        // 所有绘制内容
        for (Action a : actionList) {
            a.draw(canvas);
        }
        if (curAction != null) {
            // 当前绘制内容
            curAction.draw(canvas);
        }
    }

    /**
     * 清空所有笔迹
     */
    public void clear() {
        // Does nothing while drawing is disabled, so strokes survive clear() when the view is
        // read-only.
        if (drawEnabled) {
            curAction = null;
            actionList.clear();
            garbageList.clear();
            invalidate();
        }
    }

    /**
     * 检查是否可以撤销
     */
    public boolean canUndo() {
        // 如果可以绘制并且（当前绘制内容不为空或者全局绘制内容不为空）
        return drawEnabled && (!actionList.isEmpty() || curAction != null);
    }

    /**
     * 撤销最后绘制
     */
    public void undo() {
        if (!drawEnabled) {
            return;
        }

        if (!actionList.isEmpty()) {
            curAction = null;
            // The removed stroke is pushed onto garbageList so that redo restores strokes in
            // reverse undo order. For example, with strokes [X, Y, Z], two undos leave garbageList
            // [Z, Y], and one redo brings back Y, giving [X, Y].
            garbageList.add(actionList.get(actionList.size() - 1));
            actionList.remove(actionList.size() - 1);
            invalidate();
        }
    }

    /**
     * 检查能否重做
     */
    public boolean canRedo() {
        return drawEnabled && !garbageList.isEmpty();
    }

    /**
     * 重做撤销 撤销的还原
     */
    public void redo() {
        if (this.canRedo()) {
            curAction = null;
            actionList.add(garbageList.get(garbageList.size() - 1));
            garbageList.remove(garbageList.size() - 1);
            invalidate();
        }
    }

    /**
     * 返回带绘制效果的图像
     */
    public Bitmap getLastBitmap() {
        if (this.originalBitmap == null)
            return null;

        // Strokes are painted onto a fresh mutable copy, so originalBitmap stays untouched and
        // each export starts from the plain background.
        Bitmap b = Bitmap.createBitmap(originalBitmap).copy(Bitmap.Config.RGB_565, true);

        Canvas canvas = new Canvas(b);

        for (Action a : actionList) {
            a.draw(canvas);
        }
        return b;
    }

    /**
     * 获取画笔是否可用
     *
     * @return the isDrawEnabled
     */
    public boolean isDrawEnabled() {
        return drawEnabled;
    }

    /**
     * 设置是否可以绘制
     *
     * @param drawEnabled 是否可以绘制
     */
    public void setDrawEnabled(boolean drawEnabled) {
        this.drawEnabled = drawEnabled;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // The given bitmap itself becomes the background; unlike the constructor path, no RGB_565
        // copy is made here.
        this.originalBitmap = bm;
    }

    /**
     * Base for one recorded gesture: move extends it and draw renders it. color stays black when
     * the no-argument constructor is used.
     */
    public abstract class Action {
        public int color = Color.BLACK;

        Action() {
        }

        Action(int color) {
            this.color = color;
        }

        public abstract void draw(Canvas canvas);

        public abstract void move(float x, float y);

    }

    // 随手绘Path
    class MyPath extends Action {
        Path path = new Path();
        float size = 1;//画笔粗细

        MyPath() {
        }

        MyPath(float x, float y, float size, int color) {
            super(color);
            this.size = size;
            // Moving to and drawing a line to the same point gives a plain tap a zero-length
            // segment, which the round cap in draw renders as a dot of the stroke width.
            path.moveTo(x, y);
            path.lineTo(x, y);
        }

        @Override
        public void draw(Canvas canvas) {
            // A new Paint is built on each draw from this stroke's own colour and size, so strokes
            // never share paint settings.
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setDither(true); // 设置防抖动
            p.setColor(color);
            p.setStrokeWidth(size);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeJoin(Paint.Join.ROUND); // 设置联接处样式：平滑处理连接
            p.setStrokeCap(Paint.Cap.ROUND);

            canvas.drawPath(path, p);
        }

        @Override
        public void move(float x, float y) {
            path.lineTo(x, y);
        }

    }

}
