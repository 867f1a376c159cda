/*
 * Markdown editor view: an EditText whose text stays plain Markdown while spans show "# " lines as
 * large bold headings, **text** as bold and ![](path) as inline images from local files. The photo
 * button only notifies the editor listener; the page picks images and passes their paths to
 * addPhoto, which inserts image lines at the cursor. After startMarkDownTask every text change
 * strips the old spans and applies them again over the whole text.
 */
package com.zalviren.sickonline.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.study.xuan.editor.callback.onEditorEventListener;
import com.study.xuan.editor.widget.RichEditor;
import com.zalviren.sickonline.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文章编辑器：正文是Markdown文本，输入时把标题(# )、粗体(**)和图片(![](路径))显示成样式；
 * 工具栏的“插入图片”通过RichHelper交给页面选图，选好的图片用addPhoto插入到光标处
 */
public class MyEditor extends LinearLayout implements RichEditor {
    /**
     * Multiline mode: every line starting with "# " is a heading up to the line's end.
     */
    private static final Pattern HEADING = Pattern.compile("(?m)^# .*$");
    /**
     * Lazy match pairs each ** with the nearest closing ** and needs at least one character
     * between them.
     */
    private static final Pattern BOLD = Pattern.compile("\\*\\*(.+?)\\*\\*");
    /**
     * Group 1 is the file path inside the parentheses; the alt text must be empty to match.
     */
    private static final Pattern IMAGE = Pattern.compile("!\\[\\]\\((.+?)\\)");

    private EditText editText;
    private onEditorEventListener editorEventListener;
    /**
     * Decoded bitmaps by path, including null for paths that failed, so each file is decoded at
     * most once per editor.
     */
    private final Map<String, Bitmap> imageCache = new HashMap<>();
    private final TextWatcher markDownWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only spans change here, not characters, so this does not trigger the watcher again.
            renderMarkDown(s);
        }
    };

    public MyEditor(Context context) {
        this(context, null);
    }

    public MyEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.widget_my_editor, this);
        editText = findViewById(R.id.widget_editor_text);
        findViewById(R.id.widget_editor_photo).setOnClickListener(v -> {
            if (editorEventListener != null) {
                editorEventListener.onPhotoEvent();
            }
        });
    }

    @Override
    public void setOnEditorEventListener(onEditorEventListener listener) {
        this.editorEventListener = listener;
    }

    /**
     * 开始按Markdown显示正文
     */
    public void startMarkDownTask() {
        // Removing first keeps the watcher from being added twice when this is called again.
        editText.removeTextChangedListener(markDownWatcher);
        editText.addTextChangedListener(markDownWatcher);
        // Renders the existing text once, since the watcher reacts only to later changes.
        renderMarkDown(editText.getText());
    }

    /**
     * 在光标处按顺序插入图片，每张图片单独一行
     */
    public void addPhoto(ArrayList<String> paths) {
        StringBuilder sb = new StringBuilder();
        for (String path : paths) {
            // Each image gets a newline before and after: paths a and b give \n![](a)\n\n![](b)\n.
            sb.append("\n![](").append(path).append(")\n");
        }
        // getSelectionStart is -1 without a selection, so insertion then falls back to the start.
        int cursor = Math.max(editText.getSelectionStart(), 0);
        // Inserting fires the watcher once started, which turns the new lines into image spans.
        editText.getText().insert(cursor, sb);
    }

    private void renderMarkDown(Editable s) {
        // Removes every style, size and image span in the text, not only ones added here, then
        // rebuilds them from the Markdown.
        for (Object span : s.getSpans(0, s.length(), StyleSpan.class)) {
            s.removeSpan(span);
        }
        for (Object span : s.getSpans(0, s.length(), RelativeSizeSpan.class)) {
            s.removeSpan(span);
        }
        for (Object span : s.getSpans(0, s.length(), ImageSpan.class)) {
            s.removeSpan(span);
        }
        Matcher heading = HEADING.matcher(s);
        while (heading.find()) {
            s.setSpan(new RelativeSizeSpan(1.4f), heading.start(), heading.end(), Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new StyleSpan(Typeface.BOLD), heading.start(), heading.end(), Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Matcher bold = BOLD.matcher(s);
        while (bold.find()) {
            // The bold span covers the asterisks as well as the inner text.
            s.setSpan(new StyleSpan(Typeface.BOLD), bold.start(), bold.end(), Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Matcher image = IMAGE.matcher(s);
        while (image.find()) {
            Bitmap bitmap = loadImage(image.group(1));
            // Paths that fail to decode stay visible as plain Markdown text.
            if (bitmap != null) {
                s.setSpan(new ImageSpan(getContext(), bitmap), image.start(), image.end(), Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * 按编辑框宽度缩小读取图片
     */
    private Bitmap loadImage(String path) {
        if (imageCache.containsKey(path)) {
            return imageCache.get(path);
        }
        int maxWidth = editText.getWidth() - editText.getPaddingLeft() - editText.getPaddingRight();
        // Before layout the width is 0, so the screen width becomes the limit.
        if (maxWidth <= 0) {
            maxWidth = getResources().getDisplayMetrics().widthPixels;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the image size without allocating pixels.
        options.inJustDecodeBounds = true;
        decode(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the decoded width fits: a 4000 px image with a 1000 px
        // limit gets 4, since 4000 / 4 = 1000.
        while (options.outWidth / options.inSampleSize > maxWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(path, options);
        if (bitmap != null && bitmap.getWidth() > maxWidth) {
            // Final exact scale keeps the aspect ratio: 1500x1000 with a 1000 px limit becomes
            // 1000x666 by integer division.
            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, bitmap.getHeight() * maxWidth / bitmap.getWidth(), true);
        }
        imageCache.put(path, bitmap);
        return bitmap;
    }

    private Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // A missing or unreadable file yields null, which callers treat as no image.
            return null;
        }
    }
}
