/*
 * Lists replies and hands taps to a ReplyCallback set through setCallBack. getView recycles rows
 * by keeping a ReplyViewHolder in each view's tag, then builds a gray name line that reads
 * "sender回复receiver" when a receiver name is present, fills avatar, time and text, and hides the
 * reply button on the current user's own replies. The reply button sets deal type 0 and a tap
 * elsewhere on the row sets 1 on the model before the callback gets the model and position; with
 * no callback set, both taps do nothing. Tapping the avatar opens the author's profile.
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
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.mailist.UserInfoActivity;
import com.qualerix.dianshangbao.oawork.model.ReplyModel;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * [评论的列表适配器]
 *
 */
public class ReplyListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;

    /**
     * Public and also returned by getList, so outside edits change the rows directly.
     */
    public List<ReplyModel> replies;

    /**
     * Stays null until setCallBack is called; the tap listeners check for null before using it.
     */
    private ReplyCallback callback;

    private LayoutInflater inflater;

    public ReplyListAdapter(Context context) {
        this.context = context;
        replies = new ArrayList<ReplyModel>();
        inflater = LayoutInflater.from(context);
    }

    public void setCallBack(ReplyCallback callback) {

        this.callback = callback;
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * [在列表最后添加数据]
     */
    public void addItemLast(List<ReplyModel> datas) {
        if (datas != null) {
            // A null batch is skipped.
            replies.addAll(datas);
        }
    }

    public void addItem(ReplyModel service) {
        replies.add(service);
    }



    /**
     * [在列表指定位置插入数据]
     *
     */
    public void addItemNew(ReplyModel service, int position) {
        // Inserts before the item at position; position must be from 0 to size or List.add throws
        // IndexOutOfBoundsException.
        replies.add(position, service);
    }

    public List<ReplyModel> getList() {
        return replies;
    }

    /**
     * [清除内存数据]
     */
    public void removeLists() {
        // clean list
        replies.removeAll(replies);
    }

    /**
     * Leaves the list empty, the same result as removeLists.
     */
    public void clear() {
        replies.clear();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ReplyViewHolder holder;

        // First use of a row: inflate dailycommentitem and look up its child views once into the
        // holder.
        if (convertView == null) {

            holder = new ReplyViewHolder();
            convertView = inflater.inflate(R.layout.dailycommentitem, null);
            holder.faceView = (HeadImgWeight) convertView.findViewById(R.id.head_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.reply_name);
            holder.contentView = (TextView) convertView.findViewById(R.id.reply_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.time_text);
            holder.dealView = (TextView) convertView.findViewById(R.id.reply_deal);
            convertView.setTag(holder);

        } else {

            holder = (ReplyViewHolder) convertView.getTag();
        }

        final ReplyModel model = replies.get(position);

        if (model != null) {
            // user names are escaped so they cannot inject markup into the HTML label
            if (!TextUtils.isEmpty(model.getReceive_uname())) {

                // String.valueOf turns a null sender name into the text "null", while the receiver
                // name is only used once it is known to be non-empty.
                holder.nameView.setText(Html.fromHtml(
                        "<html><font color='#999999'>" + TextUtils.htmlEncode(String.valueOf(model.getUser_name())) + "</font><font color='#999999'>回复</font>"
                                + "<font color='#999999'>" + TextUtils.htmlEncode(model.getReceive_uname()) + "</font></html>"));
            } else {
                holder.nameView.setText(Html.fromHtml(
                        "<html><font color='#999999'>" + TextUtils.htmlEncode(String.valueOf(model.getUser_name())) + "</font></html>"));
            }

            // Avatar gets picture and name at a 40 by 40 size.
            holder.faceView.setData(model.getUser_pic(), model.getUser_name(), 40 , 40);

            holder.timeView.setText(model.getCreate_time());

            // The current user id is turned into a String to compare with the model's id, e.g.
            // "42" equals "42" hides the button; a null model user id throws here.
            if (model.getUser_id().equals("" + DataManager.getInstance(BaseApplication.getContext()).getUserID())) {
                holder.dealView.setVisibility(View.GONE);
            } else {
                holder.dealView.setVisibility(View.VISIBLE);
            }

            holder.contentView.setText(model.getReply_con());

            holder.faceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putString("im_no", "" + model.getUser_id());
                    BaseActivity.show((Activity) context, UserInfoActivity.class, bundle, true);
                }
            });

            holder.dealView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (callback != null) {
                        // The deal type is written on the shared model before the callback, so the
                        // callback can tell a button tap (0) from a row tap (1).
                        model.setDeal_type(0);
                        callback.replyComment(model, position);
                    }
                }
            });

            // Registered on the whole row, so a tap outside the avatar and reply button reaches
            // the callback with deal type 1.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (callback != null) {
                        model.setDeal_type(1);
                        callback.replyComment(model, position);
                    }
                }
            });
        }

        return convertView;
    }


    @Override
    public void onClick(View v) {
        // Has only a default branch, so every view id falls through and nothing happens.
        switch (v.getId()) {
            default:
                break;
        }
    }


    class ReplyViewHolder {
        public HeadImgWeight faceView;
        public TextView nameView;
        public TextView timeView;
        public TextView contentView;
        public TextView dealView;
    }

    /**
     * Receives the tapped reply, with its deal type already set, and the row position it was bound
     * at.
     */
    public interface ReplyCallback {
        void replyComment(final ReplyModel replyModel, final int postion);
    }
}
