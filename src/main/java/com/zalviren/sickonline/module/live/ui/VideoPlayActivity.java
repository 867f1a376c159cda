/*
 * Opens a full-screen player for a recorded live video. It takes the video id and a cover image
 * from the launching intent. It then asks the server for the playback address and shows a progress
 * indicator until the request finishes. When the request succeeds, the "smeta" string in the JSON
 * response becomes the source of the bound player, with the cover and a fixed title.
 */
package com.zalviren.sickonline.module.live.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.AppBaseActivity;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.LogCatUtil;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频播放
 */
public class VideoPlayActivity extends AppBaseActivity {

  @BindView(R.id.video_player)
  JCVideoPlayer videoPlayer;
  private String video_id;
  private String cover;

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before content is set, so both window calls come ahead of
    // super.onCreate.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_video_play;
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    // If an extra is missing, video_id is null and the query ends with the text null.
    video_id = getIntent().getStringExtra("video_id");
    cover = getIntent().getStringExtra("cover");
    showProgress();

    getVideoUrl();
  }

  private void getVideoUrl() {
    // Left empty because the id travels in the query string of the URL.
    Map params = new HashMap();
    String url = "http://live.example/mobile/index.php?act=live&op=huifang_info&id=" + video_id;
    NetworkManager.INSTANCE.get(url, params, new OnRequestCallBack() {
      @Override
      public void onOk(String response) {
        hideProgress();
        LogCatUtil.e("debug", "获取回放地址:" + response);
        String video_url = GsonUtils.getStringFromJSON(response, "smeta");
        // If "smeta" is absent, whatever getStringFromJSON returns is handed to the player as its
        // source.
        videoPlayer.setUp(video_url, cover, "直播回放");
      }

      @Override
      public void onError(int code, String message) {
        // On failure only the progress indicator is hidden; the player is never set up.
        hideProgress();
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops the media player shared through JCMediaManager, but only when the player view was
    // bound.
    if (videoPlayer != null){
      JCMediaManager.intance().mediaPlayer.stop();
    }
  }
}
