/*
 * Looks up four views of HomeMessageFragment from a root view and assigns them to its fields, then
 * clears those fields on unbind. An unbind call removes the link to the fragment, so a second call
 * fails.
 */
package com.zalviren.sickonline.module.home.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.widget.SwitchButton;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class HomeMessageFragment_ViewBinding implements Unbinder {
    private HomeMessageFragment target;

    @UiThread
    public HomeMessageFragment_ViewBinding(HomeMessageFragment target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws if the id is missing from the layout or the
        // view has another type.
        target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", LinearLayout.class);
        target.switchButton = Utils.findRequiredViewAsType(source,
                R.id.message_switch_button, "field 'switchButton'", SwitchButton.class);
        target.messageRecycler = Utils.findRequiredViewAsType(source,
                R.id.message_recycler, "field 'messageRecycler'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source,
                R.id.message_refresh_layout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeMessageFragment target = this.target;
        // Clearing target before the fields makes every later unbind call hit this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_tips = null;
        target.switchButton = null;
        target.messageRecycler = null;
        target.refreshLayout = null;
    }
}
