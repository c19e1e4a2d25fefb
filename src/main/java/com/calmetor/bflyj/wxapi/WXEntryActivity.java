/*
 * Passes its launching intent to the IWXAPI from WxUtils, which calls back onReq or onResp. Each
 * response is logged and reported with its error code, message, type and the current
 * Constants.mWXFrom. A successful share ends with a toast. A successful login sends its code in a
 * local "wx_login" broadcast. Every response path finishes the activity, and onDestroy then clears
 * mWXFrom.
 */
package com.calmetor.bflyj.wxapi;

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
        LogUtils.log("WXTest", ">>>> WXEntryActivity = ");
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);

        // handleIntent reads the extras of the intent that started this activity and dispatches to
        // the handler below.
        IWXAPI api = new WxUtils(WXEntryActivity.this).getApi();
        api.handleIntent(getIntent(), new IWXAPIEventHandler() {

            @Override
            public void onReq(BaseReq baseReq) {
                // Requests are only reported; the activity is not finished here.
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);

            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtils.log("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtils.log("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtils.log("WXTest", "baseResp type = " + baseResp.getType());

                // The error code and type are sent as strings; mWXFrom is read here, before
                // onDestroy resets it.
                HashMap params = new HashMap<>();
                params.put("errCode", baseResp.errCode + "");
                params.put("mWXFrom", Constants.mWXFrom);
                params.put("errStr", baseResp.errStr);
                params.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", params);
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) { // 成功
                    // A sent-message reply is treated as a share result; anything else is cast to
                    // SendAuth.Resp and throws ClassCastException if it is another type.
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        WXEntryActivity.this.finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogUtils.log("WXTest", ">>>> code received");
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        // The code goes out only through LocalBroadcastManager, so only receivers
                        // registered for "wx_login" in this process get it.
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        WXEntryActivity.this.finish();
                    }
                } else {
                    // Any non-OK response closes the activity without a broadcast, so a login
                    // listener receives nothing.
                    WXEntryActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared origin tag so a later report does not carry this one.
        Constants.mWXFrom = "";
    }

}
