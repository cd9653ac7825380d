/*
 * Keeps its own list of notices, grown by addItemLast and emptied by clear, and draws each as a
 * row whose child views are kept in a holder stored as the row's tag. getView fills the avatar
 * widget from the notice's logo and author name, sets the text fields, then fixes the row's extras
 * the same way for every row: the count badge and the first divider hidden, the second divider
 * shown.
 */
package com.qualerix.dianshangbao.oawork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualerix.dianshangbao.oawork.model.MessageNoticeModel;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtil2;

/**
 * List adapter for the handled notices of the notice screen. Each row shows the sender's avatar,
 * the title, the content and the time, in the same row layout as the pending-work header.
 * None of the list methods notify; the caller does.
 */
public class MessageNoticeAdapter extends BaseAdapter {

    /**
     * Owned by the adapter and starts empty, so getCount is 0 until a page is added.
     */
    private List<MessageNoticeModel> notices = new ArrayList<MessageNoticeModel>();

    private Context context;

    public MessageNoticeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addItemLast(List<MessageNoticeModel> datas) {
        // A null page is ignored and leaves the list unchanged; duplicates are not filtered.
        if (datas != null) {
            notices.addAll(datas);
        }
    }

    public void clear() {
        notices.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_notice, null);
            holder = new NoticeHolder();
            holder.icon = (HeadImgWeight) convertView.findViewById(R.id.item_message_notice_icon);
            holder.title = (TextView) convertView.findViewById(R.id.item_message_notice_title);
            holder.detail = (TextView) convertView.findViewById(R.id.item_message_notice_detail);
            holder.time = (TextView) convertView.findViewById(R.id.item_message_notice_time);
            holder.number = (TextView) convertView.findViewById(R.id.item_message_notice_number);
            holder.line1 = convertView.findViewById(R.id.line1);
            holder.line2 = convertView.findViewById(R.id.line2);
            convertView.setTag(holder);
        } else {
            holder = (NoticeHolder) convertView.getTag();
        }
        MessageNoticeModel notice = notices.get(position);
        holder.icon.setData(notice.getLogo(), notice.getAuthor_name(), 40, 40);
        holder.title.setText(notice.getTitle());
        // Blank content shows as empty text; title and time are passed on as they come.
        holder.detail.setText(StringUtil2.isNotBlank(notice.getContent()) ? notice.getContent() : "");
        holder.time.setText(notice.getCreate_time());
        // Set on every call rather than only at inflation, because a recycled row keeps whatever
        // visibility it had before.
        holder.number.setVisibility(View.GONE);
        holder.line1.setVisibility(View.GONE);
        holder.line2.setVisibility(View.VISIBLE);
        return convertView;
    }

    class NoticeHolder {
        HeadImgWeight icon;
        TextView title;
        TextView detail;
        TextView time;
        TextView number;
        View line1;
        View line2;
    }
}
