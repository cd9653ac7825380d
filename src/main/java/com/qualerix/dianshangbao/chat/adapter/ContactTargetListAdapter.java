/*
 * Shows a list of members as avatar tiles in a RecyclerView. The constructor takes the caller's
 * list, onCreateViewHolder inflates one item layout per holder, and onBindViewHolder fills that
 * holder's avatar from the member at its position.
 */
package com.qualerix.dianshangbao.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualerix.dianshangbao.oawork.model.MemberInfoVo;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;

/**
 * 最常联系人的颜面
 */
public class ContactTargetListAdapter extends RecyclerView.Adapter<ContactTargetListAdapter.ContactTargetHolder> {


    private List<MemberInfoVo> dataLists = new ArrayList<>();
    private Context context;
    private int wdith = DensityUtil.dip2px(30.0F);
    private int fwidth = DensityUtil.dip2px(40.0F);
    private int screenwidth = DensityUtil.getDisplaywidthPixels();


    /**
     * The given list replaces the default empty one. A null list makes getItemCount report zero
     * rows.
     */
    public ContactTargetListAdapter(List<MemberInfoVo> dataLists, Context context) {
        this.dataLists = dataLists;
        this.context = context;
    }

    @Override
    public ContactTargetHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.chat_target_list_item, null);
        ContactTargetHolder contactTargetHolder = new ContactTargetHolder(view);
        // The holder is also stored as the view's tag, so code that only has the view can still
        // reach it.
        view.setTag(contactTargetHolder);
        return contactTargetHolder;
    }

    @Override
    public void onBindViewHolder(ContactTargetHolder contactTargetHolder, int i) {

        contactTargetHolder.face.setData(dataLists.get(i).getPic(), dataLists.get(i).getName());
        // The bound member is kept as the avatar's tag so a handler on that view can tell which
        // member it shows. Holders are reused, so the tag is reset on every bind.
        contactTargetHolder.face.setTag(dataLists.get(i));
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the row positions, so an item's id changes when the list order changes.
        return position;
    }

    @Override
    public int getItemCount() {
        return dataLists != null ? dataLists.size() : 0;
    }

    class ContactTargetHolder extends RecyclerView.ViewHolder {

        public HeadImgWeight face;

        public ContactTargetHolder(View view) {
            super(view);
            face = (HeadImgWeight) view.findViewById(R.id.chat_target_face);
        }

    }

}
