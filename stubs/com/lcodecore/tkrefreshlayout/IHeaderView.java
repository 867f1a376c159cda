/* Stand-in for the TwinklingRefreshLayout library (not served): the contract of a pull-down header. */
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    View getView();

    void onPullingDown(float fraction);

    void startAnim();

    void reset();
}
