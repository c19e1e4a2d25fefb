/*
 * Receives callbacks from the WeChat SDK. On creation it shows a title-less layout, records a
 * tracking event and hands the launching intent to the SDK's handleIntent. The anonymous handler
 * reports each request and each response as tracker events, including the shared Constants.mWXFrom
 * value. A successful share reply closes the activity and shows a toast. Any other successful
 * reply is read as an auth reply whose code goes out as a local "wx_login" broadcast, and failures
 * just close the activity. onDestroy clears Constants.mWXFrom, so that value must be read before
 * the activity is destroyed.
 */
package com.velrara.yf.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appbox.baseutils.LogUtils;
import com.sdfj.bsetp.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

public class WXEntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("WXTest", ">>>> WXEntryActivity = ");
        // Must be requested before setContentView or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);

        MultiProcessBoxTracker.onEvent("wx_login_page", null);

        IWXAPI api = new WxUtils(this).getApi();
        api.handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtils.d("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtils.d("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtils.d("WXTest", "baseResp type = " + baseResp.getType());

                HashMap<String, String> params = new HashMap<>();
                // errCode and type are joined to an empty string so they can be stored as String
                // values in the map; errStr is stored as it is and may be null.
                params.put("errCode", baseResp.errCode + "");
                params.put("mWXFrom", Constants.mWXFrom);
                params.put("errStr", baseResp.errStr);
                params.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", params);

                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // a reply to a message sent to WeChat (share)
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any successful response that is not a share is treated as an auth reply;
                        // another type would fail this cast with ClassCastException.
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogUtils.d("WXTest", ">>>> code received = " + (code != null));
                        // Receivers registered with LocalBroadcastManager for the "wx_login"
                        // action get the code; a null code is still sent as the extra.
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        finish();
                    }
                } else {
                    // Error replies close the activity without any broadcast, so "wx_login"
                    // listeners get nothing for them.
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // After this reset, a later login event reports an empty mWXFrom unless the value is set
        // again.
        Constants.mWXFrom = "";
    }
}
