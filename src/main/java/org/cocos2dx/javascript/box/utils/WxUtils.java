package org.cocos2dx.javascript.box.utils;

import android.content.Context;

import com.sdfj.bsetp.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat API for the app's WeChat app id (string resource wx_app_id), registered with WeChat.
 */
public class WxUtils {

    private final IWXAPI api;

    public WxUtils(Context context) {
        String appId = context.getString(R.string.wx_app_id);
        // The true argument asks the API to check the app's signature.
        api = WXAPIFactory.createWXAPI(context, appId, true);
        // Registers the app id with WeChat before the API is handed out through getApi.
        api.registerApp(appId);
    }

    public IWXAPI getApi() {
        return api;
    }
}
