package com.zalvitro.szzj.utils;

import com.easemob.chat.EMChatManager;

/**
 * @description 环信相关工具类
 */
public class EMutils {

    public static int getAllUnreadMsgCountTotal(){// 获取未读消息数
        return EMChatManager.getInstance().getUnreadMsgsCount();
    }
}
