/*
 * Wraps one draw video ad from one of four sources (tt for TT draw or TT express, ks, adx, gdt)
 * behind UnionDrawVideoAd, and picks its behaviour from the source string and from which SDK
 * object is non-null. Callers set the listeners and then call setInteractionListener, which builds
 * or renders the view and reports onRenderSuccess. Then render starts ADX playback or the detail
 * animation of the default layout. The listener classes in this package read the package-private
 * fields (adInfo, adSlot, scene, listeners, view holders, playStartTime, remainingTime) to report
 * events and drive the countdown label. release drops SDK objects, views, the animator, the shared
 * countdown and the listeners.
 */
package com.lannevel.union.sdk.banner;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.adcache.AdPreloadManager;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Draw视频流广告类
 * 封装各广告来源的Draw视频广告对象，统一处理各广告对象的差异
 */
public final class DrawVideoAdWrapper implements UnionDrawVideoAd {

    private TTDrawFeedAd ttDrawFeedAd;//穿山甲Draw视频广告对象
    private TTNativeExpressAd ttExpressAd;//穿山甲模板视频广告对象
    private KsDrawAd ksDrawAd;//快手Draw视频广告对象
    private LiquidDrawVideoAd adxDrawAd;//Adx Draw视频广告对象
    private NativeUnifiedADData gdtAd;//GDT(优量汇) 广告对象
    private String source;//广告数据来源：tt(穿山甲)，ks(快手)，adx，gdt(优量汇)
    private View view;//广告view对象
    /**
     * Set by every constructor. isValid and getCacheTime measure the ad's age from it.
     */
    private long createTime = 0;//创建时间
    /**
     * Assigned once by setInteractionListener. While it is set, later calls to that method return
     * at once.
     */
    UnionDrawVideoAd.InteractionListener interactionListener;//广告交互监听
    UnionDrawVideoAd.VideoListener videoListener;//视频播放监听
    UnionDrawVideoAd.CustomItemClickListener customItemClickListener;//自定义Item点击监听
    /**
     * Created only for TT draw ads outside scenes 1–3. render and the detail animation listeners
     * dereference it.
     */
    DrawVideoAdViewHolder viewHolder;//渲染view布局 holder
    private Animator animator;//布局动画
    /**
     * Created only for TT draw ads in scenes 1–3. TTVideoCountDownTimer, TitleClickListener and
     * DownloadDialogListener use it.
     */
    TTDrawVideoAdViewHolder ttViewHolder;//TT view 布局 holder
    private GDTDrawVideoAdViewHolder gdtViewHolder;//GDT view 布局 holder
    KSDrawVideoAdViewHolder ksViewHolder;//KS view 布局 holder
    AdInfo adInfo;//广告信息
    UnionAdSlot adSlot;//广告位信息
    /**
     * Stays at 0 for the TT express and ADX constructors, which never assign it. The TT draw
     * constructor reads it from the slot.
     */
    int scene;//广告场景
    /**
     * Stamped on each start or resume and reset to 0 on pause. Each pause therefore reports the
     * time played since the most recent start or resume.
     */
    long playStartTime = 0;//播放开始时间
    /**
     * Static, so one timer is shared by every wrapper instance and every source. Starting a
     * countdown for any ad, or releasing any ad, cancels whatever countdown was running.
     */
    static CountDownTimer countDownTimer;//视频倒计时器
    /**
     * Set to adInfo.videoDuration when a scene-1 countdown starts, and lowered by 1000 on each
     * tick. Pause keeps it, so resume can build a new timer from what is left.
     */
    long remainingTime;//倒计时剩余时间(ms)

    //GDT(优量汇) 视频广告
    public DrawVideoAdWrapper(NativeUnifiedADData gdtAd, AdInfo adInfo, int scene, UnionAdSlot adSlot) {
        this.source = "gdt";
        this.gdtAd = gdtAd;
        this.adInfo = adInfo;
        this.scene = scene;
        this.adSlot = adSlot;
        createTime = System.currentTimeMillis();
    }

    //TT Draw广告
    public DrawVideoAdWrapper(TTDrawFeedAd ttAd, AdInfo adInfo, UnionAdSlot adSlot) {
        this.source = "tt";
        this.ttDrawFeedAd = ttAd;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
        // Only this constructor derives scene from the slot. The GDT and KS constructors take
        // scene as an argument.
        this.scene = adSlot.getScene();
    }

    //TT 模板视频广告
    public DrawVideoAdWrapper(TTNativeExpressAd ttExpressAd, AdInfo adInfo, UnionAdSlot adSlot) {
        this.source = "tt";
        this.ttExpressAd = ttExpressAd;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        // scene keeps its default 0 here. The express branches never read it.
        this.adSlot = adSlot;
    }

    //KS Draw广告
    public DrawVideoAdWrapper(KsDrawAd ksAd, AdInfo adInfo, int scene, UnionAdSlot adSlot) {
        this.source = "ks";
        this.ksDrawAd = ksAd;
        this.adInfo = adInfo;
        this.scene = scene;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    //ADX Draw 视频广告
    public DrawVideoAdWrapper(LiquidDrawVideoAd liquidDrawVideoAd, AdInfo adInfo, UnionAdSlot adSlot) {
        this.source = "adx";
        this.adxDrawAd = liquidDrawVideoAd;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    @Override
    public AdInfo getAdInfo() {
        return this.adInfo;
    }

    //设置广告信息
    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void setVideoListener(UnionDrawVideoAd.VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public void setCustomItemClickListener(UnionDrawVideoAd.CustomItemClickListener customItemClickListener) {
        this.customItemClickListener = customItemClickListener;
    }

    @Override
    public double getVideoDuration() {
        // ADX returns its own duration unchanged. The other sources divide adInfo.videoDuration,
        // which the countdowns treat as milliseconds, by 1000; e.g. 15000 gives 15. Returns 0 when
        // no branch matches or the needed object is null.
        if ("adx".equalsIgnoreCase(this.source) && this.adxDrawAd != null) {
            //adx视频时长
            return this.adxDrawAd.getDuration();
        } else if ("tt".equalsIgnoreCase(this.source) && this.adInfo != null) {
            //Csj视频时长
            return this.adInfo.videoDuration / 1000;
        } else if ("ks".equalsIgnoreCase(this.source) && this.adInfo != null) {
            //ks视频时长
            return this.adInfo.videoDuration / 1000;
        } else if ("gdt".equalsIgnoreCase(this.source) && this.adInfo != null) {
            //gdt视频时长
            return this.adInfo.videoDuration / 1000;
        }
        return 0;
    }

    @Override
    public String getId() {
        //获取广告id
        if ("adx".equalsIgnoreCase(this.source) && this.adxDrawAd != null) {
            //adx广告id
            return this.adxDrawAd.getId();
        } else if ("tt".equalsIgnoreCase(this.source) && this.adInfo != null) {
            //Csj广告id
            return this.adInfo.adId;
        } else if ("ks".equalsIgnoreCase(this.source) && this.adInfo != null) {
            //ks广告id
            return this.adInfo.adId;
        } else if ("gdt".equalsIgnoreCase(this.source) && this.adInfo != null) {
            //gdt广告id
            return this.adInfo.adId;
        }
        // Empty when the source matches no branch or the needed object is null. getTitle below
        // follows the same pattern.
        return "";
    }

    @Override
    public String getTitle() {
        //获取广告标题
        if ("adx".equalsIgnoreCase(this.source) && this.adxDrawAd != null) {
            //adx广告标题
            return this.adxDrawAd.getTitle();
        } else if ("tt".equalsIgnoreCase(this.source) && this.adInfo != null) {
            //Csj广告标题
            return this.adInfo.title;
        } else if ("ks".equalsIgnoreCase(this.source) && this.adInfo != null) {
            //ks广告标题
            return this.adInfo.title;
        } else if ("gdt".equalsIgnoreCase(this.source) && this.adInfo != null) {
            //gdt广告标题
            return this.adInfo.title;
        }
        return "";
    }

    @Override
    public String getCpm() {
        // Falls back to the string "0" when adInfo is null.
        if (this.adInfo != null) {
            return this.adInfo.cpm;
        }
        return "0";
    }

    @Override
    public View getDrawView() {
        // For TT draw and GDT this returns the view built by setInteractionListener, so it is null
        // before that call. KS asks the SDK for a view bound to the current activity on every
        // call. TT express and ADX return the SDK's own view.
        if ("adx".equalsIgnoreCase(this.source) && this.adxDrawAd != null) {
            return this.adxDrawAd.getView();//返回adx广告view对象
        } else if ("tt".equalsIgnoreCase(this.source) && this.ttDrawFeedAd != null) {
            return view;//返回TT广告view
        } else if ("tt".equalsIgnoreCase(this.source) && this.ttExpressAd != null) {
            return this.ttExpressAd.getExpressAdView();//返回TT模板广告view
        } else if ("ks".equalsIgnoreCase(this.source) && this.ksDrawAd != null) {
            return this.ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());//返回ks广告view
        } else if ("gdt".equalsIgnoreCase(this.source) && this.gdtAd != null) {
            return view;//返回GDT广告view
        }
        return null;
    }

    //判断广告是否可用
    @Override
    public boolean isValid() {
        // The default is 1 × 20 × 60 × 1000 = 1,200,000 ms (20 minutes). A positive validTime,
        // in milliseconds, replaces it. Zero or a negative value keeps the default.
        long timeOut = 1 * 20 * 60 * 1000;
        if (this.adInfo != null && adInfo.validTime > 0) {
            timeOut = adInfo.validTime;
        }
        // Age is measured from construction. For example, with validTime 300000 an ad created
        // 360000 ms ago fails the check, because 360000 is not below 300000.
        return (System.currentTimeMillis() - this.createTime) < timeOut;
    }

    @Override
    public String getWfSort() {
        if (adInfo == null) {
            return "";
        }
        return adInfo.wfSort;
    }

    @Override
    public String getCacheTime() {
        // Age in whole seconds, as a string. For example, 125400 ms since construction gives
        // "125".
        return "" + (System.currentTimeMillis() - createTime) / 1000;
    }

    @Override
    public void setInteractionListener(UnionDrawVideoAd.InteractionListener interactionListener) {
        // While a listener is set, later calls return here, so the view is built and SDK listeners
        // are attached only once. release clears the field.
        if (this.interactionListener != null) {
            return;
        }
        this.interactionListener = interactionListener;
        if ("adx".equalsIgnoreCase(this.source) && this.adxDrawAd != null) {
            //设置adx视频广告交互监听
            this.adxDrawAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    interactionListener.onRenderSuccess(view, width, height);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    //  渲染失败
                }

                @Override
                public void onAdShow(View view, int type) {
                    //  广告展示
                }

                @Override
                public void onAdClicked(View view, int type) {
                    //  广告被点击
                }

            });
            this.adxDrawAd.render();
        } else if ("tt".equalsIgnoreCase(this.source) && this.ttDrawFeedAd != null) {
            //设置Csj视频广告交互监听
            if (scene == 1 || scene == 2 || scene == 3) {//场景1、2、3 使用TT专用布局
                if (ttDrawFeedAd != null) {
                    Context context = AdUnionTool.getAdTool().getContext();
                    this.ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    // Inflated without a parent. The caller receives it through onRenderSuccess
                    // and getDrawView and attaches it.
                    view = LayoutInflater.from(context).inflate(R.layout.listitem_tt_ad_draw_video, null);
                    ttViewHolder = new TTDrawVideoAdViewHolder(view);

                    //广告主标题和描述
                    if (scene == 3) {
                        // Scene 3 starts with the info area hidden. TTNativeInteractionAdapter
                        // slides it in after the ad is shown.
                        ttViewHolder.adInfoContainer.setVisibility(View.GONE);
                    } else {
                        ttViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                    }

                    //video
                    ttViewHolder.video_layout.setVisibility(View.VISIBLE);
                    // The SDK's own video view. It is placed into video_layout at the end, after
                    // the listeners are registered.
                    View videoView = ttDrawFeedAd.getAdView();
                    this.ttDrawFeedAd.setCanInterruptVideoPlay(true);

                    //视频封面图
                    if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl())
                                .into(ttViewHolder.img_thumb);
                    }
                    //广告标题
                    ttViewHolder.ad_title.setText(ttDrawFeedAd.getTitle());
                    //广告按钮，交互类型4为下载
                    ttViewHolder.ad_action.setText(ttDrawFeedAd.getInteractionType() == 4 ?
                            R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                    //广告描述
                    if (scene == 1) {
                        // Scene 1 shows the countdown label only when a positive duration is
                        // known. TTFeedVideoListener then updates it each second.
                        if (adInfo != null && adInfo.videoDuration > 0) {
                            //有视频时长时显示倒计时
                            ttViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                        } else {
                            ttViewHolder.ad_video_time.setVisibility(View.GONE);
                        }
                        ttViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
                    } else {
                        // All other scenes hide the countdown and use the ad title as the
                        // description.
                        ttViewHolder.ad_video_time.setVisibility(View.GONE);
                        ttViewHolder.tv_ad_desc.setText(ttDrawFeedAd.getTitle());
                    }

                    //交互区域
                    List<View> clickViewList = new ArrayList<>();
                    // Left empty, so only the views in clickViewList are registered as interaction
                    // areas in this layout.
                    List<View> creativeViewList = new ArrayList<>();
                    clickViewList.add(ttViewHolder.layout_container_ad);


                    // Download ads keep the title out of the SDK click list and send title taps to
                    // TitleClickListener, which asks for confirmation first. Other ads let a title
                    // tap count as an ad click.
                    if (ttDrawFeedAd.getInteractionType() != 4) {
                        //非下载广告，点击标题区域也可跳转广告页
                        clickViewList.add(ttViewHolder.layoutTitle);
                    } else {
                        //下载广告，需要弹框
                        ttViewHolder.layoutTitle.setOnClickListener(new TitleClickListener(this, context, ttDrawFeedAd));
                    }
                    //操作
                    clickViewList.add(ttViewHolder.layoutAction);

                    // The container and click views are bound to TTNativeInteractionAdapter. It
                    // reports clicks and shows and, in scene 3, slides the info area in.
                    ttDrawFeedAd.registerViewForInteraction(ttViewHolder.layout_container_ad, clickViewList, creativeViewList, new TTNativeInteractionAdapter(this));

                    // TTFeedVideoListener forwards playback events and runs the scene-1 countdown.
                    ttDrawFeedAd.setVideoAdListener(new TTFeedVideoListener(this));

                    // Only interaction type 4, the type that got the download label above,
                    // receives a download listener.
                    if (ttDrawFeedAd.getInteractionType() == 4) {
                        ttDrawFeedAd.setDownloadListener(new TTFeedDownloadListener(this));
                    }

                    // video_layout is cleared first so that the SDK view is its only child.
                    ttViewHolder.video_layout.removeAllViews();
                    ttViewHolder.video_layout.addView(videoView);
                }
            } else {
                if (ttDrawFeedAd != null) {
                    Context context = AdUnionTool.getAdTool().getContext();
                    this.ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    // The default layout, used by every scene other than 1–3. render() later
                    // animates its detail card in.
                    view = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
                    viewHolder = new DrawVideoAdViewHolder(view);
                    viewHolder.video_layout.setVisibility(View.VISIBLE);
                    View videoView = ttDrawFeedAd.getAdView();
                    this.ttDrawFeedAd.setCanInterruptVideoPlay(true);

                    // When the ad has an icon URL, it is loaded into both icon views. Otherwise
                    // both views show the SDK's ad logo bitmap.
                    if (ttDrawFeedAd.getIcon() != null && ttDrawFeedAd.getIcon().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(viewHolder.iv_head_icon);
                        Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(viewHolder.iv_app_icon);
                    } else {
                        viewHolder.iv_head_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
                        viewHolder.iv_app_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
                    }

                    if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl())
                                .into(viewHolder.img_thumb);
                    }
                    // The title fills both the nickname and the app name, and the description
                    // fills both description views.
                    viewHolder.user_nick_name.setText(ttDrawFeedAd.getTitle());
                    viewHolder.tv_app_name.setText(ttDrawFeedAd.getTitle());
                    viewHolder.tv_desc.setText(ttDrawFeedAd.getDescription());
                    viewHolder.tv_app_desc.setText(ttDrawFeedAd.getDescription());
                    // The logo is sized 28 × 16 dp, converted to pixels with dpToPx, because
                    // ImageSpan draws a drawable at its bounds.
                    Drawable logo = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
                    logo.setBounds(0, 0, dpToPx(context, 28), dpToPx(context, 16));
                    ImageSpan imageSpan = new ImageSpan(logo);
                    // The ImageSpan over indexes 1 to 3 replaces the two letters "ad" with the
                    // logo. The leading space separates it from the description text it is
                    // appended to.
                    SpannableString spannableText = new SpannableString(" ad");
                    spannableText.setSpan(imageSpan, 1, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.tv_desc.append(spannableText);

                    viewHolder.video_layout.removeAllViews();
                    viewHolder.video_layout.addView(videoView);
                    // The progress maximum is in milliseconds: getVideoDuration() × 1000,
                    // truncated to int. For example, 15.2 becomes 15200.
                    int progressMax = (int) (ttDrawFeedAd.getVideoDuration() * 1000);
                    viewHolder.pb_ad.setMax(progressMax);

                    // The close icon slides the detail card away through DetailCloseListener.
                    viewHolder.iv_close.setOnClickListener(new DetailCloseListener(this));
                    // The small action text is selected from the start. The large button starts
                    // unselected in render() and is selected later by SelectActionButtonRunnable.
                    viewHolder.tv_video_ad_action.setSelected(true);
                    // When the SDK button text equals the view_detail string, " >" is appended to
                    // both action labels. Otherwise the text is used as is.
                    if (context.getResources().getString(R.string.view_detail).equals(ttDrawFeedAd.getButtonText())) {
                        viewHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
                        viewHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
                    } else {
                        viewHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText());
                        viewHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText());
                    }

                    List<View> clickViewList = new ArrayList<>();//点击区域
                    clickViewList.add(viewHolder.layout_container_ad);

                    List<View> creativeViewList = new ArrayList<>();
                    // Both action views join the container as click areas.
                    clickViewList.add(viewHolder.btn_video_ad_action);
                    clickViewList.add(viewHolder.tv_video_ad_action);

                    // NativeAdInteractionAdapter reports shows and creative clicks.
                    // TTFeedVideoAdapter forwards playback without a countdown. A
                    // TTDownloadListener is attached only for interaction type 4.
                    ttDrawFeedAd.registerViewForInteraction(viewHolder.layout_container_ad, clickViewList, creativeViewList, new NativeAdInteractionAdapter(this));
                    ttDrawFeedAd.setVideoAdListener(new TTFeedVideoAdapter(this));
                    if (ttDrawFeedAd.getInteractionType() == 4) {
                        ttDrawFeedAd.setDownloadListener(new TTDownloadListener(this));
                    }
                }
            }
            // Both TT draw layouts report success immediately, with zero sizes and the inflated
            // view.
            interactionListener.onRenderSuccess(view, 0, 0);
        } else if ("tt".equalsIgnoreCase(this.source) && this.ttExpressAd != null) {
            //穿山甲模板视频广告，点击交互
            this.ttExpressAd.setCanInterruptVideoPlay(true);
            // For express ads, render results reach the listener only through
            // ExpressInteractionAdapter, after render() below. Nothing is reported here.
            this.ttExpressAd.setExpressInteractionListener(new ExpressInteractionAdapter(this));
            this.ttExpressAd.setVideoAdListener(new ExpressVideoListener(this));
            if (this.ttExpressAd.getInteractionType() == 4) {
                this.ttExpressAd.setDownloadListener(new ExpressDownloadListener(this));
            }
            this.ttExpressAd.render();

        } else if ("ks".equalsIgnoreCase(this.source) && this.ksDrawAd != null) {
            //设置快手视频广告交互监听
            if (interactionListener != null) {
                // KS reports success immediately, before its interaction listener is attached.
                // Width and height come from UIUtils for the current activity, and the view is a
                // fresh KS draw view.
                float width = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                float height = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
                interactionListener.onRenderSuccess(this.ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity()), width, height);
            }
            this.ksDrawAd.setAdInteractionListener(new KsInteractionAdapter(this));
        } else if ("gdt".equalsIgnoreCase(this.source) && this.gdtAd != null) {
            //设置GDT视频广告
            view = createGdtView(gdtAd);
            // GDT success is reported with zero sizes, as for TT draw.
            interactionListener.onRenderSuccess(view, 0, 0);
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 28 dp at density
     * 2.625 is 73.5 + 0.5 = 74.
     */
    private static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void render() {

        // ADX playback is posted to the main looper, so this step does not depend on the calling
        // thread.
        if ("adx".equalsIgnoreCase(this.source) && this.adxDrawAd != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adxDrawAd.startVideo();
                }
            });
        } else if ("tt".equalsIgnoreCase(this.source) && this.ttDrawFeedAd != null
                && scene != 1 && scene != 2
                && scene != 3) {//场景1、2、3 使用TT专用布局，无详情动画

            // Cancelling the previous animator keeps a repeated render from running two detail
            // animations at once.
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            //动画缓慢弹出广告详情
            viewHolder.btn_video_ad_action.setVisibility(View.GONE);
            // Resets the default layout before each run: card hidden and shifted 1000 px left,
            // detail block at x 0, button unselected. This relies on viewHolder, which
            // setInteractionListener creates only for scenes other than 1–3.
            viewHolder.rl_ad_detail_card.setVisibility(View.GONE);
            viewHolder.rl_ad_detail_card.setTranslationX(-1000);
            viewHolder.rl_ad_detail_card.clearAnimation();
            viewHolder.ll_ad_detail.setTranslationX(0);
            viewHolder.ll_ad_detail.clearAnimation();
            viewHolder.btn_video_ad_action.setSelected(false);

            // The animator is inflated from resources and aimed at the detail block.
            // DetailShowAnimatorListener then reveals and selects the action button on timers and
            // brings the card to x 0 when the animation ends.
            animator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
            animator.setTarget(viewHolder.ll_ad_detail);
            animator.addListener(new DetailShowAnimatorListener(this));
            animator.start();
        }
    }

    @Override
    public void destroy() {
        // destroy tears down only the GDT and TT draw SDK objects. release handles the ADX and TT
        // express objects, views, timers and listeners.
        if (this.gdtAd != null) {
            this.gdtAd.destroy();
        }
        if (this.ttDrawFeedAd != null) {
            this.ttDrawFeedAd.destroy();
        }
    }

    @Override
    public int getProType() {
        if (this.adInfo == null) {
            return -1;
        }
        return adInfo.proType;
    }

    @Override
    public String source() {
        if (adInfo != null) {
            return adInfo.platform;
        }
        return null;
    }

    @Override
    public void resume() {
        // Only GDT ads are resumed here. For other sources this does nothing.
        if (this.gdtAd != null) {
            this.gdtAd.resume();
        }
    }

    @Override
    public void release() {
        // After release, getDrawView returns null for ADX, TT draw and KS. Listener calls are
        // skipped because every listener field is cleared, but adInfo is kept, so reporting from
        // SDK callbacks can still run.
        if (this.adxDrawAd != null) {
            this.adxDrawAd.destroy();
            this.adxDrawAd = null;
        }
        if (this.ttDrawFeedAd != null) {
            this.ttDrawFeedAd = null;
        }
        if (this.ttExpressAd != null) {
            this.ttExpressAd.destroy();
        }

        if (this.ksDrawAd != null) {
            this.ksDrawAd = null;
        }

        // Clearing the holders and the view releases the inflated layouts.
        this.viewHolder = null;
        this.gdtViewHolder = null;
        this.view = null;
        if (this.animator != null) {
            this.animator.cancel();
            this.animator = null;
        }
        // The static timer is cancelled even when another wrapper started it, because one field
        // holds the countdown for all instances.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        this.interactionListener = null;
        this.videoListener = null;
        this.customItemClickListener = null;

    }

    //gdt：创建渲染
    private View createGdtView(final NativeUnifiedADData ad) {
        // Builds the GDT layout for the current scene and binds clicks inside a try block. A
        // failure there skips binding but still returns the view. Pattern type 2 also gets a media
        // view with playback callbacks. An event listener is then installed that reports exposure,
        // clicks and download status.
        if (ad == null) {
            return null;
        }
        // The layout is inflated from the SDK tool's context, not an activity. The download dialog
        // below receives the same context.
        final Context context = AdUnionTool.getAdTool().getContext();
        //加载布局
        View adView = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
        // Stored in a field so that the countdown timers and the status callbacks below can reach
        // its labels.
        gdtViewHolder = new GDTDrawVideoAdViewHolder(adView);
        try {

            //广告主标题和描述
            if (scene == 3) {
                // Scene 3 starts hidden and slides in after exposure. Scene 1 forces the area
                // visible. Scene 0 hides it again further down in favour of the detail card.
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
            }
            if (scene == 1) {
                gdtViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                if (adInfo != null && adInfo.videoDuration > 0) {
                    //有视频时长时显示倒计时
                    gdtViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                } else {
                    gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                }
                gdtViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
                gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                gdtViewHolder.tv_ad_desc.setText(ad.getTitle());
            }

            //交互区域
            List<View> clickViewList = new ArrayList<>();
            List<View> creativeViewList = new ArrayList<>();
            // Scene 0 uses the detail card. The app icon is a creative view, and only the action
            // text is a click view.
            if (scene == 0) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
                gdtViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                String appName = "";
                if (ad.getAppMiitInfo() != null) {
                    appName = ad.getAppMiitInfo().getAppName();
                }
                // Falls back to adInfo.appName when the ad's app info is missing or has an empty
                // name.
                if (TextUtils.isEmpty(appName)) {
                    if (adInfo != null) {
                        appName = adInfo.appName;
                    }
                }
                gdtViewHolder.tv_app_name.setText(appName);
                gdtViewHolder.tv_app_desc.setText(ad.getTitle());
                gdtViewHolder.tv_video_ad_action.setText(ad.isAppAd() ?
                        R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                creativeViewList.add(gdtViewHolder.iv_app_icon);
                clickViewList.add(gdtViewHolder.tv_video_ad_action);
                Glide.with(context).load(ad.getIconUrl()).into(gdtViewHolder.iv_app_icon);
                // In this layout, closing only hides the card, with no slide animation.
                gdtViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gdtViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });
            } else {
                //广告标题
                gdtViewHolder.ad_title.setText(ad.getTitle());
                //广告按钮
                gdtViewHolder.ad_action.setText(ad.isAppAd() ?
                        R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                // Copies the ad's icon URL onto adInfo, which the download dialog below receives.
                adInfo.iconUrl = ad.getIconUrl();

                // Non-app ads make the title a creative view. App ads send a title tap to a
                // confirmation dialog whose confirm button performs a click on layoutAction.
                if (!ad.isAppAd()) {
                    //非下载广告，标题区域作为创意区域
                    creativeViewList.add(gdtViewHolder.layoutTitle);
                } else {
                    //下载广告，需要弹框
                    //广告标题
                    gdtViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onDownload() {
                                    gdtViewHolder.layoutAction.performClick();
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onDownload();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onCancel();
                                    }
                                }
                            }, adInfo);
                            if (customItemClickListener != null) {
                                customItemClickListener.onTitleClick(ad.getAdPatternType());
                            }
                            // The dialog is created and onTitleClick is reported first. The dialog
                            // is shown only while the current activity exists and is neither
                            // destroyed nor finishing.
                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed()
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                dialog.show();
                            }
                        }
                    });
                }
                //操作
                clickViewList.add(gdtViewHolder.layoutAction);
            }

            // Binding is the last step in the try block, so an exception earlier in the block
            // leaves the ad unbound. It is caught, and the view is still returned.
            ad.bindAdToView(context, gdtViewHolder.layout_container_ad, null, clickViewList, creativeViewList);
        } catch (Exception ex) {
            ex.getMessage();
        }

        // 视频素材：绑定媒体view
        if (ad.getAdPatternType() == 2) {
            VideoOption videoOption = new VideoOption.Builder()
                    .setAutoPlayPolicy(1)
                    .setAutoPlayMuted(false)
                    .setNeedProgressBar(false)
                    .setDetailPageMuted(true)
                    .build();

            // These media callbacks mirror the TT and KS listeners: start and resume stamp
            // playStartTime, pause reports the time played, and scene 1 drives the countdown on
            // the shared static timer.
            ad.bindMediaView(gdtViewHolder.video_layout, videoOption, new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                }

                @Override
                public void onVideoLoading() {
                }

                @Override
                public void onVideoReady() {
                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoStart() {
                    // playStartTime is stamped before the countdown starts, so a later pause
                    // measures from this moment.
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    // A scene-1 start restarts the shared timer from the full duration and ticks
                    // every 1000 ms. The label shows the whole seconds left, rounded down from
                    // millisUntilFinished.
                    if (scene == 1 && adInfo != null && adInfo.videoDuration > 0) {
                        //场景1且有视频时长时开始倒计时
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }

                        remainingTime = adInfo.videoDuration;
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    // remainingTime falls by 1000 on each tick, separately from
                                    // the timer's own clock. For example, after 5 ticks of a 15000
                                    // ms video it is 10000, and a resume restarts from there.
                                    remainingTime = remainingTime - 1000;
                                    if (millisUntilFinished < 0) {
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                    }
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoPause() {
                    // Reports the time played since the last start or resume. The timer is then
                    // cancelled but left in the field, and remainingTime is kept for resume.
                    AdEventReporter.reportVideoPause(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }

                @Override
                public void onVideoResume() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    // Resume does not check scene. remainingTime is set only by a scene-1 start,
                    // so in other scenes it stays 0 and no timer restarts.
                    if (remainingTime > 0) {
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime = remainingTime - 1000;
                                    if (millisUntilFinished < 0) {
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                    }
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countDownTimer.start();
                    }

                }

                @Override
                public void onVideoStop() {
                }

                @Override
                public void onVideoError(AdError error) {
                    if (videoListener != null) {
                        videoListener.onVideoError(error.getErrorCode(), error.getErrorCode());
                    }
                    // Reported under "gdt" with the fixed code 60009 and the text "code:message".
                    // This reads adInfo.slotId, so adInfo must be set.
                    AdEventReporter.reportError(adInfo.slotId, "gdt", 60009, error.getErrorCode() + ":" + error.getErrorMsg());
                }

                @Override
                public void onVideoCompleted() {
                    // Completion is reported before the video listener is told.
                    AdEventReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                    // The timers' onFinish does nothing, so the final "0s" is written here, unless
                    // the ad was released.
                    if (gdtViewHolder != null && gdtViewHolder.ad_video_time != null) {
                        gdtViewHolder.ad_video_time.setText("0s");
                    }
                }

                @Override
                public void onVideoClicked() {
                }

            });
        }

        ad.setNativeAdEventListener(new NativeADEventListener() {

            @Override
            public void onADError(AdError error) {
                // 广告错误回调
                if (interactionListener != null) {
                    // SDK errors are passed on as a render failure with a null view.
                    interactionListener.onRenderFail(null, error.getErrorMsg(), error.getErrorCode());
                }
            }

            @Override
            public void onADExposed() {
                // 广告曝光
                if (interactionListener != null) {
                    interactionListener.onAdShow(null, 0);
                }
                // Exposure reports both show and expose, then asks AdPreloadManager to
                // preloadDrawAdWf for this slot.
                AdEventReporter.reportShow(adInfo);
                AdEventReporter.reportExpose(adInfo);
                AdPreloadManager.getInstance().preloadDrawAdWf(adSlot);
                try {
                    RelativeLayout adInfoContainer = null;
                    if (gdtViewHolder != null) {
                        adInfoContainer = gdtViewHolder.adInfoContainer;
                    }
                    if (adInfoContainer != null) {
                        // In scene 3 the info area is posted 3000 ms after exposure, and
                        // ContainerSlideRunnable waits another 500 ms, so the slide starts about
                        // 3.5 s after exposure.
                        if (scene == 3) {//延时滑入广告信息区域
                            adInfoContainer.postDelayed(new ContainerSlideRunnable(DrawVideoAdWrapper.this, adInfoContainer), 3000);
                        }
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onADClicked() {
                // 广告点击
                if (interactionListener != null) {
                    // Clicks are forwarded with a null view and type 0, then reported.
                    interactionListener.onAdClick(null, 0);
                }
                AdEventReporter.reportClick(adInfo);
            }

            @Override
            public void onADStatusChanged() {
                try {
                    // 广告状态改变
                    if (!ad.isAppAd()) {//非下载
                        // Non-app ads set only ad_action, always to the landing label.
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                        return;
                    }
                    // App ads map the app status to a label on both action views. Status 4 appends
                    // the progress (for example, 37 gives a 37% label), and statuses not listed
                    // fall back to the landing label. Exceptions here are caught.
                    switch (ad.getAppStatus()) {// 下载类广告按 App 状态更新按钮文案
                        case 0:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                            break;
                        case 1:
                            gdtViewHolder.ad_action.setText(R.string.draw_ad_action_open);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                            break;
                        case 2:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                            break;
                        case 4: //下载中，显示下载进度
                            gdtViewHolder.ad_action.setText("下载" + ad.getProgress() + "%");
                            gdtViewHolder.tv_video_ad_action.setText("下载" + ad.getProgress() + "%");
                            break;
                        case 8:
                            gdtViewHolder.ad_action.setText("安装");
                            gdtViewHolder.tv_video_ad_action.setText("安装");
                            break;
                        case 16:
                            gdtViewHolder.ad_action.setText("下载失败，重新下载");
                            gdtViewHolder.tv_video_ad_action.setText("下载失败，重新下载");
                            break;
                        case 32:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                            break;
                        default:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                            break;
                    }
                } catch (Exception e) {
                }

            }

        });
        return adView;
    }
}
