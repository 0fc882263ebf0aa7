package com.zalvitro.szzj.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalvitro.szzj.app.AppApplication;

/**
 * @description ImageLoader参数配置类
 */
public class Options {
    public static DisplayImageOptions getListOptions() {
        return AppApplication.mOptions;
    }
}
