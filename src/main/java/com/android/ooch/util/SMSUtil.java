package com.android.ooch.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * 发送短信类
 *
 */
public class SMSUtil {

	/**
	 * 根据号码发送短信
	 * @param destPhone
	 * @param message
	 * @param context
	 */
	public static void sendSms(String destPhone, String message, Context context, boolean issave) {
		if (TextUtils.isEmpty(destPhone)) {
			return;
		}
		// Sending is refused when there is no SIM or when the number contains "@", with a toast
		// for each case.
		if (CommonUtils.isHaveImsi(context)) {
			if (!destPhone.contains("@")) {
			} else {
				Toast.makeText(context, "号码中包含非法字符", Toast.LENGTH_SHORT)
						.show();
				return;
			}
		} else {
			Toast.makeText(context, "没有SIM卡，无法发送短信", Toast.LENGTH_SHORT).show();
			return;
		}
		SmsManager smsManager = SmsManager.getDefault();
		// Several numbers may be given separated by ";", e.g. "1;2" sends to both.
		String[] phone = destPhone.split(";");

		// 70 characters is the single-message limit for UCS-2 text such as Chinese. Longer text is
		// split, and every part goes to every number.
		if (message.length() > 70) {// 如果短信超过70个字，则分条发送
			ArrayList<String> msgs = smsManager.divideMessage(message);
			for (String msg : msgs) {
				for (String phone_str : phone) {
					// Skips the empty pieces left by ";;" or a trailing ";".
					if (!TextUtils.isEmpty(phone_str)) {
						smsManager.sendTextMessage(phone_str, null, msg,
								null, null);
					}
				}
			}
		} else {
			for (String phone_str : phone) {
				if (!TextUtils.isEmpty(phone_str)) {
					smsManager.sendTextMessage(phone_str, null, message,
							null, null);
				}
			}
		}
		if (issave) {
			// The whole ";"-joined string is stored as the address of one record.
			saveSendedSMS(destPhone, message, context);
		}
	}

	/**
	 * 返回发送结果
	 * @param destPhone
	 * @param message
	 * @param context
	 * @return
	 */
	public static boolean sendSmsForResult(String destPhone, String message, Context context, boolean issave) {
		boolean result = false;
		if (TextUtils.isEmpty(destPhone)) {
			return result;
		}
		if (CommonUtils.isHaveImsi(context)) {
			if (!destPhone.contains("@")) {
			} else {
				Toast.makeText(context, "号码中包含非法字符", Toast.LENGTH_SHORT).show();
				return result;
			}
		} else {
			Toast.makeText(context, "没有SIM卡，无法发送短信", Toast.LENGTH_SHORT).show();
			return result;
		}
		SmsManager smsManager = SmsManager.getDefault();
		String[] phone = destPhone.split(";");

		if (message.length() > 70) {// 如果短信超过70个字，则分条发送
			ArrayList<String> msgs = smsManager.divideMessage(message);
			for (String msg : msgs) {
				for (String phone_str : phone) {
					smsManager.sendTextMessage(phone_str, null, msg, null,	null);
				}
			}
		} else {
			for (String phone_str : phone) {
				smsManager.sendTextMessage(phone_str, null, message, null, null);
			}
		}
		
		// Returns true exactly when issave is set. No sent intents are passed, so delivery is
		// never checked.
		if(issave) {
			if(saveSendedSMS(destPhone, message, context)){
				Toast.makeText(context, "短信发送成功", Toast.LENGTH_SHORT).show();
			}
			result = true;
		}
		return result;
	}

	/**
	 * 根据号码发送短信,不给用户提示
	 * @param destPhone
	 * @param message
	 * @param context
	 */
	public static void sendSmsWithoutToast(String destPhone, String message, Context context) {
		if (TextUtils.isEmpty(destPhone)) {
			return;
		}
		if (CommonUtils.isHaveImsi(context)) {
			if (!destPhone.contains("@")) {
			} else {
				return;
			}
		} else {
			return;
		}
		SmsManager smsManager = SmsManager.getDefault();
		String[] phone = destPhone.split(";");

		if (message.length() > 70) {// 如果短信超过70个字，则分条发送
			ArrayList<String> msgs = smsManager.divideMessage(message);
			for (String msg : msgs) {
				for (String phone_str : phone) {
					smsManager.sendTextMessage(phone_str, null, msg,
							null, null);
				}
			}
		} else {
			for (String phone_str : phone) {
				smsManager.sendTextMessage(phone_str, null, message,
						null, null);
			}
		}
		// Unlike sendSms, this always saves the message.
		saveSendedSMS(destPhone, message, context);
	}

	public static boolean saveSendedSMS(String num, String body, Context context) {
		ContentValues values = new ContentValues();
		values.put("address", num);
		values.put("body", body);
		Uri inserted = context.getContentResolver().insert(
				Uri.parse("content://sms/sent"), values);
		// 非默认短信应用时插入会返回null
		if (inserted == null) {
			return false;
		}
		String alldata = inserted.toString();
		// The row id is the last path segment of the returned URI, e.g. one ending in "/15" gives
		// 15. A non-numeric tail throws NumberFormatException.
		long id = Long.parseLong(alldata.substring(alldata.lastIndexOf("/") + 1));
		if (id == -1) {
			return false;
		} else {
			return true;
		}
	}
}
