/*
 * Builds the member grid of a group chat from ChatUserModel entries, where the isChecked flag
 * marks action tiles rather than members. A checked entry whose pic is "group_add" becomes an add
 * tile that opens ChatContactsActivity with the current member list. Any other checked entry
 * becomes a delete tile that opens GroupMemberListActivity in delete mode. Unchecked entries are
 * members, and tapping one opens UserInfoActivity. The room id, room name and group name are set
 * by the caller beforehand and are read only when a tile is tapped.
 */
package com.qualerix.dianshangbao.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.chat.ChatContactsActivity;
import com.qualerix.dianshangbao.chat.GroupMemberListActivity;
import com.qualerix.dianshangbao.chat.model.ChatUserModel;
import com.qualerix.dianshangbao.mailist.UserInfoActivity;
import com.qualerix.dianshangbao.oawork.model.ReplyModel;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组成员adapter
 */
public class GroupMemberAdapter extends BaseAdapter implements View.OnClickListener{
    private Context context;
    /**
     * This is the backing list; it is public and also returned by getList. Changes made through it
     * appear only after the caller notifies the adapter.
     */
    public List<ChatUserModel> mInfos;
    private LayoutInflater inflater;
    private CartListCallBack callBack;
    private String roomid;
    /**
     * It starts as an empty string, so the add tile never passes a null group name. roomid and
     * roomName stay null until their setters run.
     */
    private String groupName = "";
    private String roomName;

    public GroupMemberAdapter(Context context) {
        this.context = context;
        mInfos = new ArrayList<ChatUserModel>();
        inflater = LayoutInflater.from(context);

    }
    public void setRoomId(String roomid){
        this.roomid = roomid;
    }
    public void setRoomName(String roomName){
        this.roomName = roomName;
    }
    public void setGroupName(String gName){
        this.groupName = gName;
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

    /**
     * A null list is ignored. None of the list methods call notifyDataSetChanged, so the caller
     * must do it.
     */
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
        GroupMemberHolder holder = null;

        holder = new GroupMemberHolder();
        // A fresh row is inflated on every call, so each row gets its own click listener bound to
        // its own model and keeps no state from an earlier row.
        convertView = inflater.inflate(R.layout.groupmemberitem, null);
        holder.headImage = (HeadImgWeight)convertView.findViewById(R.id.userhead);
        holder.nameText = (TextView)convertView.findViewById(R.id.username);
        convertView.setTag(holder);

        final ChatUserModel model = mInfos.get(position);
        if (model != null) {

            if(model.isChecked()) {
                // The pic value doubles as a marker. "group_add" selects the add tile, and any
                // other value on a checked entry selects the delete tile.
                if (model.getPic().equals("group_add")) {//加号
                    holder.headImage.setData(R.drawable.group_add, 40, 40);
                    holder.nameText.setText(model.getName());
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.color_399));
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("invite_type", 1);
                            // The whole backing list, action tiles included, is serialized with
                            // Gson so the contacts screen gets the current members.
                            bundle.putString("group_member", new Gson().toJson(mInfos));
                            bundle.putString("groupname", groupName);
                            bundle.putString("roomname", roomName);
                            // The context given to the constructor must be an Activity for this
                            // cast to succeed.
                            BaseActivity.show((Activity) context, ChatContactsActivity.class, bundle);
                        }
                    });

                }else {//减号
                    holder.headImage.setData(R.drawable.group_del, 40, 40);
                    holder.nameText.setText(model.getName());
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.color_ec4545));
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            // roomid and roomName are passed exactly as the caller set them, and
                            // are null if their setters were never called.
                            bundle.putString("roomid", roomid);
                            bundle.putString("roomname", roomName);// 原始群名
                            bundle.putString("room_truename", groupName);// 使用获取的真实群名
                            bundle.putString("action", "del");
                            BaseActivity.show((Activity) context, GroupMemberListActivity.class, bundle);
                        }
                    });
                }

            }else {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.color_33));
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // The member's id is sent as "im_no" for the profile screen.
                        bundle.putString("im_no", model.getId());
                        BaseActivity.show((Activity) context, UserInfoActivity.class, bundle, true);
                    }
                });
                convertView.setVisibility(View.VISIBLE);
                holder.headImage.setData(model.getPic(), model.getName(),40,40);
                holder.nameText.setText(model.getName());

            }

        }

        return convertView;
    }



    public void onClick(View v) {
        v.getId();
    }

    public interface CartListCallBack {

        public void replyComment(ReplyModel replyModel, int position);

    }

    class GroupMemberHolder {
        public HeadImgWeight headImage;
        public TextView nameText;

    }

}
