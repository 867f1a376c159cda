/*
 * Shows the membership level table and the user's place on it. onCreate binds the views, sets the
 * titles, makes the seek bar display-only, starts loadData() and attaches a list adapter of
 * VipLevelBean rows. When the response holds a usable list, loadData() fills the header from the
 * first and last levels, sizes the seek bar to the highest threshold and adds every level to the
 * list. The response handler uses mAdapter, which is assigned after loadData() starts, so it
 * relies on being called after onCreate returns.
 */
package com.zalviren.sickonline.module.mine;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.BaseActivity;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.mine.bean.VipLevelBean;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.ValidateUtils;
import com.zalviren.sickonline.utils.glide.GlideHelper;
import com.zalviren.sickonline.widget.easyadapter.BaseViewHolder;
import com.zalviren.sickonline.widget.easyadapter.RecyclerArrayAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员等级
 */

public class LevelActivity extends BaseActivity {


    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.title_menu_tv)
    TextView titleMenuTv;
    @BindView(R.id.avatar_iv)
    ImageView avatarIv;
    @BindView(R.id.userName_tv)
    TextView userNameTv;
    @BindView(R.id.min_level_tv)
    TextView minLevelTv;
    @BindView(R.id.max_level_tv)
    TextView maxLevelTv;
    @BindView(R.id.level_count_tv)
    TextView levelCountTv;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.level_name_tv)
    TextView levelNameTv;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private RecyclerArrayAdapter<VipLevelBean> mAdapter;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        ButterKnife.bind(this);
        titleTv.setText("会员等级");
        titleMenuTv.setText("积分明细");
        // Returning true consumes every touch, so the seek bar only shows progress and cannot be
        // dragged.
        seekBar.setOnTouchListener((v, event) -> true);
        loadData();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter = new RecyclerArrayAdapter<VipLevelBean>(mContext) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                // Inflating with the parent but without attaching lets the RecyclerView add the
                // row itself while keeping the layout parameters.
                return new ViewHolder(LayoutInflater.from(LevelActivity.this.mContext).inflate(R.layout.item_level_list, parent, false));
            }

            // Each row shows a level's name and its point threshold.
            class ViewHolder extends BaseViewHolder<VipLevelBean> {

                TextView level_name_tv;
                TextView grade_expoints_tv;

                public ViewHolder(View itemView) {
                    super(itemView);
                    level_name_tv = itemView.findViewById(R.id.level_name_tv);
                    grade_expoints_tv = itemView.findViewById(R.id.grade_expoints_tv);
                }

                @Override
                public void setData(VipLevelBean data) {
                    level_name_tv.setText(data.getLevel_name());
                    // Points are shown with a suffix, for example 500 becomes "500 积分".
                    grade_expoints_tv.setText(data.getExppoints() + " 积分");
                }
            }
        });
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        showProgress();
        NetworkManager.INSTANCE.post("http://backend.example/doctor_online/commonRequest.action?actionName=?", params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                hideProgress();
                List<VipLevelBean> levels = GsonUtils.jsonToBeanList(response, new TypeToken<List<VipLevelBean>>() {
                }.getType());
                // Nothing is shown unless ValidateUtils.isValidate accepts the parsed list; the
                // list order decides which entries count as lowest and highest.
                if (ValidateUtils.isValidate(levels)) {
                    GlideHelper.INSTANCE.loadCircleImage(avatarIv, UserHelper.getUser().getHeadUrl());
                    userNameTv.setText(UserHelper.getUser().getNickName());
                    // For example, levels with 0, 100 and 500 points show the first name with 0 on
                    // the left, the last with 500 on the right, a seek bar maximum of 500 and the
                    // text "分3个等级".
                    minLevelTv.setText(levels.get(0).getLevel_name() + "\n" + levels.get(0).getExppoints());
                    maxLevelTv.setText(levels.get(levels.size() - 1).getLevel_name() + "\n" + levels.get(levels.size() - 1).getExppoints());
                    seekBar.setMax(levels.get(levels.size() - 1).getExppoints());
                    levelCountTv.setText("分" + levels.size() + "个等级");
                    mAdapter.addAll(levels);
                }
            }

            @Override
            public void onError(int code, String errorMessage) {
                hideProgress();
                showHintDialog(errorMessage);
            }
        });
    }

    /**
     * Only the back icon has a case, so a tap on the menu text reaches this method without any
     * action.
     */
    @OnClick({R.id.back_iv, R.id.title_menu_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }
}
