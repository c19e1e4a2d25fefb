/*
 * Tests the WXEntryActivity screens that receive WeChat replies. Before each test, a local
 * receiver adds the "code" extra of every "wx_login" broadcast to codes. Each test opens a screen
 * with a built reply, then checks that the screen finishes and what it broadcast, toasted or
 * logged.
 */
package com.calmetor.bflyj.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import examples.WeChatReplies;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * The test loads com.<app>.wxapi.WXEntryActivity by reflection for each entry, so every listed
     * app needs its own screen.
     */
    private static final String[] APPS = {"calmetor.bflyj", "calnevio.mmiun", "eldetec.neet", "garvevan.neet",
            "ixvinor.suqkl", "lordetro.ewrer", "lorrovio.neet", "melvoto.level", "quataza.neet", "quaverix.neet",
            "rendazo.klxhc", "taltelio.yf", "velrara.yf"};

    private final List<String> codes = new ArrayList<>();

    @Before
    public void listen() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                codes.add(intent.getStringExtra("code"));
            }
        }, new IntentFilter("wx_login"));
    }

    private static ActivityController<? extends Activity> open(Class<? extends Activity> screen, BaseResp resp) {
        // WeChatReplies.reply builds the launch intent carrying resp for the given screen. setup()
        // runs create, start and resume, so the reply has been handled when the controller
        // returns.
        return Robolectric.buildActivity(screen, WeChatReplies.reply(screen, resp)).setup();
    }

    private static SendAuth.Resp login(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        return resp;
    }

    @Test
    public void everyAppsLoginReplyBroadcastsTheCodeAndCloses() throws Exception {
        for (String app : APPS) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName("com." + app + ".wxapi.WXEntryActivity");
            // Each login must finish its screen and broadcast its own code, which is then the last
            // code received.
            assertTrue(app, open(screen, login("code-" + app)).get().isFinishing());
            assertEquals(app, "code-" + app, codes.get(codes.size() - 1));
        }
        // Exactly one broadcast per app: none lost and none extra.
        assertEquals(APPS.length, codes.size());
    }

    @Test
    public void shareReplyToastsAndCloses() {
        assertTrue(open(WXEntryActivity.class, new SendMessageToWX.Resp()).get().isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(codes.isEmpty());
    }

    @Test
    public void failedReplyClosesWithoutBroadcastAndTracksTheStatus() {
        // Sets the login origin so the tracked status can be checked to carry it, and later
        // checked to be cleared by the screen.
        Constants.mWXFrom = "mine";
        SendAuth.Resp resp = login("x");
        // The tracked line must show this cancel code as errCode=-2.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        ActivityController<? extends Activity> screen = open(WXEntryActivity.class, resp);
        assertTrue(screen.get().isFinishing());
        assertTrue(codes.isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
        boolean tracked = false;
        // The tracker's events are looked for in ShadowLog under its TAG; one line with the event
        // name, the origin and the code is enough.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MultiProcessBoxTracker.TAG)) {
            tracked |= item.msg.startsWith("wx_login_status") && item.msg.contains("mWXFrom=mine") && item.msg.contains("errCode=-2");
        }
        assertTrue(tracked);
        // mWXFrom is checked only after destroy, the screen's last lifecycle step.
        screen.destroy();
        assertEquals("", Constants.mWXFrom);
    }
}
