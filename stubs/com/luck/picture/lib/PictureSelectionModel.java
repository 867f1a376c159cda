/*
 * Stand-in for PictureSelector, old API (the served versions are AndroidX-based and differ): the options of
 * one pick or capture. The system picker has no crop screen and no grid setting, so enableCrop,
 * withAspectRatio and imageSpanCount leave the request as it is. compress(true) gives each picked image a
 * compress path: a copy of the picked file in the app's cache. The camera writes into the cache through the
 * FileProvider <package>.pictureselector.provider (res/xml/picture_selector_paths).
 */
package com.luck.picture.lib;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PictureSelectionModel {
    private static final String PROVIDER_AUTHORITY_SUFFIX = ".pictureselector.provider";
    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".3gp", ".mkv", ".avi", ".mov", ".webm"};

    private final PictureSelector selector;
    private final Context appContext;
    private final int mimeType;
    private final boolean camera;
    private int selectionMode = PictureConfig.MULTIPLE;
    private int maxSelectNum = 9;
    private boolean compress;
    private boolean withCamera;
    private List<LocalMedia> selectionMedia = new ArrayList<>();
    private File cameraFile;

    PictureSelectionModel(PictureSelector selector, int mimeType, boolean camera) {
        this.selector = selector;
        this.appContext = selector.getContext().getApplicationContext();
        this.mimeType = mimeType;
        this.camera = camera;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        this.selectionMedia = new ArrayList<>(selectionMedia);
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel isCamera(boolean withCamera) {
        this.withCamera = withCamera;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int aspectRatioX, int aspectRatioY) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent;
        if (camera) {
            intent = captureIntent();
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (mimeType == PictureMimeType.ofImage()) {
                intent.setType("image/*");
            } else if (mimeType == PictureMimeType.ofVideo()) {
                intent.setType("video/*");
            } else {
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            }
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode == PictureConfig.MULTIPLE);
            if (withCamera) {
                Intent chooser = Intent.createChooser(intent, null);
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent()});
                intent = chooser;
            }
        }
        selector.startForResult(intent, requestCode, this);
    }

    private Intent captureIntent() {
        boolean video = mimeType == PictureMimeType.ofVideo();
        cameraFile = new File(cacheDir("camera"), System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        Uri output = FileProvider.getUriForFile(appContext, appContext.getPackageName() + PROVIDER_AUTHORITY_SUFFIX, cameraFile);
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    List<LocalMedia> readResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data == null ? null : data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        } else if (cameraFile != null && cameraFile.length() > 0) {
            uris.add(Uri.fromFile(cameraFile));
        }
        List<LocalMedia> result = new ArrayList<>();
        if (selectionMode == PictureConfig.MULTIPLE) {
            result.addAll(selectionMedia);
        }
        int max = selectionMode == PictureConfig.MULTIPLE ? maxSelectNum : 1;
        // Picks beyond the limit are dropped here without any notice to the user, because the
        // system picker cannot cap the count; the library's own gallery stops the user from
        // selecting more than maxSelectNum.
        for (int i = 0; i < uris.size() && result.size() < max; i++) {
            result.add(toMedia(uris.get(i), i));
        }
        return result;
    }

    private LocalMedia toMedia(Uri uri, int index) {
        try {
            String path;
            String type;
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                type = appContext.getContentResolver().getType(uri);
                String extension = type == null ? "" : "." + type.substring(type.indexOf('/') + 1);
                // The media path is this copy in the app cache, not where the file lives in
                // storage as in the library.
                File file = new File(cacheDir("picked"), System.currentTimeMillis() + "_" + index + extension);
                try (InputStream in = appContext.getContentResolver().openInputStream(uri)) {
                    copy(in, file);
                }
                path = file.getAbsolutePath();
            } else {
                path = uri.getPath();
                type = null;
            }
            LocalMedia media = new LocalMedia(path, mediaType(path, type));
            if (compress && media.getMimeType() == PictureMimeType.ofImage()) {
                // The compress path is an unchanged byte copy of the image; the library's compress
                // writes a smaller, re-encoded image.
                File compressed = new File(cacheDir("compress"), System.currentTimeMillis() + "_" + new File(path).getName());
                try (InputStream in = new FileInputStream(path)) {
                    copy(in, compressed);
                }
                media.setCompressPath(compressed.getAbsolutePath());
            }
            return media;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read picked media " + uri, e);
        }
    }

    private int mediaType(String path, String type) {
        if (mimeType != PictureMimeType.ofAll()) {
            return mimeType;
        }
        if (type != null) {
            return type.startsWith("video") ? PictureMimeType.ofVideo() : PictureMimeType.ofImage();
        }
        String lower = path.toLowerCase(Locale.ROOT);
        for (String extension : VIDEO_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return PictureMimeType.ofVideo();
            }
        }
        return PictureMimeType.ofImage();
    }

    private File cacheDir(String name) {
        File dir = new File(appContext.getCacheDir(), "picture_selector/" + name);
        dir.mkdirs();
        return dir;
    }

    private static void copy(InputStream in, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
