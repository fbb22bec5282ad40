/*
 * A custom view that draws a verification code. It paints a gray background, four characters
 * spread across the width at random heights, four randomly placed lines in configured colours,
 * then 100 dots of radius 1. CheckUtil supplies fresh random positions on every onDraw, so each
 * redraw moves the characters and the noise. One shared Paint is reset by initPaint in the
 * constructor and again partway through onDraw, so the text and dots use the default colour.
 * updateVarifyCode replaces the text and asks for a redraw.
 */
package com.hikvision.ivms8720.login.verifycodeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 *
 * 类功能描述 : 自定义验证码视图.
 *
 *
 */
public class VerifyCodeView extends View {

    /** 创建一个画笔 */
    Paint mTempPaint = new Paint();

    /** 上下文对象 */
    Context mContext = null;

    /** 验证码字符串 */
    private String strVerifyCode = "0000";

    /**
     * 类的构造函数.
     * 
     * @param context
     *            上下文对象
     * @param attrs
     *            属性
     */
    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initPaint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 设置画布颜色为灰色
        canvas.drawColor(VerifyCodeConfig.COLOR);
        int textHeight = getHeight();
        int textWidth = getWidth();

        // Only four characters are drawn: strVerifyCode must be at least four long or substring
        // throws, and extra characters are ignored.
        int charNum = 4;
        // 遍历显示验证码
        int spaceRatio= textWidth/(charNum+1);

        // Characters start at x=20 and step by width/5; for a width of 250 that gives 20, 70, 120
        // and 170.
        int startX=20;
        for (int i = 0; i < charNum; i++) {
            // getPositon gives a baseline y of at least 26. It takes a random value below the
            // height and adds 26 when that value is under 26, so a height of 80 with a random 10
            // gives 36.
            canvas.drawText(strVerifyCode.substring(i, i+1), startX, CheckUtil.getPositon(textHeight), mTempPaint);
            startX+=spaceRatio;
        }
        for (int i = 0; i < VerifyCodeConfig.LINE_NUM; i++) {
            // 画干扰线  
        	int[] lineLocInfo = CheckUtil.getLine(textHeight, textWidth);
        	
        	int lineColorInfo = CheckUtil.getLineColorResId();
            // getLineColorResId returns -1 when it picked no entry, and black is used in that
            // case.
            mTempPaint.setColor(-1==lineColorInfo?Color.BLACK:lineColorInfo); 
            canvas.drawLine(lineLocInfo[0], lineLocInfo[1], lineLocInfo[2], lineLocInfo[3], mTempPaint);
        }
        // The reset drops the line colour, so the dots, and the text on the next draw, use the
        // default colour with the configured size and stroke.
        initPaint();

        // 画更多干扰点
        for (int i = 0; i < VerifyCodeConfig.POINT_NUM; i++) {
            int[] pointLocInfo = CheckUtil.getPoint(textHeight, textWidth);
            canvas.drawCircle(pointLocInfo[0], pointLocInfo[1], 1, mTempPaint);
        }
    }

    /**
     * 方法描述 ：重新初始化画笔对象.
     * 
     */
    private void initPaint() {
        mTempPaint.reset();// 初始化画笔对象，恢复到默认值
        mTempPaint.setAntiAlias(true);
        mTempPaint.setTextSize(VerifyCodeConfig.TEXT_SIZE);
        mTempPaint.setStrokeWidth(3);
    }

    /**
     * 方法描述 ：设置验证码内容.
     * 
     * @param strVerifyCode
     *            验证码内容
     */
    public void setCheckNum(String strVerifyCode) {
        // Does not invalidate, so the new text appears only on the next redraw. Unlike
        // updateVarifyCode, it stores any value, including an empty one.
        this.strVerifyCode = strVerifyCode;
    }

    /**
     * 方法描述 ：获取验证码内容.
     * 
     * @return 验证码内容
     */
    public String getVerifyCode() {
        return strVerifyCode;
    }

    /**
     * 方法描述 ：更新验证码内容，并重绘.
     * 
     * @param verifyCodeValue
     *            验证码内容
     */
    public void updateVarifyCode(String verifyCodeValue){
        // Null or empty input is ignored, and the current code stays on screen.
        if(TextUtils.isEmpty(verifyCodeValue)){
            return;
        }
        this.strVerifyCode = verifyCodeValue;
        this.invalidate();
    }

}
