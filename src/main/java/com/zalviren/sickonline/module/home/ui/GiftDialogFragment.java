/*
 * Shows a bottom sheet of gifts split into swipeable pages of eight, tracks the most recently
 * tapped gift, and hands it to a caller-supplied listener when the send button is pressed.
 * newInstance must run first so that gifts is non-null by the time onCreateView builds the pages.
 * Each page gets its own grid adapter, and every adapter reports taps back into the shared
 * selectedGift field. onStart then stretches the dialog window to full width and pins it to the
 * bottom.
 */
package com.zalviren.sickonline.module.home.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.home.adapter.GiftGridViewAdapter;
import com.zalviren.sickonline.module.home.bean.GiftItemBean;
import com.zalviren.sickonline.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物面板: 礼物按页排成网格, 选中后点"赠送"交给调用方发送, 并显示扁金余额
 */
public class GiftDialogFragment extends DialogFragment {
    /**
     * Gifts per page; this value is used both for slicing the list and for building each page's
     * adapter.
     */
    private static final int PAGE_SIZE = 8;
    /**
     * Holds whichever fragment newInstance created last, so getInstance returns that one even
     * after it is dismissed.
     */
    private static GiftDialogFragment instance;
    private List<GiftItemBean> gifts;
    /**
     * Null until a gift is tapped in any page; later taps on any page overwrite it.
     */
    private GiftItemBean selectedGift;
    private OnGridViewClickListener onGridViewClickListener;

    public static GiftDialogFragment newInstance(List<GiftItemBean> gifts) {
        GiftDialogFragment fragment = new GiftDialogFragment();
        fragment.gifts = gifts;
        instance = fragment;
        return fragment;
    }

    public static GiftDialogFragment getInstance() {
        return instance;
    }

    /**
     * Returns this so the call can be chained straight after newInstance.
     */
    public GiftDialogFragment setOnGridViewClickListener(OnGridViewClickListener onGridViewClickListener) {
        this.onGridViewClickListener = onGridViewClickListener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before the dialog's content is set up; it hides the default dialog title bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_gift, container, false);
        ViewPager viewPager = view.findViewById(R.id.gift_view_pager);
        TextView balanceTv = view.findViewById(R.id.gift_balance_tv);
        TextView sendTv = view.findViewById(R.id.gift_send_tv);
        // The balance is read once, when the view is built; after that only the listener, which
        // receives balanceTv, can update it.
        balanceTv.setText("余额：" + UserHelper.getUser().getFinch() + "扁金");

        // Slices gifts into pages of PAGE_SIZE. For example, 19 gifts give i = 0, 8, 16, producing
        // pages of 8, 8 and 3 (the last ends at min(24, 19) = 19). An empty list gives no pages at
        // all.
        List<List<GiftItemBean>> allGifts = new ArrayList<>();
        for (int i = 0; i < gifts.size(); i += PAGE_SIZE) {
            // Copies the slice into a new list so that later changes to a page do not write
            // through the subList view, but the gift objects themselves are shared with gifts.
            List<GiftItemBean> pageGifts = new ArrayList<>(gifts.subList(i, Math.min(i + PAGE_SIZE, gifts.size())));
            for (GiftItemBean gift : pageGifts) {
                // Clears any selection flag left on these shared beans by an earlier showing, so
                // every open starts with nothing marked.
                gift.setSelect(false);
            }
            allGifts.add(pageGifts);
        }
        List<GiftGridViewAdapter> adapters = new ArrayList<>();
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < allGifts.size(); i++) {
            // Each adapter is given its page index and the page size along with its page's gifts,
            // the full page list and the growing shared list of adapters.
            GiftGridViewAdapter adapter = new GiftGridViewAdapter(getContext(), i, PAGE_SIZE);
            adapter.setGifts(allGifts.get(i), allGifts);
            adapter.setAllAdapters(adapters);
            // Taps on any page update this one field, so whatever was tapped last is what gets
            // sent.
            adapter.setOnGridViewClickListener(bean -> selectedGift = bean);
            adapters.add(adapter);
            GridView gridView = (GridView) inflater.inflate(R.layout.item_gift_page, viewPager, false);
            gridView.setAdapter(adapter);
            pages.add(gridView);
        }
        // The page views are all built up front; instantiateItem only attaches the prebuilt view
        // and returns it as its own key, which is why isViewFromObject can compare by identity.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Only detaches the view; the page object stays in pages and is added again when
                // the pager scrolls back to it.
                container.removeView((View) object);
            }
        });

        // With no selection the user is prompted; with a selection but no listener the tap does
        // nothing. The balance view is passed along so the listener can refresh the balance after
        // sending.
        sendTv.setOnClickListener(v -> {
            if (selectedGift == null) {
                ToastUtil.showToast(getContext(), "请选择礼物");
            } else if (onGridViewClickListener != null) {
                onGridViewClickListener.click(selectedGift, balanceTv);
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are changed here rather than at creation, when the shown dialog's
        // window exists, so the full width and bottom gravity take effect.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    public interface OnGridViewClickListener {
        void click(GiftItemBean itemBean, TextView balanceTv);
    }
}
