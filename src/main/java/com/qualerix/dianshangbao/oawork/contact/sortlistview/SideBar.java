package com.qualerix.dianshangbao.oawork.contact.sortlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A-Z index bar of the contact picker. Drawing and touch tracking are those of the common
 * {@link com.my.baselibrary.dictionarysorting.SideBar}; this one reports the touched letter
 * through {@link TouchLetterListener}.
 */
public class SideBar extends com.my.baselibrary.dictionarysorting.SideBar {

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchingLetterChangedListener(final TouchLetterListener listener) {
        setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (listener != null) {
                    listener.onTouchingLetterChanged(s);
                }
            }
        });
    }

    public interface TouchLetterListener {
        void onTouchingLetterChanged(String s);
    }
}
