/*
 * Click handler for the detail card's close icon: it slides the card 1000 px left in 300 ms, and
 * DetailCloseAnimatorListener then brings the detail block back.
 */
package com.lannevel.union.sdk.banner;

import android.view.View;

//关闭详情卡片，向左滑出
final class DetailCloseListener implements View.OnClickListener {

    final DrawVideoAdWrapper wrapper;

    DetailCloseListener(DrawVideoAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onClick(View view) {
        wrapper.viewHolder.rl_ad_detail_card.animate().translationX(-1000).setDuration(300).setListener(new DetailCloseAnimatorListener(DetailCloseListener.this)).start();
    }


}
