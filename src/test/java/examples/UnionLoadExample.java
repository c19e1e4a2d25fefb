/*
 * Drives each ad format through its loader chain after the SDK start, each time with a first
 * source that the section titles expect to fail, and prints what the shared Recorder captured.
 * Every section starts a load, and then print waits on the recorder, prints its calls and clears
 * them, giving one output block per section. Banner, feed, interstitial and splash each run once
 * through a waterfall and once through a single GDT load with a fallback loader. The splash and
 * draw ads are then rendered and put on screen, and the draw ad's clicks and download dialog are
 * driven.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.FrameLayout;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.Recorder;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adcache.AdPreloadManager;
import com.lannevel.union.sdk.adcache.AdCacheStore;
import com.lannevel.union.sdk.adcache.AdErrorReporter;
import com.lannevel.union.sdk.baidu.GdtAdLoader;
import com.lannevel.union.sdk.loader.BannerSdkLoader;
import com.lannevel.union.sdk.loader.DrawVideoSdkLoader;
import com.lannevel.union.sdk.loader.DrawWaterfall;
import com.lannevel.union.sdk.loader.FeedAdLoader;
import com.lannevel.union.sdk.loader.FeedWaterfallLoader;
import com.lannevel.union.sdk.loader.InteractionWaterfall;
import com.lannevel.union.sdk.loader.InteractionWaterfallLoader;
import com.lannevel.union.sdk.loader.RewardVideoSdkLoader;
import com.lannevel.union.sdk.loader.FullScreenVideoSdkLoader;
import com.lannevel.union.sdk.loader.SimpleBannerLoader;
import com.lannevel.union.sdk.loader.SplashWaterfall;
import com.lannevel.union.sdk.loader.SplashWaterfallLoader;
import com.lannevel.union.sdk.model.AdLoadRequest;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2-9: after the start, each format loads through its waterfall; the first source fails. */
@RunWith(RobolectricTestRunner.class)
public class UnionLoadExample {

    /**
     * One recorder serves the whole test. Its listener factories feed calls and ads into shared
     * lists, which print reads and clears.
     */
    final Recorder recorder = new Recorder();

    void print(String title) throws InterruptedException {
        recorder.await();
        System.out.println(title + ":");
        for (String call : recorder.calls) {
            System.out.println("  " + call);
        }
        // Clearing here keeps each section's block to its own calls.
        recorder.calls.clear();
    }

    static UnionAdSlot failingFirst(long slotId) {
        UnionAdSlot slot = new UnionAdSlot(slotId);
        // The one-fallback sections use this empty unit ID for the GDT source that their titles
        // expect to fail.
        slot.setUnitId("");
        return slot;
    }

    @Test
    public void loads() throws Exception {
        Activity activity = Recorder.start();
        AdPreloadManager manager = AdPreloadManager.getInstance();

        // The slot's ad list is copied into a new CopyOnWriteArrayList, so the loader works on its
        // own list rather than the reporter's.
        AdPreloadManager.loadRewardVideo(manager, new CopyOnWriteArrayList<>(AdErrorReporter.getSlotAds(2001)),
                new UnionAdSlot(2001), recorder.reward(), recorder.fullScreen());
        // Waits for the load to finish before reading slotCache. The entry for 2001L is read at
        // index 0, so it must already exist.
        recorder.await();
        recorder.calls.add("slot 2001's reward cache: " + Recorder.describe(AdCacheStore.slotCache.get(2001L).get(0).getAdInfo()));
        print("reward video, slot 2001 (ks fails, gdt loads)");
        String[] kinds = {"full-screen video", "feed as full screen (frw)", "splash as full screen (srw)"};
        // i runs from 0 to 2, giving slots 2002, 2003 and 2004 with the kinds in the same order.
        for (int i = 0; i < 3; i++) {
            AdPreloadManager.loadRewardVideo(manager, new CopyOnWriteArrayList<>(AdErrorReporter.getSlotAds(2002 + i)),
                    new UnionAdSlot(2002 + i), recorder.reward(), recorder.fullScreen());
            print(kinds[i] + ", slot " + (2002 + i));
        }
        AdPreloadManager.loadRewardVideo(manager, new CopyOnWriteArrayList<>(AdErrorReporter.getSlotAds(2012)),
                new UnionAdSlot(2012), recorder.reward(), recorder.fullScreen());
        print("reward video, slot 2012 (every source fails)");

        // Calls loadNext directly, which starts the slot's backup list without going through the
        // preload manager.
        new RewardVideoSdkLoader(new UnionAdSlot(2005), AdLoadRequest.create(false, recorder.reward(), null, null, ""), "2005").loadNext("");
        print("reward backup list of 2005 (__sdk__gdt fails, __sdk__ks loads)");
        new FullScreenVideoSdkLoader(new UnionAdSlot(2002), AdLoadRequest.create(false, null, recorder.fullScreen(), null, ""), "2002").loadNext("");
        print("full-screen backup list of 2002 (__sdk__gdt fails, __sdk__ks loads)");

        new BannerSdkLoader(new UnionAdSlot(2007), new Vector<>(AdErrorReporter.getSlotAds(2007)), recorder.banner()).loadNext("");
        print("banner waterfall, slot 2007 (gdt fails, tt loads)");
        UnionAdSlot slot = failingFirst(2007);
        GdtAdLoader.loadBannerAd(slot, recorder.banner(), new SimpleBannerLoader(slot, recorder.banner()), "", false);
        print("banner, one fallback, slot 2007 (gdt fails, tt loads)");

        new FeedWaterfallLoader(new UnionAdSlot(2008), AdErrorReporter.getSlotAds(2008), recorder.feed()).loadNext("");
        print("feed waterfall, slot 2008 (gdt fails, tt loads)");
        slot = failingFirst(2008);
        GdtAdLoader.loadExpressFeedAd(slot, recorder.feed(), new FeedAdLoader(slot, recorder.feed()), "", false);
        print("feed, one fallback, slot 2008 (gdt fails, tt loads)");

        new InteractionWaterfall(new UnionAdSlot(2009), AdErrorReporter.getSlotAds(2009), recorder.interaction()).loadNext("");
        print("interstitial waterfall, slot 2009 (gdt fails, tt loads)");
        slot = failingFirst(2009);
        GdtAdLoader.loadInteractionAd(slot, recorder.interaction(), new InteractionWaterfallLoader(slot, recorder.interaction()), "", false);
        print("interstitial, one fallback, slot 2009 (gdt fails, tt loads)");

        // One timeout from the ADX settings is shared by both splash loads below.
        long timeout = AdTool.getAdTool().getAdxManager().getSplashTimeout();
        new SplashWaterfall(new UnionAdSlot(2010), AdErrorReporter.getSlotAds(2010), recorder.splash(), timeout).loadNext("");
        print("splash waterfall, slot 2010 (gdt fails, tt loads)");
        slot = failingFirst(2010);
        GdtAdLoader.loadSplashAd(slot, recorder.splash(), new SplashWaterfallLoader(slot, recorder.splash(), timeout), "", timeout, false);
        print("splash, one fallback, slot 2010 (gdt fails, tt loads)");
        // The last ad in recorder.ads is the one that the load just above delivered.
        UnionSplashAd splashAd = (UnionSplashAd) recorder.ads.get(recorder.ads.size() - 1);
        FrameLayout container = new FrameLayout(activity);
        splashAd.setInteractionListener(recorder.splashEvents());
        // Records the result of render and whether the container's first child is the TT splash
        // view itself.
        recorder.calls.add("render(container) = " + splashAd.render(container) + ", the ad's view in it: "
                + (container.getChildAt(0) == splashAd.getTTSplashAd().getSplashView()));
        activity.setContentView(container);
        print("splash rendered, then on screen");

        // Static switch that is set to true so the GDT draw ad loads as an app ad, as the section
        // title states.
        NativeUnifiedADData.appAd = true;
        slot = new UnionAdSlot(2011);
        slot.setScene(1);
        new DrawVideoSdkLoader(slot, AdErrorReporter.getSlotAds(2011), recorder.draw()).loadNext("");
        print("draw waterfall, slot 2011 scene 1 (tt fails, gdt loads an app ad)");
        UnionDrawVideoAd drawAd = (UnionDrawVideoAd) recorder.ads.get(recorder.ads.size() - 1);
        drawAd.setCustomItemClickListener(recorder.drawItems());
        drawAd.setInteractionListener(recorder.drawEvents());
        drawAd.render();
        activity.setContentView(drawAd.getDrawView());
        GDTDrawVideoAdViewHolder holder = new GDTDrawVideoAdViewHolder(drawAd.getDrawView());
        holder.layoutAction.performClick();
        holder.layoutTitle.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive click posted to the main looper before the second title click
        // opens another dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // This second title click opens a dialog that is closed with the negative button.
        holder.layoutTitle.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        print("draw: view built and rendered, on screen, action click, title click then download, title click then cancel");
        // Reset because the flag is static and would otherwise carry into the next load.
        NativeUnifiedADData.appAd = false;
        // loadPlatform starts the fixed fallback chain at the TT source.
        new DrawWaterfall(new UnionAdSlot(2011), recorder.draw()).loadPlatform("__sdk__tt", "");
        print("draw, fixed fallbacks, slot 2011 (tt fails, gdt loads)");
    }
}
