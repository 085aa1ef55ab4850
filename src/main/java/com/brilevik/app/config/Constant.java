/*
 * Gathers the string keys and integer codes used across the app into one holder with no state or
 * behaviour. Most strings are command IDs for server requests, loosely grouped by feature. The
 * rest are two fixed request keys, broadcast action names, a cache key, and small integers that
 * tag project states, detail kinds, a version number and an interval.
 */
package com.brilevik.app.config;

/**
 * @description 备注：WEB_URL_METHOD WEB_URL_PARAMS 为固定，其它对应的key值均是cmdId（跟后台相关）
 */
public class Constant {
    /**
     * Each of these two values equals its own field name. Every other string here is a command ID,
     * so a new command ID must not reuse either of these strings.
     */
    public static final String WEB_URL_METHOD = "WEB_URL_METHOD";
    public static final String WEB_URL_PARAMS = "WEB_URL_PARAMS";
    /**
     * Every field here is a compile-time constant, so Java copies its value into each class that
     * uses it. After changing a value, recompile those classes too, or they keep the old one.
     */
    public static final String HOME_JSON_URL = "Sharehowmon";//首页json地址
    public static final String YINGFA_JIANGLI_URL = "shberewa";//应发奖励地址
    public static final String YIFA_JIANGLI_URL_NEW = "hadyongjinrx";//已发永金地址(新)
    public static final String YIFA_JIANGLI_DETAIL_URL = "hadyongjinlist";//已发永金地址详情
    public static final String JIANGLI_GONGLUE_GUANJIA = "rewardgl";//奖励攻略攻略
    public static final String KAI_JI_PING_URL = "kaijiping";//初始化数据开机屏
    /**
     * Command IDs mix upper and lower case, as in this one. Keep each value's exact spelling and
     * case when editing it.
     */
    public static final String V_LOGIN_CMDID = "DengluNew";//初始化登录
    public static final String JIANGLI_ZOUSHI_CMDID = "jianglizoushi";//奖励走势
    public static final String JIANGLI_MINGXI_CMDID = "jianglizoushimonthrx";//奖励走势明细
    public static final String MINDENG_YUYUE_CMDID = "mindengyuyue";//首页更多预约毛灯
    public static final String TODAY_DATA_CMDID = "ClientManagementjinri";//今日数据
    public static final String GONGXIAN_JISNGLI_CMDID = "gongxianyongjinlist";//贡献奖励
    public static final String DIANZHANG_ZHIBIAO_CMDID = "dianzhangzhibiaolist";//店长指标布局
    public static final String HUIKUAN_LIUSHI_CMDID = "jinrihuikuanliushilist";//今日回款流逝
    public static final String HUIKUAN_FUTOU_CMDID = "jinrihuikuanfutoulist";//今日回款注资
    public static final String MY_TEAM_CMDID = "myteaminde";//我的团队
    public static final String CLIENT_MAGAGE_CMDID = "ClientManagementindex";//客户管理
    public static final String YINGXIAO_JILU_LIST_CMDID = "yingxiaojilulist";//营销记录
    public static final String ADD_YINGXIAO_PLAN_CMDID = "tianjiajihua";//添加计划
    public static final String DEL_YINGXIAO_PLAN_CMDID = "shanchujihua";//删除计划
    public static final String KEHU_GENJIN_CMDID = "kehugenjinindex";//客户跟进
    public static final String GONG_ZUO_ZHI_BIAO_CMDID = "gongzuojihuaindex";//工作计划
    public static final String GONG_ZUO_ZHI_BIAO_EDIT_CMDID = "gongzuojihuatianjia";//计划任务
    public static final String GONG_ZUO_ZHI_BIAO_LISHI_YUE_CMDID = "gongzuojihuayuezenglist";//月增加
    public static final String GONG_ZUO_ZHI_BIAO_LISHI_ZHOU_CMDID = "gongzuojihuazhouguanlist";//周管理
    public static final String GONG_ZUO_ZHI_BIAO_LISHI_JI_CMDID = "gongzuojihuajizenglist";//季增加
    public static final String WODEBAIFANG_DATE_LIST = "wodebaifangdate";//我的拜访日期
    public static final String WODEBAIFANG_RECORD_LIST = "wodebaifangrecordlist";//拜访记录
    public static final String ADD_BAIFANG_CMDID = "wodebaifangadd";//拜访 下拉备注
    public static final String EDIT_BAIFANG_CMDID = "wodebaifangxiugai";//本人的客户下拜访记录修改
    public static final String DELETE_BAIFANG_CMDID = "wodebaifangdel";//本人的客户下拜访记录删除
    public static final String BAIFANG_DETAILS_CMDID = "wodebaifangdetail";//拜访 走访详情
    public static final String BAIFANG_KEHU_CHAXUN = "baifangkehureq";//客户拜访查询
    public static final String BAIFANG_KEHU_ADD = "baifangkehuadd";//拜访 添加客户
    public static final String BAIFANG_KEHU_DELETE = "baifangkehudel";//拜访 删除客户
    public static final String MYRECOMMEND_CLIENT_CMDID = "Myrecommperslist";//我的推荐人
    public static final String SUBMIT_EXAMINE_CMDID = "xiaohehuowodeshenpintijiao";//提交审核
    public static final String CURRENT_CAPTURE_CMDID = "dangqiantuijianzichan";//当前推荐资产
    public static final String MYGROOM_THREE_GETJOSNDATA = "Mywealthxin";//我得红包
    public static final String HEHUOREN_JIARU_SHENPING_CMDID = "xiaohehuowodexiangqing";//加入合伙人审评
    public static final String YAOQINGHAIBAO_CMDID = "Sharedonelist";//me里面的首页邀请海报
    public static final String PROJECT_INFO_SHOW_CMDID = "GetProjectInfo";//我的项目  在建
    /**
     * The project state codes step by two: 4, 6, 8 and 10. The odd values in between, and any code
     * outside this set, match none of these four constants.
     */
    public static final int PRO_TYPE_FULL_INDEX = 4;//满标
    public static final int PRO_TYPE_RETURN_MONEY_INDEX = 6;//还款中
    public static final int PRO_TYPE_RETURN_OVER_INDEX = 8;//还款完成
    public static final int PRO_TYPE_WORKING_INDEX = 10;//在建
    /**
     * Kept as an int so versions compare numerically. 14 > 9 holds here, while as strings "14"
     * would sort before "9".
     */
    public static final int VERSIONCODE = 14;
    public static final String XINZENG_ZICHAN_CMDID = "guwenxinzengzichanmingxi";//新增资产明细
    /**
     * The six fields in this family have no comment. Their values share one prefix and differ only
     * in the suffix, so each suffix must stay unique.
     */
    public static final String RONGXIN_QINGFENG = "rongxinqingfen";//客户贝塔推荐，轻折线
    public static final String RONGXIN_GOUWU = "rongxingouwu";
    public static final String RONGXIN_RENGOU = "rongxinrengou";
    public static final String RONGXIN_FUGOU = "rongxinfugou";
    public static final String RONGXIN_ZHUANRANG = "rongxinzhuanrang";
    public static final String RONGXIN_LIUSHI = "rongxinliushi";
    /**
     * DETAIL_TYPE_PJT and BOND_TRAN_INDEX both equal 1. A bare int therefore cannot show which
     * constant it came from, so compare it only against the constant of the matching kind.
     */
    public static final int DETAIL_TYPE_BOND = 2;
    public static final int DETAIL_TYPE_PJT = 1;
    public static final int BOND_TRAN_INDEX = 1;
    public static final String XIAOXI_ALL_READ_CMDID = "guwenwodexiaoxiallread";//消息全读
    public static final String XIAOXI_SIGNAL_READ_CMDID = "guwenwodexiaoxiread";//消息单条读
    public static final String XIAOXI_DETAIL_CMDID = "guwenwodexiaoxicontent";//消息获得详情
    public static final String XIAOXI_LIST_CMDID = "guwenwodexiaoxilist";//消息获得列表
    /**
     * The grouping commands cover listing, querying, saving, adding and deleting groups. Each
     * action has its own ID, so sending the wrong one performs a different operation.
     */
    public static final String KEHU_FENZU_LIST = "kehufenzulist";//顾问分组列表
    public static final String BIANJIFENZU_KEHU_DELETE_FENZU = "delgroupinfo";//删除分组后
    public static final String BIANJIFENZU_KEHU_CHAXUN = "requestgroupinfo";//编辑分组时查询
    public static final String BIANJIFENZU_KEHU_BAOCUN = "savegroupinfo";//编辑分组时保存
    public static final String XINJIANFENZU_KEHU_BAOCUN = "addnewgroup";//增加
    public static final String KEHU_FENZU_CHANGE_BAOCUN = "fenzulistbaocun";//在列表选择改变分组后进行保存
    public static final String ZICHAN_LIUSHI_CMDID = "guwenzichanliushi";//资产流逝
    public static final String XINZENG_SHIMING_CMDID = "guwenshimingrenshu";//实名人数
    public static final String XINZENG_ZHUCE_CMDID = "guwenzhucerenshu";//注册人数
    public static final String GONGZUO_JIHUA_LIST_CMDID = "gongzuojihualist";//当前工作计划里面
    /**
     * All five action names share one package-style prefix and differ only in the last segment.
     * They must stay distinct, or a receiver matching one action would also get another's
     * broadcasts.
     */
    public static final String MAINFRAME_BROADCAST_ACTION = "com.rongtuojinrong.app.intent.MAINFRAME_BROADCAST_ACTION";
    public static final String LOGIN_SUCCESS_ACTION = "com.rongtuojinrong.app.intent.LOGIN_SUCCESS_ACTION";
    public static final String DELETE_VISIT_ACTION = "com.rongtuojinrong.app.intent.DELETE_VISIT_ACTION";
    public static final String ADD_VISIT_ACTION = "com.rongtuojinrong.app.intent.ADD_VISIT_ACTION";
    public static final String SHARE_SUCCESS_ACTION = "com.rongtuojinrong.app.intent.SHARE_SUCCESS_ACTION";


    /**
     * The unit of this value is not stated here. Check every use before changing it, since its
     * value is built into each class that reads it.
     */
    public static final int EXIT_INTERVAL = 2500;

    /**
     * This is a cache key, not a command ID. Renaming it means entries saved under the old key are
     * no longer found.
     */
    public static final String CACHE_HOME_POP_AD = "last_ad_index";//首页展示的弹窗广告缓存
    /**
     * The home pop-up uses two separate commands: one fetches its data and the other is sent after
     * a click.
     */
    public static final String GZZB_HOME_TANCHUANG_SEND_DATA = "jianglitanchuangbiaoji";//工作指标 首页弹框  点击之后，发送的请求
    public static final String GZZB_HOME_TANCHUANG_LIST_URL = "jianglitanchuang";//工作指标 首页弹框   数据请求
    public static final String GZZB_XUNZHANGQIANG_LIST = "gongxunqiangindex";//工作指标 首页 勋章墙   数据请求
    public static final String GZZB_XUNZHANGQIANG_DETIAL_URL = "gongxunqiangdetail";//工作指标 首页 勋章墙 具体  数据请求
    /**
     * The product and poster tools each pair a list command with a separate detail command.
     */
    public static final String GONGJU_CHANPIN_LIST_URL = "chanpintuiguanglist";//产品推广 工具  列表
    public static final String GONGJU_CHANPIN_DETAIL_URL = "chanpintuiguangdetail";//产品推广 列表  详情
    public static final String GONGJU_HAIBAO_LIST_URL = "pengyouquanhaibaolist";//海报  工具  列表
    public static final String GONGJU_HAIBAO_DETAIL_URL = "haibaodetail";//海报  列表  详情

    public static final String TUIJIANREN_KEHUBEIZHUBAOCUN_GUWEN_CMDID = "guwenkehuxinxibeizhu";//推荐人列表  编辑备注


    /**
     * The three recommender-list commands share one prefix with the remark-saving command above
     * and differ only in their suffixes.
     */
    public static final String TUIJIANREN_ALL_GUWEN_CMDID = "guwentuijiankehu";//推荐人列表  点击客户
    public static final String TUIJIANREN_SHAIXUAN_GUWEN_CMDID = "guwentuijiankehushaixuan";//推荐人列表 推荐人筛选
    public static final String TUIJIANREN_KEHUXINXI_GUWEN_CMDID = "guwenkehuxinxi";//推荐人列表 客户信息


}
