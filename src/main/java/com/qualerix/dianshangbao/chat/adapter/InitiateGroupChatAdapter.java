package com.qualerix.dianshangbao.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.qualerix.dianshangbao.mailist.model.DepartMentUserVo;
import com.qualerix.dianshangbao.oawork.model.MemberInfoVo;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;

import java.util.ArrayList;
import java.util.List;

/**
 * A-Z list of colleagues to pick for a new group chat. Rows show an index letter at the start of
 * each letter group, the avatar, name and position; tapping a row (or its check box) toggles the
 * colleague and reports it as a MemberInfoVo to the ContactCallBack.
 */
public class InitiateGroupChatAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Deal type in which the colleagues are only listed, not picked.
     */
    public static final int DEAL_TYPE_VIEW = 1;

    public List<DepartMentUserVo> list = null;
    private Context mContext;
    private ContactCallBack callBackListenter;
    private int dealType = 0;

    static final class MailListHolder {
        TextView catalog;
        TextView position;
        TextView name;
        CheckBox checkBox;
        RelativeLayout itemLayout;
        HeadImgWeight headImg;
    }

    public InitiateGroupChatAdapter(Context mContext) {
        this.mContext = mContext;
        list = new ArrayList<DepartMentUserVo>();
    }

    public void setContacCallBackListener(ContactCallBack lis) {
        this.callBackListenter = lis;
    }

    public void setDealType(int dealType) {
        this.dealType = dealType;
        notifyDataSetChanged();
    }

    public void updateListView(List<DepartMentUserVo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addItemLast(List<DepartMentUserVo> datas) {
        this.list = datas;
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MailListHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.maillistitem, null);
            holder = new MailListHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.position = (TextView) convertView.findViewById(R.id.position);
            holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.pro_checkbox);
            holder.headImg = (HeadImgWeight) convertView.findViewById(R.id.friend_img);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_li);
            convertView.setTag(holder);
        } else {
            holder = (MailListHolder) convertView.getTag();
        }
        final DepartMentUserVo mContent = list.get(position);

        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(mContent.getSortLetters());
        } else {
            holder.catalog.setVisibility(View.GONE);
        }
        holder.name.setText(mContent.getName());
        holder.position.setText(mContent.getPosition_name() == null ? "" : mContent.getPosition_name());
        holder.headImg.setData(mContent.getPic(), mContent.getName(), 40, 40);

        if (dealType == DEAL_TYPE_VIEW) {
            holder.checkBox.setVisibility(View.GONE);
            holder.checkBox.setOnClickListener(null);
            holder.itemLayout.setOnClickListener(null);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(mContent.isChecked());
            View.OnClickListener toggle = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContent.setChecked(!mContent.isChecked());
                    if (callBackListenter != null) {
                        MemberInfoVo member = new MemberInfoVo();
                        member.setId(mContent.getUser_id());
                        member.setName(mContent.getName());
                        member.setPic(mContent.getPic());
                        member.setChecked(mContent.isChecked());
                        member.setType(0);
                        callBackListenter.onCallBackResume(member);
                    }
                    notifyDataSetChanged();
                }
            };
            holder.checkBox.setOnClickListener(toggle);
            holder.itemLayout.setOnClickListener(toggle);
        }
        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {
        String letters = list.get(position).getSortLetters();
        return letters == null || letters.length() == 0 ? '#' : letters.charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String letters = list.get(i).getSortLetters();
            if (letters != null && letters.length() > 0 && letters.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Told about every colleague picked or unpicked.
     */
    public interface ContactCallBack {
        void onCallBackResume(MemberInfoVo vo);
    }
}
