package com.zalviren.sickonline.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalviren.sickonline.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * fragment基类: 加载布局并绑定控件, 然后依次调用 init → initView → initData → initListener
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public String TAG = this.getClass().getSimpleName();
    protected Context mContext;
    protected Handler handler = new Handler();
    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        initView();
        initData();
        initListener();
    }

    protected abstract int getLayoutId();

    protected void init() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    @Override
    public void onClick(View v) {

    }

    public void showToast(String content) {
        ToastUtil.showToast(mContext, content);
    }

    /**
     * 加载框由所在的页面显示
     */
    public void showProgress(String msg) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgress(msg);
        }
    }

    public void hideProgress() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideProgress();
        }
    }

    public void startActivity(Class<?> clz) {
        startActivity(new Intent(mContext, clz));
    }

    /**
     * 控件解绑后不再接收事件 (init 中注册的 EventBus 订阅)
     */
    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
        unbinder.unbind();
    }
}
