/*
 * Drives the ad SDK's waterfall loaders under Robolectric and checks the exact listener callbacks
 * each load produces through the shared Recorder. Most tests take a slot's source list from
 * AdErrorReporter.getSlotAds and hand a copy to a loader or to AdPreloadManager.loadRewardVideo.
 * They then block in calls() and compare the recorded call strings. recorder.calls builds up
 * across loads in a test, so each step clears it before the next load. recorder.ads is never
 * cleared, so later steps index further into it. Some tests also read the static caches in
 * AdCacheStore or switch the static NativeUnifiedADData.appAd flag.
 */
package com.lannevel.union.sdk.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.FrameLayout;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.Recorder;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adcache.AdPreloadManager;
import com.lannevel.union.sdk.adcache.AdCacheStore;
import com.lannevel.union.sdk.adcache.AdErrorReporter;
import com.lannevel.union.sdk.baidu.GdtAdLoader;
import com.lannevel.union.sdk.baidu.TTAdLoader;
import com.lannevel.union.sdk.model.AdHolder;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.AdLoadRequest;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Robolectric supplies the Android classes these loaders touch: the main Looper, views, activities
 * and AlertDialog.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterfallLoadTest {

    /**
     * One Recorder per test instance. Its listener factories (reward(), fullScreen(), feed(),
     * banner() and so on) all feed the same calls and ads lists, which lets one test compare
     * several loads in order.
     */
    private final Recorder recorder = new Recorder();
    private Activity activity;

    @Before
    public void start() throws Exception {
        // The activity from Recorder.start() is later the AdTool init context, the FrameLayout
        // parent and the host whose content view is set.
        activity = Recorder.start();
    }

    private void loadVideo(long slotId) {
        // Copies the slot's sources into a fresh CopyOnWriteArrayList so the loader walks its own
        // list rather than the one getSlotAds returned. Both the reward and the full-screen
        // listener are passed on every video load.
        AdPreloadManager.loadRewardVideo(AdPreloadManager.getInstance(), new CopyOnWriteArrayList<>(AdErrorReporter.getSlotAds(slotId)),
                new UnionAdSlot(slotId), recorder.reward(), recorder.fullScreen());
    }

    /**
     * Waits on the recorder so an asynchronous load has called back, then returns the live list
     * rather than a copy; callers clear it themselves between loads.
     */
    private List<String> calls() throws InterruptedException {
        recorder.await();
        return recorder.calls;
    }

    @Test
    public void rewardWaterfallFallsThroughToTheNextSourceAndCachesTheAd() throws Exception {
        loadVideo(2001);
        // A single onLoad from the gdt source means the waterfall fell through to it without
        // reporting an error on the way.
        assertEquals(Collections.singletonList("onLoad gdt unit 4000002001 cpm 20.00"), calls());
        // The listener's ad must be the very object held first in the slot cache, which is looked
        // up by the boxed long slot id 2001L.
        assertSame(recorder.ads.get(0), AdCacheStore.slotCache.get(2001L).get(0));
    }

    @Test
    public void fullScreenFeedAndSplashSourcesLoadByTheirVideoType() throws Exception {
        loadVideo(2002);
        assertEquals(Collections.singletonList("onLoad ks unit 6500002002 cpm 20.00"), calls());
        assertNotNull(((AdHolder) recorder.ads.get(0)).ksFullScreenVideoAd);
        // Only calls is cleared; ads keeps growing, so the three loads are read back at indexes 0,
        // 1 and 2.
        recorder.calls.clear();
        loadVideo(2003);
        assertEquals(Collections.singletonList("onLoad gdt unit 4000002003 cpm 20.00"), calls());
        // Slot 2003's source is a feed type, so the holder carries an expressView rather than a
        // full-screen ad.
        assertNotNull(((AdHolder) recorder.ads.get(1)).expressView);
        recorder.calls.clear();
        loadVideo(2004);
        assertEquals(Collections.singletonList("onLoad ks unit 6500002004 cpm 20.00"), calls());
        // Slot 2004 loads through the splash path, checked through ksSplashAd.
        assertNotNull(((AdHolder) recorder.ads.get(2)).ksSplashAd);
    }

    @Test
    public void aFirstSourceLoadsOnTheTasksSlotCopyAndADrawTypeAsFullScreen() throws Exception {
        // subList(1, 2) keeps only the second source of slot 2003, so that source is the first one
        // in this task's own copy.
        AdPreloadManager.loadRewardVideo(AdPreloadManager.getInstance(), new CopyOnWriteArrayList<>(
                AdErrorReporter.getSlotAds(2003).subList(1, 2)), new UnionAdSlot(2003), recorder.reward(), recorder.fullScreen());
        assertEquals(Collections.singletonList("onLoad gdt unit 4000002003 cpm 20.00"), calls());
        // The ad loaded from that first source must report wfSwitch "1" in its AdInfo.
        assertEquals("1", AdInfo.ofAd(recorder.ads.get(0)).wfSwitch);
        recorder.calls.clear();
        // Double-brace initialisation makes an anonymous AdTypeInfo copied from slot 2002's second
        // source with vat overwritten to "drw". It still loads through the full-screen listener.
        AdTypeInfo draw = new AdTypeInfo(AdErrorReporter.getSlotAds(2002).get(1)) {{ vat = "drw"; }};
        AdPreloadManager.loadRewardVideo(AdPreloadManager.getInstance(), new CopyOnWriteArrayList<>(
                Collections.singletonList(draw)), new UnionAdSlot(2002), recorder.reward(), recorder.fullScreen());
        assertEquals(Collections.singletonList("onLoad ks unit 6500002002 cpm 20.00"), calls());
    }

    @Test
    public void aDearerFullScreenAdCachedUnderTheFullBiddingSlotCutsTheWaterfallShort() throws Exception {
        // Re-initialises AdTool with the Recorder settings JSON, edited so full_bidding_slot_id
        // becomes 2014. String.replace changes nothing unless the text matches
        // "\"full_bidding_slot_id\": -1" exactly, spacing included.
        com.lannevel.adx.sdk.AdTool.getAdTool().init(activity, Recorder.settings()
                .replace("\"full_bidding_slot_id\": -1", "\"full_bidding_slot_id\": 2014"));
        // A ks holder cached under slot 2014 at cpm 30.00 with validTime 60000. It outprices the
        // 20.00 that the waterfall sources report elsewhere in these tests.
        AdInfo cached = new AdInfo(2014, "6500002014");
        cached.cpm = "30.00";
        cached.validTime = 60000;
        AdCacheStore.fullScreenCache.put(2014L, new CopyOnWriteArrayList<>(Collections.singletonList(new AdHolder(cached, "ks"))));
        loadVideo(2002);
        // With the dearer cached ad present, loading slot 2002 ends in one 60007 error instead of
        // an onLoad.
        assertEquals(Collections.singletonList("onError 60007 瀑布流被更高cpm截断请求"), calls());
    }

    @Test
    public void loadersWithoutABarrierWalkTheirWaterfallAlone() throws Exception {
        // The last two constructor arguments are null, which the test name treats as having no
        // barrier. AdLoadRequest.create takes the reward listener second and the full-screen
        // listener third, with nulls for the unused one.
        new SlotAdLoader(new UnionAdSlot(2001), AdLoadRequest.create(false, recorder.reward(), null, null, ""),
                new CopyOnWriteArrayList<>(AdErrorReporter.getSlotAds(2001).subList(1, 2)), null, null).loadNext("");
        assertEquals(Collections.singletonList("onLoad gdt unit 4000002001 cpm 20.00"), calls());
        recorder.calls.clear();
        new VideoAdLoader(new UnionAdSlot(2002), AdLoadRequest.create(false, null, recorder.fullScreen(), null, ""),
                new CopyOnWriteArrayList<>(AdErrorReporter.getSlotAds(2002).subList(1, 2)), null, null).loadNext("");
        assertEquals(Collections.singletonList("onLoad ks unit 6500002002 cpm 20.00"), calls());
    }

    @Test
    public void aWaterfallWhoseSourcesAllFailGivesOneError() throws Exception {
        loadVideo(2012);
        // After calls() returns, the 200 ms sleep and the main-looper idle let any late callbacks
        // land. The singleton assertion then shows that no second error follows the first.
        calls();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("onError 40003 posId is invalid"), recorder.calls);
    }

    @Test
    public void backupListsSkipTheFailingSdk() throws Exception {
        // These loaders take the slot id as a string instead of a source list. Their ads report
        // cpm null, unlike the 20.00 of waterfall loads.
        new RewardVideoSdkLoader(new UnionAdSlot(2005), AdLoadRequest.create(false, recorder.reward(), null, null, ""), "2005").loadNext("");
        assertEquals(Collections.singletonList("onLoad ks unit 6500002005 cpm null"), calls());
        recorder.calls.clear();
        new FullScreenVideoSdkLoader(new UnionAdSlot(2002), AdLoadRequest.create(false, null, recorder.fullScreen(), null, ""), "2002").loadNext("");
        assertEquals(Collections.singletonList("onLoad ks unit 6500002002 cpm null"), calls());
    }

    @Test
    public void listWaterfallsOfEveryFormatFallThroughToTheNextSource() throws Exception {
        // Only the first callback is checked for each list loader. BannerSdkLoader is given a
        // Vector copy, and the others take the getSlotAds list directly.
        new BannerSdkLoader(new UnionAdSlot(2007), new Vector<>(AdErrorReporter.getSlotAds(2007)), recorder.banner()).loadNext("");
        assertEquals("onLoad tt unit 950002007 cpm 20.00", calls().get(0));
        recorder.calls.clear();
        new FeedWaterfallLoader(new UnionAdSlot(2008), AdErrorReporter.getSlotAds(2008), recorder.feed()).loadNext("");
        assertEquals("onLoad tt unit 950002008 cpm 20.00", calls().get(0));
        recorder.calls.clear();
        new InteractionWaterfall(new UnionAdSlot(2009), AdErrorReporter.getSlotAds(2009), recorder.interaction()).loadNext("");
        assertEquals("onLoad tt unit 950002009 cpm 20.00", calls().get(0));
        recorder.calls.clear();
        new SplashWaterfall(new UnionAdSlot(2010), AdErrorReporter.getSlotAds(2010), recorder.splash(), 3000).loadNext("");
        assertEquals("onLoad tt unit 950002010 cpm 20.00", calls().get(0));
        recorder.calls.clear();
        new DrawVideoSdkLoader(new UnionAdSlot(2011), AdErrorReporter.getSlotAds(2011), recorder.draw()).loadNext("");
        assertEquals("onLoad gdt unit 4000002011 cpm 20.00", calls().get(0));
    }

    @Test
    public void singleFallbackLoadersTryTheOtherNetworkOnce() throws Exception {
        UnionAdSlot slot = new UnionAdSlot(2007);
        // Each network loader gets an empty unit id, and the ad then arrives from the other
        // network through the fallback loader passed with it, with cpm null.
        slot.setUnitId("");
        GdtAdLoader.loadBannerAd(slot, recorder.banner(), new SimpleBannerLoader(slot, recorder.banner()), "", false);
        assertEquals("onLoad tt unit 950002007 cpm null", calls().get(0));
        recorder.calls.clear();
        slot = new UnionAdSlot(2008);
        slot.setUnitId("");
        GdtAdLoader.loadExpressFeedAd(slot, recorder.feed(), new FeedAdLoader(slot, recorder.feed()), "", false);
        assertEquals("onLoad tt unit 950002008 cpm null", calls().get(0));
        recorder.calls.clear();
        slot = new UnionAdSlot(2003);
        slot.setUnitId("");
        // Here tt is tried first and the result comes from gdt, so the feed ad exposes a gdt
        // express feed ad.
        TTAdLoader.loadFeedAd(slot, recorder.feed(), new FeedAdLoader(slot, recorder.feed()), "", false);
        assertEquals("onLoad gdt unit 4000002003 cpm null", calls().get(0));
        // The last element is read because recorder.ads is never cleared in this test.
        assertNotNull(((UnionFeedAd) recorder.ads.get(recorder.ads.size() - 1)).getGdtExpressFeedAd());
        recorder.calls.clear();
        slot = new UnionAdSlot(2009);
        slot.setUnitId("");
        GdtAdLoader.loadInteractionAd(slot, recorder.interaction(), new InteractionWaterfallLoader(slot, recorder.interaction()), "", false);
        assertEquals("onLoad tt unit 950002009 cpm null", calls().get(0));
        recorder.calls.clear();
        slot = new UnionAdSlot(2010);
        slot.setUnitId("");
        GdtAdLoader.loadSplashAd(slot, recorder.splash(), new SplashWaterfallLoader(slot, recorder.splash(), 3000), "", 3000, false);
        assertEquals("onLoad tt unit 950002010 cpm null", calls().get(0));
        recorder.calls.clear();
        // DrawWaterfall is told which platform to try ("__sdk__tt") and ends up loading from gdt.
        new DrawWaterfall(new UnionAdSlot(2011), recorder.draw()).loadPlatform("__sdk__tt", "");
        assertEquals("onLoad gdt unit 4000002011 cpm null", calls().get(0));
    }

    @Test
    public void anUnknownSourceIsSkippedOrEndsAUsedUpWaterfallWithAnError() throws Exception {
        List<AdSetting.Data.As.Wf.So> sources = AdErrorReporter.getSlotAds(2007);
        // Replaces the first of slot 2007's sources with a blank AdTypeInfo and loads them on slot
        // 2008. The onLoad still comes from 2007's tt unit, so the blank entry was skipped.
        sources.set(0, new com.lannevel.adx.sdk.entity.AdTypeInfo());
        new FeedWaterfallLoader(new UnionAdSlot(2008), sources, recorder.feed()).loadNext("");
        assertEquals("onLoad tt unit 950002007 cpm 20.00", calls().get(0));
        AdTypeInfo unknown = new AdTypeInfo();
        // A lone "mi" source leaves nothing to fall through to. Each loader below reports 60001
        // with its own format text followed by the source name.
        unknown.setSource("mi");
        recorder.calls.clear();
        new SplashWaterfall(new UnionAdSlot(2010), new Vector<AdSetting.Data.As.Wf.So>(Collections.singletonList(unknown)), recorder.splash(), 3000).loadNext("");
        assertEquals("onError 60001 请求开屏广告错误 mi", calls().get(0));
        recorder.calls.clear();
        new InteractionWaterfall(new UnionAdSlot(2009), new Vector<AdSetting.Data.As.Wf.So>(Collections.singletonList(unknown)), recorder.interaction()).loadNext("");
        assertEquals("onError 60001 请求插屏广告错误 mi", calls().get(0));
        recorder.calls.clear();
        new FeedWaterfallLoader(new UnionAdSlot(2008), new Vector<AdSetting.Data.As.Wf.So>(Collections.singletonList(unknown)), recorder.feed()).loadNext("");
        assertEquals("onError 60001 请求信息流广告错误 mi", calls().get(0));
        recorder.calls.clear();
        new DrawVideoSdkLoader(new UnionAdSlot(2011), new Vector<AdSetting.Data.As.Wf.So>(Collections.singletonList(unknown)), recorder.draw()).loadNext("");
        assertEquals("onError 60001 请求draw广告错误 mi", calls().get(0));
    }

    @Test
    public void splashRendersIntoTheContainerAndShows() throws Exception {
        new SplashWaterfall(new UnionAdSlot(2010), AdErrorReporter.getSlotAds(2010), recorder.splash(), 3000).loadNext("");
        calls();
        UnionSplashAd splashAd = (UnionSplashAd) recorder.ads.get(0);
        recorder.calls.clear();
        FrameLayout container = new FrameLayout(activity);
        splashAd.setInteractionListener(recorder.splashEvents());
        // render() must return true and put the tt splash view in as the container's first child.
        assertTrue(splashAd.render(container));
        assertSame(splashAd.getTTSplashAd().getSplashView(), container.getChildAt(0));
        // Attaching the container as the content view is what produces onAdShow and then
        // onAdTimeOver.
        activity.setContentView(container);
        assertEquals(Arrays.asList("onAdShow", "onAdTimeOver"), recorder.calls);
    }

    @Test
    public void drawRendersShowsClicksAndAsksBeforeADownload() throws Exception {
        // Static switch on NativeUnifiedADData, turned on for the download-dialog steps below and
        // set back to false as the test's last line.
        NativeUnifiedADData.appAd = true;
        UnionAdSlot slot = new UnionAdSlot(2011);
        slot.setScene(1);
        new DrawVideoSdkLoader(slot, AdErrorReporter.getSlotAds(2011), recorder.draw()).loadNext("");
        calls();
        UnionDrawVideoAd drawAd = (UnionDrawVideoAd) recorder.ads.get(0);
        recorder.calls.clear();
        drawAd.setCustomItemClickListener(recorder.drawItems());
        drawAd.setInteractionListener(recorder.drawEvents());
        drawAd.render();
        activity.setContentView(drawAd.getDrawView());
        // Wraps the rendered draw view in the gdt view holder to reach its action and title
        // layouts for clicking.
        GDTDrawVideoAdViewHolder holder = new GDTDrawVideoAdViewHolder(drawAd.getDrawView());
        holder.layoutAction.performClick();
        // The action click alone gives onAdClick, after the render and show callbacks.
        assertEquals(Arrays.asList("onRenderSuccess", "onAdShow", "onAdClick"), recorder.calls);
        recorder.calls.clear();
        // A title click opens an AlertDialog. Positive leads to onAdClick and onDownload, and
        // negative leads to onCancel. The main looper is idled after each choice so posted
        // callbacks run before the next click.
        holder.layoutTitle.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        holder.layoutTitle.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onTitleClick", "onAdClick", "onDownload", "onTitleClick", "onCancel"), recorder.calls);
        NativeUnifiedADData.appAd = false;
    }
}
