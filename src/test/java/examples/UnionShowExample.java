/*
 * Loads one ad per network and format, shows it through that network's show path, and prints the
 * listener calls and report events the show produced. Each section follows the same order: load
 * with a slot from slot(), take the ad with loaded(), set the ad's listener, show it, then print.
 * loaded() waits and clears the logs, and print idles the main looper and clears them again. The
 * later sections put views on screen through container(), follow a GDT app download with the
 * install listener set, and click a TT download splash before consuming the installed package.
 * CSJSplashAd.downloadAd is turned off again once its section ends.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.Recorder;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.baidu.BaiduAdHelper;
import com.lannevel.union.sdk.baidu.GdtAdLoader;
import com.lannevel.union.sdk.baidu.KsAdLoader;
import com.lannevel.union.sdk.baidu.KsFixedPlayConfig;
import com.lannevel.union.sdk.baidu.NoahAdBridge;
import com.lannevel.union.sdk.baidu.RewardVideoBridge;
import com.lannevel.union.sdk.baidu.SigmobAdUtils;
import com.lannevel.union.sdk.baidu.TTAdLoader;
import com.lannevel.union.sdk.banner.SplashAdWrapper;
import com.lannevel.union.sdk.model.AdHolder;
import com.lannevel.union.sdk.model.AdLoadRequest;
import com.lannevel.union.sdk.model.BannerAdImpl;
import com.lannevel.union.sdk.model.RewardVideoAdWrapper;
import com.qq.e.ads.dfa.GDTApk;
import com.qq.e.ads.dfa.GDTApkManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 10, 14 and 16: loaded ads shown through the networks, their events, and app downloads followed. */
@RunWith(RobolectricTestRunner.class)
public class UnionShowExample {

    /**
     * Shared across all sections. Its call list is cleared by loaded() and print(), while its ad
     * list keeps growing, so the newest ad is read from the end.
     */
    final Recorder recorder = new Recorder();
    /**
     * Set at the start of shows() and used by container() and by the show calls that need an
     * activity.
     */
    Activity activity;

    static UnionAdSlot slot(long slotId, String unitId) {
        UnionAdSlot slot = new UnionAdSlot(slotId);
        slot.setUnitId(unitId);
        // Every slot gets the same cpm string, 20.00, so the networks differ only by slot ID and
        // unit ID.
        slot.setCpm("20.00");
        return slot;
    }

    /** The last ad loaded, once its load is done; the report starts afresh. */
    Object loaded() throws InterruptedException {
        // Waits for the load to finish before the logs are cleared, so load-time calls and events
        // don't mix into the show's printout.
        recorder.await();
        recorder.calls.clear();
        ReportHandler.events.clear();
        // The ad at the end of the list is the one this load delivered.
        return recorder.ads.get(recorder.ads.size() - 1);
    }

    void print(String title) {
        // Idles the main looper first, so callbacks posted by the show are recorded before
        // printing.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(title + ": " + recorder.calls);
        for (ReportHandler.Event event : ReportHandler.events) {
            System.out.println("    " + event.name + " " + event.params);
        }
        recorder.calls.clear();
        ReportHandler.events.clear();
    }

    ViewGroup container() {
        FrameLayout container = new FrameLayout(activity);
        // Each call makes a fresh container the activity's content, replacing whatever view the
        // previous section left on screen.
        activity.setContentView(container);
        return container;
    }

    @Test
    public void shows() throws Exception {
        activity = Recorder.start();

        // AdLoadRequest.create takes the reward listener in its second place and "host" as the
        // last argument. The full-screen loads below pass their listener in the third place
        // instead.
        GdtAdLoader.loadRewardVideoAd(slot(2001, "4000002001"), AdLoadRequest.create(false, recorder.reward(), null, null, "host"));
        RewardVideoAdWrapper reward = (RewardVideoAdWrapper) loaded();
        reward.setAdInteractionListener(recorder.rewardEvents());
        // Passes the wrapped GDT ad and its AdInfo. The listener set above receives the show's
        // events.
        GdtAdLoader.showRewardVideoAd(reward.gdtRewardVideoAd, reward.getAdInfo());
        print("GDT reward video, GdtAdLoader.showRewardVideoAd");

        BaiduAdHelper.loadRewardVideo(slot(1001, "7000001"), AdLoadRequest.create(false, recorder.reward(), null, null, "host"));
        reward = (RewardVideoAdWrapper) loaded();
        reward.setAdInteractionListener(recorder.rewardEvents());
        BaiduAdHelper.showRewardVideo(reward.bdRewardVideoAd, reward.getAdInfo());
        print("Baidu reward video, BaiduAdHelper.showRewardVideo");

        RewardVideoBridge.loadRewardVideo(slot(1001, "op-rw-1"), AdLoadRequest.create(false, recorder.reward(), null, null, "host"));
        reward = (RewardVideoAdWrapper) loaded();
        reward.setAdInteractionListener(recorder.rewardEvents());
        // The OPPO show is called by its own method name on the wrapper's OPPO ad.
        RewardVideoBridge.显示视频(reward.opRewardVideoAd);
        print("OPPO reward video, RewardVideoBridge.显示视频");

        TTAdLoader.loadRewardVideoAd(slot(1001, "950000001"), AdLoadRequest.create(false, recorder.reward(), null, null, "host"));
        reward = (RewardVideoAdWrapper) loaded();
        reward.setAdInteractionListener(recorder.rewardEvents());
        reward.ttRewardVideoAd.showRewardVideoAd(activity);
        print("TT reward video, the ad's showRewardVideoAd");

        KsAdLoader.loadRewardVideo(slot(1001, "6500000001"), AdLoadRequest.create(false, recorder.reward(), null, null, "host"));
        reward = (RewardVideoAdWrapper) loaded();
        reward.setAdInteractionListener(recorder.rewardEvents());
        // The KS reward show and the KS interstitial show both take a KsFixedPlayConfig.
        reward.ksAd.showRewardVideoAd(activity, new KsFixedPlayConfig());
        print("KS reward video, the ad's showRewardVideoAd with the SDK's play config");

        NoahAdBridge.loadRewardVideoAd(slot(1002, "noah-splash-1"), AdLoadRequest.create(false, recorder.reward(), null, null, "host"));
        reward = (RewardVideoAdWrapper) loaded();
        reward.setAdInteractionListener(recorder.rewardEvents());
        reward.noahAd.show();
        print("Noah reward video, the ad's show");

        GdtAdLoader.loadFullScreenAd(slot(2002, "4000000002"), AdLoadRequest.create(false, null, recorder.fullScreen(), null, "host"));
        AdHolder holder = (AdHolder) loaded();
        holder.setAdInteractionListener(recorder.fullScreenEvents());
        // The GDT full-screen ad sits in the holder's interstitial field, so it is shown through
        // showInterstitialAd.
        GdtAdLoader.showInterstitialAd(holder.gdtInterstitialAd, activity);
        print("GDT full-screen video closed at once (no reward), GdtAdLoader.showInterstitialAd");

        // Interstitial loads take the listener, a null fallback loader, a source name and a flag
        // directly, rather than an AdLoadRequest.
        GdtAdLoader.loadInteractionAd(slot(2009, "4000002009"), recorder.interaction(), null, "host", false);
        UnionInteractionAd interaction = (UnionInteractionAd) loaded();
        interaction.setInteractionListener(recorder.interactionEvents());
        GdtAdLoader.showInterstitialAdDelayed(interaction.getUnifiedInterstitialAD(), interaction.getAdInfo(), activity);
        print("GDT interstitial, GdtAdLoader.showInterstitialAdDelayed");

        BaiduAdHelper.loadInteractionAd(slot(2009, "7002009"), recorder.interaction(), null, "host", false);
        interaction = (UnionInteractionAd) loaded();
        interaction.setInteractionListener(recorder.interactionEvents());
        BaiduAdHelper.showExpressInterstitial(interaction.getBdExpressInterstitialAd(), interaction.getAdInfo(), activity);
        print("Baidu interstitial, BaiduAdHelper.showExpressInterstitial");

        TTAdLoader.loadInteractionAd(slot(2009, "950002009"), recorder.interaction(), null, "host", false);
        interaction = (UnionInteractionAd) loaded();
        interaction.setInteractionListener(recorder.interactionEvents());
        interaction.getTTFullScreenVideoAd().showFullScreenVideoAd(activity);
        print("TT interstitial, the ad's showFullScreenVideoAd");

        KsAdLoader.loadInteractionAd(slot(2009, "6500002009"), recorder.interaction(), null, "host", false);
        interaction = (UnionInteractionAd) loaded();
        interaction.setInteractionListener(recorder.interactionEvents());
        interaction.getKsInterstitialAd().showInterstitialAd(activity, new KsFixedPlayConfig());
        print("KS interstitial, the ad's showInterstitialAd");

        TTAdLoader.loadBannerAd(slot(2007, "950002007"), recorder.banner(), null, "host", false);
        BannerAdImpl banner = (BannerAdImpl) loaded();
        banner.setInteractionListener(recorder.bannerEvents());
        // render is called before the express view is added to the container and clicked.
        banner.expressAd.render();
        container().addView(banner.expressAd.getExpressAdView());
        // This click on the view in the container is what the banner listener records.
        banner.expressAd.getExpressAdView().performClick();
        print("TT banner rendered, put on screen and clicked");

        TTAdLoader.loadFeedAd(slot(2008, "950002008"), recorder.feed(), null, "host", false);
        UnionFeedAd feed = (UnionFeedAd) loaded();
        feed.setInteractionListener(recorder.feedEvents());
        feed.getTtNativeExpressAd().render();
        container().addView(feed.getTtNativeExpressAd().getExpressAdView());
        feed.getTtNativeExpressAd().getExpressAdView().performClick();
        print("TT template feed rendered, put on screen and clicked");

        KsAdLoader.loadFeedAd(slot(2008, "6500002008"), recorder.feed(), null, "host", false);
        feed = (UnionFeedAd) loaded();
        feed.setInteractionListener(recorder.feedEvents());
        container().addView(feed.getKsFeedAd().getFeedView(activity));
        feed.getKsFeedAd().getFeedView(activity).performClick();
        print("KS template feed put on screen and clicked");

        BaiduAdHelper.loadExpressFeedAd(slot(2008, "7002008"), recorder.feed(), null, "host", false);
        feed = (UnionFeedAd) loaded();
        feed.setInteractionListener(recorder.feedEvents());
        container().addView(feed.getSspExpressFeedAd().getExpressAdView());
        feed.getSspExpressFeedAd().getExpressAdView().performClick();
        print("Baidu template feed put on screen and clicked");

        GdtAdLoader.loadFullScreenSplashAd(slot(2004, "4000002004"), AdLoadRequest.create(false, null, recorder.fullScreen(), null, "host"));
        holder = (AdHolder) loaded();
        holder.setAdInteractionListener(recorder.fullScreenEvents());
        GdtAdLoader.showSplashAd(container(), holder.gdtSplashAd);
        print("GDT splash shown full screen, GdtAdLoader.showSplashAd");

        // 3000 is the splash timeout passed to this load, the same value that the Sigmob and TT
        // splash loads below use.
        GdtAdLoader.loadSplashAd(slot(2010, "4000002010"), recorder.splash(), null, "host", 3000, false);
        UnionSplashAd splash = (UnionSplashAd) loaded();
        splash.setInteractionListener(recorder.splashEvents());
        GdtAdLoader.showSplashAdWithInfo(container(), splash.getSplashAD(), splash.getAdInfo());
        print("GDT splash, GdtAdLoader.showSplashAdWithInfo");

        SigmobAdUtils.loadSplashAdWithCallback(slot(1002, "smb-splash-1"), recorder.splash(), null, "host", 3000, false);
        splash = (UnionSplashAd) loaded();
        splash.setInteractionListener(recorder.splashEvents());
        // The Sigmob splash is taken from the wrapper's field after a cast to SplashAdWrapper.
        SigmobAdUtils.showSplashAd(((SplashAdWrapper) splash).sigmobSplashAd, container());
        print("Sigmob splash, SigmobAdUtils.showSplashAd");

        // Set before the APK manager starts, so the install events that follow reach
        // recorder.calls.
        AdUnionTool.getAdTool().setInstallListener((event, platform, params) ->
                recorder.calls.add("install listener: " + event + " " + platform + " " + params));
        // A downloaded package is listed before initApkManager runs, which gives the manager an
        // entry to follow.
        GDTApkManager.downloaded.add(new GDTApk("com.example.game", "Example Game"));
        GdtAdLoader.initApkManager(activity);
        // Advances the main looper's clock by the installed-status time from the ADX settings, so
        // tasks delayed by that time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdTool.getAdTool().getAdxManager().getInstalledStatusTime()));
        print("GDT download tracking: GdtAdLoader.initApkManager, then the installed-status delay");

        // Static switch for the TT splash ad. It is turned on here and reset after this section,
        // so later code sees it off.
        CSJSplashAd.downloadAd = true;
        TTAdLoader.loadSplashAdWithListener(slot(2010, "950002010"), recorder.splash(), null, "host", 3000, false);
        splash = (UnionSplashAd) loaded();
        // The package name is set to com.example.tt, the same name passed to consumeInstalledApk
        // and sendInstallGuideEvent below.
        splash.getAdInfo().pkgName = "com.example.tt";
        splash.setInteractionListener(recorder.splashEvents());
        splash.render(container());
        // The click on the rendered splash view comes before the installed package is consumed.
        splash.getTTSplashAd().getSplashView().performClick();
        // The returned value is added to this section's call log.
        recorder.calls.add("consumeInstalledApk = " + TTAdLoader.consumeInstalledApk("com.example.tt", 1));
        TTAdLoader.sendInstallGuideEvent(activity, "com.example.tt", false);
        print("TT download splash clicked (its download finishes), then the app installed");
        CSJSplashAd.downloadAd = false;
    }
}
