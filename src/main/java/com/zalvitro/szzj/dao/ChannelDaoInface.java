package com.zalvitro.szzj.dao;

import android.content.ContentValues;

import com.zalvitro.szzj.bean.NewsClassify;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {
    /**
     * 添加一条频道信息
     *
     * @param fb
     * @return
     */
    public boolean addCache(NewsClassify fb);

    /*** 删除一条频道数据
     * @param selection
     * @param selectionArgs
     * @return
     */
    public boolean deleteCache(String selection, String[] selectionArgs);

    /**
     * 编辑一条记录
     *
     * @param recordsFavarite 更新的数据，二维表数据
     * @param selection       更新的数据检索条件
     * @param whereArgs       更新的参数
     * @return
     */
    public boolean updateCache(ContentValues recordsFavarite, String selection, String[] whereArgs);

    /**
     * @param selection      条件
     * @param selectionArgs  条件参数
     * @return 查询结果
     */
    public List<Map<String, String>> listCache(String selection,
                                               String[] selectionArgs);

    /**
     * @param selection      条件
     * @param selectionArgs  条件参数
     * @return 查询结果
     */
    public Map<String, String> viewCache(String selection,
                                         String[] selectionArgs);

    /**
     * 清空频道表，对表进行删除操作，请注意使用场景
     */
    public void clearFeedTable();
}
