package com.qualerix.dianshangbao.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qualerix.dianshangbao.chat.manage.ChatManager;

import org.json.JSONArray;

import unnamed.ToastUtil2;

/**
 * Page of the "invite" smiley package. These smileys are unlocked one by one by inviting friends:
 * only the first ChatManager.getInviteUnlocked() smileys of the package can be sent; locked ones
 * are drawn faded and a click on them only shows a hint.
 */
public class InviteSmiliesAdapter extends ExtSmiliesAdapter {

    /**
     * Index in the whole package of this page's first smiley.
     */
    private int startPos;

    public InviteSmiliesAdapter(Context context, String extSmilyFile, JSONArray smiliesList, int startPos) {
        super(context, extSmilyFile, smiliesList);
        this.startPos = startPos;
    }

    private boolean isUnlocked(int position) {
        return startPos + position < ChatManager.getIns().getInviteUnlocked();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setAlpha(isUnlocked(position) ? 1f : 0.3f);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (!(v.getTag() instanceof Integer)) {
            return;
        }
        if (isUnlocked((Integer) v.getTag())) {
            super.onClick(v);
        } else {
            ToastUtil2.show("邀请好友即可解锁该表情");
        }
    }
}
