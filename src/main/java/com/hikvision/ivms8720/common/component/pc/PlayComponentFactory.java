/*
 * Builds the play component that matches the runtime type of the parameter object: file, live view
 * or playback. Any other type, or null, gives null.
 */
package com.hikvision.ivms8720.common.component.pc;

import com.hikvision.ivms8720.common.component.IPlayComponent;
import com.hikvision.ivms8720.common.component.param.BasePCParam;
import com.hikvision.ivms8720.common.component.param.FilePCParam;
import com.hikvision.ivms8720.common.component.param.LiveViewPCParam8700;
import com.hikvision.ivms8720.common.component.param.PlayBackPCParam8700;

public class PlayComponentFactory {
    public static IPlayComponent createPlayComponent(BasePCParam param){
        IPlayComponent ret = null;
        if(param instanceof FilePCParam){
            ret = new FilePC(param);
        }else if(param instanceof LiveViewPCParam8700){
            ret = new LiveViewPC(param);
        }else if(param instanceof PlayBackPCParam8700){
            ret = new PlayBackPC(param);
        }
        return ret;
    }
}
