/*
 * Runs the WeChat callback activity under Robolectric on three replies in turn: a login reply
 * carrying a code, a share reply, and a login reply the user cancelled. For each it prints the
 * reply's type and error code, whether the activity is finishing, and the latest toast. Each reply
 * intent comes from WeChatReplies.reply, so it passes through the SDK's own channel, and a local
 * receiver prints the code of any wx_login broadcast. Nothing is asserted; the output is read by
 * eye.
 */
package examples;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calmetor.bflyj.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 17: one app id's WeChat callback screen on a login reply, a share reply and a cancelled reply. */
@RunWith(RobolectricTestRunner.class)
public class WeChatExample {

    @Test
    public void replies() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("  broadcast wx_login, code = " + intent.getStringExtra("code"));
            }
        }, new IntentFilter("wx_login"));

        SendAuth.Resp login = new SendAuth.Resp();
        login.code = "081AbcDef";
        show("login reply", login);

        show("share reply", new SendMessageToWX.Resp());

        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        cancelled.errStr = "cancelled";
        show("cancelled reply", cancelled);
    }

    private static void show(String what, BaseResp resp) {
        System.out.println(what + " (type " + resp.getType() + ", errCode " + resp.errCode + "):");
        // Cleared for each reply so the toast printed below comes from this screen; otherwise a
        // reply that shows no toast would print the previous reply's toast.
        ShadowToast.reset();
        ActivityController<WXEntryActivity> screen =
                Robolectric.buildActivity(WXEntryActivity.class, WeChatReplies.reply(WXEntryActivity.class, resp)).setup();
        System.out.println("  screen finishing = " + screen.get().isFinishing()
                + ", toast = " + ShadowToast.getTextOfLatestToast());
    }
}
