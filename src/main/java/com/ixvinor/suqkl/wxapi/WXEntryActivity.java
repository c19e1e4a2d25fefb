/*
 * Receives the intent WeChat sends back after a login or share request, logs and tracks each
 * callback, then closes itself. onCreate builds an API instance and passes the launching intent to
 * handleIntent, which calls the handler below. onResp reports the result with the shared
 * Constants.mWXFrom value. A successful share shows a toast, a successful login broadcasts the
 * returned code locally under the "wx_login" action, and any error simply finishes. onDestroy then
 * clears mWXFrom.
 */
package com.ixvinor.suqkl.wxapi;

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

public class WXEntryActivity extends Activity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("WXTest",">>>> WXEntryActivity = ");
        // Must run before setContentView, because Android throws if a window feature is requested
        // after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        final IWXAPI api = new WxUtils(this).getApi();
        // Dispatches the SDK payload carried by the launching intent to this handler's onReq or
        // onResp.
        api.handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtils.log("WXTest","baseResp code = " + baseResp.errCode);
                LogUtils.log("WXTest","baseResp errStr = " + baseResp.errStr);
                LogUtils.log("WXTest","baseResp type = " + baseResp.getType());


                // errCode and type are turned into strings by concatenation before being tracked
                // alongside mWXFrom.
                HashMap<String, Object> info = new HashMap<String, Object>();
                info.put("errCode",  baseResp.errCode + "");
                info.put("mWXFrom", Constants.mWXFrom);
                info.put("errStr", baseResp.errStr);
                info.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", info);
                // Only ERR_OK leads to further work; any other code just closes the activity.
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // Share responses end with a toast and no broadcast.
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {//判断是不是分享的类型
                        WXEntryActivity.this.finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other successful type is treated as a login reply; the cast throws
                        // ClassCastException if it is not a SendAuth.Resp.
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogUtils.log("WXTest",">>>> code received");
                        // LocalBroadcastManager keeps the code inside this app; only receivers
                        // registered for "wx_login" get it.
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        WXEntryActivity.this.finish();
                    }
                }else
                {
                    WXEntryActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared tag so a later callback is not tracked with a stale value.
        Constants.mWXFrom = "";
    }
}
