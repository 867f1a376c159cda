/*
 * Pages the emoji code list into grids for a ViewPager. Each page shows up to 20 codes from
 * EmojiFactory plus a trailing delete cell. Tapping a cell sends the raw hex code, or the delete
 * marker, to the listener. Pages currently created are tracked in a list, so setVerticalSpacing
 * also reaches pages already built, and destroyItem removes them again.
 */
package com.zalviren.sickonline.module.chat.ui.face;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zalviren.sickonline.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板: 每页20个表情, 最后一格是删除键(回调 "delete_back")
 */
public class EmojiPageAdapter extends PagerAdapter {

    /**
     * With the current 80 codes this gives 4 full pages.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Marker passed to the listener for the delete cell; it can never match a hex emoji code.
     */
    private static final String DELETE_BACK = "delete_back";

    private Context context;
    private OnEmojiClickListener listener;
    private int verticalSpacing;
    /**
     * Only pages currently instantiated by the ViewPager; destroyItem removes them from this list.
     */
    private List<GridView> pages = new ArrayList<>();

    public interface OnEmojiClickListener {
        void onClick(String emojiCode);
    }

    public EmojiPageAdapter(Context context, OnEmojiClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 表情行间距(px), 已创建的页也跟着改
     */
    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        for (GridView page : pages) {
            page.setVerticalSpacing(verticalSpacing);
        }
    }

    @Override
    public int getCount() {
        // Ceiling division. (80 + 19) / 20 = 4; if there were 81 codes it would give 5, with one
        // emoji on the last page.
        return (EmojiFactory.EMOJI_CODES.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Takes indices position*20 up to the next page start; min clamps the last page. For
        // example, page 3 covers 60–79. The copy matters: adding the delete marker to the subList
        // view itself would insert it into EMOJI_CODES.
        List<String> codes = new ArrayList<>(EmojiFactory.EMOJI_CODES.subList(position * PAGE_SIZE, Math.min((position + 1) * PAGE_SIZE, EmojiFactory.EMOJI_CODES.size())));
        codes.add(DELETE_BACK);
        // Inflated without attaching (false) because the view is added to the container by hand
        // below.
        GridView page = (GridView) LayoutInflater.from(context).inflate(R.layout.layout_emoji_page, container, false);
        page.setVerticalSpacing(verticalSpacing);
        page.setAdapter(new ArrayAdapter<String>(context, R.layout.item_emoji, codes) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // ArrayAdapter fills item_emoji and needs its root to be a TextView, which this
                // cast also relies on.
                TextView emojiTv = (TextView) super.getView(position, convertView, parent);
                String code = getItem(position);
                // The delete cell shows a text label instead of decoding its marker, which would
                // fail as hex.
                emojiTv.setText(DELETE_BACK.equals(code) ? "删除" : EmojiFactory.codePointToString(code));
                return emojiTv;
            }
        });
        // Grid index and list index match because the adapter was built from this same codes list,
        // which the lambda captures per page.
        page.setOnItemClickListener((parent, view, index, id) -> listener.onClick(codes.get(index)));
        container.addView(page);
        pages.add(page);
        // Returns the view itself, which isViewFromObject matches by identity.
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Drops the page so later spacing changes skip views no longer shown.
        pages.remove(object);
    }
}
