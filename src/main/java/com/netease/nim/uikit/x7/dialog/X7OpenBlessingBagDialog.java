/*
 * Shows a full-screen dialog for opening a team blessing bag. The constructor picks one of four
 * layouts from the SDK environment flag and the bag's threshold type, fills in the sender name and
 * description, and wires up click handling. show() clears the stored pending-bag record for
 * logged-in users and starts a chained intro animation. That animation ends in a pulse, a bounce
 * and a looping ripple for normal bags, or in an endless shake for other types. Tapping the
 * receive control calls openBlessingBag, whose success path marks the bag as received, opens the
 * result dialog, posts EventBus updates and dismisses. Every dismiss then runs recordBehavior, and
 * the priority-manager methods route through the same show and dismiss paths.
 */
package com.netease.nim.uikit.x7.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.bean.TeamBlessingBagMessageBean;
import com.netease.nim.uikit.x7.bean.X7BlessingBagMessageBean;
import com.netease.nim.uikit.x7.bean.X7BlessingBagOpenResultBean;
import com.netease.nim.uikit.x7.bean.eventbus.RefreshBlessingBagTips;
import com.netease.nim.uikit.x7.bean.eventbus.SetSendBlessingBagGifEvent;
import com.netease.nim.uikit.x7.bean.eventbus.SetSendBlessingBagStatusEvent;
import com.netease.nim.uikit.x7.db.dao.TeamBlessingBagMessageDao;
import com.netease.nim.uikit.x7.manager.XIMUserManager;
import com.netease.nim.uikit.x7.manager.dialogpriority.DialogPriorityListener;
import com.netease.nim.uikit.x7.manager.dialogpriority.OnDismissListener;
import com.netease.nim.uikit.x7.manager.dialogpriority.OnShowListener;
import com.netease.nim.uikit.x7.util.X7SPKeyUtil;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.netease.nim.uikit.yunxin.utils.DialogUtil;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.myview.dialog.BaseDialog;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.base.x7http.uuid.DeviceInfo;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.io.IOException;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements DialogPriorityListener so a priority manager can show it, dismiss it with a crowd-out
 * flag, and receive both outcomes through the wrapped listeners at the bottom of the class.
 */
public class X7OpenBlessingBagDialog extends BaseDialog implements DialogPriorityListener {
    public final static String X_7_OPEN_BLESSING_BAG_DIALOG = "X7OpenBlessingBagDialog";
    /**
     * Value of bean.luckyBagType that marks a bag sent by a user rather than an official one; only
     * normal-threshold bags use it, to pick the animation image and the description text.
     */
    private static final String BLESSING_BAG_FROM_USER = "1";
    private ImageView x7DialogBlessingBagOpenIv;
    private TextView x7DialogBlessingBagOpenTv;
    /**
     * Outermost container; clicks that reach it close the dialog, so inner views that must not
     * close it register empty listeners to consume the tap.
     */
    private RelativeLayout x7DialogOpenBlessingBagRl;
    private RelativeLayout x7DialogBlessingBagOpenFl;
    /**
     * Container holding the bag images; the intro animation scales and translates this whole group
     * rather than the single images.
     */
    private ConstraintLayout x7DialogBlessingBagOpenAnimationCl;
    private ImageView x7DialogBlessingBagOpenAnimationIv;
    private ImageView x7DialogBlessingBagOpenAnimationBackgroundIv;
    private ImageView x7DialogBlessingBagOpenAnimationForegroundIv;
    /**
     * Stays hidden until 500 ms after the pulse ends, then loops the ripple animation.
     */
    private ImageView x7DialogBlessingBagOpenWaterRipple;
    private ImageView x7DialogBlessingBagSenderAvatarIv;
    private TextView x7SendBlessingBagName;
    private TextView x7DialogBlessingBagDescriptionTv;
    private LinearLayout x7DialogBlessingBagDescriptionLl;

    /**
     * Message data that decides the layout, texts and animation branch, and supplies the ids used
     * for the open request, the local storage key and the behavior log.
     */
    private TeamBlessingBagMessageBean bean;
    private X7BlessingBagOpenResultBean blessingBagOpenResultBean;
    /**
     * Context the dialog was built with; used for Glide, dp conversion and the login fallback, and
     * cast to Activity for the open request and the result dialog.
     */
    private Context context;

    /**
     * Caller tag: two specific values switch the behavior-log scene to "1", and it is forwarded to
     * the result dialog.
     */
    private String from;

    /**
     * Sent as the opened flag of the behavior log; it stays "0" unless a successful open sets "1"
     * just before its own dismiss.
     */
    private String isOpen = "0";
    // 是否由点击触发dismiss
    private boolean dismissFromClick = false;

    // 是否已点击领取
    private boolean hasClickReceive = false;

    /**
     * Set by priorityDismiss and handed to the priority dismiss listener; it stays false unless
     * the manager dismissed with crowd-out.
     */
    private boolean isCrowdOut;

    /**
     * Builds the whole view during construction, so the layout, texts and listeners exist before
     * show() starts the animation. The context must be an Activity for the receive request, which
     * casts it.
     */
    public X7OpenBlessingBagDialog(@NonNull Context context, TeamBlessingBagMessageBean bean, String from, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.bean = bean;
        this.from = from;
        initView();
    }

    private void initView() {
        try {
            // Lollipop and later get a transparent status bar drawn by the window plus a
            // translucent navigation bar; KitKat only gets a translucent status bar; older
            // versions keep the default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.0+全透明实现
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            // Two flags choose among four layouts: SDK environment or not, and normal threshold
            // type or any other type, which uses the super variant.
            int layoutId = 0;
            if (XIM.ENVIRONMENT.isSdk()) {
                if (bean.luckyBagThresholdType == X7BlessingBagMessageBean.LUCKY_BAG_TYPE_NORMAL) {
                    layoutId = R.layout.x7_dialog_open_blessing_bag_sdk_ll;
                } else {
                    layoutId = R.layout.x7_dialog_open_super_blessing_bag_sdk_ll;
                }
            } else {
                if (bean.luckyBagThresholdType == X7BlessingBagMessageBean.LUCKY_BAG_TYPE_NORMAL) {
                    layoutId = R.layout.x7_dialog_open_blessing_bag_ll;
                } else {
                    layoutId = R.layout.x7_dialog_open_super_blessing_bag_ll;
                }
            }
            setContentView(layoutId);
            // The same ids are looked up whichever layout was chosen, so each of the four layouts
            // has to supply them, or the later calls fail and are caught at the end of this
            // method.
            x7DialogBlessingBagSenderAvatarIv = findViewById(R.id.x7_dialog_blessing_bag_sender_avatar_iv);
            x7DialogBlessingBagDescriptionTv = findViewById(R.id.x7_dialog_blessing_bag_description_tv);
            x7DialogBlessingBagDescriptionLl = findViewById(R.id.x7_dialog_blessing_bag_description_ll);
            x7DialogBlessingBagOpenAnimationIv = findViewById(R.id.x7_dialog_blessing_bag_open_animation_iv);
            x7DialogBlessingBagOpenAnimationBackgroundIv = findViewById(R.id.x7_dialog_blessing_bag_open_animation_background_iv);
            x7DialogBlessingBagOpenAnimationForegroundIv = findViewById(R.id.x7_dialog_blessing_bag_open_animation_foreground_iv);
            x7DialogOpenBlessingBagRl = findViewById(R.id.X7_dialog_open_blessing_bag_rl);
            x7DialogBlessingBagOpenAnimationCl = findViewById(R.id.x7_dialog_blessing_bag_open_animation_cl);
            x7DialogBlessingBagOpenIv = findViewById(R.id.x7_dialog_blessing_bag_open_iv);
            x7DialogBlessingBagOpenTv = findViewById(R.id.x7_dialog_blessing_bag_open_tv);
            x7DialogBlessingBagOpenFl = findViewById(R.id.x7_dialog_blessing_bag_open_fl);
            x7DialogBlessingBagOpenWaterRipple = findViewById(R.id.x7_dialog_blessing_bag_open_water_ripple);
            x7SendBlessingBagName = findViewById(R.id.x7_send_blessing_bag_name);


            Glide.with(context).load(bean.luckyBagOwnerAvatar).into(x7DialogBlessingBagSenderAvatarIv);

            // For normal bags, a user bag shows the user image and the quoted owner name. An
            // official bag shows the official image and the quoted custom nickname when it is
            // non-null and not empty by ArrayUtils.isEmpty; otherwise it hides the name and uses
            // the shorter welfare text.
            if (bean.luckyBagThresholdType == X7BlessingBagMessageBean.LUCKY_BAG_TYPE_NORMAL) {
                if (BLESSING_BAG_FROM_USER.equals(bean.luckyBagType)) {//个人送的福袋
                    x7DialogBlessingBagOpenAnimationIv.setImageResource(R.drawable.x7_im_blessing_bag_animation_from_user);
                    x7SendBlessingBagName.setVisibility(View.VISIBLE);
                    x7SendBlessingBagName.setText("“" + bean.luckyBagOwnerName + "”");

                    x7DialogBlessingBagDescriptionTv.setText(R.string.x7_send_welfare_to_everyone);
                } else {
                    x7DialogBlessingBagOpenAnimationIv.setImageResource(R.drawable.x7_im_blessing_bag_animation_from_official);

                    if (bean.customNickname != null && !ArrayUtils.isEmpty(bean.customNickname)) {
                        x7SendBlessingBagName.setVisibility(View.VISIBLE);
                        x7SendBlessingBagName.setText("“" + bean.customNickname + "”");
                        x7DialogBlessingBagDescriptionTv.setText(R.string.x7_send_welfare_to_everyone);
                    } else {
                        x7DialogBlessingBagDescriptionTv.setText(R.string.x7_send_welfare);
                        x7SendBlessingBagName.setVisibility(View.GONE);
                    }
                }
            } else {
                // Other threshold types always show a name, preferring the custom nickname over
                // the owner name, followed by the send text.
                x7SendBlessingBagName.setVisibility(View.VISIBLE);

                if (bean.customNickname != null && !ArrayUtils.isEmpty(bean.customNickname)) {//有自定义昵称
                    x7SendBlessingBagName.setText("“" + bean.customNickname + "”");
                } else {//无自定义昵称
                    x7SendBlessingBagName.setText("“" + bean.luckyBagOwnerName + "”");
                }

                x7DialogBlessingBagDescriptionTv.setText(R.string.x7_im_send);
            }

            // 点击弹窗外关闭
            x7DialogOpenBlessingBagRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Empty handlers consume taps on inner views, so the taps do not fall through to the
            // outer container and close the dialog.
            x7DialogBlessingBagSenderAvatarIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 拦截点击，避免触发外层关闭
                }
            });

            x7DialogBlessingBagDescriptionLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 拦截点击，避免触发外层关闭
                }
            });


            // The receive control differs by type: the open image for normal bags and the open
            // text for the super layout. Both run the same login check before opening.
            if (bean.luckyBagThresholdType == X7BlessingBagMessageBean.LUCKY_BAG_TYPE_NORMAL) {
                x7DialogBlessingBagOpenAnimationIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 拦截点击，避免触发外层关闭
                    }
                });

                //点击领取按钮
                x7DialogBlessingBagOpenIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a non-empty mid on a non-tourist account may open the bag.
                        // Otherwise the click is handed to the registered message event listener,
                        // and nothing happens if none is registered.
                        if (StringUtils.isNotEmpty(X7UserDataManger.getUserBean().mid) && !XIMUserManager.getInstance().isTouristAccount()) {
                            openBlessingBag(bean.luckyBagId);
                        } else {
                            if (NimUIKitImpl.getMsgEventListener() != null) {
                                NimUIKitImpl.getMsgEventListener().onBlessingBagReceiveBtnClicked(context);
                            }
                        }

                    }
                });
            } else {
                x7DialogBlessingBagOpenAnimationForegroundIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 拦截点击，避免触发外层关闭
                    }
                });

                x7DialogBlessingBagOpenTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtils.isNotEmpty(X7UserDataManger.getUserBean().mid) && !XIMUserManager.getInstance().isTouristAccount()) {
                            openBlessingBag(bean.luckyBagId);
                        } else {
                            if (NimUIKitImpl.getMsgEventListener() != null) {
                                NimUIKitImpl.getMsgEventListener().onBlessingBagReceiveBtnClicked(context);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any failure during setup is logged and swallowed, leaving the dialog constructed but
            // with some views possibly still null.
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Builds the intro: the bag scales and drops first, then the avatar and description pop in,
     * and the drop's end listener starts the follow-up for each type.
     */
    private void setOpenAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();

        // With a single value the animator starts from the view's current translationY, so the
        // avatar glides to 0 from wherever the layout placed it.
        ObjectAnimator avatarMoveAnimator = ObjectAnimator.ofFloat(x7DialogBlessingBagSenderAvatarIv, "translationY"
                , 0f);
        ObjectAnimator avatarScaleXAnimator = ObjectAnimator.ofFloat(x7DialogBlessingBagSenderAvatarIv, "scaleX", 0f, 1f);
        ObjectAnimator avatarScaleYAnimator = ObjectAnimator.ofFloat(x7DialogBlessingBagSenderAvatarIv, "scaleY", 0f, 1f);

        avatarMoveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Visibility is switched on only when the animator starts, so the avatar appears
                // once the bag animators have finished rather than during the drop.
                x7DialogBlessingBagSenderAvatarIv.setVisibility(View.VISIBLE);
            }
        });


        // Moves the description from its current offset to 98 dp while it scales from 0 to 1
        // alongside the avatar.
        ObjectAnimator descriptionMoveAnimator = ObjectAnimator.ofFloat(x7DialogBlessingBagDescriptionLl, "translationY",
                DeviceInfo.dpToPx(context, 98f));
        ObjectAnimator descriptionScaleXAnimator = ObjectAnimator.ofFloat(x7DialogBlessingBagDescriptionLl, "scaleX", 0f, 1f);
        ObjectAnimator descriptionScaleYAnimator = ObjectAnimator.ofFloat(x7DialogBlessingBagDescriptionLl, "scaleY", 0f, 1f);

        descriptionMoveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                x7DialogBlessingBagDescriptionLl.setVisibility(View.VISIBLE);
            }
        });

        // Values are spread over equal fractions of progress. For normal bags, scaleY reaches 1 at
        // one third, 1.2 at two thirds and 1 at the end while scaleX holds at 1, giving a brief
        // stretch; other types keep both scales at 1 after growing in.
        ObjectAnimator bagScaleXAnimator = ObjectAnimator.ofFloat(x7DialogBlessingBagOpenAnimationCl,
                "scaleX", 0f, 1f, 1f, 1f);
        ObjectAnimator bagScaleYAnimator;
        if (bean.luckyBagThresholdType == X7BlessingBagMessageBean.LUCKY_BAG_TYPE_NORMAL) {
            bagScaleYAnimator = ObjectAnimator.ofFloat(x7DialogBlessingBagOpenAnimationCl,
                    "scaleY", 0f, 1f, 1.2f, 1f);
        } else {
            bagScaleYAnimator = ObjectAnimator.ofFloat(x7DialogBlessingBagOpenAnimationCl,
                    "scaleY", 0f, 1f, 1f, 1f);
        }

        // The pulse is played after the drop for normal bags only; it runs alongside the bounce so
        // the bag stretches as it hops.
        ObjectAnimator bagPulseAnimator = ObjectAnimator.ofFloat(x7DialogBlessingBagOpenAnimationCl,
                "scaleY", 1f, 1.2f, 1f);

        ObjectAnimator bagDropAnimator;
        ObjectAnimator bagBounceAnimator;

        // Landscape drops the bag 70 dp and bounces it 20 dp up and back (70, 50, 70 dp). Portrait
        // drops it 167 dp for normal bags and 108 dp for other types.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横向
            bagDropAnimator = ObjectAnimator.ofFloat(x7DialogBlessingBagOpenAnimationCl, "translationY"
                    , 0f, DeviceInfo.dpToPx(context, 70f));
            bagBounceAnimator = ObjectAnimator.ofFloat(x7DialogBlessingBagOpenAnimationCl, "translationY"
                    , DeviceInfo.dpToPx(context, 70f), DeviceInfo.dpToPx(context, 50f), DeviceInfo.dpToPx(context, 70f));
        } else {
            //竖向
            bagDropAnimator = ObjectAnimator.ofFloat(x7DialogBlessingBagOpenAnimationCl, "translationY"
                    , 0f, DeviceInfo.dpToPx(context, bean.luckyBagThresholdType == X7BlessingBagMessageBean.LUCKY_BAG_TYPE_NORMAL ? 167f : 108f)
            );
            // This bounces the bag up by 34dp and back (167dp to 133dp to 167dp) while bagPulseAnimator
            // pulses scaleY over the same default duration.
            bagBounceAnimator = ObjectAnimator.ofFloat(x7DialogBlessingBagOpenAnimationCl, "translationY",
                    DeviceInfo.dpToPx(context, 167f), DeviceInfo.dpToPx(context, 133f), DeviceInfo.dpToPx(context, 167f));
        }

        bagDropAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Normal bags pulse and bounce once. Other types start the endless shake, posted
                // to the main handler so it begins after the current animation callback returns.
                if (bean.luckyBagThresholdType == X7BlessingBagMessageBean.LUCKY_BAG_TYPE_NORMAL) {
                    bagPulseAnimator.start();
                    bagBounceAnimator.start();
                } else {
                    AppContextHolder.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            setShakingBagAnim();
                        }
                    });
                }
            }
        });

        bagPulseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The ripple starts 500 ms after the pulse ends, so only normal bags ever show it.
                AppContextHolder.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        x7DialogBlessingBagOpenWaterRipple.setVisibility(View.VISIBLE);
                        setWaterRipple(x7DialogBlessingBagOpenWaterRipple);
                    }
                }, 500);
            }
        });

        // Each after() makes the play group wait for that animator. The three bag animators have
        // no order between them and start together, and the avatar and description group starts
        // once all three have ended. None of them sets a duration, so each uses the default.
        animatorSet.play(avatarMoveAnimator).with(avatarScaleXAnimator).with(avatarScaleYAnimator)
                .with(descriptionScaleXAnimator)
                .with(descriptionScaleYAnimator)
                .with(descriptionMoveAnimator)
                .after(bagDropAnimator)
                .after(bagScaleXAnimator)
                .after(bagScaleYAnimator);
        animatorSet.start();
    }

    /**
     * Rocks the foreground image through 0, -5, 0, 5 and 0 degrees every 750 ms at constant speed,
     * repeating without end, so each step takes 187.5 ms.
     */
    private void setShakingBagAnim() {
        ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(x7DialogBlessingBagOpenAnimationForegroundIv, "rotation", 0f, -5f, 0f, 5f, 0f);
        shakeAnimator.setDuration(750);
        shakeAnimator.setInterpolator(new LinearInterpolator());
        shakeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        shakeAnimator.start();
    }

    /**
     * Runs on every dismiss. A click-flagged dismissal reports nothing, and guest or tourist
     * accounts are skipped by the same login check used for opening.
     */
    private void recordBehavior() {
        if (dismissFromClick) return;

        // Scene "1" covers the team message page and the bag inquiry callers; every other caller,
        // including a null from, gets "2".
        String scene = "2";

        if ("teamMessageFragment".equals(from) || "BlessingBagInquireUtils".equals(from)) {
            scene = "1";
        }

        if (StringUtils.isNotEmpty(X7UserDataManger.getUserBean().mid) && !XIMUserManager.getInstance().isTouristAccount())
            recordUserOpenLuckyBagBehaviorLog(bean.luckyBagId, scene, isOpen);

    }

    @Override
    public void show() {
        // The dialog is shown before the cleanup and the animation, so a failure in either still
        // leaves it visible.
        super.show();
        try {

            // For logged-in non-tourist users, the stored bag message for this team and message
            // uuid is deleted, and a RefreshBlessingBagTips event with all flags false is posted
            // so listeners can update.
            if (StringUtils.isNotEmpty(X7UserDataManger.getUserBean().mid) && !XIMUserManager.getInstance().isTouristAccount()) {
                TeamBlessingBagMessageDao.getInstance(NimUIKit.getContext()).deleteBlessingBagMessageByUuid(bean.teamId, bean.messageUuid);
                EventBus.getDefault().post(new RefreshBlessingBagTips(false, false, false));
            }

            setOpenAnimation();
        } catch (Exception e) {
            // Errors from the cleanup or the animation are logged, leaving the dialog shown
            // without its intro.
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }

    }

    /**
     * 水波纹动画
     */
    public void setWaterRipple(View view) {
        // Each second, alpha falls from 1 through 0.5 to 0.1 while both scales grow from 1 through
        // 1.4 to 1.6. All three then restart together, giving an expanding, fading ring that
        // repeats indefinitely.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.5f, 0.1f);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.setDuration(1000);
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.4f, 1.6f);
        xAnimator.setRepeatCount(ValueAnimator.INFINITE);
        xAnimator.setDuration(1000);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.4f, 1.6f);
        yAnimator.setRepeatCount(ValueAnimator.INFINITE);
        yAnimator.setDuration(1000);
        animatorSet.play(alphaAnimator).with(xAnimator).with(yAnimator);
        animatorSet.start();
    }

    // 防止重复点击
    public void openBlessingBag(String luckyBagId) {
        // hasClickReceive blocks repeat taps while a request is in flight. Each overridden
        // callback and the synchronous catch below clear it again.
        if (hasClickReceive) {
            return;
        }
        hasClickReceive = true;
        try {
            // The cast requires the dialog's context to be an Activity; a ClassCastException lands
            // in the outer catch, which clears the flag.
            YunXinHttpUtil.getInstance().openBlessingBag((Activity) context,luckyBagId, "", new HttpCallback() {
                @Override
                public void onSuccess(Call call, String response) {
                    hasClickReceive = false;
                }

                @Override
                public void onSuccessForJava(Call call, int code, String message) {
                    try {
                        hasClickReceive = false;
                        // Non-200 codes are logged and the dialog stays open for another try.
                        if (code != 200) {
                            LogUtils.logError(message);
                            return;
                        }

                        // Parses the response body; a null result shows a network error toast and
                        // leaves the dialog open.
                        X7BlessingBagOpenResultBean blessingBagOpenResultBean = JsonParser.fromJson(message, X7BlessingBagOpenResultBean.class);

                        if (blessingBagOpenResultBean == null) {
                            ToastUtils.show("网络请求出错");
                            return;
                        }
                        // User bags show the owner's name in the result; any other type shows the
                        // official label string.
                        blessingBagOpenResultBean.setLuckyBagOwnerName(X7BlessingBagMessageBean.LUCKY_BAG_TYPE_USER.equals(bean.luckyBagType) ? bean.luckyBagOwnerName : AppContextHolder.getString(R.string.x7_im_official));

                        // The UI work is posted to the main handler, so it runs on the main thread
                        // whatever thread delivered the callback.
                        AppContextHolder.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Stores 2 under the key built from the team, message uuid, bag id
                                // and threshold type.
                                X7Util.getX7SharedPreferences().edit().putInt(X7SPKeyUtil.getInstance().getMsgViewHolderX7BlessingBagKey(bean.teamId, bean.messageUuid, bean.luckyBagId, bean.luckyBagThresholdType), 2).apply();
                                DialogUtil.getInstance().showReceiveBlessingBagResultDialog((Activity) context, blessingBagOpenResultBean, bean.teamId, bean.luckyBagType, bean.luckyBagThresholdType, from, luckyBagId);
                                EventBus.getDefault().post(new SetSendBlessingBagGifEvent());
                                //设置领取完之后变成已领取状态
                                EventBus.getDefault().post(new SetSendBlessingBagStatusEvent());
                                // isOpen must be set before dismiss, because dismiss runs
                                // recordBehavior, which reports this value.
                                isOpen = "1";
                                X7OpenBlessingBagDialog.this.dismiss();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.logError(LogUtils.getStackTraceString(e));
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // Network failures only log and clear the guard, so the user can tap again.
                    super.onFailure(call, e);
                    e.printStackTrace();
                    hasClickReceive = false;
                    LogUtils.logError(LogUtils.getStackTraceString(e));
                    LogUtils.logError("打开群聊福袋报错");
                }
            });
        } catch (Exception e) {
            hasClickReceive = false;
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    @Override
    public void dismiss() {
        // Closes the dialog first, then reports behavior. This runs alike for outside taps,
        // successful opens and priority dismissals.
        super.dismiss();
        recordBehavior();
    }

    public void dismiss(boolean dismissFromClick) {
        // The flag stays set after this call, so later dismiss calls on this instance also skip
        // reporting while it is true.
        this.dismissFromClick = dismissFromClick;
        dismiss();
    }

    /**
     * 上报用户打开福袋的行为日志
     *
     * @param luckyBagId 福袋id
     * @param scene      日志专用参数 1：来自群聊页或福袋查询 2：其他
     * @param isOpen     是否已领取 0：否 1：是
     */
    public void recordUserOpenLuckyBagBehaviorLog(String luckyBagId, String scene, String isOpen) {
        // Sends the behavior report; the result is only logged, as info for code 200 and as an
        // error otherwise.
        YunXinHttpUtil.getInstance().recordUserOpenLuckyBagBehaviorLog(luckyBagId, scene, isOpen, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String response) {
            }

            @Override
            public void onSuccessForJava(Call call, int code, String message) {
                try {
                    if (code != 200) {
                        LogUtils.logError(message);
                    } else {
                        LogUtils.logInfo(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError(LogUtils.getStackTraceString(e));
                }
            }

        });
    }

    @Override
    public void priorityShow() {
        // Display by the priority manager goes through show(), so the cleanup and animation run
        // the same as for a direct show.
        show();
    }

    @Override
    public void priorityDismiss(boolean isCrowdOut) {
        // Stored before dismissing so the wrapped dismiss listener reads the new value when it
        // fires.
        this.isCrowdOut = isCrowdOut;
        dismiss();
    }

    @Override
    public void setOnDismissListener(com.netease.nim.uikit.x7.manager.dialogpriority.OnDismissListener listener) {
        // Wraps the priority listener in a platform listener that passes isCrowdOut as it stands
        // when the dialog reports dismissal.
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                listener.onDismiss(isCrowdOut);
            }
        });
    }

    @Override
    public void setOnShowListener(com.netease.nim.uikit.x7.manager.dialogpriority.OnShowListener listener) {
        // Adapts the platform show callback to the priority listener's no-argument onShow.
        super.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                listener.onShow();
            }
        });
    }

    @Override
    public boolean isCanShow() {
        // Always reports that the dialog may be shown.
        return true;
    }
}
