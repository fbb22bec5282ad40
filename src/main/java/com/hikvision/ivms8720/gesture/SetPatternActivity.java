/*
 * Records a new gesture by having the user draw it twice. The Stage enum sets the header text and
 * whether input is enabled, and updateStage applies it. A first pattern of at least four cells
 * goes Draw, DrawValid, then straight to Confirm, and the second drawing is compared with the kept
 * copy. A match reaches ConfirmCorrect, which after 1 s clears the lock flags, saves the hash
 * through PatternLockUtils.setPattern, returns RESULT_OK and finishes. A mismatch shows
 * ConfirmWrong and the redraw button, which returns to Draw; the stage and the first pattern
 * survive recreation through the saved-state bundle.
 */
package com.hikvision.ivms8720.gesture;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.framework.utils.Constants2;
import com.framework.utils.PatternCodec;
import com.framework.utils.PrefsUtil;
import com.framework.widget.AccessibilityHelper;
import com.framework.widget.PatternView;
import com.framework.widget.PatternView.Cell;
import com.hikvision.ivms8720.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置或者修改手势密码
 * 
 */
public class SetPatternActivity extends BasePatternActivity implements
        View.OnClickListener, PatternView.OnPatternListener {
    /** 设置完成延时 */
    private static final int DELAY_1S = 1000;
    /**
     * Bundle key for the first pattern, stored as PatternCodec's Base64 string.
     */
    private static final String KEY_PATTERN = "pattern";
    /**
     * Bundle key for the current stage, stored as its ordinal.
     */
    private static final String KEY_STAGE = "stage";
    private View btnReset;
    /**
     * The first valid drawing, kept so the confirmation drawing can be compared with it; it stays
     * null until then.
     */
    private List<Cell> pattern;
    private Stage stage;
    private View titleLayoutRight;
    // 判断手势密码重绘时第一次已经成功画完
    private boolean isFirstGestureFinished = false;
    /**
     * Created during field initialisation on the UI thread, so its messages run on that thread.
     */
    private MyHandler mHandler = new MyHandler();

    /**
     * Handles the delayed WHAT_FINISH message that ConfirmCorrect schedules.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {

        public static final int WHAT_FINISH = 1;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case WHAT_FINISH:
                PatternLockUtils.isNeedShowPatternLock = false;
                PatternLockUtils.isHomeKeyPressed = false;
                // Saves the first-drawing copy held in the activity field, which the confirm step
                // proved equal to the second drawing.
                onSetPattern(pattern);
                setResult(RESULT_OK);
                finish();
                break;
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as an ordinal and restored with Stage.values(), so reordering the enum constants
        // would change what a saved state means.
        outState.putInt(KEY_STAGE, stage.ordinal());
        if (pattern != null) {
            outState.putString(KEY_PATTERN, PatternCodec.toBase64String(pattern));
        }
    }

    /** 重绘点击 */
    @Override
    public void onClick(View v) {
        // The redraw button hides itself, forgets that a first drawing exists and returns to Draw.
        // The next valid drawing then replaces the kept pattern.
        switch (v.getId()) {
        case R.id.title_txt_right:
            btnReset.setVisibility(View.GONE);
            isFirstGestureFinished = false;
            updateStage(Stage.Draw);
            txtMessage.setText(R.string.pl_draw_pattern);
            txtMessage.setTextColor(getResources().getColor(R.color.black));
            break;
        }
    }

    /** 开始画手势密码 */
    @Override
    public void onPatternStart() {
        removeClearPatternRunnable();
        patternView.setDisplayMode(PatternView.DisplayMode.Correct);
        // Shows the confirm prompt when the first drawing is already recorded, and the draw prompt
        // otherwise.
        if (isFirstGestureFinished) {
            txtMessage.setText(R.string.pl_confirm_pattern);
        } else {
            txtMessage.setText(R.string.pl_draw_pattern);
        }
        txtMessage.setTextColor(getResources().getColor(android.R.color.black));
    }

    @Override
    public void onPatternCellAdded(List<Cell> pattern) {
    }

    @Override
    public void onPatternCleared() {
        removeClearPatternRunnable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mBack, mTitle, txtMessage and patternView are not declared here and come from
        // BasePatternActivity, so they must be set up by super.onCreate.
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
        initTitleView();
        mTitle.setText(R.string.set_pattern_title);
        txtMessage.setText(R.string.pl_draw_pattern);
        patternView.setInStealthMode(isStealthModeEnabled());
        patternView.setOnPatternListener(this);
        // A fresh launch starts in Draw. After recreation the pattern is restored before the
        // stage, because a restored DrawValid stage advances straight to Confirm.
        if (savedInstanceState == null) {
            updateStage(Stage.Draw);
        } else {
            String patternString = savedInstanceState.getString(KEY_PATTERN);
            if (patternString != null) {
                pattern = PatternCodec.parsePattern(patternString);
            }
            updateStage(Stage.values()[savedInstanceState.getInt(KEY_STAGE)]);
        }
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        titleLayoutRight = findViewById(R.id.title_operation);
        titleLayoutRight.setVisibility(View.VISIBLE);
        findViewById(R.id.title_ic_right).setVisibility(View.GONE);
        btnReset = findViewById(R.id.title_txt_right);
        btnReset.setOnClickListener(this);
    }

    @Override
    public void onPatternDetected(List<Cell> pattern) {
        // updateStage shows the too-short error and schedules a clear; the stage is then set
        // directly to Confirm or Draw so the next drawing is handled correctly. For example, a
        // 3-cell second drawing shows the error, and the next drawing is still treated as a
        // confirmation.
        if (pattern.size() < 4) {
            updateStage(Stage.DrawTooShort);
            stage = isFirstGestureFinished ? Stage.Confirm : Stage.Draw;
            return;
        }
        // DrawTooShort, DrawValid and ConfirmCorrect have no case here; the last two disable
        // input, so no pattern should arrive in them.
        switch (stage) {
        case Draw:
            if (!isFirstGestureFinished) {
                // Copies the cells into a separate list so the kept pattern does not depend on the
                // listener's argument.
                this.pattern = new ArrayList<Cell>(pattern);
            }
            updateStage(Stage.DrawValid);
            break;
        case Confirm:
        case ConfirmWrong:
            // List.equals compares element by element in order, so the same cells drawn in a
            // different order count as a mismatch.
            if (pattern.equals(this.pattern)) {
                updateStage(Stage.ConfirmCorrect);
            } else {
                updateStage(Stage.ConfirmWrong);
                btnReset.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    protected boolean isStealthModeEnabled() {
        return !PrefsUtil.getBoolean2(
                "pref_key_pattern_visible", Constants2.TRUE_FLAG,
                this);
    }

    protected void onSetPattern(List<Cell> pattern) {
        PatternLockUtils.setPattern(pattern);
    }

    /**
     * Sets the header text and input state from the stage, then runs the stage-specific step.
     * DrawValid calls itself again to reach Confirm, so the stage after this call can differ from
     * the stage it was given.
     */
    private void updateStage(Stage stage) {
        final Stage previousStage = this.stage;

        this.stage = stage;

        // header text
        if (this.stage == Stage.DrawTooShort) {
            // The too-short message is formatted with the minimum length of 4.
            txtMessage.setText(getString(this.stage.messageId, 4));
            txtMessage
                    .setTextColor(getResources().getColor(
                            R.color.gesture_password_color_error));
        } else {
            txtMessage.setText(this.stage.messageId);
        }
        // same for whether the pattern is enabled
        patternView.setInputEnabled(this.stage.patternEnabled);

        // the rest of the stuff varies enough that it is easier just to handle
        // on a case by case basis.
        switch (this.stage) {
        case Draw:
            patternView.clearPattern();
            break;
        case Confirm:
            patternView.clearPattern();
            break;
        case ConfirmWrong:
            txtMessage
                    .setTextColor(getResources().getColor(
                            R.color.gesture_password_color_error));
            patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            postClearPatternRunnable();
            break;
        case DrawTooShort:
            patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            postClearPatternRunnable();
            break;
        case DrawValid:
            // The nested call moves to Confirm and clears the board; the flag is set afterwards,
            // and the Confirm case does not read it.
            updateStage(Stage.Confirm);
            isFirstGestureFinished = true;
            break;
        case ConfirmCorrect:
            // Waits 1 s so the success message is visible before the pattern is saved and the
            // screen closes.
            mHandler.sendEmptyMessageDelayed(MyHandler.WHAT_FINISH, DELAY_1S);
            break;
        }

        // If the stage changed, announce the header for accessibility.
        if (previousStage != this.stage) {
            AccessibilityHelper.announceText(txtMessage, txtMessage.getText());
        }
    }

    /**
     * Configuration data for header text and pattern input.
     * 
     */
    private enum Stage {
        // Recording pattern
        Draw(R.string.pl_draw_pattern, true),

        // Recording invalid pattern, too few points
        DrawTooShort(R.string.pl_pattern_too_short, true),

        // First pattern recorded
        DrawValid(R.string.pl_pattern_recorded, false),

        /**
         * Asks for the second drawing, which is compared with the kept first pattern.
         */
        Confirm(R.string.pl_confirm_pattern, true),

        // Confirming non matching pattern
        ConfirmWrong(R.string.change_pswd_new_pswd_not_same, true),

        // Confirming pattern succeeded
        ConfirmCorrect(R.string.pl_pattern_success, false);

        /**
         * @param messageId
         *            The message displayed at the top.
         * @param patternEnabled
         *            Whether the pattern widget is enabled.
         */
        private Stage(int messageId, boolean patternEnabled) {
            this.messageId = messageId;
            this.patternEnabled = patternEnabled;
        }

        /**
         * String resource shown in the header. For DrawTooShort it is formatted with the minimum
         * cell count.
         */
        final int messageId;
        final boolean patternEnabled;
    }
}
