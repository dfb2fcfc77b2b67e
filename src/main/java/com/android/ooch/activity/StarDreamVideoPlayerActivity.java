/*
 * Plays one star-dream video full screen and steers the viewer toward adopting it. createView
 * reads the item and its list position from the launching Intent, starts GiraffePlayer, and routes
 * the player's share callback to showMenuWindow and its finish callback to showPayDialog. Back
 * also opens showPayDialog instead of leaving. That dialog either sends the user to sign in or
 * asks them to confirm the price, and confirming calls adoption(). adoption() posts to the server
 * and, on success or an already-adopted reply, broadcasts the position and opens the detail
 * screen. Activity lifecycle and configuration events are forwarded to the player.
 */
package com.android.ooch.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.ooch.R;
import com.android.ooch.entity.BaseEntity;
import com.android.ooch.entity.StarDreamItem;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.AppHelper;
import com.android.ooch.util.CommonHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.DialogUtil;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import tcking.github.com.giraffeplayer.GiraffePlayer;

public class StarDreamVideoPlayerActivity extends BaseActivity {
    private static final String TAG = StarDreamVideoPlayerActivity.class.getSimpleName();

    /**
     * Created in createView; the lifecycle overrides forward to it only when it is non-null.
     */
    private GiraffePlayer mPlayer;
    /**
     * Parcelable read from the "VALUE" extra; every method dereferences it without a null check,
     * so the launching Intent must carry it.
     */
    private StarDreamItem mData;
    /**
     * The share bottom sheet, replaced on each showMenuWindow call; every share button dismisses
     * it before handing off to the share SDK.
     */
    Dialog sDialog;
    /**
     * List index from the "position" extra, -1 when absent, echoed back in the "ly_suc" broadcast
     * after adoption.
     */
    private int position;

    /**
     * Kept as fields because their own button listeners are built before the dialog exists and
     * read the field only when clicked.
     */
    private AlertDialog rechargeDialog, adoptionDialog;

    /**
     * Left empty; the player draws its own title bar.
     */
    @Override
    protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
    }

    @Override
    public void createView(View parentView, Bundle savedInstanceState) {
        // Swipe-to-close is turned off, so this screen closes only through the finish calls in the
        // dialogs and adoption flow.
        getSwipeBackLayout().setEnableGesture(false);
        position = getIntent().getIntExtra("position",-1);
        mData = getIntent().getParcelableExtra("VALUE");
        // The player is built on the inflated root view passed in by the base class.
        mPlayer = new GiraffePlayer(this, parentView);
        mPlayer.onComplete(new Runnable() {
            @Override
            public void run() {
            }
        }).onError(new GiraffePlayer.OnErrorListener() {
            @Override
            public void onError(int what, int extra) {
                // Any player error shows the same toast; what and extra are ignored and playback
                // is not restarted.
                Toast.makeText(getApplicationContext(), "视频播放错误，请重新播放。", Toast.LENGTH_SHORT).show();
            }
        }).onShare(new GiraffePlayer.OnClickShare() {
            @Override
            public void onShare() {
                showMenuWindow();
            }

            @Override
            public void onFinish() {
                // The end of playback leads to the same adoption prompt as the Back key.
                showPayDialog();
            }

        });
        // The player stays in full-screen mode; it cannot be toggled to an inline view.
        mPlayer.setFullScreenOnly(true);
        mPlayer.setTitle(mData.getVideo_name());
        mPlayer.play(mData.getVideo_url());
    }

    @Override
    public int getLayoutId() {
        // Runs while the layout is being chosen, so the keep-screen-on flag applies to the window
        // for the whole lifetime of the activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_star_dream_video_player;
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly: the activity closes only through the dialog's "no" button
        // or an adoption result, and when offline showPayDialog just shows a toast, so Back does
        // nothing.
        showPayDialog();
    }

    /**
     * Posts user_id and popstar_id to the adoption endpoint on the request queue. The reply's
     * return_code picks the outcome: 0 is success; 1 carries an error_code that selects a recharge
     * prompt, an already-adopted path or a mapped message; any other code changes nothing.
     */
    public void adoption() {
        String url = HttpUtil.getHttpsUrl() + "/ooch/api/popstar/adoption";
        url = CommonUtils.appendUrlForPost(url, this);
        HashMap<String, Object> param = new HashMap<>();
        // Reached only from showPayDialog after isNeedLogin() returned false, so a user id is
        // present at that point.
        param.put("user_id", SPUtil.getUserId());
        param.put("popstar_id", mData.getPopstar_id());
        GsonRequest<BaseEntity> request = new GsonRequest<BaseEntity>(Request.Method.POST, url,
                BaseEntity.class, param, new Response.Listener<BaseEntity>() {
            @Override
            public void onResponse(BaseEntity response) {
                if (response.getReturn_code() == 1) {
                    if ("error_not_enough_balance".equals(response.getError_code())) {
                        // With too little balance, the negative button closes the dialog and the
                        // shared progress indicator. The positive button opens recharge, or
                        // sign-in if the session is gone by then.
                        rechargeDialog = DialogUtil.showAlertDialog(StarDreamVideoPlayerActivity.this, "趣币不足", "充值", "请充值" + mData.getAdoption_price() + "趣币", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rechargeDialog.dismiss();
                                CommonHelper.closeProgress();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rechargeDialog.dismiss();
                                // Login is checked again because the stored user id may have been
                                // cleared since the pay dialog ran.
                                if (isNeedLogin()){
                                    Intent intent = new Intent(StarDreamVideoPlayerActivity.this, SignInActivity.class);
                                    intent.putExtra("TAG",StarDreamVideoPlayerActivity.class.getSimpleName());
                                    startActivity(intent);
                                }else {
                                    Intent intent = new Intent();
                                    intent.setClass(StarDreamVideoPlayerActivity.this, RechargeActivity.class);
                                    Bundle bundle = new Bundle();
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        });
                    } else if ("user_already_adoption".equals(response.getError_code())) {
                        // Treated like a success, so the list and detail screen update, but
                        // from_ly is false to mark that no new adoption happened.
                        ToastUtils.show("已经领养");
                        // Any receiver registered for the "ly_suc" action gets the adopted item's
                        // list position in "VALUE".
                        Intent i = new Intent("ly_suc");
                        i.putExtra("VALUE",position);
                        sendBroadcast(i);
                        Intent intent = new Intent(StarDreamVideoPlayerActivity.this, DreamDetailActivity.class);
                        intent.putExtra("VALUE", mData);
                        intent.putExtra("from_ly", false);
                        startActivity(intent);
                        // Finishing here means Back from the detail screen does not land on the
                        // player again.
                        StarDreamVideoPlayerActivity.this.finish();
                    } else {
                        // Any other error code is turned into a message by OochErrorHelper.
                        String error = OochErrorHelper.getMessage(StarDreamVideoPlayerActivity.this,
                                response.getError_code());
                        ToastUtils.show(error);
                    }
                } else if (response.getReturn_code() == 0) {
                    ToastUtils.show("领养成功");
                    Intent i = new Intent("ly_suc");
                    i.putExtra("VALUE",position);
                    sendBroadcast(i);
                    Intent intent = new Intent(StarDreamVideoPlayerActivity.this, DreamDetailActivity.class);
                    intent.putExtra("VALUE", mData);
                    // from_ly is true only on this path, where the server accepted a new adoption.
                    intent.putExtra("from_ly", true);
                    startActivity(intent);
                    StarDreamVideoPlayerActivity.this.finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport or HTTP failures show a Volley-derived message; the open dialogs and
                // the activity stay as they are.
                Toast.makeText(StarDreamVideoPlayerActivity.this, VolleyErrorHelper.getMessage(error, StarDreamVideoPlayerActivity.this), Toast.LENGTH_SHORT).show();
            }
        });
        // The request runs asynchronously; the listeners above fire later on the main thread.
        mQueue.add(request);
    }

    /**
     * A null or empty stored user id counts as logged out.
     */
    public boolean isNeedLogin() {
        String userId = SPUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Carries the share title and body into each button listener; each anonymous subclass supplies
     * onClick.
     */
    abstract class ShareClick implements View.OnClickListener {

        String title;
        String content;

        public ShareClick(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }

    public void showMenuWindow() {
        // The share link is the share host plus the popstar id, with the user id as the
        // user_hash_id query parameter; for example, id 42 and user "u1" give
        // ".../share/42?user_hash_id=u1".
        String PostUrl = HttpUtil.getShareUrl() + "/ooch/share/popstar/share/" + mData.getPopstar_id() + "?user_hash_id=" + SPUtil.getUserId();
        Logger.d(TAG, "showMenuWindow--" + PostUrl);
        // A final copy so the anonymous listeners below can capture it.
        final String PostUrl1 = PostUrl;
        final String shareTitle = "卧趣星梦";
        final String shareContent = "等你来领养，爱我你怕了吗？";
        final LinearLayout alertDialog = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_dialog_layout, null);
        Button wx1Btn = (Button) alertDialog.findViewById(R.id.share_wx1btn);
        Button wx2Btn = (Button) alertDialog.findViewById(R.id.share_wx2btn);
        Button qqBtn = (Button) alertDialog.findViewById(R.id.share_qqbtn);
        Button sinaBtn = (Button) alertDialog.findViewById(R.id.share_sinabtn);
        RelativeLayout exit = (RelativeLayout) alertDialog.findViewById(R.id.exit_shape);

        // Moments uses one string for title and text, shaped as title + " | <" + video name + ">"
        // + content.
        wx1Btn.setOnClickListener(new ShareClick(shareTitle, shareContent) {

            public void onClick(View arg0) {
                // Each click initialises ShareSDK before asking it for a platform.
                ShareSDK.initSDK(StarDreamVideoPlayerActivity.this);
                if (sDialog != null) {
                    sDialog.dismiss();
                }
                Platform qzone = ShareSDK.getPlatform(WechatMoments.NAME);
                // If the client app is not installed, only a toast is shown and nothing is shared.
                if (qzone.isClientValid()) {
                    WechatMoments.ShareParams wechat = new WechatMoments.ShareParams();
                    wechat.setTitle(title + " | <" + mData.getVideo_name() + ">" + content);
                    wechat.setText(title + " | <" + mData.getVideo_name() + ">" + content);
                    Logger.d(TAG, "postUrl--" + PostUrl1);
                    // A null picture URL falls back to a fixed default image; an empty string is
                    // passed through unchanged.
                    if (mData.getVideo_picture_url() != null) {
                        wechat.setImageUrl(mData.getVideo_picture_url());
                    } else {
                        wechat.setImageUrl("http://ooch-default.oss-cn-beijing.aliyuncs.com/default_share_bagua.png");
                    }
                    wechat.setUrl(PostUrl1);
                    wechat.setShareType(Platform.SHARE_WEBPAGE);
                    // All four buttons report results through the same callback class with the
                    // "GOSSIP" tag.
                    qzone.setPlatformActionListener(new OneKeyShareCallback(StarDreamVideoPlayerActivity.this, "GOSSIP"));
                    qzone.share(wechat);
                } else {
                    CommonUtils.UtilToast(StarDreamVideoPlayerActivity.this, "未安装微信客户端！");
                }

            }
        });
        // Friends sharing puts "title|name" in the title and "name|content" in the text, sent as a
        // web page.
        wx2Btn.setOnClickListener(new ShareClick(shareTitle, shareContent) {

            public void onClick(View arg0) {
                ShareSDK.initSDK(StarDreamVideoPlayerActivity.this);
                if (sDialog != null) {
                    sDialog.dismiss();
                }
                Platform qzone = ShareSDK.getPlatform(Wechat.NAME);
                if (qzone.isClientValid()) {
                    Wechat.ShareParams wechat = new Wechat.ShareParams();
                    wechat.setTitle(title + "|" + mData.getVideo_name());
                    wechat.setText(mData.getVideo_name() + "|" + content);
                    if (mData.getVideo_picture_url() != null) {
                        wechat.setImageUrl(mData.getVideo_picture_url());
                    } else {
                        wechat.setImageUrl("http://ooch-default.oss-cn-beijing.aliyuncs.com/default_share_bagua.png");
                    }
                    wechat.setUrl(PostUrl1);
                    wechat.setShareType(Platform.SHARE_WEBPAGE);
                    qzone.setPlatformActionListener(new OneKeyShareCallback(StarDreamVideoPlayerActivity.this, "GOSSIP"));
                    qzone.share(wechat);
                } else {
                    CommonUtils.UtilToast(StarDreamVideoPlayerActivity.this, "未安装微信客户端！");
                }

            }
        });
        // The QQ path checks no client and shares straight away, linking both the title and the
        // site to the share URL.
        qqBtn.setOnClickListener(new ShareClick(shareTitle, shareContent) {

            public void onClick(View arg0) {
                ShareSDK.initSDK(StarDreamVideoPlayerActivity.this);
                if (sDialog != null) {
                    sDialog.dismiss();
                }
                QQ.ShareParams sp = new QQ.ShareParams();
                sp.setTitle(title + "|" + mData.getVideo_name());
                sp.setTitleUrl(PostUrl1); // 标题的超链接
                if (mData.getVideo_picture_url() != null) {
                    sp.setImageUrl(mData.getVideo_picture_url());
                } else {
                    sp.setImageUrl("http://ooch-default.oss-cn-beijing.aliyuncs.com/default_share_bagua.png");
                }
                sp.setText(mData.getVideo_name() + "|" + content);
                sp.setSite(title + "|" + mData.getVideo_name());
                sp.setSiteUrl(PostUrl1);
                Platform qzone = ShareSDK.getPlatform(QQ.NAME);

                qzone.setPlatformActionListener(new OneKeyShareCallback(StarDreamVideoPlayerActivity.this, "GOSSIP"));
                qzone.share(sp);
            }
        });
        // Weibo text is built as "#…#" + name + "|" + content + "@…" + link, so the share URL also
        // appears inside the post body.
        sinaBtn.setOnClickListener(new ShareClick(shareTitle, shareContent) {

            public void onClick(View arg0) {
                ShareSDK.initSDK(StarDreamVideoPlayerActivity.this);
                if (sDialog != null) {
                    sDialog.dismiss();
                }
                Platform qzone = ShareSDK.getPlatform(SinaWeibo.NAME);
                if (qzone.isClientValid()) {
                    SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                    sp.setTitle(title);
                    sp.setTitleUrl(PostUrl1); // 标题的超链接
                    if (mData.getVideo_picture_url() != null) {
                        sp.setImageUrl(mData.getVideo_picture_url());
                    } else {
                        sp.setImageUrl("http://ooch-default.oss-cn-beijing.aliyuncs.com/default_share_bagua.png");
                    }
                    String sinaContent = "#卧趣星梦#" + mData.getVideo_name() + "|" + content + "@ooch卧趣" + PostUrl1;
                    sp.setText(sinaContent);
                    sp.setSite(title);
                    sp.setSiteUrl(PostUrl1);

                    qzone.setPlatformActionListener(new OneKeyShareCallback(StarDreamVideoPlayerActivity.this, "GOSSIP"));
                    qzone.share(sp);
                } else {
                    CommonUtils.UtilToast(StarDreamVideoPlayerActivity.this, "未安装新浪客户端！");
                }

            }
        });
        // show() is called before setContentView so the custom sheet replaces the layout
        // AlertDialog sets up on first show.
        sDialog = new AlertDialog.Builder(this).create();
        sDialog.setCanceledOnTouchOutside(true);
        sDialog.show();
        Window win = sDialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setContentView(alertDialog);

        WindowManager manager = win.getWindowManager();
        Display display = manager.getDefaultDisplay(); // 获取屏幕宽、高用
        // The sheet spans the full display width and wraps its height, anchored to the bottom by
        // the gravity set above.
        int width = display.getWidth(); // 设置对话框宽度为屏幕宽度
        sDialog.getWindow().setLayout(width,
                WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = sDialog.getWindow().getAttributes();
        // An alpha of 1.0 keeps the sheet fully opaque.
        lp.alpha = 1.0f;
        sDialog.getWindow().setAttributes(lp);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sDialog.dismiss();
            }
        });
        win.setWindowAnimations(R.style.personal_info_bottom_dialog);
    }

    /**
     * A transparent dialog with a cancel button; touches outside are ignored, while Back still
     * closes it.
     */
    private void showTip() {
        final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
        View view = LayoutInflater.from(this).inflate(R.layout.video_tips, null);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the adopt-or-leave dialog, or only a toast when there is no network.
     */
    private void showPayDialog() {
        if (!AppHelper.isNetworkConnected(this)) {
            ToastUtils.show("请检查网络");
            return;
        }
        final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_adopt, null);
        view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logged out, the sign-in screen opens on top and this dialog stays up, so it
                // is still there after returning.
                if (isNeedLogin()){
                    Intent intent = new Intent();
                    intent.setClass(StarDreamVideoPlayerActivity.this,SignInActivity.class);
                    intent.putExtra("TAG",StarDreamVideoPlayerActivity.class.getSimpleName());
                    startActivity(intent);
                }else {
                    dialog.dismiss();
                    // Builds the confirmation text from the item's price; a price of 50 gives
                    // "需支付50趣币领养费".
                    String title = "需支付" + mData.getAdoption_price() + "趣币领养费";
                    adoptionDialog = DialogUtil.showAlertDialog(StarDreamVideoPlayerActivity.this,
                            "购买详情","领养",title,new View.OnClickListener() {
                                @Override public void onClick(View view) {
                                    adoptionDialog.dismiss();
                                    CommonHelper.closeProgress();
                                }
                            },new View.OnClickListener() {
                                @Override public void onClick(View view) {
                                    // Confirming starts the request; adoptionDialog stays open
                                    // until a result finishes the activity or the user dismisses
                                    // it.
                                    adoption();
                                }
                            });
                }
            }
        });
        // Declining closes both the dialog and the player screen.
        view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.setContentView(view);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // The last call wins: touches outside are ignored, and Back cancels the dialog without
        // finishing the activity.
        dialog.setCanceledOnTouchOutside(false);
    }


    /**
     * Each lifecycle hook calls super first, then forwards to the player if it exists.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer != null) {
            mPlayer.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPlayer != null) {
            mPlayer.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.onDestroy();
        }
    }

    /**
     * Passes orientation and size changes to the player so it can relayout its full-screen view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPlayer != null) {
            mPlayer.onConfigurationChanged(newConfig);
        }
    }
}
