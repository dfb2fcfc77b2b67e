/*
 * Collects relative request paths for the app's server, plus a few server message texts and result
 * codes. getHttpsUrl chooses the base address from the config index stored by SPUtil, either a
 * saved custom URL or an entry of OochConfig.API_URLS_ARRAY. getShareUrl picks a share address
 * with the same index. Paths that need an id come as _START/_END pairs: the id goes between them,
 * and ends that stop at "page=" or "user_id=" expect that value right after.
 */
package com.android.ooch.util;

import com.android.ooch.configration.OochConfig;

public class HttpUtil {
	
	

	public static final String GET_VALIDATE_CODE = "/ooch/api/phone/validate";

	public static final String VALIDATE_EMAIL = "/ooch/api/verify/email";
	public static final String REGIST_REQUEST = "/ooch/api/register";
	
	/** 手机修改验证码 */
	public static final String VALIDATE_CODE = "/ooch/api/verify/phone";

	/** 首页明星梦列表 */
	public static final String STARDREAM_LIST = "/ooch/api/popstar/list?page=1";

	/**
	 * Example: "/ooch/api/popstar/" + 5 + "/detail?page=" + 1 forms
	 * "/ooch/api/popstar/5/detail?page=1".
	 */
	public static final String STARDREAM_DETAIL_START = "/ooch/api/popstar/";
	public static final String STARDREAM_DETAIL_END = "/detail?page=";

	/** 明星梦评论列表 */
	public static final String DREAMREPLY_START = "/ooch/api/popstar/wishes/";
	/**
	 * Same ending as VIDEOREPLY_END; only the start chooses between wish comments and video
	 * comments.
	 */
	public static final String DREAMREPLY_END = "/comment";

	/** 明星梦片段列表 */
	public static final String VIDEOSLIST_START = "/ooch/api/popstar/";
	/**
	 * The start equals STARDREAM_DETAIL_START, so only the ending tells the list request apart
	 * from the detail request.
	 */
	public static final String VIDEOSLIST_END = "/videos/list?page=";

	/** 明星梦片段详情 */
	public static final String VIDEODETAIL_START = "/ooch/api/popstar/videos/";
	public static final String VIDEODETAIL_END = "/details?page=";

	/** 明星梦招商列表 */
	public static final String INVESTORS_START = "/ooch/api/popstar/";
	/**
	 * Ends in "user_id=", so the user id is appended after the ending, not placed between the
	 * pair.
	 */
	public static final String INVESTORS_END = "/bidders/list?user_id=";

	/** 明星梦点赞 */
	public static final String PRASIE_VIDEO = "/ooch/api/popstar/video/like";
	/** 明星梦取消点赞 */
	public static final String UNPRASIE_VIDEO = "/ooch/api/popstar/video/cancel/like";

	/** 发表评论 */
	public static final String VIDEOREPLY_START = "/ooch/api/popstar/videos/";
	public static final String VIDEOREPLY_END = "/comment";


	/** 发布明星梦 */
	public static final String PUBLISH_WISH = "/ooch/api/popstar/wish/publish";

	/** 获取心愿列表 */
	public static final String WISHSLIST_START = "/ooch/api/popstar/";
	public static final String WISHSLIST_END = "/wishes/list?page=";

	/** 心愿详情 */
	public static final String WISHDETAIL_START = "/ooch/api/popstar/wishes/";
	public static final String WISHDETAIL_END = "/details?page=";

	/** 明星投资 */
	public static final String INVEST_WISH = "/ooch/api/popstar/fund/dream";

	/** 我的希望列表 */
	public static final String ME_WISH = "/ooch/api/popstar/user/wishes";
	/** 投资的心愿 */
	public static final String ME_ADOPTIONS = "/ooch/api/popstar/user/adoptions";

	/** 版本更新 */
	public static final String CHECK_VERSION = "/user/check/app/android";
	/**
	 * This path and CHECK_VERSION sit under "/user" rather than "/ooch", on the same base address
	 * from getHttpsUrl.
	 */
	public static final String DOWNLOAD_APK = "/user/download/app/android";

	/** 修改手机号码 */
	public static final String CHANGE_PHONE = "/user/api/settings/cellphone";

	/** 修改邮箱 */
	public static final String CHANGE_EMAIL = "/user/api/settings/email";

	/** 更新用户头像 */
	public static final String UPDATE_USER_ICON = "/user/api/settings/avatar";

	/** 更新用户信息 */

	public static final String UPDATE_USER_DETAILS = "/user/api/settings/user_details";

	/** 更新用户密码 */

	public static final String CHANGE_PWD = "/user/api/settings/password";

	/**
	 * Holds an error identifier, not a request path.
	 */
	public static final String ERROR_NICKNAME_EXISTED = "error_nickname_existed";

	/** 发布彩票 */
	public static final String PUBLISH_LOTTERY = "/ooch/api/lottery/new";

	/** 领养 */
	public static final String ADOPTION = "/ooch/api/popstar/adoption";

	/** 全部我的彩票(包含合买的) **/
	public static final String LOTTERIES_BY_USER = "/user/api/lotteries_by_user/all";

	/** 明星路 **/
	public static final String GET_STAR_ROAD = "/ooch/api/artistshow/list";
	
	
	/** 上传视频 */
	public static final String UPLOAD_VIDEO = "/ooch/api/popstar/short_video";

	/** 客户端获取黑名单 **/
	public final static String GET_BLACK = "/ooch/api/list_block";

	/** 客户端加入黑名单 **/
	public final static String ADD_BLACK = "/ooch/api/add_block";

	/** 加关注 */
	public final static String FOLLOW_USER = "/user/api/follow/new";

	/** 删除粉丝 */
	public final static String DELETE_FANS = "/user/api/follow/remove";

	/** 移除黑名单 **/
	public final static String REMOVE_BLACK = "/ooch/api/remove_block";

	/** 明星分享 */
	public final static String STAR_SHARE = "/ooch/api/shared/artist/";

	/** 八卦分享 */
	public final static String GOSSIP_SHARE = "/ooch/bagua/api/shared/";

	/** 彩票分享 */
	public final static String LOTTERY_SHARE = "/ooch/lottery/commit_share/";

	/** OOCH艺人签到 */
	public final static String SIGN_UP = "/ooch/api/popstar/sign_up";

	/** OOCH明星招募路演列表 */
	public final static String POPSTAR = "/ooch/api/popstar/list";

	/** 明星档期 */
	public final static String MY_ARTIST_SCHEDULE = "/ooch/api/artists/my_artist_schedule";

	/** 我的关注 */
	public final static String FOLLOW_STAR_MY_FOLLOW = "/ooch/api/artists/user/show";

	/** 明星详细信息 */
	public final static String FOLLOW_STAR_DETAIL = "/ooch/api/artists/";

	/** 全部明星信息 */
	public final static String FOLLOW_STAR_LIST = "/ooch/api/artists/show";

	/** 购买明星 */
	public final static String FOLLOW_STAR_PURCHASE = "/ooch/api/artists/";

	/** 明星图片 */
	public final static String STAR_PICS_START = "/ooch/api/artists/";
	/**
	 * Wraps an artist id, like the other artist paths that share the "/ooch/api/artists/" start.
	 */
	public final static String STAR_PICS_END = "/all/pictures";

	/** 获取朋友圈八卦列表或者明星列表 */
	public static String GetGoosips = "/ooch/bagua/api/bagua_list/";
	/**
	 * Unlike the constants above, the fields from here on are not final, so any code can reassign
	 * them at runtime.
	 */
	public static String SendGoosip = "/ooch/bagua/api/publish";
	public static String GetGoosipDetail = "/ooch/bagua/api/detail";
	public static String ReplyGoosip = "/ooch/bagua/api/reply";
	public static String DelGoosipReply = "/ooch/bagua/api/reply_delete/";
	public static String PraiseGoosipStart = "/ooch/bagua/api/baguatracker/";
	/**
	 * The praise and praise-removal pairs share a start; only "/add" or "/delete" after the id
	 * selects the action.
	 */
	public static String PraiseGoosipEnd = "/add";
	public static String DelGoosipPraiseStart = "/ooch/bagua/api/baguatracker/";
	public static String DelGoosipPraiseEnd = "/delete";
	/**
	 * Ends in "page=", so the page number is appended directly.
	 */
	public static String GetStars = "/ooch/api/artists/all/show?page=";
	public static String SignStar = "/ooch/api/sign/all/add";
	public static String GetLottery = "/ooch/api/lottery/all/show?page=";
	public static String MyGroup = "/user/api/integral";
	public static String BuyLotteryStart = "/ooch/api/lottery/";
	public static String BuyLotteryEnd = "/purchase";
	public static String CreateHemaiStart = "/ooch/api/lottery/";
	public static String CreateHemaiEnd = "/copay/new";
	public static String GetHemaiStart = "/ooch/api/lottery/";
	public static String GetHemaiEnd = "/copay/list?page=";
	public static String GetSingleLotteryStart = "/ooch/api/lottery/";
	public static String GetSingleLotteryEnd = "/show";
	/**
	 * Same string as UPDATE_USER_ICON.
	 */
	public static String ChangeUserLogo = "/user/api/settings/avatar";
	public static String GetUserMoney = "/user/api/balance";
	public static String Complain = "/ooch/add_complain";
	public static String GetRate = "/admin/exchange_rate";
	public static String GetRyToken = "/user/api/rong/rebind";
	public static String SearchRyIndex = "/ooch/api/search/all";
	public static String SearchStar = "/ooch/api/artists/search";

	public static String UsePropStart = "/ooch/api/giving/virtual/goods";
	public static String BuyPropStart = "/ooch/api/virtual_goods/";
	public static String BuyPropEnd = "/purchase";
	public static String GetUserPropsStart = "/ooch/api/virtual_goods/";
	/**
	 * Ending is a lone slash, so the path ends with "/" after the id.
	 */
	public static String GetUserPropsEnd = "/";
	public static String SendFollowsStart = "/ooch/api/lottery/";
	public static String SendFollowsEnd = "/follow";
	public static String GetUserAllProps = "/ooch/api/user_virtual_goods/all";
	/**
	 * Same string as BuyPropStart and GetUserPropsStart; used with no id it names the store list.
	 */
	public static String GetStoreProps = "/ooch/api/virtual_goods/";
	public static String GetPropRecord = "/ooch/api/virtual_goods_record/";
	
	/**
	 * Message texts rather than paths, kept beside the paths as plain strings.
	 */
	public static String USER_FORDDIEN = "User is not authenticated or is forbidden to login";
	public static String USER_HASESAVE = "Warning bagua has been already tracked.";
	
	public static String GET_PREORDER = "/user/api/deposit_preorder";
	public static String GET_NOFINISHEDEORDER = "/user/api/deposit/notfinish/show";
	
	public static String GET_LOTTERYCOMMENT = "/ooch/get_lottery_replies";
	public static String SEND_LOTTERYCOMMENT = "/ooch/reply_lottery";
	public static String GET_LOTTERYCOMMENTNUM = "/ooch/get_lottery_reply_num";
		
	/**
	 * 拿到请求的地址
	 */
	public static String getHttpsUrl() {
		// Config index 3 selects the custom URL saved through SPUtil.saveHttpConfigUrl, or "" when
		// none was saved. Any other index reads API_URLS_ARRAY directly, so it must be inside that
		// array. With nothing saved the index is 0, giving API_URLS_ARRAY[0].
		return SPUtil.getHttpConfig() == 3 ? SPUtil.getHttpConfigUrl()
				: OochConfig.API_URLS_ARRAY[SPUtil.getHttpConfig()];
	}
	
	/**
	 * 拿到分享的地址
	 */
	public static String getShareUrl(){
		// No special case for index 3 here, so API_URL_SHARE needs an entry for every index that
		// can be stored, 3 included.
		return OochConfig.API_URL_SHARE[SPUtil.getHttpConfig()];
	}

	/**
	 * Result codes for gossip loading: 1 for success, -1 for failure.
	 */
	public static final int GET_GOSSIP_SUC = 1;
	public static final int GET_GOSSIP_FAIL = -1;
}
