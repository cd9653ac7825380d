package com.qualerix.dianshangbao.chat.listener;

import android.view.View;

/**
 * Clicks in the smiley / emoticon panels: a plain smiley (its label), the delete key, an extended
 * (gif / custom) smiley, and a long press on a smiley (for its preview).
 */
public interface OnSmilyClick {

    void onSmilyClick(String label);

    void onDeleteSmily();

    void onExtSmilyClick(String code, String desc);

    void onLongClick(View v, String tag);
}
