// Stand-in for the GDT (Tencent) ad SDK, an ad service that no registry serves: only what the project calls.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.IBidding;

/**
 * A template ad's view: render() reports success; on screen it is exposed; a tap is a click.
 */
public class NativeExpressADView extends FrameLayout implements IBidding {

    public final String posId;
    private final NativeExpressAD.NativeExpressADListener listener;
    private final Record bidding = new Record();

    NativeExpressADView(Context context, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        this.listener = listener;
        setOnClickListener(v -> listener.onADClicked(this));
    }

    @Override
    public Record bidding() {
        return bidding;
    }

    public void render() {
        listener.onRenderSuccess(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onADExposure(this);
    }

    public void destroy() {
    }
}
