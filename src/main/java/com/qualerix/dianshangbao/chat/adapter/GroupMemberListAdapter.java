/*
 * Lists group members, each with an avatar, a name and a department-position line, and supports an
 * edit mode for picking members. In edit mode each row shows a checkbox that mirrors the model's
 * isChecked flag. Tapping a row flips that flag and redraws the list. Outside edit mode, a tap
 * opens the member's profile instead. getAllSelectModel then collects the checked models. Taps are
 * handled by the adapter itself, which reads the bound model from the row layout's tag.
 */
package com.qualerix.dianshangbao.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.chat.model.ChatUserModel;
import com.qualerix.dianshangbao.mailist.UserInfoActivity;
import com.qualerix.dianshangbao.oawork.model.ReplyModel;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.ToastUtil2;

/**
 * 群组成员adapter
 */
public class GroupMemberListAdapter extends BaseAdapter implements View.OnClickListener{
    private Context context;
    public List<ChatUserModel> mInfos;
    private LayoutInflater inflater;
    private CartListCallBack callBack;
    /**
     * Set through setIsEdit, which only stores the flag and does not redraw rows. The caller must
     * call notifyDataSetChanged afterwards so rows pick up the new mode.
     */
    public  boolean isEdit = false;
    private String roomid;


    public GroupMemberListAdapter(Context context) {
        this.context = context;
        mInfos = new ArrayList<ChatUserModel>();
        inflater = LayoutInflater.from(context);
    }

    public void setIsEdit(boolean isEdit){
        this.isEdit = isEdit;
    }
    public void setRoomId(String roomid){
        this.roomid = roomid;
    }

    public void setCallBack(CartListCallBack mcallBack) {
        this.callBack = mcallBack;
    }

    public int getCount() {
        return mInfos.size();
    }

    public Object getItem(int position) {
        return mInfos.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public void addItemLast(List<ChatUserModel> datas) {

        if (datas != null) {
            mInfos.addAll(datas);
        }
    }

    public void addItem(ChatUserModel datas) {
        mInfos.add(datas);
    }
    /**
     * position must be between 0 and the current size, or List.add throws
     * IndexOutOfBoundsException.
     */
    public void addItemNew(ChatUserModel datas, int position) {
        mInfos.add(position, datas);
    }

    public List<ChatUserModel> getList() {
        return mInfos;
    }

    public void removeLists() {

        mInfos.removeAll(mInfos);
    }

    public void clear() {
        mInfos.clear();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        GroupMemberListHolder holder = null;
        // Views are recycled. The holder built on first inflation is stored as the view's tag and
        // reused, and the row-layout listener is attached only once.
        if (convertView == null) {
            holder = new GroupMemberListHolder();
            convertView = inflater.inflate(R.layout.groupmemberlistitem, null);
            holder.headImage = (HeadImgWeight)convertView.findViewById(R.id.user_img);
            holder.nameText = (TextView)convertView.findViewById(R.id.member_name);
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.pro_checkbox);
            holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.item_re);
            holder.departPosition = (TextView)convertView.findViewById(R.id.depart_position);
            holder.itemLayout.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (GroupMemberListHolder)convertView.getTag();
        }
        ChatUserModel model = mInfos.get(position);

        if (model != null) {
            if (isEdit ) {
                holder.checkBox.setVisibility(View.VISIBLE);
                // The checkbox state always comes from the model, so a recycled row never shows
                // another member's check state.
                holder.checkBox.setChecked(model.isChecked());
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            // Tagging the row layout with the current model lets onClick find it. Because rows are
            // recycled, the tag must be reset on every bind.
            holder.itemLayout.setTag(model);
            convertView.setVisibility(View.VISIBLE);
            holder.headImage.setData(model.getPic(),model.getName(),40,40);
            holder.nameText.setText(model.getName());
            // The text is shown only when both parts are present, e.g. dept "A" and position "B"
            // show "A-B"; otherwise it is cleared.
            if(!TextUtils.isEmpty(model.getDept_name()) && !TextUtils.isEmpty(model.getPosition_name())){
                holder.departPosition.setText(model.getDept_name() + "-" + model.getPosition_name());
            } else {
                holder.departPosition.setText("");
            }
        }

        return convertView;
    }


    /**
     * Returns a new list of the checked models in display order, or an empty list when nothing is
     * checked. Flags set by other code through getList are counted too.
     */
    public List<ChatUserModel> getAllSelectModel(){
        List<ChatUserModel> models = new ArrayList<>();
        for (ChatUserModel model : mInfos){
            if(model.isChecked()){
                models.add(model);
            }
        }
        return models;
    }

    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.item_re:
                ChatUserModel model = (ChatUserModel) v.getTag();
                if (model != null)
                    clickLister(model);
                break;

            default:
                break;
        }
    }
    private void clickLister(ChatUserModel model) {

        if (isEdit) {
            // The current user id from DataManager is turned into a string and compared with the
            // model's id. This stops users from selecting themselves, and a toast says they cannot
            // delete themselves.
            if(model.getId().equals(""+DataManager.getInstance(BaseApplication.getContext()).getUserID())){
                ToastUtil2.show("不能删除自己");
                return;
            }
            model.setChecked(!model.isChecked());
            // Redrawing all rows shows the toggled checkbox, and getAllSelectModel later reads the
            // same flag.
            notifyDataSetChanged();

        } else {
            Bundle bundle = new Bundle();
            // The member's id is sent as "im_no" for the profile screen.
            bundle.putString("im_no", model.getId());
            BaseActivity.show((Activity) context, UserInfoActivity.class, bundle, true);

        }

    }



    public interface CartListCallBack {

        public void replyComment(ReplyModel replyModel, int position);

    }

    class GroupMemberListHolder {
        public HeadImgWeight headImage;
        public TextView nameText,departPosition;
        public RelativeLayout itemLayout;
        public CheckBox checkBox;

    }
}
