/*
 * Serves two jobs: supplying the picker's emoji codes and turning emoji in text into image spans.
 * A static block fills the code list as hex strings, and codePointToString turns one code back
 * into its character for display. convertToEmojiText walks a string one code point at a time and
 * covers every character in U+1F300–U+1FAFF with an ImageSpan. Each span shows a bitmap that
 * createEmojiDrawable renders from that character at 20dp.
 */
package com.zalviren.sickonline.module.chat.ui.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.zalviren.sickonline.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情: 面板里的表情码(unicode 码点的16进制), 以及把文字里的表情画成图片 span
 */
public class EmojiFactory {

    /**
     * 面板里的表情: U+1F600 ~ U+1F64F
     */
    static final List<String> EMOJI_CODES = new ArrayList<>();

    static {
        // Adds 80 entries, each as lowercase hex with no prefix; for example, 0x1F600 becomes
        // "1f600".
        for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
            EMOJI_CODES.add(Integer.toHexString(codePoint));
        }
    }

    /**
     * "1f600" -> 对应的表情字符
     */
    public static String codePointToString(String code) {
        // Parses the code as base 16, and Character.toChars yields a surrogate pair for code
        // points above U+FFFF. So "1f600" becomes a two-char String. Non-hex input throws
        // NumberFormatException.
        return new String(Character.toChars(Integer.parseInt(code, 16)));
    }

    /**
     * 表情字符换成图片 span, 一个表情就是一个 span, 删除时整个删掉
     */
    public static CharSequence convertToEmojiText(Context context, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Edge of the square emoji bitmap, 20dp converted to pixels.
        int size = UIUtil.dp2px(context, 20);
        int i = 0;
        while (i < text.length()) {
            // Steps by code point rather than by char. An emoji above U+FFFF takes two chars, so
            // count is 2, the span covers both halves, and i never lands inside a surrogate pair.
            int codePoint = text.codePointAt(i);
            int count = Character.charCount(codePoint);
            // This range is wider than the picker's U+1F600–U+1F64F, so emoji typed from the
            // system keyboard are also drawn as images.
            if (codePoint >= 0x1F300 && codePoint <= 0x1FAFF) {
                builder.setSpan(new ImageSpan(createEmojiDrawable(context, text.substring(i, i + count), size)), i, i + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += count;
        }
        return builder;
    }

    private static BitmapDrawable createEmojiDrawable(Context context, String emoji, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Glyph is 80% of the square so it fits inside the bitmap with some margin.
        paint.setTextSize(size * 0.8f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Centres the text horizontally through Align.CENTER at size/2. The baseline sits at
        // size/2 minus half of (ascent+descent); ascent is negative, which places the glyph's
        // middle on the bitmap's vertical centre.
        canvas.drawText(emoji, size / 2f, size / 2f - (metrics.ascent + metrics.descent) / 2, paint);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // ImageSpan sizes itself from the drawable's bounds, so without setBounds the span would
        // take no space.
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
