/*
 * Shows a list of reply messages held in an internal list that the caller fills with addItemLast,
 * addItem or addItemNew and empties with clear or removeLists. Each row gets an avatar, a time, a
 * coloured title naming the sender and any recipient, a grey line quoting what was answered, and
 * an unread marker. The comment button opens NoticeReplyActivity for a result with ids from the
 * row's model, and tapping the row opens a detail screen picked by scene_type. The context is cast
 * to Activity in the comment handler and for scene type 1; a failed cast is caught and printed, so
 * nothing opens.
 */
package com.qualerix.dianshangbao.oawork.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.oawork.DailyDetailActivity;
import com.qualerix.dianshangbao.oawork.ExpensesApprovalActivity;
import com.qualerix.dianshangbao.oawork.LeaveApprovalActivity;
import com.qualerix.dianshangbao.oawork.NoticeReplyActivity;
import com.qualerix.dianshangbao.oawork.TaskDetailActivity;
import com.qualerix.dianshangbao.oawork.model.MessageReplyModel;
import com.qualerix.dianshangbao.ui.ApplyDealActivity;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;

import java.util.ArrayList;
import java.util.List;

public class MessageReplyAdapter extends BaseAdapter{

    /**
     * None of the methods that change this list call notifyDataSetChanged, so the caller must do
     * so afterwards.
     */
    private List<MessageReplyModel> replyList = new ArrayList<MessageReplyModel>();

    private Context context;

    public MessageReplyAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        return replyList.size();
    }

    @Override
    public Object getItem(int position) {
        return replyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addItemLast(List<MessageReplyModel> datas) {
        // A null batch is ignored rather than added.
        if (datas != null) {
            replyList.addAll(datas);
        }
    }
    public void addItem(MessageReplyModel data){
        replyList.add(data);
    }
    public void addItemNew(MessageReplyModel data,int postion){
        // Inserts at postion and shifts later rows down; postion must lie between 0 and the
        // current size.
        replyList.add(postion,data);
    }


    /**
     * Returns the internal list itself, so changes made through it change what the adapter shows.
     */
    public List<MessageReplyModel> getList() {

        return replyList;
    }

    public void removeLists() {
        // Removing the list's own elements from it leaves it empty, the same end state as clear.
        replyList.removeAll(replyList);
    }
    public void clear() {
        replyList.clear();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ReplyViewHolder holder;

        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.messagereplyitem,null);
            holder = new ReplyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ReplyViewHolder) convertView.getTag();
        }

        // Binding runs on every call because a recycled row still shows the previous message.
        bindView(position,holder);

        return convertView;
    }

    private void bindView(final int position,ReplyViewHolder holder){
        // Without user info the avatar gets an empty picture and the name "无", still at 40 by 40.
        if(replyList.get(position).getUser_info() != null){
            holder.headImage.setData(replyList.get(position).getUser_info().getPic(),replyList.get(position).getUser_info().getName(),40,40);
        }else {
            holder.headImage.setData("","无",40, 40);
        }

        holder.timeText.setText(replyList.get(position).getCreate_time());

        // The title is shown only when user info exists; otherwise it is hidden and emptied below.
        if(replyList.get(position).getUser_info() != null){
            holder.replyTitle.setVisibility(View.VISIBLE);
            // Builds the sender name in blue, then "回复" and the recipient in blue when
            // to_user_info exists, then ":  " and the reply text; sender A, recipient B and text
            // "ok" read "A回复B:  ok". getReply_pid must not be null, since equals is called on it.
            if(replyList.get(position).getReply_pid().equals("0")) {
                if (replyList.get(position).getTo_user_info() != null) {
                    holder.replyTitle.setText(Html.fromHtml("<html><font color='#399bf4'>" + replyList.get(position).getUser_info().getName() + "</font>" +
                            "<font color='#333333'>" + "回复" + "</font>" + "<font color='#399bf4'>" + replyList.get(position).getTo_user_info().getName()+ "</font>"
                            + "<font color='#333333'>" + ":  " + replyList.get(position).getReply_con() + "</font></html>"));
                } else {
                    holder.replyTitle.setText(Html.fromHtml("<html><font color='#399bf4'>" + replyList.get(position).getUser_info().getName() + "</font>" +
                            ":  " + replyList.get(position).getReply_con() + "</font></html>"));
                }
            }else {
                if (replyList.get(position).getTo_user_info() != null) {
                    holder.replyTitle.setText(Html.fromHtml("<html><font color='#399bf4'>" + replyList.get(position).getUser_info().getName() + "</font>" +
                            "<font color='#333333'>" + "回复" + "</font>" + "<font color='#399bf4'>" + replyList.get(position).getTo_user_info().getName()+ "</font>"
                            + "<font color='#333333'>" + ":  " + replyList.get(position).getReply_con() + "</font></html>"));
                } else {
                    holder.replyTitle.setText(Html.fromHtml("<html><font color='#399bf4'>" + replyList.get(position).getUser_info().getName() + "</font>" +
                            ":  " + replyList.get(position).getReply_con() + "</font></html>"));
                }
            }
        }else {
            // Text is cleared as well as hidden so a recycled row shows no earlier title.
            holder.replyTitle.setVisibility(View.GONE);
            holder.replyTitle.setText("");
        }

        // A top-level reply (reply_pid "0") quotes the scene it answers; any other reply quotes
        // the earlier reply from getReply_info. Either quote reads "回复", the name in blue, "的" and
        // the info type, plus ":  " and the content only when the content is non-empty.
        if(replyList.get(position).getReply_pid().equals("0")){
            if(replyList.get(position).getScene_info() != null){
                holder.replyContent.setVisibility(View.VISIBLE);
                holder.replyContent.setText(Html.fromHtml("<html><font color='#999999'>" +"回复"+ "</font>" + "<font color='#399bf4'>"
                        +replyList.get(position).getScene_info().getName()+ "</font>" + "<font color='#999999'>" + "的"+replyList.get(position).getScene_info().getInfo_type() +
                        (!TextUtils.isEmpty(replyList.get(position).getScene_info().getContent()) ? (":  "+replyList.get(position).getScene_info().getContent()) : "") + "</font></html>"));
            }else {
                holder.replyContent.setVisibility(View.GONE);
                holder.replyContent.setText("");
            }
        }else {
            if(replyList.get(position).getReply_info() != null){
                holder.replyContent.setVisibility(View.VISIBLE);
                holder.replyContent.setText(Html.fromHtml("<html><font color='#999999'>" +"回复"+ "</font>" + "<font color='#399bf4'>"
                        +replyList.get(position).getReply_info().getName()+ "</font>" + "<font color='#999999'>" + "的"+replyList.get(position).getReply_info().getInfo_type() +
                        (!TextUtils.isEmpty(replyList.get(position).getReply_info().getContent()) ? (":  "+replyList.get(position).getReply_info().getContent()) : "") + "</font></html>"));
            }else {
                holder.replyContent.setVisibility(View.GONE);
                holder.replyContent.setText("");
            }
        }

        // The unread marker shows only for is_read "0"; any other value hides it.
        if(replyList.get(position).getIs_read().equals("0")){
            holder.tipImage.setVisibility(View.VISIBLE);
        }else{
            holder.tipImage.setVisibility(View.GONE);
        }

        // The row's model goes into the view's tag, and the handler reads it back from the tag at
        // click time rather than capturing the position.
        holder.commentButton.setTag(replyList.get(position));
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MessageReplyModel model = (MessageReplyModel) v.getTag();
                    Bundle bundle = new Bundle();
                    // Ids are parsed with Integer.valueOf; a non-numeric id throws
                    // NumberFormatException, which the catch below prints, and the screen is not
                    // opened.
                    bundle.putInt("scene_type",model.getScene_type());
                    bundle.putInt("reply_pid",Integer.valueOf(model.getId()));
                    bundle.putInt("pid",Integer.valueOf(model.getPid()));
                    bundle.putInt("pid_uid",Integer.valueOf(model.getPid_uid()));
                    bundle.putInt("receive_uid",Integer.valueOf(model.getUser_id()));
                    // A reply without user info passes an empty name.
                    bundle.putString("name",model.getUser_info() != null ? model.getUser_info().getName() : "");
                    BaseActivity.showForResult((Activity) context, NoticeReplyActivity.class,bundle,1,true);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        holder.replyLayout.setTag(replyList.get(position));
        holder.replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MessageReplyModel model = (MessageReplyModel) v.getTag();
                    // Routes by scene type: 1 opens the daily detail, 3 the leave approval, 90
                    // ApplyDealActivity with no extras, 2 the task detail and 4 the expenses
                    // approval; other values do nothing. Types 1, 2 and 3 first call
                    // ChatManager.updateUnread with a fixed key, while 4 and 90 do not.
                    if(model.getScene_type() == 1){
                        ChatManager.getIns().updateUnread("-10005");
                        DailyDetailActivity.launch((Activity) context, model.getPid()+"", 1, 0,-1,-1,null);
                    }else if(model.getScene_type() == 3){
                            ChatManager.getIns().updateUnread("-10001");
                            Bundle bundle = new Bundle();
                                bundle.putString("leave_apply_id", model.getPid()+"");
                                BaseActivity.show(context, LeaveApprovalActivity.class, bundle);
                    }else if(model.getScene_type() == 90){
                        BaseActivity.show(context, ApplyDealActivity.class, (Bundle) null);
                    }else if(model.getScene_type() == 2){
                        ChatManager.getIns().updateUnread("-10001");
                        Bundle bundle = new Bundle();
                        // The task detail gets the pid under the same "leave_apply_id" key that
                        // the leave approval uses.
                        bundle.putString("leave_apply_id", model.getPid()+"");
                        BaseActivity.show(context, TaskDetailActivity.class, bundle);
                    }else if(model.getScene_type() == 4){
                        Bundle bundle = new Bundle();
                        bundle.putString("expenses_apply_id",model.getPid()+"");
                        BaseActivity.show(context, ExpensesApprovalActivity.class, bundle);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Holds the row's views, looked up once when the row is inflated and reused on every later
     * bind.
     */
    class ReplyViewHolder{
        public ImageView tipImage;
        public HeadImgWeight headImage;
        public TextView replyTitle;
        public TextView replyContent;
        public TextView timeText;
        public TextView commentButton;
        public RelativeLayout replyLayout;

        public ReplyViewHolder(View convertView) {

            tipImage = (ImageView)convertView.findViewById(R.id.tip_img);
            headImage = (HeadImgWeight) convertView.findViewById(R.id.head_img);
            replyTitle = (TextView)convertView.findViewById(R.id.reply_title);
            replyContent = (TextView)convertView.findViewById(R.id.reply_content);
            timeText = (TextView)convertView.findViewById(R.id.time_text);
            commentButton = (TextView)convertView.findViewById(R.id.comment);
            replyLayout = (RelativeLayout)convertView.findViewById(R.id.reply_re);
        }
    }

}
