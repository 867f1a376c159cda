/*
 * Builds the home screen as three swipeable tabs of LiveListFragment, one per entry in types,
 * titled from titles at the same index. The search and message icons each open their own activity.
 * titles and types must stay the same length and in the same order, because position indexes both.
 */
package com.zalviren.sickonline.module.main;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.BaseFragment;
import com.zalviren.sickonline.module.home.ui.HomeSearchActivity;
import com.zalviren.sickonline.module.home.ui.LiveListFragment;
import com.zalviren.sickonline.module.home.ui.MessageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: 直播间、预告直播、医生视频三个列表, 以及搜索和消息入口
 */
public class HomeFragment extends BaseFragment {
    @BindView(R.id.home_tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.home_view_pager)
    ViewPager viewPager;

    /**
     * Tab captions, matched to types by index.
     */
    private String[] titles = {"直播", "预告", "视频"};
    /**
     * LiveListFragment 的类型：-2 直播间，3 预告，5 动态视频
     */
    private int[] types = {-2, 3, 5};

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        List<Fragment> fragments = new ArrayList<>();
        for (int type : types) {
            // Each list fragment is created with its type and a second argument of 0.
            fragments.add(LiveListFragment.getInstance(type, 0));
        }
        // A limit of size - 1 (2 here) keeps every tab's fragment alive while swiping, so lists
        // are not rebuilt.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        // The child fragment manager is used because these pages live inside this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Indexes titles by pager position, so an extra entry in types without a title
                // would throw here.
                return titles[position];
            }
        });
        // Builds the tabs from the adapter's page titles and keeps the tabs and pages in sync.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    @OnClick({R.id.home_search_tv, R.id.home_message_iv})
    public void onClick(View v) {
        // The base class handles the click first, then the switch routes the two bound ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.home_search_tv:
                startActivity(HomeSearchActivity.class);
                break;
            case R.id.home_message_iv:
                startActivity(MessageActivity.class);
                break;
            default:
                break;
        }
    }
}
