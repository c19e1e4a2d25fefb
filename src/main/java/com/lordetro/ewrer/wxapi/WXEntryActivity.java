/*
 * Handles results that the IWXAPI SDK routes back to the app. onCreate passes the launching intent
 * to handleIntent, which calls onReq or onResp on the inline handler. Each response is first
 * reported to MultiProcessBoxTracker along with the shared static Constants.mWXFrom. A successful
 * login then broadcasts its code within the process, and a successful share shows a toast. Every
 * onResp branch finishes the activity, and onDestroy clears mWXFrom so the value does not carry
 * into a later flow.
 */
package com.lordetro.ewrer.wxapi;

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

        LogUtils.log("WXTest",">>>> WXEntryActivity = ");

        // Window features must be requested before any content is set, so this call has to stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);

        MultiProcessBoxTracker.onEvent("wx_login_page",null);
        IWXAPI api = new WxUtils(this).getApi();
        api.handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req",null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtils.log("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtils.log("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtils.log("WXTest", "baseResp type = " + baseResp.getType());

                // errCode 0 分享成功 或登录成功
                HashMap<String,String> WXstatus = new HashMap<>();
                // The map holds strings, so concatenation turns the int code and type into text;
                // errStr may be null, which HashMap accepts as a value.
                WXstatus.put("errCode",""+baseResp.errCode);
                WXstatus.put("mWXFrom",Constants.mWXFrom);
                WXstatus.put("errStr",baseResp.errStr);
                WXstatus.put("type",""+baseResp.getType());
                MultiProcessBoxTracker.onEvent("wx_login_status",WXstatus);

                // Any other errCode just closes the screen with no broadcast, so the failure is
                // recorded only by the tracker event above.
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    //是否分享
                    if (baseResp.getType() != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {//登录授权
                        // Any successful response other than a share is handled as a login and must
                        // be a SendAuth.Resp.
                        String code = ((SendAuth.Resp) baseResp).code;
                        // The log shows only whether a code arrived, never the code itself.
                        LogUtils.log("WXTest", ">>>> code received = " + (code != null));

                        // This reaches only receivers registered through LocalBroadcastManager in
                        // this process for "wx_login"; they read the "code" extra, which may be
                        // null.
                        Intent intent=new Intent("wx_login");
                        intent.putExtra("code",code);
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        finish();
                    }else{
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    finish();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        Constants.mWXFrom = "";
    }
}
