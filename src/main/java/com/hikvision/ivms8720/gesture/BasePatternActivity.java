/*
 * Shared base screen for pattern entry: it inflates the pattern layout, binds the message text,
 * the pattern view and the login-password link, and sets up the title bar. Subclasses call
 * postClearPatternRunnable after a rejected pattern so the pattern is wiped after a delay. They
 * call removeClearPatternRunnable when a new stroke begins.
 */
package com.hikvision.ivms8720.gesture;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.framework.widget.PatternView;
import com.hikvision.ivms8720.R;

public class BasePatternActivity extends BaseActivity{

    protected PatternView patternView;
    protected TextView txtMessage;
    protected TextView tv_check_login_pwd;
    private static final int CLEAR_PATTERN_DELAY_MILLI = 2000;
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pl_base_pattern_activity);
		txtMessage = (TextView)this.findViewById(R.id.pl_message_error_pswd);
        patternView = (PatternView) this.findViewById(R.id.pl_pattern);
        tv_check_login_pwd=(TextView) this.findViewById(R.id.tv_check_login_pwd);
        
        initTitleView();
        
	}
	
	 /**
	  * Overridable so subclasses can set the title text; it runs at the end of onCreate, after the
	  * views are bound.
	  */
	 protected void initTitleView() {
		 mTitle=(TextView) findViewById(R.id.title_title);
		mBack=findViewById(R.id.title_back);
		findViewById(R.id.title_operation).setVisibility(View.GONE);
	 }
	
    private final Runnable clearPatternRunnable = new Runnable() {
        public void run() {
            patternView.clearPattern();
        }
    };
    
    protected void removeClearPatternRunnable() {
        patternView.removeCallbacks(clearPatternRunnable);
    }
    
    /**
     * Cancels any pending clear first, so repeated failures restart the 2000 ms wait instead of
     * queuing several clears.
     */
    protected void postClearPatternRunnable() {
        removeClearPatternRunnable();
        patternView.postDelayed(clearPatternRunnable, CLEAR_PATTERN_DELAY_MILLI);
    }
}
