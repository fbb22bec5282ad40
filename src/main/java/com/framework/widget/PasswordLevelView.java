/*
 * Draws one bar for each password level, side by side with 10 px gaps, and sizes them in onMeasure
 * to split the available width. Each bar up to and including the current level is filled with that
 * level's own color. The remaining bars use the default color, and all bars do when no level is
 * set.
 */
package com.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;

import java.util.ArrayList;

public class PasswordLevelView extends View
{

    /**
     * 4, one bar per enum constant.
     */
    private final static int   LEVEL_COUNT       = LevelType.values().length;

    private int                itemWidth;
    private int                itemHeight;

    private LevelType          currentLevel      = null;
    private ArrayList<Rect>    levelRects        = new ArrayList<Rect>();
    
    private Paint paint = new Paint();

    /**
     * 定义密码等级枚举类型对象
     */
    public enum LevelType
    {

        /**
         * Values rise in declaration order; onDraw colors every level whose value is at most the
         * current one. For example, with MID (1), the DANGEROUS, LOW and MID bars are colored and
         * HIGH stays default.
         */
        DANGEROUS(-1, Constants.PswdLevel.LEVEL_DANGEROUS_STR, R.color.pswd_level_dangerous),
        LOW(0, Constants.PswdLevel.LEVEL_LOW_STR, R.color.pswd_level_low),
        MID(1, Constants.PswdLevel.LEVEL_MID_STR, R.color.pswd_level_mid),
        HIGH(2, Constants.PswdLevel.LEVEL_HIGH_STR, R.color.pswd_level_high);

        public int value;
        public String label;
        public int colorRes;

        LevelType(int value, String label, int colorRes)
        {
            this.value = value;
            this.label = label;
            this.colorRes = colorRes;
        }
    }

    public PasswordLevelView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        // The rects are created once here and only resized in onMeasure, so onDraw can index them
        // by level position.
        for (int i = 0; i < LEVEL_COUNT; i++)
        {
            levelRects.add(new Rect(0, 0, 0, 0));
        }
    }

    public PasswordLevelView(Context context, AttributeSet attrs)
    {
        this(context, attrs, -1);
    }

    public PasswordLevelView(Context context)
    {
        this(context, null, -1);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        LevelType[] levels = LevelType.values();
        for (int i = 0; i < LEVEL_COUNT; i++)
        {
            int colorRes = (null != currentLevel && currentLevel.value >= levels[i].value)
                    ? levels[i].colorRes : R.color.pswd_level_default;
            // The color id is resolved on every draw, and the paint is reset after each bar.
            paint.setColor(getResources().getColor(colorRes));
            canvas.drawRect(levelRects.get(i), paint);
            paint.reset();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // For example, a width of 400 with no padding gives (400 - 30) / 4 = 92 px per bar with
        // integer division, so the bars start at 0, 102, 204 and 306 and the leftover 2 px stay
        // empty.
        int itemHeight = getMeasuredHeight()
                - getPaddingTop() - getPaddingBottom();
        int itemWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        itemWidth -= (LEVEL_COUNT - 1) * 10;
        itemWidth /= LEVEL_COUNT;

        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = top + this.itemHeight;

        for (int i = 0; i < LEVEL_COUNT; i++)
        {
            levelRects.get(i).set(left, top, left + itemWidth, bottom);
            left += itemWidth + 10;
        }
    }

    public void setLevel(LevelType levelType)
    {
        // null is ignored, so once a level is set it cannot be cleared back to none.
        if (null != levelType)
        {
            currentLevel = levelType;
            invalidate();
        }
    }

    public int getCurrentLevel()
    {
        // Without a level, this returns -1, the same value DANGEROUS returns.
        return (null == currentLevel) ? -1 : currentLevel.value;
    }

    public String getCurrentLevelStr()
    {
        // Without a level, this returns the dangerous label, matching DANGEROUS.
        return (null == currentLevel) ? Constants.PswdLevel.LEVEL_DANGEROUS_STR : currentLevel.label;
    }
}
