/*
 * Lists comments, one row per CommitModel with avatar, author name, an optional reply target, time
 * and text, and opens the author's profile on an avatar tap. getView recycles rows by keeping a
 * CommitViewHolder in each view's tag. All binding runs inside one try block: an exception from a
 * model, such as missing user info or a null receiver name, is printed and the rest of that row's
 * binding is skipped. The list is filled through the add methods or the list returned by getList.
 */
package com.qualerix.dianshangbao.oawork.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.mailist.UserInfoActivity;
import com.qualerix.dianshangbao.oawork.model.CommitModel;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论的列表适配器
 *
 */
public class CommitListAdapter extends BaseAdapter {

    private Context context;

    /**
     * getList hands out this same list, so outside changes show up at the next getView.
     */
    private List<CommitModel> commits = new ArrayList<CommitModel>();

    public CommitListAdapter(Context context) {

        this.context = context;
    }

    @Override
    public int getCount() {
        return commits.size();
    }

    @Override
    public Object getItem(int position) {
        return commits.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * [在列表最后添加数据]
     *
     */
    public void addItemLast(List<CommitModel> datas) {
        // A null batch is ignored.
        if (datas != null) {
            commits.addAll(datas);
        }
    }

    public void addItem(CommitModel service) {
        commits.add(service);
    }



    /**
     * [在列表指定位置插入数据]
     *
     */
    public void addItemNew(CommitModel service, int position) {
        // Inserts before the item at position; position must be from 0 to size or List.add throws
        // IndexOutOfBoundsException.
        commits.add(position, service);
    }

    public List<CommitModel> getList() {
        return commits;
    }

    /**
     * [清除内存数据]
     */
    public void removeLists() {
        // clean list
        commits.removeAll(commits);
    }
    /**
     * Empties the list the same way removeLists does.
     */
    public void clear()
    {
        commits.clear();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final CommitViewHolder holder;
        // First use of a row: inflate it and look up the six child views once into the holder.
        if (convertView == null) {

            holder = new CommitViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_approval_commit_list, null);
            holder.faceView = (HeadImgWeight) convertView.findViewById(R.id.item_approval_commit_face);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_approval_commit_name);
            holder.replyTipView = (TextView) convertView.findViewById(R.id.item_approval_process_reply_text);
            holder.toNameView = (TextView) convertView.findViewById(R.id.item_approval_commit_to_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.item_approval_commit_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.item_approval_commit_content);

            convertView.setTag(holder);
        } else {
            holder = (CommitViewHolder) convertView.getTag();
        }

        final CommitModel model = commits.get(position);

        if (model != null) {


            try {
                // Calls getUser_info several times, so a model without user info throws here and
                // skips the rest of this row.
                holder.faceView.setData(model.getUser_info().getPic(), model.getUser_info().getName());
                if (!TextUtils.isEmpty(model.getUser_info().getName())) {
                    holder.nameView.setText(model.getUser_info().getName());
                } else {
                    holder.nameView.setText("");

                }

                // Trimmed before the empty check, so a receiver name of only spaces counts as
                // empty and hides the reply tip; a null name throws and ends binding for this row.
                if (!TextUtils.isEmpty(model.getReceive_name().trim())) {
                    holder.toNameView.setText(model.getReceive_name());
                    holder.replyTipView.setVisibility(View.VISIBLE);
                } else {
                    holder.replyTipView.setVisibility(View.GONE);
                    holder.toNameView.setText("");
                }

                if (!TextUtils.isEmpty(model.getCreate_time())) {

                    holder.timeView.setText(model.getCreate_time());
                } else {

                    holder.timeView.setText("");
                }


                // The reply text is trimmed only for the check: "  " shows as empty, while "  ok"
                // is shown untrimmed.
                if (!TextUtils.isEmpty(model.getReply_con().trim())) {

                    holder.contentView.setText(model.getReply_con());

                } else {
                    holder.contentView.setText("");
                }

                // Set again on every bind, replacing the listener of a recycled row, and captures
                // this row's model.
                holder.faceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();
                        // The user id is joined with an empty string so the bundle receives it as
                        // a String under "im_no".
                        bundle.putString("im_no",""+model.getUser_info().getId());
                        // Casts context to Activity, so the adapter must be built with an Activity
                        // or the tap throws ClassCastException; this runs at click time, outside
                        // the try block.
                        BaseActivity.show((Activity)context, UserInfoActivity.class, bundle, true);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }


    class CommitViewHolder {

        public HeadImgWeight faceView;
        public TextView nameView;
        public TextView replyTipView;
        public TextView toNameView;
        public TextView timeView;
        public TextView contentView;
    }
}
