/*
 * Handles taps on extended smileys: only when the user center reports VIP does it pass the tapped
 * item's file path and name to the inherited click listener.
 */
package com.qualerix.dianshangbao.chat.adapter;

import android.content.Context;
import android.view.View;

import com.qualerix.dianshangbao.user.model.UserCenter;

import org.json.JSONArray;

import unnamed.DebugLog;

public class VipSmiliesAdapter extends
		ExtSmiliesAdapter {

	public VipSmiliesAdapter(Context context, String fileSavePath, JSONArray list) {
		super(context, fileSavePath, list);
	}

	@Override
	public void onClick(View v) {
		DebugLog.logDebug("adapter: onSmilyClick " + v.getTag());
		if (onSmilyClick != null) {

			if( UserCenter.getIns().getVIP() )
			{
				int position = ((Integer) v.getTag()).intValue();
				// The view's tag indexes smiliesList; a missing entry or key throws here and the
				// tap is dropped with no callback.
				try {
					String gifFile = smiliesFilePath
							 + smiliesList.getJSONObject(position).getString("file");
					String gifName = smiliesList.getJSONObject(position).getString("name");
					onSmilyClick.onExtSmilyClick(gifFile, gifName);
				} catch (Exception e) {
	
				}
			}
		}
	}
}
