/*
 * Sends PTZ direction commands through the EZ open SDK instead of the base command path. Held
 * buttons with codes 21 to 24 map to up, down, left and right, with START on press and STOP on
 * release or cancel, and each command is sent on a background task using the gear's EZ camera id.
 * A nested builder sets panel and activity and runs init.
 */
package com.hikvision.ivms8720.monitorvideo.ptz;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.videogo.openapi.EZConstants;

public class EZVerticalPTZManager extends  VerticalPTZManager{


    @Override
    protected void performPTZOnTouch(MotionEvent motionEvent, int ptzCode) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP ||
                motionEvent.getAction() == MotionEvent.ACTION_CANCEL ||
                motionEvent.getAction() == MotionEvent.ACTION_DOWN){

            EZConstants.EZPTZCommand ezptzCommand;
            switch (ptzCode) {

                case 21:
                    ezptzCommand = EZConstants.EZPTZCommand.EZPTZCommandUp;
                    break;
                case 22:
                    ezptzCommand  = EZConstants.EZPTZCommand.EZPTZCommandDown;
                    break;
                case 23:
                    ezptzCommand  = EZConstants.EZPTZCommand.EZPTZCommandLeft;
                    break;
                case 24:
                    ezptzCommand  = EZConstants.EZPTZCommand.EZPTZCommandRight;
                    break;
                // Any other code, including the 11 to 16 sent by the zoom, focus and aperture
                // menus, returns without sending anything.
                default:
                    return;
            }

            EZConstants.EZPTZAction action = motionEvent.getAction() == MotionEvent.ACTION_DOWN ?
                    EZConstants.EZPTZAction.EZPTZActionSTART : EZConstants.EZPTZAction.EZPTZActionSTOP;
            // showPTZControlPanel must have set gearBean before touches arrive. A new task is
            // created for each event because an AsyncTask instance can run only once.
            new EZPTZTask(gearBean.getEzvizCameraID(), ezptzCommand, action).execute();
        }
    }

    /*
        builder pattern
     */
    public static class PTZBuilder{
        private EZVerticalPTZManager ptzManager;

        public PTZBuilder() {
            ptzManager = new EZVerticalPTZManager();
        }

        public PTZBuilder view(View panel){
            if (panel == null) {
                throw new IllegalArgumentException("panel is null");
            }
            ptzManager.panel = panel;

            return this;
        }

        public PTZBuilder context(Activity activity){
            if (activity == null) {
                throw new IllegalArgumentException("activity is null");
            }
            ptzManager.activity = activity;

            return this;
        }

        public EZVerticalPTZManager build(){
            // Runs init on the assembled manager, so view must be called before build.
            ptzManager.init();
            return ptzManager;
        }
    }

}
