/*
 * Turns the server's error codes into Chinese messages for display, and for some codes also acts
 * on the app's state. getMessage compares the code against the constants below in one if/else
 * chain, so the first matching branch decides. Some branches do more than return text: two start
 * SignInActivity and call SPUtil.clearUser(), one sends a broadcast, and one notifies the listener
 * stored in the static errorListener field. A null or unknown code falls through to the app's
 * generic error string.
 */
package com.android.ooch.network;

import android.content.Context;
import android.content.Intent;

import com.android.ooch.R;
import com.android.ooch.activity.SignInActivity;
import com.android.ooch.util.SPUtil;

/**
 * 处理服务端返回的错误信息
 */
public class OochErrorHelper {

    /**
     * 传递参数不完整
     */
    public static final String FIELD_NOT_EXIT = "FIELD_NOT_EXIT";
    /**
     * 用户未注册
     */
    public static final String ERROR_EMAIL_OR_CELLPHONE_NOT_EXIT = "error_email_or_cellphone_not_exit";
    /**
     * 登录失败
     */
    public static final String ERROR_ACCOUNT_PWD = "error_wrong_login";
    /**
     * 发送短信验证码过于频繁
     */
    public static final String ERROR_SHORT_TIME = "error_short_time";
    /**
     * 技术错误
     */
    public static final String ERROR_TECHNICAL = "technical_error";
    /**
     * 赠送道具的ID不存在
     */
    public static final String ERROR_TYPE_VIRTUAL_GOOD = "error_type_virtual_good";
    /**
     * 虚拟道具未被激活
     */
    public static final String ERROR_VIRTUAL_GOODS_IS_INACTIVE = "error_virtual_goods_is_inactive";
    /**
     * 虚拟道具没有消费成功
     */
    public static final String ERROR_VIRTUAL_GOODS_CONSUME_FAILED = "error_virtual_goods_consume_failed";
    /**
     * 账号禁止
     */
    public static final String ERROR_NO_AUTHENTICATION = "error_no_authentication";
    /**
     * 八卦类型错误
     */
    public static final String ERROR_WRONG_BAGUA_TYPE = "error_wrong_bagua_type";
    /**
     * 投诉信息不全
     */
    public static final String ERROR_NO_COMPLAIN = "error_complain_not_complete";
    /**
     * 八卦不存在
     */
    public static final String ERROR_BAGUA_NOT_EXISTED = "error_bagua_not_existed";
    /**
     * 号码或邮箱未注册
     */
    public static final String ERROR_EMAIL_OR_CELLPHONE = "error_email_or_cellphone_not_exit";
    /**
     * 回复过于频繁
     */
    public static final String ERROR_REPLY_MAX_PUBLISH_TIMES = "error_reply_max_publish_times";
    /**
     * 用户不存在
     */
    public static final String ERROR_USER_NOT_EXISTED = "error_user_not_existed";
    /**
     * 回复内容过长
     */
    public static final String ERROR_REPLY_SIZE = "error_reply_size";
    /**
     * 回复敏感词
     */
    public static final String ERROR_FORBIDDEN_WORDS = "error_forbidden_words";
    /**
     * 回复权限不足
     */
    public static final String ERROR_PERMISSION_NEW_REPLY = "error_permission_new_reply";
    /**
     * 回复文件错误
     */
    public static final String ERROR_REPLY_FILE = "error_reply_file";
    /**
     * 八卦 已经关注
     */
    public static final String WARNING_BAGUA_ALREADY_TRACKED = "warning_bagua_already_tracked";

    /**
     * 余额不足
     */
    public static final String ERROR_NOT_ENOUGH_BALANCE = "error_not_enough_balance";
    /**
     * 明星不存在
     */
    public static final String ERROR_ARTIST_NOT_FOUND = "error_artist_not_found";
    /**
     * 明星 的八卦 已经追踪
     */
    public static final String WARNING_ARTIST_ALREADY_TRACKED = "warning_artist_already_tracked";
    /**
     * 账户已被禁用
     */
    public static final String ERROR_USER_BE_FORBIDDEN = "error_user_be_forbidden";
    /**
     * 八卦 未被关注
     */
    public static final String WARINIG_BAGUA_NOT_TRACKED = "warinig_bagua_not_tracked";
    /**
     * 该手机号码已经注册，请用该手机号码登录
     */
    public static final String ERROR_CELLPHONE_NUMBER_EXISTED = "error_cellphone_number_existed";
    /**
     * 手机验证码错误
     */
    public static final String ERROR_INVALID_VALIDATA = "error_invalid_validata";
    /**
     * 该邮箱已经存在
     */
    public static final String ERROR_EMAIL_EXISTED = "error_email_existed";
    /**
     * 已经关注
     */
    public static final String ERROR_CAN_NOT_FOLLOW_TWICE = "error_can_not_follow_twice";
    /**
     * 电子邮箱地址格式出错
     */
    public static final String ERROR_EMAIL_SYNTAX = "error_email_syntax";
    /**
     * 用户昵称已存在
     */
    public static final String ERROR_NICKNAME_EXISTED = "error_nickname_existed";
    /**
     * 手机号码格式错误
     */
    public static final String ERROR_CELLPHONE_NUMBER_SYNTAX = "error_cellphone_number_syntax";
    /**
     * 获得手机验证码超出当日限制
     */
    public static final String ERROR_SEND_SMS = "error_send_sms";
    /**
     * This code and ERROR_NO_VALIDATE below share one branch in getMessage, so both give the same
     * "verification code invalid, request a new one" message.
     */
    public static final String ERROR_EMPTY_VALIDATE = "error_empty_validate";
    public static final String ERROR_NO_VALIDATE = "error_no_validate";
    /**
     * 投注截止时间不能小于最晚截稿时间
     */
    public static final String ERROR_SECTION_DEADLINE_AND_ENDTIME = "error_section_deadline_and_endtime";
    /**
     * 投注截止时间已到
     */
    public static final String ERROR_DATETIME = "error_datetime";
    /**
     * 该设备已经被禁用，请使用其他设备登录。
     */
    public static final String ERROR_DEVICE_FORBIDDEN = "error_device_forbidden";
    /**
     * 视频错误
     */
    public static final String ERROR_VIDEO_CONTENT = "ERROR_VIDEO_CONTENT";
    /**
     * 原密码不正确
     */
    public static final String ERROR_WRONG_OLD_PASSWORD = "error_wrong_old_password";

    /**
     * "user_subscribe_not_enough	认购数量太少，至少为梦想总数的20%"
     */
    public static final String ERROR_SUBSCIRBE = "user_subscribe_not_enough";
    /**
     * Returned by the server when the user has already adopted; getMessage maps it to a fixed
     * "already adopted" message.
     */
    public static final String USER_ALREADY_ADOPTION = "user_already_adoption";
    /**
     * Static, so one listener serves the whole process, and each call to setHandlerErrorListener
     * replaces the one before. It stays null until set, and getMessage checks for that before
     * using it.
     */
    private static OnHandlerErrorListener errorListener;

    /**
     * msg may be null, since every test calls equals on a constant, so null simply matches nothing
     * and reaches the fallback. context must not be null: the fallback and the sign-in branches
     * use it.
     */
    public static String getMessage(Context context, String msg) {
        String errorMsg;
        // Branches are tested in source order and only the first match runs, so moving a branch
        // can change which message a shared code produces.
        if (ERROR_WRONG_BAGUA_TYPE.equals(msg)) {
            errorMsg = "八卦类型错误";
        } else if (ERROR_DATETIME.equals(msg)) {
            errorMsg = "已截止投注";
        } else if (ERROR_SECTION_DEADLINE_AND_ENDTIME.equals(msg)) {// 投注截止时间不能小于最晚截稿时间
            errorMsg = "请设置投注截止时间";
        } else if (ERROR_EMAIL_OR_CELLPHONE_NOT_EXIT.equals(msg)) {// 用户未注册
            errorMsg = "用户未注册";
        } else if (ERROR_BAGUA_NOT_EXISTED.equals(msg)) {// 你想收藏的八卦已不存在
            errorMsg = "该八卦已不存在";
        } else if (ERROR_REPLY_MAX_PUBLISH_TIMES.equals(msg)) {// 回复过于频繁
            errorMsg = "回复过于频繁";
        } else if (ERROR_USER_NOT_EXISTED.equals(msg)) {// 用户不存在
            errorMsg = "用户不存在";
        } else if (ERROR_REPLY_SIZE.equals(msg)) {
            errorMsg = "回复内容过长";
        } else if (ERROR_PERMISSION_NEW_REPLY.equals(msg)) {
            errorMsg = "权限不足";
        } else if (ERROR_REPLY_FILE.equals(msg)) {
            errorMsg = "回复文件错误";
        } else if (WARNING_BAGUA_ALREADY_TRACKED.equals(msg)) {// 你已经收藏了这个八卦
            errorMsg = "八卦已经被收藏";
        } else if (ERROR_TYPE_VIRTUAL_GOOD.equals(msg)) {// 此商品的ID不存在
            errorMsg = "赠送道具的ID不存在";
        } else if (ERROR_VIRTUAL_GOODS_IS_INACTIVE.equals(msg)) {
            errorMsg = "赠送道具未被激活";
        } else if (ERROR_VIRTUAL_GOODS_CONSUME_FAILED.equals(msg)) {
            errorMsg = "虚拟道具购买失败";
        } else if (ERROR_NO_AUTHENTICATION.equals(msg)) {// 跳转登录页并清除用户信息
            // FLAG_ACTIVITY_NEW_TASK lets context be any Context, such as the Application.
            // Starting an activity from a non-Activity context without this flag throws.
            final Intent intent = new Intent(context, SignInActivity.class);
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Runs after startActivity has been requested, so the sign-in screen opens and
            // SPUtil.clearUser() is called before the message is returned.
            SPUtil.clearUser();
            errorMsg = "该用户禁止登录";
        } else if (WARNING_ARTIST_ALREADY_TRACKED.equals(msg)) {// 已经关注请刷新
            errorMsg = "已经关注请刷新";
        } else if (ERROR_CELLPHONE_NUMBER_EXISTED.equals(msg)) {// 该手机号码已经注册，请用该手机号码登录
            errorMsg = "手机号码已经注册，请用该手机号码登录";
        } else if (ERROR_INVALID_VALIDATA.equals(msg)) {// 手机验证码错误
            errorMsg = "验证码错误";
        } else if (ERROR_EMAIL_EXISTED.equals(msg)) {// 已经存在的邮箱
            // The listener is only notified for this one code, and it gets the raw code rather
            // than the translated text.
            if (null != errorListener) {
                errorListener.onError(msg);
            }
            errorMsg = "邮箱已经存在";
        } else if (ERROR_EMAIL_SYNTAX.equals(msg)) {// 电子邮箱地址格式出错
            errorMsg = "邮箱地址格式错误";
        } else if (ERROR_NICKNAME_EXISTED.equals(msg)) {// 用户昵称已存在
            errorMsg = "用户昵称已存在";
        } else if (ERROR_SHORT_TIME.equals(msg)) {
            errorMsg = "验证码已发送，请查看短信";
        } else if (ERROR_CELLPHONE_NUMBER_SYNTAX.equals(msg)) {// 无效的手机号
            errorMsg = "无效的手机号";
        } else if (ERROR_SEND_SMS.equals(msg)) {// 今天发送次数过多，请明天再试
            errorMsg = "获得手机验证码超出当日限制";
        } else if (ERROR_EMPTY_VALIDATE.equals(msg) || ERROR_NO_VALIDATE.equals(msg)) {// 验证码无效请重新获取
            errorMsg = "验证码无效请重新获取";
        } else if (ERROR_CAN_NOT_FOLLOW_TWICE.equals(msg)) {// 已经关注
            errorMsg = "已经关注了";
        } else if (ERROR_FORBIDDEN_WORDS.equals(msg)) {// 含有违禁词
            errorMsg = "输入内容包含非法字符";
        } else if (ERROR_SUBSCIRBE.equals(msg)) {// 认购数量太少，至少为梦想总数的20%
            errorMsg = "认购数量至少为梦想总数的20%";
        } else if (USER_ALREADY_ADOPTION.equals(msg)) {// 已经领养
            errorMsg = "已经领养";
        } else if (ERROR_ACCOUNT_PWD.equals(msg)) {// 用户名或者密码错误
            // Receivers registered for the "WRONG_PWD" action are notified before the message is
            // returned. This is a plain broadcast with no extras.
            context.sendBroadcast(new Intent("WRONG_PWD"));
            errorMsg = "用户名或者密码错误";
        } else if (ERROR_USER_BE_FORBIDDEN.equals(msg)) {// 账户已被禁用
            // Same steps as the no-authentication branch: open SignInActivity in a new task and
            // call SPUtil.clearUser(), but with a "your account has been disabled" message.
            final Intent intent = new Intent(context, SignInActivity.class);
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            SPUtil.clearUser();
            errorMsg = "您的账户已被禁用";
        } else if (ERROR_EMAIL_OR_CELLPHONE.equals(msg)) {
            errorMsg = "当前号码或邮箱未注册";
        } else if (ERROR_NO_COMPLAIN.equals(msg)) {// 投诉信息不全
            errorMsg = "投诉信息不全";
        } else if (ERROR_TECHNICAL.equals(msg)) {// 技术错误
            errorMsg = "技术错误";
        } else if (ERROR_TYPE_VIRTUAL_GOOD.equals(msg)) {// 商品类型不存在
            errorMsg = "商品不存在";
        } else if (ERROR_VIRTUAL_GOODS_CONSUME_FAILED.equals(msg)) {// 道具消费失败
            errorMsg = "道具消费失败";
        } else if (ERROR_ARTIST_NOT_FOUND.equals(msg)) {// 明星不存在
            errorMsg = "暂无该明星";
        } else if (ERROR_DEVICE_FORBIDDEN.equals(msg)) {
            errorMsg = "改设备已经被禁用，请使用其他设备登录。";
        } else if (ERROR_WRONG_OLD_PASSWORD.equals(msg)) {
            errorMsg = "原密码错误";
        } else if (FIELD_NOT_EXIT.equals(msg)) {
            errorMsg = "字段不完整";
        } else if (ERROR_VIDEO_CONTENT.equals(msg)) {
            errorMsg = "视频文件不正确";
        } else {
            // Reached for null and for any code not matched above, e.g. an empty string or a code
            // the server adds later. The text comes from R.string.generic_error, so it can be
            // localized, unlike the hard-coded messages above.
            errorMsg = context.getResources().getString(R.string.generic_error);
        }
        return errorMsg;
    }

    /**
     * An instance method that writes a static field. Calling it on any instance changes the
     * listener used by every call to the static getMessage.
     */
    public void setHandlerErrorListener(OnHandlerErrorListener listener) {
        OochErrorHelper.errorListener = listener;
    }

    /**
     * Receives the raw server code, not the translated message. Only the ERROR_EMAIL_EXISTED
     * branch of getMessage calls it.
     */
    public interface OnHandlerErrorListener {
        void onError(String msg);
    }
}
