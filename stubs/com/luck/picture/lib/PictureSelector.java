/*
 * Stand-in for PictureSelector, old API (the served versions are AndroidX-based and differ). The gallery and
 * the camera are the device's: openGallery/openCamera(...).forResult(code) start the system pick or capture
 * intent with that request code, and obtainMultipleResult turns the returned intent (or the captured file)
 * into LocalMedia. Previews open the system viewer.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private static PictureSelectionModel pendingRequest;

    private final Activity activity;
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, mimeType, true);
    }

    Context getContext() {
        return activity;
    }

    void startForResult(Intent intent, int requestCode, PictureSelectionModel request) {
        pendingRequest = request;
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        return pendingRequest == null ? new ArrayList<>() : pendingRequest.readResult(data);
    }

    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        view(Uri.fromFile(new File(medias.get(position).getPath())), "image/*");
    }

    public void externalPictureVideo(String path) {
        view(path.startsWith("http") ? Uri.parse(path) : Uri.fromFile(new File(path)), "video/*");
    }

    private void view(Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        activity.startActivity(intent);
    }
}
