/*
 * Constants shared across the app: broadcast action names, extra keys passed between screens,
 * request and result codes, server address tables and on-device storage paths. Only the storage
 * paths in ConstantCode involve any logic. They are built from the external storage directory when
 * that interface is first initialized. The four address tables each hold four entries, so an index
 * that is in range for one is in range for the others.
 */
package com.android.ooch.configration;

import android.os.Environment;

public class OochConfig {

    /** 广播隐藏红点 */
    public static final String CLEAR_TIPS = "CLEAR_TIPS";

    /** 更改拿手好戏广播 */
    public static final String CHANGE_NICK = "CHANGE_NICK";

    /** 更改简介广播 */
    public static final String CHANGE_DETAIL = "CHANGE_DETAIL";
    public static final String FOOT_FINISH = "FOOT_FINISH";
    public static final String PHOTO_FINISH = "PHOTO_FINISH";
    /** 开启登录 **/
    public static final String FNISH_LOGIN = "FNISH_LOGIN";
    public static final String WRONG_PWD = "WRONG_PWD";
    public static final String HAVE_MSG = "HAVE_MSG";
    public static final String HAVE_NEWS = "HAVE_NEWS";
    public static final String HAVE_FANS = "HAVE_FANS";
    /** 刷新关注和列表界面 **/
    public static final String REFRESH_FOLLOW = "REFRESH_FOLLOW";
    /** 刷新八卦界面 **/
    public static final String REFRESH_ALL = "REFRESH_ALL";
    public static final String BROADCAST_LOGIN_SUCCESS = "BROADCAST_LOGIN_SUCCESS";
    public static final String BUGLY_APPID = "YOUR_BUGLY_APPID";

    /**
     * Unlike the bare names above, these two carry a package-style prefix, so a receiver must
     * filter on the full string.
     */
    public static final String LEVEL_UP = "com.android.ooch.LEVEL_UP";
    public static final String LOGINOUT_BRODCAST = "com.android.ooch.LOGINOUT_BRODCAST";
    /** 聊天详情聊天主体名字 **/
    public static final String CHAT_NAME = "CHAT_NAME";
    /** 聊天主体用户ID **/
    public static final String CHAT_USER = "CHAT_USER";
    public static final String REFRESH_DATA = "REFRESH_DATA";

    /**
     * 去八卦栏目
     */
    public static final String GO_CHAT = "GO_CHAT";
    /**
     * 去竞猜栏目
     */
    public static final String GOTO_JINGCAI = "GOTO_JINGCAI";

    // 图片的原图地址
    public static final int ORIGIN_PIC = 1;
    /**
     * Pairs with ORIGIN_PIC (1) to choose between two picture variants.
     */
    public static final int DEFAULT_PIC = 2;
    /**
     * FOLLOW and All reuse the values 2 and 1 of the picture pair, so a value alone cannot tell
     * which pair it came from. Keep each pair in its own switch or parameter.
     */
    public static final int FOLLOW = 2;
    public static final int All = 1;
    public static final String[] JPUSH_TYPE = new String[] {"p", "d", "t", "d"};
    // 数据库版本
    public static final int DB_VERSION = 210;
    /** 不是调试模式 **/
    public static final boolean IS_DEBUG = false;
    /**
     * Single-entry list, so index 0 is the only valid position.
     */
    public static final String[] GOSSIP_TYPE = new String[] {"bagua"};
    /** 正式环境 **/
    public static final String[] API_URL_ARRAY = new String[] {"https://api.example",
            "https://stage.api.example", "http://203.0.113.10", "http://192.168.0.168:8080"};
    /** 分享 **/
    public static final String[] API_URL_SHARE =
            new String[] {"http://api.example", "http://stage.api.example", "http://203.0.113.10", "http://192.168.0.168:8080"};
    /** 普通接口 **/
    public static final String[] API_URLS_ARRAY = new String[] {"https://api.example", "https://stage.api.example",
            "http://203.0.113.10", "http://192.168.0.168:8080"};
    /** socket */
    public static final String[] API_SOCKET_URL = new String[] {"https://api.example/popstar", "https://stage.api.example/popstar",
            "http://192.168.0.219:12000/popstar","http://192.168.0.168:12000/popstar"};

    /**
     * 向服务器返回的code值, 0：请求成功 ， 1：请求失败
     */
    public static final int RESPONSE_SUCCESS = 0;
    /**
     * Together with RESPONSE_SUCCESS this covers the 0/1 server code. ConstantCode.SUCCESS repeats
     * the 0.
     */
    public static final int RESPONSE_ERROR = 1;
    public static final int SWIPEBACKTYPE = 1;


    /**
     * Interface fields are implicitly public static final, so these literal keys are compile-time
     * constants copied into each place that uses them.
     */
    public interface BundleKey {

        String TAB_INDEX = "TAB_INDEX";
        String TITLE = "TITLE";
        String VALUE = "VALUE";
        String PAYRESULT = "PAYRESULT";
        /**
         * 用户的id
         */
        String ID = "ID";
        String PHONE = "PHONE";
        String PWD = "PWD";
        /**
         * tag传参标识
         */
        String TAG = "TAG";
        String PAGE = "PAGE";
        /**
         * 传类型的标识
         */
        String TYPE = "TYPE";
    }

    /**
     * 向不同的页面跳转后返回code值的标识
     */
    public interface ResultCode {

        /**
         * TAKE_PICTURE and GET_PROGRESS share the values 2 and 3 with ConstantCode.CHANGE_PWD and
         * CHANGE_EMAIL, so codes from the two interfaces cannot be told apart in one result
         * handler.
         */
        int RESULT_CODE_1 = 1;
        /**
         * 调用系统相册拍照
         */
        int TAKE_PICTURE = 2;
        /**
         * 获取进度条对应的值
         */
        int GET_PROGRESS = 3;

    }

    /**
     * 常量
     *
     */
    public interface ConstantCode {
        int SUCCESS = 0;
        String NEW_PHONE = "new_phone";
        String OLD_PHONE = "old_phone";
        String CHANGE_PWD_FOR_PHONE = "change_pwd_for_phone";
        String MODFIYPASSWORD = "modfiypassword";
        String HTTP_PREFIX = "http://";

        int RESULT_CODE_CHANGE = 1;
        int CHANGE_PWD = 2;
        int CHANGE_EMAIL = 3;
        /**
         * The explicit modifiers add nothing inside an interface. MAX_PAY_NUM and FROM_VIDEO share
         * 99999, so a comparison against one also matches the other.
         */
        public static final int MAX_PAY_NUM = 99999;
        public static final int FROM_VIDEO = 99999;
        public static final String REGISTRATION = "registration";

        String GOSSIP_NO_CONTENT = "&*&(*)()&^&*vewwerfewvewqa";
        String SEARCH_TYPE_ALL = "all";
        String SEARCH_TYPE_LOTTERY = "lottery";
        String SEARCH_TYPE_FORUM = "forum";
        String SEARCH_TYPE_ARTIST = "artist";
        String SEARCH_TYPE_USER = "user";

        // 储存路径
        /**
         * 在外部磁盘的缓存根目录
         */
        String CACHE_ROOT_DIR_NAME = "ooch";
        /**
         * This is not a compile-time constant because it calls Environment. It is evaluated once,
         * when ConstantCode is first initialized, and the paths below derived from it share that
         * moment. The root name appears twice; for example, a storage root of /sdcard gives
         * /sdcard/ooch/ooch.
         */
        String DISK_BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + CACHE_ROOT_DIR_NAME + "/" + CACHE_ROOT_DIR_NAME;
        String DISK_IMAGE_CACHE_PATH_2 = DISK_BASE_PATH + "/img2";
        /**
         * video缓存路径
         */
        String DISK_IMAGE_CACHE_PATH_4 = DISK_BASE_PATH + "/videos";
        /**
         * 在外部磁盘上的图片缓存路径
         */
        String DISK_IMAGE_CACHE_PATH_3 = DISK_BASE_PATH + "/img3/img";
        /**
         * 临时拍照路径
         */
        String DISK_TAKE_PHOTO_PATH = DISK_BASE_PATH + "/temp";
        /**
         * 在uil.jar内部 缓存图片的路径
         */
        String UIL_BASE_PATH = CACHE_ROOT_DIR_NAME + "/" + CACHE_ROOT_DIR_NAME + "/img";
        /**
         * Built from the storage root rather than DISK_BASE_PATH, so it sits one level higher:
         * /sdcard/ooch/download, beside the ooch/ooch cache tree.
         */
        String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + CACHE_ROOT_DIR_NAME + "/download";
    }
}
