package com.zalviren.sickonline.module.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.TestServer;
import com.zalviren.sickonline.widget.EditItemLayout;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import server.Store;

import static org.robolectric.Shadows.shadowOf;

/** what the account tests do on the screens: tap, type into EditItemLayout rows, get a code, pick a picture */
public final class AccountScreens {

    /** ButterKnife ignores clicks until a runnable it posts has run, so each click idles the main looper */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void typeRow(Activity activity, int id, String text) {
        EditItemLayout row = activity.findViewById(id);
        ((EditText) row.findViewById(R.id.edit_content_edt)).setText(text);
    }

    /** taps "get code" on the phone row and returns the code the server keeps for that phone */
    public static String requestCode(Activity activity, String phone) {
        typeRow(activity, R.id.phone_ll, phone);
        ((EditItemLayout) activity.findViewById(R.id.phone_ll)).getCodeTv().performClick();
        TestServer.await(() -> Store.find("verifyCodes", "phone", phone) != null);
        return Store.find("verifyCodes", "phone", phone).get("code").getAsString();
    }

    /** taps the view with id, chooses 相册 in the menu and hands back a picked file; returns its bytes */
    public static byte[] pickImage(Activity activity, int id) {
        click(activity, id);
        ShadowDialog.getLatestDialog().findViewById(R.id.menu2).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0, (byte) 0xff, '-', '-', 1, 2};
        File picked = new File(activity.getCacheDir(), "picked.png");
        try {
            Files.write(picked.toPath(), bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        return bytes;
    }
}
