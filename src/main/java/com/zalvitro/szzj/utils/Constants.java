/*
 * Holds the server endpoints and a few fixed values for the rest of the app as static fields,
 * built once when the class loads. Nearly every URL is the base host, the API folder name and a
 * path joined with plus, and many end on an open query parameter such as uid=, tid= or fid=, so a
 * caller finishes the request by appending the id right after it. Related endpoints are grouped in
 * String arrays whose positions carry meaning: slide and newsList, for example, list the same
 * category ids in the same order. Fields marked final and built only from literals and other such
 * constants are compile-time constants and get copied into the code that uses them. Fields without
 * final, including every array, can be reassigned or have their elements changed at run time.
 */
package com.zalvitro.szzj.utils;

import android.os.Environment;

/**
 * Every member is static, so code reaches it through the class name, as in Constants.LOGIN, and
 * needs no instance.
 */
public class Constants {

    /**
     * Ends in a slash, so URL_HEAD + jiekou gives the host followed by the folder, and each path
     * after it starts with its own slash. Changing this one value moves every endpoint built from
     * it. The external links CHANGE_HEAD and WEATHER do not use it.
     */
    private static final String URL_HEAD = "http://bbs.forum.example/";

    /** json解析头，默认是公共的 */
    public static final String jiekou = "suizhouapp";
    
    /**公共pic路径*/
    public static final String PICAPI = "http://bbs.forum.example/data/attachment/";



    /** 首页 */
    public static String[] slide = {
            URL_HEAD + jiekou + "/tagsapi/api.php?mod=news&ac=huandeng&pageno=1&recommend=2",


            URL_HEAD + jiekou + "/info/newslist.php?catid=1&pageno=1&pagesize=10&tag=1",/** 本地 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=4&pageno=1&pagesize=10&tag=1",/** 民声 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=13&pageno=1&pagesize=10&tag=1",/** 学堂 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=7&pageno=1&pagesize=10&tag=1",/** 会议 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=15&pageno=1&pagesize=10&tag=1",/** 家园 */
            
            URL_HEAD + jiekou + "/info/newslist.php?catid=8&pageno=1&pagesize=10&tag=1",/** 舆情 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=17&pageno=1&pagesize=10&tag=1",/** 喜迎人大 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=9&pageno=1&pagesize=10&tag=1",/** 吃喝 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=10&pageno=1&pagesize=10&tag=1",/** 玩乐 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=14&pageno=1&pagesize=10&tag=1",/** 求助 */
            					       
            URL_HEAD + jiekou + "/info/newslist.php?catid=11&pageno=1&pagesize=10&tag=1",/** 职场 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=6&pageno=1&pagesize=10&tag=1",/** 教育 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=3&pageno=1&pagesize=10&tag=1",/** 体育 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=5&pageno=1&pagesize=10&tag=1",/** 网络 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=16&pageno=1&pagesize=10&tag=1",/** 理论 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=18&pageno=1&pagesize=10&tag=1",/** 项目 */
    };
    /**
     * Holds 17 entries that line up by index with slide. Index 0 is a recommended headline feed
     * with pagesize 15. Indexes 1 to 16 use the same catid sequence as slide: 1, 4, 13, 7, 15, 8,
     * 17, 9, 10, 14, 11, 6, 3, 5, 16, 18. For example, newsList[1] expands to the base host, then
     * /suizhouapp/info/newslist.php?catid=1&pagesize=10. Unlike slide, these entries set no pageno
     * and no tag, so the page is not fixed inside the URL. Adding or removing a category means
     * editing both arrays at the same index to keep them paired.
     */
    public static String[] newsList = {
            URL_HEAD + jiekou + "/tagsapi/api.php?mod=news&ac=toutiao&pageno=1&recommend=2&pagesize=15",/** 头条 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=1&pagesize=10",/** 本地 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=4&pagesize=10",/** 民声 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=13&pagesize=10",/** 学堂 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=7&pagesize=10",/** 会议 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=15&pagesize=10",/** 家园 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=8&pagesize=10",/** 舆情 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=17&pagesize=10",/** 喜迎人大 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=9&pagesize=10",/** 吃喝 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=10&pagesize=10",/** 玩乐 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=14&pagesize=10",/** 求助 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=11&pagesize=10",/** 职场 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=6&pagesize=10",/** 教育 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=3&pagesize=10",/** 体育 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=5&pagesize=10",/** 网络 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=16&pagesize=10",/** 理论 */
            URL_HEAD + jiekou + "/info/newslist.php?catid=18&pagesize=10",/** 项目 */
    };
    /**
     * The topic id goes right after topicid=, so ZHUANTI + "12" asks for topic 12. This field is
     * not final, so code elsewhere can reassign it.
     */
    public static String ZHUANTI=URL_HEAD+jiekou+"/tagsapi/api.php?mod=portal&ac=topic&topicid=";

    /** 图集 */
    public static String[] picsUrl = {
            /** 热点图片 */
            URL_HEAD + jiekou + "/tagsapi/api.php?mod=news&ac=tupian&recommend=2&pagesize=10",
            /** 本地图片 */
            URL_HEAD + jiekou + "/tagsapi/api.php?mod=news&ac=tupian&cid=1&recommend=0&pagesize=10",
            /** 民声图片 */
            URL_HEAD + jiekou + "/tagsapi/api.php?mod=news&ac=tupian&cid=2&recommend=0&pagesize=10",
            /** 理财图片 */
            URL_HEAD + jiekou + "/tagsapi/api.php?mod=news&ac=tupian&cid=3&recommend=0&pagesize=10",
            /** 汽车图片 */
            URL_HEAD + jiekou + "/tagsapi/api.php?mod=news&ac=tupian&cid=4&recommend=0&pagesize=10",
            /** 房产图片 */
            URL_HEAD + jiekou + "/tagsapi/api.php?mod=news&ac=tupian&cid=5&recommend=0&pagesize=10",
            /** 宠物图片 */
            URL_HEAD + jiekou + "/tagsapi/api.php?mod=news&ac=tupian&cid=6&recommend=0&pagesize=10",
    };

    /** 爆料Fragment */
    /** 滑动图片 热点 */
    public static String bid_slide = URL_HEAD + jiekou
            + "/tagsapi/api.php?mod=thread&ac=displayorder_baoliao&page=1&pagesize=3";
    /** 爆料listview */
    public static String[] bidUrl = {
            /** 最近 */
            URL_HEAD + jiekou
                    + "/tagsapi/api.php?mod=thread&ac=threadlist_baoliao&pagesize=15&orderby=dateline",
            /** 最热 */
            URL_HEAD + jiekou
                    + "/tagsapi/api.php?mod=thread&ac=threadlist_baoliao&pagesize=15&factsolve=1",
            /** 我发布的 */
            URL_HEAD + jiekou + "/tagsapi/api.php?mod=thread&ac=threadlist_baoliao&pagesize=15&uid=",};

    /** 悬赏Fragmant */
    public static String reward_slide = URL_HEAD + jiekou
            + "/tagsapi/api.php?mod=thread&ac=displayorder_xuanshang&page=1&pagesize=3";
    /** 最新 */
    public static String[] rewardUrl = {
            /** 最新 */
            URL_HEAD
                    + jiekou
                    + "/tagsapi/api.php?mod=thread&ac=reward_xuanshang&pagesize=10&solveid=2&orderby=dataline",
            /** 已解决 */
            URL_HEAD + jiekou + "/tagsapi/api.php?mod=thread&ac=reward_xuanshang&pagesize=10&solveid=1",
            /** 我发布的 */
            URL_HEAD + jiekou + "/tagsapi/api.php?mod=thread&ac=reward_xuanshang&pagesize=10&uid=",
    };
    /** 活动部分 */
    /** 滑动图片分类 */
    public static String ACTIVITY_ITEM = URL_HEAD + jiekou
            + "/tagsapi/api.php?mod=activity&ac=types";

    /** 活动listview */
    public static String ACTICITY_LIST = URL_HEAD + jiekou
            + "/tagsapi/api.php?mod=activity&ac=list&pagesize=10";
    /** 某一项内容 */
    public static String ACTIVITY_ITEM_LIST = URL_HEAD + jiekou
            + "/tagsapi/api.php?mod=activity&ac=list&pagesize=10&typeid=";

    /** 投票fragement */
    /** 排行榜 */
    public static String[] topicUrl = {
            // 评论
            URL_HEAD + jiekou + "/tagsapi/api.php?mod=ranklist&ac=replies&orderby=today"
            // 点击
            , URL_HEAD + jiekou + "/tagsapi/api.php?mod=ranklist&ac=views&orderby=today"
            // 转发
            , URL_HEAD + jiekou + "/tagsapi/api.php?mod=ranklist&ac=sharetimes&orderby=today"
            // 点赞
            , URL_HEAD + jiekou + "/tagsapi/api.php?mod=ranklist&ac=favtimes&orderby=today",};
    /** 投票 */
    public static String[] voteUrl = {
            /** 最新 */
            URL_HEAD + jiekou + "/tagsapi/api.php?mod=forum&ac=forumlist&fid=1",
            /** 已关闭 */
            URL_HEAD + jiekou + "/tagsapi/api.php?mod=forum&ac=forumlist&fid=4",
            /** 报名调查 */
            URL_HEAD + jiekou + "/tagsapi/api.php?mod=forum&ac=forumlist&fid=3",
            /** 常规 */
            URL_HEAD + jiekou + "/tagsapi/api.php?mod=forum&ac=forumlist&fid=5",
            /** 收藏 */
            URL_HEAD + jiekou + "/tagsapi/api.php?mod=forum&ac=favorite&pagesize=10&uid=",};
    /** 投票 滑动图片 */
    public static String VOTE_SLIDE = URL_HEAD + jiekou
            + "/tagsapi/api.php?mod=news&ac=baoliao&pageno=1&recommend=0";

    /** 首页：随拍首页滚动图片、随拍详情、随拍分类列表 */
    public static String[] photograhpUrl = {
            /** 随拍首页滚动图片 */
            URL_HEAD + jiekou + "/tagsapi/api.php?mod=thread&ac=threadlist_suipai&pagesize=20",
            /** 随拍详情 */
            URL_HEAD + jiekou + "/tagsapi/api.php?mod=thread&ac=threadlist_suipai&pagesize=20&orderby=dateline",
            /** 随拍分类列表 */
            URL_HEAD + jiekou + "/tagsapi/api.php?mod=thread&ac=threadlist_suipai&pagesize=20&orderby=replies"};

    /** 我的收藏第一个url */
    public static final String VOTE_ALL_ORDER = URL_HEAD + jiekou + "/info/forumfavorite.php?uid=";
    /** 删除我的单个收藏 */
    public static final String VOTE_DEL_ORDER = URL_HEAD + jiekou + "/info/delfavorite.php?uid=";

    /** 添加收藏 */
    public static final String VOTE_ORDER = URL_HEAD + jiekou + "/info/addfavorite.php?uid=";

    /** 个人中心关注某人 */
    public static final String ORDER = URL_HEAD + jiekou + "/tagsapi/api.php?mod=user&ac=follow&uid=";
    /** 个人中心取消关注某人 */
    public static final String OFF_ODER = URL_HEAD + jiekou + "/tagsapi/api.php?mod=user&ac=unfollow&uid=";

    /** 个人中心我的关注user */
    public static final String MY_ORDER = URL_HEAD + jiekou
            + "/tagsapi/api.php?mod=topic&ac=mytopic&pagesize=10&uid=";

    /** 是否关注 */
    public static final String ISORDER = URL_HEAD + jiekou
            + "/tagsapi/api.php?mod=topic&ac=isfollow&uid=";

    /** 个人中心我的广播 */
    public static final String BROADCAST = URL_HEAD + jiekou
            + "/info/myradio.php?pagesize=10&uid=";
    /** 个人中心监听我的广播 */
    public static final String BROADCAST_LISTEN = URL_HEAD + jiekou + "/info/gbo.php?uid=";

    /** 个人中心用户信息 */
    public static final String USER_INFO = URL_HEAD + jiekou + "/info/userinfo.php?uid=";

    /** 个人中心上传头像 */
    public static final String HEAD_ICON = URL_HEAD + jiekou + "/info/userpic.php?uid=";

    /**注册获取验证码*/
    public static String MOBILE_CODE=URL_HEAD + jiekou + "/login_api/baiyilogin.php?ac=mobilereg&pwd=";
    /**注册*/
    public static String MOBILE_REGIST=URL_HEAD + jiekou + "/login_api/baiyilogin.php?ac=mobilereg2&pwd=";
    
    /**  解除绑定  */
    public static String UNBIND_ACCOUNT=URL_HEAD + jiekou + "/login_api/baiyilogin.php?ac=bdcancel&pwd=";
    
    /** 登录 */
    public static final String LOGIN = URL_HEAD + jiekou
            + "/login_api/baiyilogin.php?ac=clogin&username=";
    /**检测未绑定用户再次绑定*/
    public static final String BIND_ACCOUNT =URL_HEAD + jiekou + "/login_api/baiyilogin.php?ac=canbd&pwd=";

    /** 激活 */
    public static final String ACTIVATION = URL_HEAD + jiekou
            + "/login_api/baiyilogin.php?ac=login3&logintype=";
    /** 注册 */
    public static final String REGIST =URL_HEAD + jiekou + "/login_api/baiyilogin.php?ac=reg&pwd=";

    /** 个人信息 */
    public static final String REGIST_INFORMATION = URL_HEAD + jiekou
            + "/login_api/baiyilogin.php?ac=register&pwd=";

    /** 回贴 */
    public static final String SEND_GENTIE = URL_HEAD + jiekou + "/topicpost.php?type=reply&fid=";

    /** 发表新帖、喝酒、打屁区分参数 */
    public static final String SEND_TIE = URL_HEAD + jiekou + "/topicpost.php?type=post&fid=";

    /** 更新 */
    /** 是否有更新 */
    public static final String HAS_NEW_VERSION = URL_HEAD + jiekou
            + "/tagsapi/api.php?mod=version&ac=check&anchor=android";

    /** 表情 */
    public static final String EMO = URL_HEAD + jiekou + "/topicpost.php?type=smiley";

    /**
     * 论坛 红帖、帖子List、默认热贴 DAILY_REC:红帖 THREADLIST_HEAD：版块头部。THREADLIST：帖子List
     * DEFAULT_PAGE:默认热贴
     * */
    public static final String DAILY_REC = URL_HEAD + jiekou + "/tagsapi/api.php?mod=topic&ac=todaytopic";
    /**
     * The forum id is appended after fid=. The request carries no paging parameters, unlike
     * THREADLIST just below it.
     */
    public static final String THREADLIST_HEAD = URL_HEAD + jiekou + "/info/forum.php?fid=";
    /**
     * The forum id must come last, after fid=. The page size is fixed at 10 inside the string, and
     * any page number has to be appended after the id with its own ampersand.
     */
    public static final String THREADLIST = URL_HEAD + jiekou
            + "/tagsapi/api.php?mod=thread&ac=threadlist&pagesize=10&fid=";
    /**
     * The page is fixed at 1 and the page size at 10, and the thread id follows tid=. Requesting a
     * later page means building a different string, because page=1 already sits inside this one.
     */
    public static final String DEFAULT_PAGE = URL_HEAD + jiekou
            + "/tagsapi/api.php?mod=thread&ac=detail&page=1&pagesize=10&tid=";
    /**
     * Takes a thread id appended after tid=, and asks for it with mod=portal&ac=article instead of
     * the thread-detail call that DEFAULT_PAGE uses.
     */
    public static final String NEW_PAGE = URL_HEAD + jiekou
            + "//tagsapi/api.php?mod=portal&ac=article&tid=";

    /** json解析默认密码 */
    public static final String PWD = "YOUR_API_PASSWORD";
    /** 话题着陆页-移动论坛分类列表 */
    public static final String REC_ALL_CLASSIFY = URL_HEAD + jiekou
            + "/tagsapi/api.php?mod=topic&ac=tagcate";
    /** 话题着陆页-移动论坛分类列表下的具体接口 */
    public static final String REC_DETAIL_CLASSIFY = URL_HEAD + jiekou
            + "/tagsapi/api.php?mod=topic&ac=topicclass&cid=";
    /** 话题着陆页面详情-分类列表下具体话题列表 */
    public static final String ORDER_CLASSIFY_DETAIL = URL_HEAD + jiekou
            + "/tagsapi/api.php?mod=topicdetail&pagesize=10&tagid=";
    /** 默认排序 */
    public static final String DEFAULT_ORDER = URL_HEAD + jiekou
            + "//tagsapi/api.php?mod=topic&ac=hottopic";
    /** 图集内容 */
    public static final String GALLERY_CONTENT = URL_HEAD + jiekou
            + "/topiclist.php?type=picshow_pic_info&picshow_id=";
    /** 版块列表 */
    public static final String FORUM_LIST = URL_HEAD + jiekou
            + "/topiclist.php?type=forum_list&uid=";
   
    /**配置文件名*/
    public static final String PFNAME = "configss";
    
    /**
	 * 随州微生活在sdCard存放的一些文件
	 */
	public static String SZZJ_PICTURE_PATH = Environment.getExternalStorageDirectory() + "/szzj/image/";
	
	
    /**赞*/
    public static String ZAN=URL_HEAD+"suizhouapp/tagsapi/api.php?mod=thread&ac=hotreply&tid=";
    
    /**推荐*/
    public static String RECOMMEND=URL_HEAD+"suizhouapp/tagsapi/api.php?mod=thread&ac=recommend&tid=";
    
    /**举报*/
    public static String REPORT=URL_HEAD+"suizhouapp/info/addreport.php?uid=";
    
    /**赞次数*/
    public static String ZAN_COUNTS=URL_HEAD+"suizhouapp/tagsapi/api.php?mod=thread&ac=support&pid=";
    
    /**推荐次数*/
    public static String RECOMMEND_COUNTS=URL_HEAD+"suizhouapp/tagsapi/api.php?mod=thread&ac=recomment&tid=";
    
    /*******积分相关******/
	/**金币个数*/
    public static String COIN_COUNTS=URL_HEAD+"suizhouapp/tagsapi/api.php?mod=user&ac=countinfo&uid=";
    /**积分列表*/
    public static String RENWU_LIST=URL_HEAD+"suizhouapp/tagsapi/api.php?mod=task&ac=list&uid=";
    /**签到*/
    public static String QIANDAO=URL_HEAD+"suizhouapp/tagsapi/api.php?mod=task&ac=sign&port=2&uid=";
    /**每日登陆*/
    public static String DAILY_LOGIN=URL_HEAD+"suizhouapp/tagsapi/api.php?mod=task&ac=login&port=2&uid=";
    
    /**收藏/删除收藏--贴子*/
    public static String DP_SHOUCANG=URL_HEAD+"suizhouapp/info/addthreadfavorite.php?uid=";
    
    /**个人中心收藏展示界面*/
    public static String FUNCTION_SHOUCANG=URL_HEAD+"suizhouapp/info/favorite.php?&pagesize=10&uid=";
    
    /**删除个人中心收藏*/
    public static String DELETE_SHOUCANG=URL_HEAD+"suizhouapp/info/delfavorite.php?uid=";
    
    /*************************************搜索相关*******************************************/
    /**搜索贴子列表*/
    public static String TIE_SEARCH=URL_HEAD+"suizhouapp/tagsapi/api.php?mod=search&ac=thread&pagesize=10&key=";
    /**搜索好友列表*/
    public static String FRIEND_SEARCH=URL_HEAD+"suizhouapp/tagsapi/api.php?mod=search&ac=memberkey&key=";
    /**搜索热词--贴子*/
    public static String TIE_HOT_SEARCH=URL_HEAD+"suizhouapp/tagsapi/api.php?mod=search&ac=keyword&page=1&pagesize=10";
    /**搜索热词--好友*/
    public static String FRIEND_HOT_SEARCH=URL_HEAD+"suizhouapp/tagsapi/api.php?mod=search&ac=member";
    /**搜索热词--好友--关注*/
    public static String FRIEND_HOT_FOLLOW=URL_HEAD+"suizhouapp/tagsapi/api.php?mod=user&ac=listen&uid=";
    /**搜索热词--好友--取消关注*/
    public static String FRIEND_HOT_UNFOLLOW=URL_HEAD+"suizhouapp/tagsapi/api.php?mod=user&ac=unlisten&uid=";
    /**引导页接口*/
    public static String INDEX=URL_HEAD+"suizhouapp/tagsapi/template/and/index.html";
    /**推送状态接口*/
    public static String PUSH_STATE=URL_HEAD+"suizhouapp/tagsapi/api.php?mod=system&ac=list&uid=";
    /**推送状态改变接口*/
    public static String CHANGE_STATE=URL_HEAD+"suizhouapp/tagsapi/api.php?mod=system&ac=set&uid=";
    /**获取分类*/
    public static String TYPRID=URL_HEAD+"suizhouapp/topicpost.php?type=thread_class&fid=";
    /**换头像上传*/
    public static String CHANGE_HEAD="http://u.forum.example/uppic.php?uid=";
     
    /**天气预报*/
    public static String WEATHER="http://v.juhe.cn/weather/index?format=2&cityname=%E9%9A%8F%E5%B7%9E&key=YOUR_JUHE_API_KEY";
    /**广告图片*/
    public static String ADS=URL_HEAD + jiekou + "/tagsapi/api.php?mod=system&ac=advertimg&port=and";
    /**
     * Holds thirteen display labels in a fixed order. Any code that turns a number into a label by
     * indexing this array depends on that order, so inserting a label in the middle shifts every
     * label after it.
     */
    public static String[] styles={"独家","专题","论坛","礼品","图集","活动","广告","投票","团购","商城","优惠","爆料","视频"};

    /**资讯帖子页面*/
    public static String[] INFOMATIONS={
    	URL_HEAD + "thread-34836-1-1.html",
    	URL_HEAD + "thread-37127-1-1.html",
    	URL_HEAD + "forum.php?mod=viewthread&tid=35106"
    };
  
	/**广告栏接口*/
    public static String right_adsurl=URL_HEAD + jiekou + "/tagsapi/api.php?mod=system&ac=celan";

	/*************************************pps个人中心接口*******************************************/
    public static String[] userinfo_scrollview_url={
    	URL_HEAD+ jiekou + "/tagsapi/api.php?mod=thread&ac=threadlist_suipai&pagesize=20&uid=",//随拍
    	URL_HEAD+ jiekou + "/info/theme.php?&pagesize=10&uid=",//专题
    	URL_HEAD+ jiekou + "/tagsapi/api.php?mod=thread&ac=threadreply&pagesize=10&uid=",//回帖
    	URL_HEAD+ jiekou + "/info/mylisten.php?pagesize=10&uid=",//我听过的
    	URL_HEAD+ jiekou + "/info/listenme.php?&pagesize=10&uid="//听过我的
    };
    
    /**个人中心动态url*/
    public static String dongtaiUrl[]={
    	URL_HEAD+ jiekou + "/tagsapi/api.php?mod=space&ac=home&pagesize=10&type=all&uid=",//全部动态
    	URL_HEAD+ jiekou + "/tagsapi/api.php?mod=space&ac=home&pagesize=10&type=we&uid="//我的关注
    };

  //======消息
    /**消息列表*/
	public static String XIAOXI_LIST=URL_HEAD + jiekou+"/tagsapi/api.php?mod=space&ac=pm&do=pm&filter=privatepm&uid=";
    /**删除消息*/
	public static String XIAOXI_DELETE=URL_HEAD + jiekou+"/tagsapi/api.php?mod=space&ac=pm&do=pm&op=pm_delete&uid=";
    /**判断黑名单状态*/
	public static String HEIMINGDAN_STATUS=URL_HEAD + jiekou+"/tagsapi/api.php?mod=space&ac=pm&do=pm&op=judge_ignore&uid=";
    /**取消黑名单*/
	public static String CANCEL_BLACK=URL_HEAD + jiekou+"/tagsapi/api.php?mod=space&ac=pm&do=pm&op=remove_ignore&uid=";
	/**设置黑名单*/
	public static String SET_BLACK=URL_HEAD + jiekou+"/tagsapi/api.php?mod=space&ac=pm&do=pm&op=pm_ignore&uid=";

	/**
	 * Takes the user id after uid=. Any further parameters must be appended after the id. This
	 * field shares mod=space&ac=pm&do=pm with the message fields above it and differs only in
	 * op=view.
	 */
	public static String SIXIN=URL_HEAD + jiekou+"/tagsapi/api.php?mod=space&ac=pm&do=pm&op=view&uid=";
	
	/**
	 * Has the same base as SIXIN, but with op=sendmsg. The uid still comes last, so the message
	 * content and any other parameters must go after it, each with its own ampersand.
	 */
	public static String SEND_SIXIN=URL_HEAD + jiekou+"/tagsapi/api.php?mod=space&ac=pm&do=pm&op=sendmsg&uid=";
	
	/**
	 * Is the same as SIXIN with status=more added before uid=. That is the only difference between
	 * the two requests, so keep the two paths matching if the message endpoint changes.
	 */
	public static String REFRESH_SIXIN=URL_HEAD + jiekou+"/tagsapi/api.php?mod=space&ac=pm&do=pm&op=view&status=more&uid=";

	//======发帖
	public static String SEND_LOCATION=URL_HEAD + jiekou+"/tagsapi/api.php?mod=user&ac=location&uid=";

	//====通知
	public static String SYSTEN_NOTIFY=URL_HEAD + jiekou+"/tagsapi/api.php?mod=space&ac=pm&do=notice&uid=";
	
	//====十大美女
	public static String TOP_10=URL_HEAD + jiekou+"/tagsapi/api.php?mod=search&ac=follow&uid=";

	//=========回贴提醒相关
	/**我的回帖*/
	public static String MY_HUITIE=URL_HEAD + jiekou+"/tagsapi/api.php?mod=thread&ac=receivedreply&uid=";
	
	/** 设为最佳答案*/
	public static String BEST_ANSWER=URL_HEAD + jiekou+"/tagsapi/api.php?mod=thread&ac=setbest&uid=";
	
	//========礼品
	/**热兑换*/	
	public static String GIFT_LIST=URL_HEAD + jiekou+"/tagsapi/api.php?mod=jifen&ac=hasbuy&type=most";
	/**礼品分类*/
	public static String GIFT_CATEGARY=URL_HEAD + jiekou+"/tagsapi/api.php?mod=jifen&ac=cate";
	/**具体礼品列表*/
	public static String GIFT_CATEGARY_ITEM=URL_HEAD + jiekou+"/tagsapi/api.php?mod=jifen&ac=gift&pagesize=10&cate=";
	/**礼品详情*/
	public static String GIFT_INFO=URL_HEAD + jiekou+"/tagsapi/api.php?mod=jifen&ac=view&gift=";
	/**兑换礼品*/
	public static String CHANGE_GIFT=URL_HEAD + jiekou+"/tagsapi/api.php?mod=jifen&ac=buy&uid=";

	//===========活动
	/**活动详情*/
	public static String ACTIVITY_LIST=URL_HEAD + jiekou+"/tagsapi/api.php?mod=activity&ac=detailByTid&tid=";
	/**获取验证码*/
	public static String GET_YZM=URL_HEAD + jiekou+"/tagsapi/api.php?mod=activity&ac=mobileyz&uid=";
	/**报名*/
	public static String SIGNUP=URL_HEAD + jiekou+"/tagsapi/api.php?mod=activity&ac=signup&tid=";
	/**取消报名*/
	public static String CANCEL_SIGNUP=URL_HEAD + jiekou+"/tagsapi/api.php?mod=activity&ac=cancel&type=post&tid=";
	
	//=======悬赏
	/**发表悬赏*/
	public static String REWARD=URL_HEAD + jiekou+"/tagsapi/api.php?mod=thread&ac=rewardpost&type=post&fid=";
	
	//=========动态
	public static String DONGTAI=URL_HEAD + jiekou+"/tagsapi/api.php?mod=space&ac=home&pagesize=10&uid=";
	//========发帖
	public static String MY_TIE=URL_HEAD + jiekou+"/tagsapi/api.php?mod=thread&ac=threadlist&pagesize=10&uid=";

	//======
	//建议统计未读数量
	public static String USER_COUNT=URL_HEAD+"suizhouapp/advice.php?type=count";
	/**
	 * Writes the folder name as the literal "suizhouapp/" instead of using jiekou. Today it gives
	 * the same prefix as URL_HEAD + jiekou + "/", but it will not follow a change to jiekou. The
	 * same holds for the other fields that spell the folder out, such as ZAN, REPORT, COIN_COUNTS
	 * and USER_COUNT. It uses the same forumlist call as voteUrl, but keyed by uid instead of a
	 * fixed fid.
	 */
	public static String USER=URL_HEAD+"suizhouapp/"+"tagsapi/api.php?mod=forum&ac=forumlist&uid=";
	//发帖剩余的可栏目数量
	public static String FIDS=URL_HEAD + jiekou+"/tagsapi/api.php?mod=forum&ac=getfid";

	/******** 首页 -- 精华帖 -- 广告轮播 -- start**********/
	//单广告：
	public static String HOME_IMAGE_AD=URL_HEAD + jiekou+"/tagsapi/api.php?mod=thread&ac=homeadsingle";
	//多广告：
	public static String HOME_TEXT_AD=URL_HEAD + jiekou+"/tagsapi/api.php?mod=thread&ac=homead";
	/******** 首页 -- 精华帖 -- 广告轮播 -- end**********/

	/******** 首页 -- 广告轮播下 -- 功能分类 -- start**********/
	//首页工具
	public static String HOME_GONGJU_NDEX=URL_HEAD + jiekou+"/tagsapi/api.php?mod=system&ac=homeallicon&page=1&pagesize=20&type=appindex";
	//工具箱
	public static String HOME_GONGJU_TOOL=URL_HEAD + jiekou+"/tagsapi/api.php?mod=system&ac=homeallicon&page=1&pagesize=20&type=tool";
	//发现 工具箱上块
	public static String FAXIAN_GONGJU_TOP=URL_HEAD + jiekou +"/tagsapi/api.php?mod=system&ac=homeallicon&page=1&pagesize=20&type=top";
	//发现 工具箱中心块
	public static String FAXIAN_GONGJU_CENTER=URL_HEAD + jiekou +"/tagsapi/api.php?mod=system&ac=homeallicon&page=1&pagesize=20&type=center";
	//发现 工具箱
	public static String FAXIAN_GONGJU_TOOL=URL_HEAD + jiekou +"/tagsapi/api.php?mod=system&ac=homeallicon&page=1&pagesize=20&type=tool";
	/******** 首页 -- 广告轮播下 -- 功能分类 -- end**********/


}
