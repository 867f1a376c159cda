/*
 * Binds system-message rows in a swipe-menu list and sends the read and delete requests for them.
 * Each bound row opens the detail screen when tapped. An unread row (isRead 1) is then marked read
 * on the server, set to 2 locally and redrawn, and a SystemMessageReadEvent is posted. The delete
 * button asks for confirmation and shows the activity's progress, then deleteMsg removes the row
 * once the server answers. After that it tells the owning fragment whether the list is now empty.
 */
package com.zalviren.sickonline.module.home.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.BaseActivity;
import com.zalviren.sickonline.module.chat.util.DateUtil;
import com.zalviren.sickonline.module.home.bean.SystemMessageItemBean;
import com.zalviren.sickonline.module.home.event.SystemMessageReadEvent;
import com.zalviren.sickonline.module.home.ui.MessageDetailActivity;
import com.zalviren.sickonline.module.home.ui.SystemMessageFragment;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.utils.DialogUtils;
import com.zalviren.sickonline.widget.easyadapter.BaseViewHolder;
import com.zalviren.sickonline.widget.easyadapter.RecyclerArrayAdapter;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class SystemMessageAdapter extends RecyclerArrayAdapter<SystemMessageItemBean> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Read only in deleteMsg's success path, to switch the fragment between its empty and
     * non-empty display.
     */
    private SystemMessageFragment fragment ;

    /**
     * context is cast to BaseActivity for the progress calls, so it must be one. fragment receives
     * onDisplay/onhide after a delete.
     */
    public SystemMessageAdapter(Context context, SystemMessageFragment fragment) {
        super(context);
        this.context = context;
        this.fragment = fragment ;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params resolve.
        return new ViewHolder(inflater.inflate(R.layout.item_system_message, parent, false));
    }

    /**
     * Listeners are set again on every bind, so each click always acts on the bean currently bound
     * to this recycled holder.
     */
    private class ViewHolder extends BaseViewHolder<SystemMessageItemBean> {

        private TextView tvTime;
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvRed;
        private RelativeLayout messageRl;
        private SwipeMenuLayout menuLayout;
        private TextView tvDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.item_system_message_time_tv);
            tvTitle = itemView.findViewById(R.id.item_system_message_title_tv);
            tvContent = itemView.findViewById(R.id.item_system_message_content_tv);
            tvRed = itemView.findViewById(R.id.item_red_tv);
            messageRl = itemView.findViewById(R.id.item_sys_rl);
            menuLayout = itemView.findViewById(R.id.menu_layout);
            tvDelete = itemView.findViewById(R.id.item_delete_btn) ;
        }

        @Override
        public void setData(SystemMessageItemBean data) {
            super.setData(data);
            tvTitle.setText(data.getTitle());
            tvContent.setText(data.getContent());
            tvTime.setText(DateUtil.postTime(data.getPushTime()));
            // The red dot shows only for isRead 1; any other value, including the 2 set after a
            // tap, hides it.
            tvRed.setVisibility(data.getIsRead() == 1 ? View.VISIBLE : View.GONE);


            messageRl.setOnClickListener(view ->{
                Intent intent = new Intent(getContext(), MessageDetailActivity.class);
                // The whole bean travels as an extra under this key, so MessageDetailActivity must
                // read it back with the same key.
                intent.putExtra("system_message_bean", data);
                context.startActivity(intent);
                // The check keeps repeat taps from sending more read requests: after the first tap
                // isRead is 2, so later taps only open the detail screen.
                if (data.getIsRead() == 1){
                    // The id goes as a decimal string, e.g. ide 42 becomes "42".
                    setRead(  data.getIde() + "");
                    data.setIsRead(2);

                    // Rebinds this row so the dot reflects the new isRead; tvRed is passed as the
                    // change payload. The local flag is already 2 even if the read request later
                    // fails.
                    notifyItemChanged(getDataPosition() , tvRed);
                    //更新Tab红点
                    EventBus.getDefault().post(new SystemMessageReadEvent());
                }

            });

            //点击删除消息
            tvDelete.setOnClickListener(v -> {
                // The dialog shows a title, a question and the labels for the delete and cancel
                // buttons; onOk runs for delete and onCancel only closes the dialog.
                DialogUtils.showStyleDialog(context, "提示", "是否删除该消息？", "删除", "取消", true, false, new DialogUtils.StyleUnifiedDialogImpl() {
                    @Override
                    public void onOk(Dialog dialog) {
                        dialog.dismiss();
                        ((BaseActivity)context).showProgress();
                        // The position is taken at tap time but only used when the server reply
                        // arrives.
                        deleteMsg(data.getIde() ,getAdapterPosition());
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            });

        }

    }

    /**
     * Sends the delete request. On success it removes the row at the captured position, redraws
     * the whole list and, while fragment's screen is open, tells it whether any row is left. Success
     * and error both hide the progress shown by the caller.
     */
    private void deleteMsg(int ide  , int position){
        // The server expects the message id under the key "ide", as a decimal string.
        HashMap<String , String> map = new HashMap<>() ;
        map.put("ide" , ide + "") ;
        NetworkManager.INSTANCE.post("http://api.example/doctor_online/commonRequest.action?actionName=api.other.deleteSysMessage", map, new OnRequestCallBack() {
            @Override
            public void onOk(String result) {
                remove(position);
                // Redraws every row after the single removal, so positions of the rows below are
                // rebound too.
                notifyDataSetChanged();
                // The reply can arrive after the screen has closed.
                if (fragment.getView() != null) {
                    // Picks the fragment's state from the remaining count, e.g. deleting the only
                    // row leaves 0 and calls onDisplay; any row left calls onhide.
                    if (getCount() <= 0){
                        fragment.onDisplay();
                    }else {
                        fragment.onhide();
                    }
                }
                ((BaseActivity)context).hideProgress();
            }

            // On failure only the progress is hidden; the row stays and nothing is shown to the
            // user.
            @Override
            public void onError(int type, String msg) {
                ((BaseActivity)context).hideProgress();
            }
        });
    }

    /**
     * Sends the read request with no caller feedback. On success it posts another
     * SystemMessageReadEvent, so one tap can post two events. Errors are ignored, and the local
     * isRead stays 2.
     */
    private void setRead(String id){
        HashMap<String, String> map = new HashMap<>();
        map.put("ide", id);
        NetworkManager.INSTANCE.post("http://api.example/doctor_online/commonRequest.action?actionName=api.other.readSysMessage", map, new OnRequestCallBack() {
            @Override
            public void onOk(String result) {
                EventBus.getDefault().post(new SystemMessageReadEvent());
            }

            @Override
            public void onError(int type, String msg) {
            }
        });
    }
}
