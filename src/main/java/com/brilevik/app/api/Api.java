/*
 * Holds the app's remote endpoint addresses as public static final String constants, plus a
 * boolean debug switch, with no methods and no mutable state. Some constants are full literals for
 * a host, while others join a base constant with a path that begins with a slash. Every
 * initializer is a string literal or a concatenation of constants, so each field is a compile-time
 * constant. Java copies such constants into the classes that read them, so after editing a value
 * those classes must be recompiled before they see it.
 */
package com.brilevik.app.api;

/**
 * 所有的接口
 */
public class Api {
    //true 开启调试模式
    public static final boolean API_DEBUG = false;

    //===================================正式机地址=========================================
    public static final String V_APP_LOGINOUT = "https://api.partner-cloud.example/partnerapi/user/login_out";
    /**
     * Written out in full rather than built from NEW_HOST_GUANJIA, so editing that base leaves
     * this login address unchanged; the login-out address above is likewise a standalone literal
     * under the partnerapi path.
     */
    public static final String V_LOGIN_CMDID = "https://api.partner-cloud.example/partnerapi/guanjia/denglunew";//登录都用这个地址

    /**
     * PHP_HOST is on a different host from the partner API constants; YAO_QING_HE_HUO_WEB further
     * down is the only constant here built from it.
     */
    public static final String PHP_HOST = "https://php.finance-portal.example";
    /**
     * Holds the same literal as PHP_HOST_URL_HTTPS on the next line; they are separate constants,
     * so changing one does not change the other.
     */
    public static final String PHP_YUNLIAN_URL = "https://api.partner-cloud.example";
    /**
     * Has no trailing slash, and GONGGAO_LIST_URL and GONGGAO_DETAIL_URL append paths that start
     * with "/", which gives exactly one separator between host and path.
     */
    public static final String PHP_HOST_URL_HTTPS = "https://api.partner-cloud.example";
    // JAVA ESB 查询银行预留信息等
    public static final String JAVA_HOST_ESB_URL = "http://esb.finance-portal.example/esb";
    /**
     * Uses plain http with no trailing slash; QUERY_BANKAPS repeats this host as its own literal
     * instead of appending to B_HOST.
     */
    public static final String B_HOST = "http://bank.depository.example";//绑定关系,提交身份证信息和生效日
    /**
     * The appointment query constants below spell out this same host rather than concatenating
     * M_HOST, so a change here does not reach them.
     */
    public static final String M_HOST = "https://ww.depository.example";// 请求地址的根，注意开头和结尾有没有斜杠/

    /**
     * Shares the appointOfStage path with the four query constants after it and with
     * BANK_LOCATION_LIST, MINDENG_YUYUE_URL and QUERY_PAYMENT_METHOD_URL; each differs only in its
     * last path segment.
     */
    public static final String QUERY_APPOINT_CYCLE = "https://ww.depository.example/appointOfStage/queryAppointCycle";
    public static final String QUERY_APPOINT_RECORD = "https://ww.depository.example/appointOfStage/queryAppointRecord";
    public static final String QUERY_BID_CONDITION= "https://ww.depository.example/appointOfStage/queryBidCondition";
    public static final String QUERY_APPOINT_LIST= "https://ww.depository.example/appointOfStage/queryAppointList";
    public static final String QUERY_APPOINT_RATE= "https://ww.depository.example/appointOfStage/queryAppointRate";
    /**
     * Unlike the appointOfStage group, this goes to B_HOST's host over http under a cnps path.
     */
    public static final String QUERY_BANKAPS = "http://bank.depository.example/cnps/querybankaps";//获取是不是超级终端
    // 存管
    public static final String BANK_LOCATION_LIST = "https://ww.depository.example/appointOfStage/bankLocationList";//开户预约获取银行网点
    /**
     * Uses the same appointOfStage prefix as the query constants above and ends in appointApp.
     */
    public static final String MINDENG_YUYUE_URL = "https://ww.depository.example/appointOfStage/appointApp";//存管预约的接口，只是锁，不是活体
    public static final String QUERY_PAYMENT_METHOD_URL = "https://ww.depository.example/appointOfStage/getPaymentMethod" ;//查询缴费对公账户
    //===========================开头路径地址分割线=================

    public static final String NEW_HOST = "https://api.partner-cloud.example/partnerapi/";

    /**
     * Serves as the base for nearly every constant from XINZENG_SHIMING_CMDID onward. It has no
     * trailing slash, while NEW_HOST above ends with one, so derived paths must begin with "/".
     * For example, NEW_HOST_GUANJIA + "/guwenshimingrenshu" ends in "guanjia/guwenshimingrenshu"
     * with a single slash, whereas NEW_HOST joined to that path would contain a double slash.
     */
    public static final String NEW_HOST_GUANJIA = "https://api.partner-cloud.example/partnerapi/guanjia";

    /**
     * Ends in .json under h5/Privacy on the partner API host, as do the next constant and
     * YONGHU_FUWU_XIEYI_URL; only the file name differs among the three.
     */
    public static final String NEW_HOST_YINSIZHENGCE_URL = "https://api.partner-cloud.example/h5/Privacy/partnerPrivacyH5.json";

    public static final String NEW_HOST_YINSIZHENGCE_DANDU_URL = "https://api.partner-cloud.example/h5/Privacy/partnerPrivacy.json";

    public static final String YONGHU_FUWU_XIEYI_URL = "https://api.partner-cloud.example/h5/Privacy/partnerService.json";//用户服务协议

    /**
     * Points to an .html page under a partner/closeAccount path, while COMMIT_RP_VERIFY_TOKEN_URL
     * uses the same path with a .json file.
     */
    public static final String ZHU_XIAO = "https://api.partner-cloud.example/partner/closeAccount/agreement.html";//注销协议地址

    public static final String COMMIT_RP_VERIFY_TOKEN_URL = "https://api.partner-cloud.example/partner/closeAccount/result.json";//活体验证提交注销结果

    /**
     * Sits under partner/utils rather than partner/closeAccount, so it shares only the host with
     * the two constants above.
     */
    public static final String GET_RP_VERIFY_TOKEN_URL = "https://api.partner-cloud.example/partner/utils/getFaceVerifyToken.json";// 获取活体验证token

    /**
     * QM_HOST uses https and Q_HOST plain http on another subdomain; none of the shop constants
     * below is built from either, because each repeats its host as a literal.
     */
    public static final String QM_HOST = "https://m.shop-mall.example";//小程序地址
    public static final String Q_HOST = "http://img.shop-mall.example";

    /**
     * This and the next two constants share a guanjia path on QM_HOST's host, differ only in the
     * final segment and end without a slash.
     */
    public static final String ACTOR_SHOP_HOME_URL_TEST = "https://m.shop-mall.example/guanjia/malljiuwu";//老版铺货市场home页地址

    public static final String ACTOR_SHOP_SHARE_URL_TEST = "https://m.shop-mall.example/guanjia/shareallcontent";//老版商品分享详情

    public static final String ACTOR_SHOP_GOODS_URL_TEST = "https://m.shop-mall.example/guanjia/galleryindexclient";//老版商品推广页


    /**
     * Uses the same host as QM_HOST but sits under a wap path.
     */
    public static final String ACTOR_SHOP_GOODS_DETAILS_URL = "https://m.shop-mall.example/wap/goodsdetail";//商品详情

    /**
     * Ends with a hyphen, so whatever is appended joins straight on with no slash;
     * GOODSDETAIL_COMMENT_NUM_URL follows the same pattern with its own suffix.
     */
    public static final String PRODUCT_DETAILS_DISCUSS  = "http://img.shop-mall.example/wap/product-goodsDiscuss_client-";//后面拼参数

    /**
     * Ends with "/", so an appended segment must not start with one; ACTOR_GOODS_INFO_URL has the
     * same shape.
     */
    public static final String CUSTOM_SHARE_URL = "http://img.shop-mall.example/wap/product/share/";
    

    public static final String GOODSDETAIL_COMMENT_NUM_URL  = "http://img.shop-mall.example/wap/product-goodsDiscuss_client_nums-";//商品评价数量

    public static final String ACTOR_GOODS_INFO_URL ="http://img.shop-mall.example/wap/product/index_client/";
    
    /**
     * Equals OSS_BUCKET_URL's literal plus "apk_download/", written out rather than concatenated;
     * its trailing slash means a file name is appended directly.
     */
    public static final String APK_DOWNLOAD_URL = "https://apk-bucket.example/apk_download/";//oss上最新apk地址
    public static final String OSS_BUCKET_URL = "https://apk-bucket.example/";
     /**
      * Matches NEW_HOST_GUANJIA + "/kaijiping" character for character but is a separate literal,
      * so it does not follow edits to that base.
      */
     public static final String KAI_JI_PING_URL = "https://api.partner-cloud.example/partnerapi/guanjia/kaijiping";//开机屏接口

    /**
     * Holds the same literal as QM_HOST, yet the two remain independent constants.
     */
    public static final String JAVA_YOUXUAN_HOST_URL="https://m.shop-mall.example";
    /**
     * Keeps the partnerapi/guanjia path of NEW_HOST_GUANJIA but on a php subdomain host, so the
     * two are not interchangeable.
     */
    public static final String JIANGLI_GONGLUE_GUANJIA = "https://php.partner-cloud.example/partnerapi/guanjia";//攻略文章页
    /**
     * Names a separate uat host over plain http, distinct from PHP_YUNLIAN_URL.
     */
    public static final String PHP_YUNLIAN_UAT_URL = "http://api.uat.partner-cloud.example";
    /*******************************审批模块start***************************************/
    //发起审批
    public static final String XINZENG_SHIMING_CMDID = NEW_HOST_GUANJIA + "/guwenshimingrenshu";//新增实名人数
    /**
     * Concatenates two constants like its neighbours, so the result is itself a compile-time
     * constant.
     */
    public static final String XINZENG_ZICHAN_CMDID = NEW_HOST_GUANJIA + "/guwenxinzengzichanmingxi";//新增有效会员
    public static final String XINZENG_ZHUCE_CMDID = NEW_HOST_GUANJIA + "/guwenzhucerenshu";//新增注册人数
    public static final String ZICHAN_LIUSHI_CMDID = NEW_HOST_GUANJIA + "/guwenzichanliushi";//资产流失
    /*******************************审批模块end***************************************/


    /*******************************客户模块start***************************************/
    //客户列表
    public static final String TUIJIANREN_ALL_GUWEN_CMDID = NEW_HOST_GUANJIA + "/guwentuijiankehu";//所有客户
    public static final String TUIJIANREN_KEHUXINXI_GUWEN_CMDID = NEW_HOST_GUANJIA + "/guwenkehuxinxi";//客户信息
    public static final String TUIJIANREN_KEHUBEIZHUBAOCUN_GUWEN_CMDID = NEW_HOST_GUANJIA + "/guwenkehuxinxibeizhu";//保存客户备注
    public static final String TUIJIANREN_SHAIXUAN_GUWEN_CMDID = NEW_HOST_GUANJIA + "/guwentuijiankehushaixuan";//所有客户筛选

    //客户模块(全新)
    public static final String CLIENT_MAGAGE_CMDID = NEW_HOST_GUANJIA + "/clientmanagementindex";//客户首页
    /**
     * Shares NEW_HOST_GUANJIA with the approval constants above; only the last segment differs, so
     * renaming a segment changes the address requested.
     */
    public static final String TODAY_DATA_CMDID = NEW_HOST_GUANJIA + "/clientmanagementjinri";//今日数据
    public static final String CURRENT_CAPTURE_CMDID = NEW_HOST_GUANJIA + "/dangqiantuijianzichan";//当前可捕获资产
    public static final String MY_TEAM_CMDID = NEW_HOST_GUANJIA + "/myteaminde";//我的团队
    public static final String MYRECOMMEND_CLIENT_CMDID = NEW_HOST_GUANJIA + "/myrecommperslist";//我的推荐人列表

    /*******************************客户模块end***************************************/

    /*******************************百方计划start***************************************/
    public static final String ADD_BAIFANG_CMDID = NEW_HOST_GUANJIA + "/wodebaifangadd";//添加百方计划
    /**
     * The add, delete, edit and detail constants for this plan differ only in the suffix after
     * "wodebaifang" in their segment.
     */
    public static final String DELETE_BAIFANG_CMDID = NEW_HOST_GUANJIA + "/wodebaifangdel";//删除百方计划
    public static final String EDIT_BAIFANG_CMDID = NEW_HOST_GUANJIA + "/wodebaifangxiugai";//修改百方计划
    public static final String BAIFANG_DETAILS_CMDID = NEW_HOST_GUANJIA + "/wodebaifangdetail";//百方计划详情
    public static final String WODEBAIFANG_DATE_LIST = NEW_HOST_GUANJIA + "/wodebaifangdate";//百方计划时间列表
    public static final String WODEBAIFANG_RECORD_LIST = NEW_HOST_GUANJIA + "/wodebaifangrecordlist";//百方计划记录列表

    //百方计划(全新)
    public static final String ADD_YINGXIAO_PLAN_CMDID = NEW_HOST_GUANJIA + "/tianjiajihua";//营销计划：添加营销计划
    /**
     * Pairs with ADD_YINGXIAO_PLAN_CMDID above; both are single segments under NEW_HOST_GUANJIA.
     */
    public static final String DEL_YINGXIAO_PLAN_CMDID = NEW_HOST_GUANJIA + "/shanchujihua";//营销计划：删除营销计划


    /*******************************百方计划end***************************************/

    /*******************************门店指标start***************************************/
    public static final String DIANZHANG_ZHIBIAO_CMDID = NEW_HOST_GUANJIA + "/dianzhangzhibiaolist";//门店指标
    /*******************************门店指标end***************************************/
    /*******************************福利奖励start***************************************/
    //福利创建
    public static final String YAOQINGHAIBAO_CMDID = NEW_HOST_GUANJIA + "/sharedonelist";//用来创建福利海报
    /**
     * This and JIANGLI_MINGXI_CMDID share the "jianglizoushi" segment start, and the detail
     * constant adds a suffix after it.
     */
    public static final String JIANGLI_ZOUSHI_CMDID = NEW_HOST_GUANJIA + "/jianglizoushi";//查询奖励走势列表
    public static final String JIANGLI_MINGXI_CMDID = NEW_HOST_GUANJIA + "/jianglizoushimonthrx";//查询奖励明细
    /**
     * Its detail counterpart, GZZB_XUNZHANGQIANG_DETIAL_URL, is declared in the next block on the
     * same base.
     */
    public static final String GZZB_XUNZHANGQIANG_LIST = NEW_HOST_GUANJIA + "/gongxunqiangindex";//工作指标：勋章墙列表
    public static final String GZZB_HOME_TANCHUANG_LIST_URL = NEW_HOST_GUANJIA + "/jianglitanchuang";//领码弹窗和奖励样式配置

    /*******************************福利奖励end***************************************/

    /*******************************工作指标start***************************************/
    //工作指标更多
    public static final String YINGXIAO_JILU_LIST_CMDID = NEW_HOST_GUANJIA + "/yingxiaojilulist";//营销记录
    public static final String GONGZUO_JIHUA_LIST_CMDID = NEW_HOST_GUANJIA + "/gongzuojihualist";//工作计划
    public static final String GONGXIAN_JISNGLI_CMDID = NEW_HOST_GUANJIA + "/gongxianyongjinlist";//贡献奖励
    /**
     * GONG_ZUO_ZHI_BIAO_EDIT_CMDID and the three record constants at the end share this base and
     * the gongzuojihua segment prefix.
     */
    public static final String GONG_ZUO_ZHI_BIAO_CMDID = NEW_HOST_GUANJIA + "/gongzuojihuaindex";//工作指标（全新）


    public static final String GZZB_XUNZHANGQIANG_DETIAL_URL = NEW_HOST_GUANJIA + "/gongxunqiangdetail";//勋章墙详情列表

    /*******************************工作指标end***************************************/
    /*******************************小和伙伴start***************************************/
    //小和伙伴
    public static final String HEHUOREN_HOME_SHOUYE_URL = NEW_HOST_GUANJIA + "/sharehowmon";//小和伙伴首页
    /*******************************小和伙伴end***************************************/
    /*******************************审批列表start***************************************/
    //审批列表
    public static final String HEHUOREN_JIARU_SHENPING_CMDID = NEW_HOST_GUANJIA + "/xiaohehuowodexiangqing";//查看详情--驳回重审
    public static final String SUBMIT_EXAMINE_CMDID = NEW_HOST_GUANJIA + "/xiaohehuowodeshenpintijiao";//提交审核

    /*******************************审批列表end***************************************/
    /*******************************工具start***************************************/
    //工具
    //海报
    public static final String GONGJU_HAIBAO_LIST_URL = NEW_HOST_GUANJIA + "/pengyouquanhaibaolist";//海报列表
    public static final String GONGJU_HAIBAO_DETAIL_URL = NEW_HOST_GUANJIA + "/haibaodetail";//海报详情
    //产品推广
    public static final String GONGJU_CHANPIN_LIST_URL  = NEW_HOST_GUANJIA + "/chanpintuiguanglist";//产品列表
    public static final String GONGJU_CHANPIN_DETAIL_URL = NEW_HOST_GUANJIA + "/chanpintuiguangdetail";//产品详情
    //解读list
    public static final String GONGGAO_LIST_URL = PHP_HOST_URL_HTTPS + "/partner/article/lists.json";//新公告API
    /**
     * This and GONGGAO_LIST_URL are built from PHP_HOST_URL_HTTPS, not NEW_HOST_GUANJIA, so they
     * go to partner/article rather than partnerapi/guanjia.
     */
    public static final String GONGGAO_DETAIL_URL  = PHP_HOST_URL_HTTPS + "/partner/article/detail.json";//公告

    /*******************************工具end***************************************/
    /*******************************邀请奖励start***************************************/
    //签到：已发奖励
    public static final String YIFA_JIANGLI_URL_NEW = NEW_HOST_GUANJIA + "/hadyongjinrx";//新已发奖励接口
    public static final String YIFA_JIANGLI_DETAIL_URL = NEW_HOST_GUANJIA + "/hadyongjinlist";//已发奖励列表跳转
    public static final String YINGFA_JIANGLI_URL = NEW_HOST_GUANJIA + "/shberewa";//应发奖励
    /**
     * The six constants from here on share the "rongxin" segment prefix under NEW_HOST_GUANJIA and
     * differ only in the rest of the segment.
     */
    public static final String RONGXIN_QINGFENG = NEW_HOST_GUANJIA + "/rongxinqingfen";//业绩晴分层级详情
    public static final String RONGXIN_FUGOU = NEW_HOST_GUANJIA + "/rongxinfugou";//业绩富够分层级详情
    public static final String RONGXIN_GOUWU = NEW_HOST_GUANJIA + "/rongxingouwu";//业绩够分层级详情
    public static final String RONGXIN_LIUSHI = NEW_HOST_GUANJIA + "/rongxinliushi";//业绩留分层级详情
    public static final String RONGXIN_RENGOU = NEW_HOST_GUANJIA + "/rongxinrengou";//人够分页面详情
    public static final String RONGXIN_ZHUANRANG = NEW_HOST_GUANJIA + "/rongxinzhuanrang";//业绩转让层级详情
    /*******************************邀请奖励end***************************************/
    /********************************维护客户start*************************************/
    public static final String BAIFANG_KEHU_CHAXUN = NEW_HOST_GUANJIA + "/baifangkehureq";//查询百方计划客户列表
    /**
     * The add and delete constants here pair with BAIFANG_KEHU_CHAXUN above, each with its own
     * segment.
     */
    public static final String BAIFANG_KEHU_ADD = NEW_HOST_GUANJIA + "/baifangkehuadd";//添加百方计划客户
    public static final String BAIFANG_KEHU_DELETE = NEW_HOST_GUANJIA + "/baifangkehudel";//删除百方计划客户
    public static final String KEHU_GENJIN_CMDID = NEW_HOST_GUANJIA + "/kehugenjinindex";//客户跟进查询
    /********************************维护客户end*************************************/
    /********************************上级start*************************************/
    public static final String MYGROOM_THREE_GETJOSNDATA = NEW_HOST_GUANJIA + "/mywealthxin";//我的晋升条件
    public static final String YIJIAN_JIANYI_CMDID = NEW_HOST_GUANJIA + "/yijianjianyi";//意见建议

    /********************************上级end*************************************/
    /********************************客户细分start*************************************/
    public static final String KEHU_FENZU_CHANGE_BAOCUN = NEW_HOST_GUANJIA + "/fenzulistbaocun";//保存客户分组
    /**
     * KEHU_FENZU_CHANGE_BAOCUN above saves to a different segment than this list reads from.
     */
    public static final String KEHU_FENZU_LIST = NEW_HOST_GUANJIA + "/kehufenzulist";//客户分组列表

    /********************************客户细分end*************************************/
   /********************************编辑分组start*************************************/
    public static final String BIANJIFENZU_KEHU_CHAXUN = NEW_HOST_GUANJIA + "/requestgroupinfo";//客户分组
    /**
     * Together with BIANJIFENZU_KEHU_CHAXUN, the delete constant and XINJIANFENZU_KEHU_BAOCUN
     * below, group editing uses four separate segments.
     */
    public static final String BIANJIFENZU_KEHU_BAOCUN = NEW_HOST_GUANJIA + "/savegroupinfo";//保存分组
    public static final String BIANJIFENZU_KEHU_DELETE_FENZU = NEW_HOST_GUANJIA + "/delgroupinfo";//删除分组
   /********************************编辑分组end*************************************/
    /********************************新建分组start*************************************/
    public static final String XINJIANFENZU_KEHU_BAOCUN = NEW_HOST_GUANJIA + "/addnewgroup";//新加保存分组

    /********************************新建分组end*************************************/
    /********************************邀请注册start*************************************/
    public static final String INVITE_FRIENT_URL_DATA = NEW_HOST_GUANJIA + "/getappfenxiang";//查询注册链接

    public static final String YAOQINGZHUCE_APP = NEW_HOST_GUANJIA + "/yaoqingzhuceapp";//邀请注册

    /**
     * Built from PHP_HOST, so unlike the other guanjia constants it writes the partnerapi/guanjia
     * path out itself and targets a different host than NEW_HOST_GUANJIA.
     */
    public static final String YAO_QING_HE_HUO_WEB = PHP_HOST + "/partnerapi/guanjia/xiaohehuoshenqingindex";//小和伙伴申请网页

    /********************************邀请注册end*************************************/
    /********************************工作计划start*************************************/
    public static final String GONG_ZUO_ZHI_BIAO_EDIT_CMDID = NEW_HOST_GUANJIA + "/gongzuojihuatianjia";//添加和替换工作计划指标
    /********************************工作计划end*************************************/
/********************************日指标记录start（全新）*************************************/
    public static final String GONG_ZUO_ZHI_BIAO_LISHI_JI_CMDID  = NEW_HOST_GUANJIA + "/gongzuojihuajizenglist";//日指标记录列表
    /**
     * The day, month and week record constants differ only in the part of the segment after
     * gongzuojihua, and all three sit under NEW_HOST_GUANJIA.
     */
    public static final String GONG_ZUO_ZHI_BIAO_LISHI_YUE_CMDID  = NEW_HOST_GUANJIA + "/gongzuojihuayuezenglist";//月指标记录列表
    public static final String GONG_ZUO_ZHI_BIAO_LISHI_ZHOU_CMDID  = NEW_HOST_GUANJIA + "/gongzuojihuazhouguanlist";//周管记录列表
/********************************日指标记录end（全新）*************************************/
}
