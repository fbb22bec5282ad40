/*
 * Turns touches on this frame into direction and zoom commands. With one finger, each drag of at
 * least 30 px is turned into an angle and then into one of eight sector indexes. Each change of
 * sector is sent to the arrow listener, and releasing the finger sends a stop command that also
 * says whether the touch was a quick tap. Once a second finger appears, the frame switches to
 * multi mode, stops any running direction, and tracks each pointer's down and release positions by
 * id. When the last finger lifts, it compares the two fingers' distance at release with their
 * distance at down, and reports zoom in or out.
 */
package com.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.widget.RelativeLayout;

import com.framework.utils.PointMath;

import java.util.HashMap;

public class PTZPopFrame extends RelativeLayout
{

    public static String    TAG          = "PTZPopFrame";
    /**
     * Milliseconds; a release within this time of the down counts as a click.
     */
    public static long      clickTimeout = 200;

    /**
     * Screen (raw) coordinates. downPos is advanced after each accepted step, so each step
     * measures only the latest stretch of the drag.
     */
    private float[]         downPos      = new float[2];
    private float[]         movePos      = new float[2];
    /**
     * -1 means no direction has been sent during this single-finger touch.
     */
    private int             arrowIndex   = -1;

    private long            downTime     = -1;
    private boolean         multiMode    = false;
    /**
     * True while a direction command is active and still needs a stop command.
     */
    private boolean         directionChanged = false;
    /**
     * Of two tracked pointers, the one lifted first and the one lifted last; the zoom decision
     * compares the two.
     */
    private TouchPointer    firstReleased;
    private TouchPointer    lastReleased;

    private OnArrowActionListener arrowListener;
    private OnZoomActionListener zoomListener;
    private HashMap<Integer, TouchPointer> pointers = new HashMap<Integer, TouchPointer>();
    private GestureDetector gestureDetector;

    public interface OnArrowActionListener
    {

        /**
         * isEnd marks the stop command; this class always passes speed 4 and only sets isClick on
         * a single-finger release.
         */
        void onArrawAction(int index, int speed, boolean isEnd, boolean isClick);
    }
    
    public interface OnZoomActionListener
    {
        void onZoomAction(boolean scale);
    }

    /**
     * Holds one pointer's down position; despite its name, movePos is only written when the
     * pointer lifts, so it holds the release position.
     */
    private class TouchPointer
    {

        private int     pointerId;
        private float[] downPos = new float[2];
        private float[] movePos = new float[2];

        public TouchPointer(int id)
        {
            pointerId = id;
        }

        public void setDown(float x, float y)
        {
            downPos[0] = x;
            downPos[1] = y;
        }

        public void setMove(float x, float y)
        {
            movePos[0] = x;
            movePos[1] = y;
        }

        public float[] getDown()
        {
            return downPos;
        }

        public float[] getMove()
        {
            return movePos;
        }
    }

    public PTZPopFrame(Context context)
    {
        super(context);
    }

    public PTZPopFrame(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PTZPopFrame(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int pointerCount = event.getPointerCount();

        int actionIndex = event.getActionIndex();
        int actionId = event.getPointerId(actionIndex);
        TouchPointer tp;

        // The gesture detector sees every event first, and its result does not change the handling
        // below.
        if (gestureDetector != null)
        {
            gestureDetector.onTouchEvent(event);
        }

        // Masking removes the pointer-index bits, so secondary pointer downs and ups match their
        // case labels.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                tp = new TouchPointer(actionId);
                tp.setDown(event.getX(actionIndex), event.getY(actionIndex));
                pointers.put(actionId, tp);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Relies on the same pointer id having been stored by its down event.
                tp = pointers.get(actionId);
                tp.setMove(event.getX(actionIndex), event.getY(actionIndex));

                // The size is checked before removal: with two tracked pointers this is the first
                // finger to lift, and with one it is the last; with three or more neither field
                // changes.
                if (2 == pointers.size())
                {
                    firstReleased = tp;
                }
                else if (1 == pointers.size())
                {
                    lastReleased = tp;
                }

                pointers.remove(actionId);
                break;
            default:break;
        }

        /*2指点击事件发生*/
        if (pointerCount >= 2)
        {
            // Multi mode stays on until the last finger lifts or the gesture is cancelled, even
            // after the count drops back to one.
            setMultiMode(true);
            /*发送停止云台控制指令*/
            if (directionChanged)
            {
                // Stops the direction that a single finger started before the second finger
                // touched down.
                arrowListener.onArrawAction(arrowIndex, 4, true, false);
                directionChanged = false;
            }
        }

        if (isMultiMode())
        {
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setMultiMode(false);
                    pointers.clear();
                    break;
                default:
                    // On the final ACTION_UP the pointer count is 1, because the lifting pointer
                    // is still counted. By then both firstReleased and lastReleased have been set
                    // by the earlier release handling.
                    if (1 == event.getPointerCount())
                    {
                        setMultiMode(false);

                        double startDiff = PointMath.distance(
                                firstReleased.getDown(), lastReleased.getDown());
                        double endDiff = PointMath.distance(
                                firstReleased.getMove(), lastReleased.getMove());

                        // For example, fingers that start 100 px apart and lift 250 px apart give
                        // true, a spread; a pinch from 250 to 100 gives false.
                        boolean isScaleIn = endDiff > startDiff;
                        zoomListener.onZoomAction(isScaleIn);
                    }
                    break;
            }
        }
        else
        {
            // The raw action is matched unmasked here; with a single pointer it equals the masked
            // value for these cases.
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    downPos[0] = event.getRawX();
                    downPos[1] = event.getRawY();
                    movePos[0] = event.getRawX();
                    movePos[1] = event.getRawY();
                    arrowIndex = -1;
                    downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    movePos[0] = event.getRawX();
                    movePos[1] = event.getRawY();

                    // Smaller moves are ignored and downPos stays put, so slow drags add up until
                    // they reach 30 px.
                    if (PointMath.distance(downPos, movePos) >= 30.0)
                    {
                        double sectorUnit = Math.PI / 4;
                        double curAngle = calculateAngle(downPos, movePos);
                        // shift by half a sector so each direction is centred on its axis
                        int index = (int) (((curAngle + sectorUnit / 2) % (2 * Math.PI))
                                / sectorUnit);

                        /*判断是否方向改变，若改变则通知控制器发送云台运动指令*/
                        if (arrowIndex != index)
                        {
                            if (null != arrowListener)
                            {
                                arrowListener.onArrawAction(index, 4, false, false);
                            }
                            arrowIndex = index;
                            directionChanged = true;
                        }

                        downPos[0] = movePos[0];
                        downPos[1] = movePos[1];
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Measured from the down time of this touch, using the wall clock.
                    boolean isClick = 
                            System.currentTimeMillis() - downTime < clickTimeout;

                    if (directionChanged)
                    {
                        arrowListener.onArrawAction(arrowIndex, 4, true, isClick);
                        directionChanged = false;
                    }
                    else
                    {
                        // A touch that never sent a direction only plays the standard click sound.
                        playSoundEffect(SoundEffectConstants.CLICK);
                    }
                    break;
                default:
                    break;
            }
        }

        // Every event is consumed, so this frame keeps receiving the rest of each gesture.
        return true;
    }

    /**
     * asin of |dy| / distance gives 0 to π/2, and the quadrant checks map that to 0 to 2π. The
     * distance must be non-zero; the caller only calls this after a move of at least 30 px. For
     * example, dx = -30 and dy = 0 give asin(0) = 0, which the third branch turns into π.
     */
    private double calculateAngle(float downPos[], float movePos[])
    {
        double distance = PointMath.distance(downPos, movePos);
        double angle = Math.asin(Math.abs(movePos[1] - downPos[1]) / distance);

        if (movePos[0] > downPos[0] && movePos[1] >= downPos[1])
        { /*第0~90度*/
            ;
        }
        else if (movePos[0] <= downPos[0] && movePos[1] > downPos[1])
        { /*第90~180度*/
            angle = Math.PI - angle;
        }
        else if (movePos[0] < downPos[0] && movePos[1] <= downPos[1])
        { /*第180~270度*/
            angle = Math.PI + angle;
        }
        else if (movePos[0] >= downPos[0] && movePos[1] < downPos[1])
        { /*第270~360度*/
            angle = 2 * Math.PI - angle;
        }

        return angle;
    }
    
    public void setOnArrowActionListener(OnArrowActionListener listener)
    {
        arrowListener = listener;
    }
    
    public void setOnZoomActionListener(OnZoomActionListener listener)
    {
        zoomListener = listener;
    }
    
    public void setGestureDetector(GestureDetector gd)
    {
        gestureDetector = gd;
    }

    public boolean isMultiMode()
    {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode)
    {
        this.multiMode = multiMode;
    }
}
