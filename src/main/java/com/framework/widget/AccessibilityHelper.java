/*
 * Makes a screen reader speak a given text for a view, using the platform call on API 16 and later
 * and a hand-built event on older releases.
 */
package com.framework.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

public class AccessibilityHelper {
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void announceText(View view, CharSequence text) {
        // A null view is ignored, so callers need not check it first.
        if (view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.announceForAccessibility(text);
            return;
        }
        Context context = view.getContext();
        AccessibilityManager accessibilityManager = (AccessibilityManager) context
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        // With accessibility off no service is listening, so nothing is built or sent.
        if (!accessibilityManager.isEnabled()) {
            return;
        }
        // Older platforms: send the text through an accessibility event directly.
        final AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        // Source, class and package tie the event to this view, so services attribute the spoken
        // text to it.
        event.setSource(view);
        event.setClassName(view.getClass().getName());
        event.setPackageName(context.getPackageName());
        event.setEnabled(view.isEnabled());
        event.getText().add(text);
        accessibilityManager.sendAccessibilityEvent(event);
    }
}
