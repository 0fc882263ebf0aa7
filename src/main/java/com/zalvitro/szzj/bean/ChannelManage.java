/*
 * Holds the channel lists for tabbed screens. Static default lists are filled once at class load
 * from Constants URL arrays. A single ChannelManage from getManage reads and writes selected and
 * unselected channels through ChannelDao. getUserChannel reads rows with selected 1; when there
 * are none it clears the table, saves both default lists and returns the default user list.
 * getOtherChannel reads rows with selected 0 and falls back to the default other list only while
 * getUserChannel has found no stored rows, so the two are meant to be called in that order. The
 * save methods renumber and flag the given objects before storing each one.
 */
package com.zalvitro.szzj.bean;

import android.database.SQLException;
import android.util.Log;

import com.zalvitro.szzj.dao.ChannelDao;
import com.zalvitro.szzj.db.SQLHelper;
import com.zalvitro.szzj.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 频道管理类
 */
public class ChannelManage {

	/** 默认的用户选择频道列表 */
	public static List<NewsClassify> defaultUserChannels = new ArrayList<NewsClassify>();
	/** 默认的其他频道列表 */
	public static List<NewsClassify> defaultOtherChannels = new ArrayList<NewsClassify>();
	
	/** 默认的用户选择图片频道列表 */
	public static List<NewsClassify> piscChannels = new ArrayList<NewsClassify>();
	
	/** 爆料频道 */
	public static List<NewsClassify> bidChannels = new ArrayList<NewsClassify>();
	
	/** 话题频道 */
	public static List<NewsClassify> topicChannels = new ArrayList<NewsClassify>();
	
	/** 投票频道 */
	public static List<NewsClassify> voteChannels = new ArrayList<NewsClassify>();
	
	/** 摄影频道 */
	public static List<NewsClassify> photograhpChannels = new ArrayList<NewsClassify>();
	
	/** 悬赏频道 */
	public static List<NewsClassify> rewardChannels = new ArrayList<NewsClassify>();
	
	/** 用户信息频道 */
	public static List<NewsClassify> userinfoChannels = new ArrayList<NewsClassify>();
	

	/** 动态频道 */
	public static List<NewsClassify> dontaiChannels = new ArrayList<NewsClassify>();
	

	/** 保存在手机里面的频道 */
	private ChannelDao channelDao;
	/**
	 * Public and set lazily by getManage; any SQLHelper passed after the first call is ignored.
	 */
	public static ChannelManage channelManage;
	static {
		// Runs once at class load. Each index must exist in its Constants array (slide and
		// newsList up to 16, picsUrl up to 6, voteUrl up to 4), or loading the class fails with
		// ExceptionInInitializerError.
		defaultUserChannels
				.add(new NewsClassify(1, "头条", 1, 1, Constants.slide[0], Constants.newsList[0]));
		defaultUserChannels.add(new NewsClassify(2, "随州", 2, 1,
				Constants.slide[1], Constants.newsList[1]));
		defaultUserChannels.add(new NewsClassify(3, "随县", 3, 1,
				Constants.slide[2], Constants.newsList[2]));
		defaultUserChannels.add(new NewsClassify(4, "段子", 4, 1,
				Constants.slide[3],Constants.newsList[3]));
		defaultUserChannels.add(new NewsClassify(5, "美食", 5, 1,
				Constants.slide[4], Constants.newsList[4]));
		defaultUserChannels.add(new NewsClassify(6, "靓照", 6, 1,
				Constants.slide[5], Constants.newsList[5]));
		defaultUserChannels.add(new NewsClassify(7, "奇闻", 7, 1,
				Constants.slide[6], Constants.newsList[6]));
		
		defaultOtherChannels.add(new NewsClassify(8, "优惠", 8, 1,
				Constants.slide[7], Constants.newsList[7]));
		defaultOtherChannels.add(new NewsClassify(9, "政要", 9, 1,
				Constants.slide[8], Constants.newsList[8]));
		
		
		defaultOtherChannels.add(new NewsClassify(13, "房产", 4, 0, Constants.slide[12], Constants.newsList[12]));
		defaultOtherChannels.add(new NewsClassify(14, "汽车", 5, 0, Constants.slide[13], Constants.newsList[13]));
		defaultOtherChannels.add(new NewsClassify(16, "热点", 7, 0, Constants.slide[15], Constants.newsList[15]));
		defaultOtherChannels.add(new NewsClassify(17, "情感", 8, 0, Constants.slide[16], Constants.newsList[16]));

		piscChannels
		.add(new NewsClassify(1, "推荐", 1, 1, Constants.picsUrl[0],""));
		piscChannels
		.add(new NewsClassify(2, "爆料", 1, 1, Constants.picsUrl[2],""));
		piscChannels
		.add(new NewsClassify(3, "本地", 1, 1, Constants.picsUrl[3],""));
		piscChannels
		.add(new NewsClassify(4, "美食", 1, 1, Constants.picsUrl[4],""));
	
		piscChannels
		.add(new NewsClassify(5, "靓照", 1, 1, Constants.picsUrl[5],""));
		piscChannels
		.add(new NewsClassify(6, "活动", 1, 1, Constants.picsUrl[6],""));
		
		bidChannels.add(new NewsClassify(1, "最新爆料", 1, 1, Constants.bidUrl[0],""));
		bidChannels.add(new NewsClassify(2, "已阅爆料", 1, 1, Constants.bidUrl[1],""));
		bidChannels.add(new NewsClassify(3, "我的爆料", 1, 1, Constants.bidUrl[2],""));
		
		// The entry that uses voteUrl[4] comes first, so list position and URL index differ in
		// this list.
		voteChannels.add(new NewsClassify(1, "我关注", 1, 1, Constants.voteUrl[4],""));
		voteChannels.add(new NewsClassify(1, "资讯类", 1, 1, Constants.voteUrl[0],""));
		voteChannels.add(new NewsClassify(2, "生活类", 1, 1, Constants.voteUrl[1],""));
		voteChannels.add(new NewsClassify(3, "消费类", 1, 1, Constants.voteUrl[2],""));
		voteChannels.add(new NewsClassify(4, "站务类", 1, 1, Constants.voteUrl[3],""));
		
		photograhpChannels.add(new NewsClassify(1, "最新", 1, 1, Constants.photograhpUrl[0],""));
		photograhpChannels.add(new NewsClassify(2, "热门", 1, 1, Constants.photograhpUrl[1],""));
		photograhpChannels.add(new NewsClassify(3, "全部", 1, 1, Constants.photograhpUrl[2],""));
		
		rewardChannels.add(new NewsClassify(1, "最新悬赏", 1, 1, Constants.rewardUrl[0],""));
		rewardChannels.add(new NewsClassify(2, "成功悬赏", 1, 1, Constants.rewardUrl[1],""));
		rewardChannels.add(new NewsClassify(3, "我的悬赏", 1, 1, Constants.rewardUrl[2],""));
		
		//话题标题
		topicChannels.add(new NewsClassify(1, "恢复榜", 1, 1, Constants.topicUrl[0],""));
		topicChannels.add(new NewsClassify(1, "查看榜", 1, 1, Constants.topicUrl[1],""));
		topicChannels.add(new NewsClassify(1, "分享榜", 1, 1, Constants.topicUrl[2],""));
		topicChannels.add(new NewsClassify(1, "收藏榜", 1, 1, Constants.topicUrl[3],""));
		
		// As in topicChannels, each entry here and in dontaiChannels passes 1 as its first
		// argument, so only list position tells them apart.
		userinfoChannels.add(new NewsClassify(1, "随拍", 1, 1, Constants.userinfo_scrollview_url[0],""));
		userinfoChannels.add(new NewsClassify(1, "主题", 1, 1, Constants.userinfo_scrollview_url[1],""));
		userinfoChannels.add(new NewsClassify(1, "跟帖", 1, 1, Constants.userinfo_scrollview_url[2],""));
		
		dontaiChannels.add(new NewsClassify(1, "网友圈", 1, 1, Constants.dongtaiUrl[0],""));
		dontaiChannels.add(new NewsClassify(1, "好友圈", 1, 1, Constants.dongtaiUrl[1],""));
	}

	

	/**
	 * Set to true once getUserChannel finds stored selected rows, and never reset. getOtherChannel
	 * uses it to choose between the defaults and an empty list.
	 */
	private boolean userExist = false;

	/**
	 * channelDao is always null on a new instance, so the DAO is always built from the helper's
	 * context; only getManage calls this.
	 */
	private ChannelManage(SQLHelper paramDBHelper) throws SQLException {
		if (channelDao == null)
			channelDao = new ChannelDao(paramDBHelper.getContext());
		return;
	}

	/**
	 * 初始化频道管理类
	 * 
	 * @param paramSQLHelper
	 * @throws SQLException
	 */
	public static ChannelManage getManage(SQLHelper paramSQLHelper)
			throws SQLException {
		if (channelManage == null)
			channelManage = new ChannelManage(paramSQLHelper);
		return channelManage;
	}

	/**
	 * 清除所有的频道
	 */
	public void deleteAllChannel() {
		channelDao.clearFeedTable();
	}

	/**
	 * 获取用户选择的频道
	 * 
	 * @return
	 */
	public List<NewsClassify> getUserChannel() {
		// The result is treated as a list of string maps keyed by id, name, orderId, selected,
		// slide and newsList.
		Object cacheList = channelDao.listCache("selected= ?",
				new String[]{"1"});
		if ((cacheList == null) || (((List) cacheList).isEmpty())) {
			// With nothing stored, the table is cleared and both default lists are written, so a
			// later getOtherChannel reads the saved other channels from the database.
			initDefaultChannel();
			// Returns the static list itself, with orderId and selected just rewritten by
			// saveUserChannel; changes the caller makes to it also change the defaults.
			return defaultUserChannels;
		}
		userExist = true;
		List<NewsClassify> channelList = new ArrayList();
		List<Map<String, String>> maplist = (List<Map<String, String>>) cacheList;
		int count = maplist.size();
		for (int i = 0; i < count; i++) {
			NewsClassify navigate = new NewsClassify();
			// Integer.valueOf throws NumberFormatException if a stored id, orderId or selected is
			// missing or not a number.
			navigate.setId(Integer.valueOf(maplist.get(i).get(
					"id")));
			navigate.setTitle(maplist.get(i).get("name"));
			navigate.setOrderId(Integer.valueOf(maplist.get(i).get(
					"orderId")));
			navigate.setSelected(Integer.valueOf(maplist.get(i).get(
					"selected")));
			navigate.setSlide(maplist.get(i).get("slide"));
			navigate.setnewsList(maplist.get(i).get("newsList"));
			channelList.add(navigate);
		}
		return channelList;

	}

	/**
	 * 获取其他的频道
	 * 
	 * @return
	 */
	public List<NewsClassify> getOtherChannel() {
		Object cacheList = channelDao.listCache("selected= ?", new String[]{"0"});

		List<NewsClassify> channelList = new ArrayList();
		if ((cacheList != null) && (!((List) cacheList).isEmpty())) {
			List<Map<String, String>> mapList = (List<Map<String, String>>) cacheList;
			int count = mapList.size();
			for (int i = 0; i < count; i++) {
				NewsClassify navigate = new NewsClassify();
				navigate.setId(Integer.valueOf(mapList.get(i).get(
						"id")));
				navigate.setTitle(mapList.get(i).get("name"));
				navigate.setOrderId(Integer.valueOf(mapList.get(i).get(
						"orderId")));
				navigate.setSelected(Integer.valueOf(mapList.get(i).get(
						"selected")));
				navigate.setSlide(mapList.get(i).get("slide"));
				navigate.setnewsList(mapList.get(i).get("newsList"));
				channelList.add(navigate);
			}
			return channelList;
		}
		// No stored unselected rows. Before any stored user rows have been seen this gives the
		// shared static defaultOtherChannels; after that it gives an empty list.
		if (!userExist) {
			channelList = defaultOtherChannels;
		}

		return channelList;

	}

	/**
	 * 保存用户频道到数据库
	 * 
	 * @param userList
	 */
	public void saveUserChannel(List<NewsClassify> userList) {
		// Changes the given objects: position becomes orderId and selected is set to 1, so the
		// third item is stored with orderId 2. This method only adds and issues no delete.
		for (int i = 0; i < userList.size(); i++) {
			NewsClassify channel = (NewsClassify) userList.get(i);
			channel.setOrderId(i);
			channel.setSelected(Integer.valueOf(1));
			channelDao.addCache(channel);
		}
	}

	/**
	 * 保存其他频道到数据库
	 * 
	 * @param otherList
	 */
	public void saveOtherChannel(List<NewsClassify> otherList) {
		// Same renumbering with selected 0, whatever the objects held before. The third entry of
		// defaultOtherChannels is saved with orderId 2, and its first two entries are also saved
		// with selected 0.
		for (int i = 0; i < otherList.size(); i++) {
			NewsClassify channel = otherList.get(i);
			channel.setOrderId(i);
			channel.setSelected(Integer.valueOf(0));
			channelDao.addCache(channel);
		}
	}

	/**
	 * The table is cleared first, so the defaults replace the stored rows rather than being added
	 * to them.
	 */
	private void initDefaultChannel() {
		Log.d("deleteAll", "deleteAll");
		deleteAllChannel();
		saveUserChannel(defaultUserChannels);
		saveOtherChannel(defaultOtherChannels);
	}

}
