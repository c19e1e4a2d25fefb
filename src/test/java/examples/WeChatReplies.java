/*
 * Turns a reply into the intent WeChat would deliver. The reply's fields go into a bundle with the
 * token entry, and MMessageActV2.send addresses it to the given activity of this app. Robolectric
 * records that launch instead of running it, and reply returns the recorded intent.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.RuntimeEnvironment;

/** Builds a reply intent as WeChat sends it to an app's WXEntryActivity, through the SDK's own channel. */
public final class WeChatReplies {

    public static Intent reply(Class<? extends Activity> entry, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // Takes the intent off Robolectric's queue of started activities; it is null if send
        // started none.
        return shadowOf(app).getNextStartedActivity();
    }
}
