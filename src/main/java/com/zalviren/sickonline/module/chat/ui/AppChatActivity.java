/*
 * Opens the one-to-one chat screen. The static starter packs the peer's user id, IM session id,
 * avatar, name, purchase-record id and pro id into intent extras. init then reuses that same
 * Bundle, adds is_group=false, and hands it as arguments to a new AppChatFragment placed in the
 * chat container.
 */
package com.zalviren.sickonline.module.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.AppBaseActivity;

/**
 * 图文咨询聊天页, 内容是 AppChatFragment
 */
public class AppChatActivity extends AppBaseActivity {

    /**
     * @param userId 对方的用户id
     * @param chatId 会话id(对方的IM账号)
     */
    public static void startActivity(Context context, String userId, String chatId, String head, String name, String userBuyRecordId, String proId) {
        // These extra keys become the fragment's argument keys in init, so renaming one here means
        // changing it wherever the fragment reads its arguments.
        Intent intent = new Intent(context, AppChatActivity.class);
        intent.putExtra("uid", userId);
        intent.putExtra("session_id", chatId);
        intent.putExtra("avatar", head);
        intent.putExtra("nick_name", name);
        intent.putExtra("record_id", userBuyRecordId);
        intent.putExtra("pro_id", proId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_chat;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Extras are present when the screen is opened through startActivity above; getExtras
        // returns null for an intent started without any extras.
        Bundle args = getIntent().getExtras();
        args.putBoolean("is_group", false);
        AppChatFragment fragment = new AppChatFragment();
        fragment.setArguments(args);
        // replace swaps out whatever fragment chat_container already holds instead of stacking a
        // second one over it.
        getSupportFragmentManager().beginTransaction().replace(R.id.chat_container, fragment).commit();
    }
}
