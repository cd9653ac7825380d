/*
 * A pager adapter that shows one ImageView per drawable resource id added through addAll. Tapping
 * a page shows a toast with the string at the same position in the list given to the constructor.
 * The count comes only from the id list, so the string list must have an entry at each image
 * position.
 */
package com.qualerix.hrm.library.weiget;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class TubatuAdapter extends RecyclingPagerAdapter {
    private List<Integer> mList = new ArrayList<Integer>();
    private Context mContext;
    private List<String> strList;


    public TubatuAdapter(Context context, List<String> str_ids) {
        mContext = context;
        strList = str_ids;
    }

    /**
     * Appends to the ids already held rather than replacing them, then tells the pager the data
     * has changed.
     */
    public void addAll(List<Integer> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view,final ViewGroup container) {
        ImageView iv;
        // A recycled view passed in by RecyclingPagerAdapter is reused as an ImageView rather than
        // created again.
        if (view == null) {
            iv = new ImageView(mContext);
        } else {
            iv = (ImageView) view;
        }

        iv.setTag(position);
        iv.setImageResource(mList.get(position));



        // The listener is set again on each bind, so a reused view shows the toast for its current
        // position.
        iv.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext,strList.get(position),Toast.LENGTH_SHORT).show();
            }
        });

        return iv;

    }

    @Override
    public int getCount() {
        return mList.size();
    }

}
