/* Stand-in for the TwinklingRefreshLayout library (not served): the contract of a pull-up footer. */
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IBottomView {
    View getView();

    void onPullingUp(float fraction);

    void startAnim();

    void reset();
}
