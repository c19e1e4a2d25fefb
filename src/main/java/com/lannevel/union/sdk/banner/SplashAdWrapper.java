/*
 * Wraps one loaded splash ad from any of several ad SDKs behind the UnionSplashAd interface so
 * callers can check and show it without knowing which SDK produced it. A constructor records the
 * creation time and a source-type tag, and the SDK object is supplied by a constructor, a setter
 * or the public sigmob field. isValid combines an age limit with the SDK's own readiness check.
 * render picks the branch matching the tag and puts the ad's view into the caller's container.
 * While the ad is shown, each branch reports events through AdEventReporter and forwards SDK
 * callbacks to the InteractionListener.
 */
package com.lannevel.union.sdk.banner;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.adcache.AdCacheChecker;
import com.lannevel.union.sdk.baidu.GdtAdLoader;
import com.lannevel.union.sdk.baidu.SigmobAdUtils;
import com.lannevel.union.sdk.baidu.TTAdLoader;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.PkgInstallUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.splash.SplashAD;
import com.sigmob.windad.Splash.WindSplashAD;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 开屏广告包装类。
 */
public final class SplashAdWrapper implements UnionSplashAd {
    private static AtomicInteger adCounter = new AtomicInteger(0);
    private static AtomicInteger showCounter = new AtomicInteger(0);
    /** 创建时的系统时间 */
    private long createTime = 0;
    /** 广告信息 */
    AdInfo adInfo;
    /** 广告源类型，如 tt/gdt/ssp/ks/noah/smb/adx **/
    private String sourceType;
    /** tt 广告 */
    private CSJSplashAd ttSplashAd;
    /** gdt 广告 */
    private SplashAD gdtSplashAd;
    /** ssp 广告 */
    private SplashAd bdSplashAd;
    /** ks 广告 */
    private KsSplashScreenAd ksSplashAd;
    /** noah 广告 */
    private com.noah.api.SplashAd noahSplashAd;
    private View vivoSplashView;
    /**
     * Has no setter, so callers assign it directly; isValid and render read it only when
     * sourceType is "smb".
     */
    public WindSplashAD sigmobSplashAd;
    /** 广告交互监听器 */
    private InteractionListener interactionListener;

    /** adx 广告 */
    private LiquidSplashAd adxSplashAd;

    /**
     * Tags the wrapper "tt" and starts the age clock that isValid and getCacheTime measure from.
     */
    public SplashAdWrapper(CSJSplashAd csjSplashAd, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        this.sourceType = "tt";
        this.ttSplashAd = csjSplashAd;
        this.adInfo = adInfo;
    }

    public SplashAdWrapper(KsSplashScreenAd ksSplashScreenAd, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        this.sourceType = "ks";
        this.ksSplashAd = ksSplashScreenAd;
        this.adInfo = adInfo;
    }

    /**
     * Leaves every SDK object null, so render returns false until the object matching sourceType
     * is set. Until setAdInfo is called, getCpm returns "0" and getId returns "".
     */
    public SplashAdWrapper(String sourceType) {
        createTime = System.currentTimeMillis();
        this.adInfo = null;
        this.sourceType = sourceType;
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public String getCpm() {
        if (adInfo != null) {
            return adInfo.cpm;
        }
        return "0";
    }

    @Override
    public String getId() {
        if (adInfo != null) {
            return adInfo.adId;
        }
        return "";
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public AdInfo getAdInfo() {
        return this.adInfo;
    }

    @Override
    public CSJSplashAd getTTSplashAd() {
        return ttSplashAd;
    }

    @Override
    public KsSplashScreenAd getKsSplashAd() {
        return ksSplashAd;
    }

    @Override
    public SplashAD getSplashAD() {
        return gdtSplashAd;
    }

    @Override
    public void setSplashAd(SplashAD splashAd) {
        this.gdtSplashAd = splashAd;
    }

    @Override
    public SplashAd getBdSplashAd() {
        return bdSplashAd;
    }

    @Override
    public void setBdSplashAd(SplashAd splashAd) {
        this.bdSplashAd = splashAd;
    }

    @Override
    public com.noah.api.SplashAd getNoahSplashAd() {
        return noahSplashAd;
    }

    @Override
    public void setNoahSplashAd(com.noah.api.SplashAd noahSplashAd) {
        this.noahSplashAd = noahSplashAd;
    }

    @Override
    public View getVivoSplashView() {
        return vivoSplashView;
    }

    @Override
    public void setVivoSplashAdView(View vivoSplashView) {
        this.vivoSplashView = vivoSplashView;
    }

    /**
     * Reads the platform from adInfo, not the sourceType tag, so the two can differ; returns null
     * when there is no adInfo.
     */
    @Override
    public String source() {
        if (adInfo != null) {
            return adInfo.platform;
        }
        return null;
    }

    /**
     * Returns the package name only when PkgInstallUtils.isMatchPkgName accepts it together with
     * the platform; otherwise returns null.
     */
    @Override
    public String getPkgName() {
        if (adInfo != null && PkgInstallUtils.isMatchPkgName(adInfo.pkgName, adInfo.platform)) {
            return adInfo.pkgName;
        }
        return null;
    }

    /**
     * Returns "" only when adInfo is absent; if adInfo exists, its wfSort is returned as stored,
     * even if that is null.
     */
    @Override
    public String getWfSort() {
        if (adInfo == null) {
            return "";
        }
        return adInfo.wfSort;
    }

    /**
     * An ad is invalid once it has aged past its limit; if it is still young, the SDK's own check
     * decides, where one applies.
     */
    @Override
    public boolean isValid() {
        //检查过期
        long timeoutMillis = 10 * 60 * 1000L;
        // A validTime of zero or below, or a missing adInfo, keeps the ten-minute default of
        // 600000 ms.
        if (this.adInfo != null && adInfo.validTime > 0) {
            timeoutMillis = adInfo.validTime;
        }
        long currentTime = System.currentTimeMillis();
        // Example: with validTime 300000 and an ad created 300000 ms ago, 300000 >= 300000, so the
        // ad is already expired.
        if ((currentTime - createTime) >= timeoutMillis) {
            return false;
        }

        // These comparisons are case-sensitive, and each SDK check runs only when that source's
        // object is non-null.
        if ("gdt".equals(sourceType) && gdtSplashAd != null) {
            return gdtSplashAd.isValid();
        } else if ("ssp".equals(sourceType) && bdSplashAd != null) {
            return bdSplashAd.isReady();
        } else if ("noah".equals(sourceType) && noahSplashAd != null) {
            return noahSplashAd.isValid();
        } else if ("smb".equals(sourceType) && sigmobSplashAd != null) {
            return sigmobSplashAd.isReady();
        } else if ("ks".equals(sourceType) && ksSplashAd != null) {
            return ksSplashAd.isAdEnable();
        }
        // The tt and adx sources, unknown tags, and tags whose SDK object is null pass on age
        // alone.
        return true;
    }

    @Override
    public String getCacheTime() {
        // Integer division truncates, so an age of 1999 ms gives "1".
        long diff = (System.currentTimeMillis() - createTime) / 1000L;
        return "" + diff;
    }

    @Override
    public boolean render(final ViewGroup container) {
        if (container == null) {
            return false;
        }

        // The adx branch reports no events itself; it only relays the SDK callbacks to the
        // listener.
        if ("adx".equalsIgnoreCase(sourceType) && adxSplashAd != null) {
            // 使用渲染时的监听器
            final InteractionListener listener = interactionListener;
            adxSplashAd.setInteractionListener(new LiquidSplashAd.InteractionListener() {
                @Override
                public void onAdClick(View adView) {
                    if (null != listener) {
                        listener.onAdClick(adView);
                    }
                }

                @Override
                public void onAdShow(View adView) {
                    if (null != listener) {
                        listener.onAdShow(adView);
                    }
                }

                @Override
                public void onAdSkip() {
                    if (null != listener) {
                        listener.onAdSkip();
                    }
                }

                @Override
                public void onAdTimeOver() {
                    if (null != listener) {
                        listener.onAdTimeOver();
                    }
                }
            });

            // Clearing first leaves the ad view as the container's only child.
            container.removeAllViews();
            container.addView(adxSplashAd.getView());
            return true;
        }

        if ("tt".equalsIgnoreCase(sourceType) && ttSplashAd != null) {
            // The render event is reported before the ad appears; the show event follows later
            // from onSplashAdShow.
            AdEventReporter.reportRender(adInfo);
            // 使用渲染时的监听器
            final InteractionListener listener = interactionListener;
            ttSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {

                @Override
                public void onSplashAdShow(CSJSplashAd ad) {
                    AdEventReporter.reportShow(adInfo);
                    if (null != listener) {
                        listener.onAdShow(ad.getSplashView());
                    }
                    // 标记广告已展示
                    if (adInfo != null) {
                        // Marks the cache entry as shown once display starts, keyed by
                        // adInfo.cacheKey.
                        AdCacheChecker.markAdShown(adInfo.cacheKey);
                    }
                }

                @Override
                public void onSplashAdClose(CSJSplashAd ad, int type) {
                    // A close of any type is forwarded as onAdTimeOver, the same callback the ks
                    // branch uses when display ends.
                    AdEventReporter.reportClose(adInfo);
                    if (null != listener) {
                        listener.onAdTimeOver();
                    }
                }

                @Override
                public void onSplashAdClick(CSJSplashAd ad) {
                    AdEventReporter.reportClick(adInfo);
                    if (null != listener) {
                        listener.onAdClick(ad.getSplashView());
                    }
                }
            });

            // A download listener is attached only when getInteractionType() returns 4.
            if (ttSplashAd.getInteractionType() == 4) {
                ttSplashAd.setDownloadListener(new TTAppDownloadListener() {
                    // These flags are per listener instance, so repeated progress callbacks report
                    // download-active once and download-finished once.
                    private boolean activeReported = false;
                    private boolean finishedReported = false;

                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!activeReported) {
                            AdEventReporter.reportDownloadActive(adInfo);
                            activeReported = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (!finishedReported) {
                            AdEventReporter.reportDownloadFinished(adInfo);
                            if (adInfo != null) {
                                // Passes the package name and adInfo to TTAdLoader once the
                                // download completes; this is skipped when adInfo is null.
                                TTAdLoader.cacheInstalledApk(adInfo.pkgName, adInfo);
                            }
                            finishedReported = true;
                        }
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
            }

            container.removeAllViews();
            container.addView(ttSplashAd.getSplashView());
            return true;
        }

        if ("gdt".equalsIgnoreCase(sourceType) && gdtSplashAd != null) {
            AdEventReporter.reportRender(adInfo);
            container.removeAllViews();
            // Display and any event wiring are left to GdtAdLoader; this branch only reports the
            // render and clears the container.
            GdtAdLoader.showSplashAdWithInfo(container, gdtSplashAd, adInfo);
            return true;
        }

        if ("ssp".equalsIgnoreCase(sourceType) && bdSplashAd != null) {
            AdEventReporter.reportRender(adInfo);
            container.removeAllViews();
            // The SDK draws into the container itself, so no view is added here.
            bdSplashAd.show(container);
            return true;
        }

        if ("smb".equalsIgnoreCase(sourceType) && sigmobSplashAd != null) {
            AdEventReporter.reportRender(adInfo);
            container.removeAllViews();
            // Display is handed to SigmobAdUtils with the already cleared container.
            SigmobAdUtils.showSplashAd(sigmobSplashAd, container);
            return true;
        }

        if ("ks".equalsIgnoreCase(sourceType) && ksSplashAd != null) {
            AdEventReporter.reportRender(adInfo);
            container.removeAllViews();
            // Builds the view against the activity that UnionActivityUtils reports as current.
            // Unlike the tt and adx branches, these callbacks read the interactionListener field
            // when they fire, so a listener set after render is still used.
            View view = ksSplashAd.getView(UnionActivityUtils.getInstance().getCurrentActivity(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    AdEventReporter.reportClick(adInfo);
                    if (null != interactionListener) {
                        interactionListener.onAdClick(null);
                    }
                }

                @Override
                public void onAdShowError(int code, String extra) {
                    // A show error is reported with the slot id and passed on as a skip, so
                    // callers treat it the same way as a user skip.
                    AdEventReporter.reportError(adInfo.slotId, "ks", code, extra);
                    if (null != interactionListener) {
                        interactionListener.onAdSkip();
                    }
                }

                @Override
                public void onAdShowStart() {
                    AdEventReporter.reportShow(adInfo);
                    if (null != interactionListener) {
                        interactionListener.onAdShow(null);
                    }
                }

                @Override
                public void onAdShowEnd() {
                    AdEventReporter.reportClose(adInfo);
                    if (null != interactionListener) {
                        // The end of display is reported as a close and forwarded as onAdTimeOver.
                        interactionListener.onAdTimeOver();
                    }
                }

                @Override
                public void onDownloadTipsDialogShow() {

                }

                @Override
                public void onDownloadTipsDialogDismiss() {

                }

                @Override
                public void onDownloadTipsDialogCancel() {

                }

                @Override
                public void onSkippedAd() {
                    AdEventReporter.reportSkip(adInfo);
                    if (null != interactionListener) {
                        interactionListener.onAdSkip();
                    }
                }
            });
            // Stretches the ks view to fill the container in both directions.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);
            container.addView(view);
            return true;
        }
        // The noah SDK draws into the container itself after the render report.
        if ("noah".equalsIgnoreCase(sourceType) && noahSplashAd != null) {
            AdEventReporter.reportRender(adInfo);
            container.removeAllViews();

            if (null != noahSplashAd) {
                noahSplashAd.showSplashAd(container);
            }

            return true;
        }
        // Reached for a null container being excluded earlier, an unknown tag, or a matching tag
        // whose SDK object is null.
        return false;
    }
}
