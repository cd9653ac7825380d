/*
 * Feeds a ListView with reply entries kept in an internal list, recycling row views through a
 * holder stored as the view's tag. Callers fill the list with addItem, addItemNew or addItemLast
 * and empty it with clear or removeLists. None of these call notifyDataSetChanged, so the caller
 * must do so afterwards. getView binds each entry's avatar, author name, optional receiver, time
 * and reply text, and makes the avatar open that author's profile screen.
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

public class CommitListAdapter2 extends BaseAdapter {

	private List<CommitModel> commits = new ArrayList<CommitModel>();
	private Context context;

	public CommitListAdapter2(Context context) {
		super();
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
		// Every row reports id 0, so ids cannot tell entries apart.
		return 0;
	}


	public void addItemLast(List<CommitModel> list) {
		if (list != null) {
			commits.addAll(list);
		}
	}

	public void addItem(CommitModel object) {
		commits.add(object);
	}
	
	/**
	 * Inserts at index and shifts later entries down; index must lie between 0 and the current
	 * size, otherwise List.add throws IndexOutOfBoundsException.
	 */
	public void addItemNew(CommitModel object,int index) {
		commits.add(index, object);
	}

	/**
	 * Returns the live backing list rather than a copy, so changes made through it show after the
	 * next notify.
	 */
	public List<CommitModel> getList() {
		return commits;
	}

	public void removeLists() {
		commits.removeAll(commits);
	}

	public void clear() {
		commits.clear();
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommitItemHolder holder = null;
		// A row is inflated only when no recycled view is offered; the holder kept as its tag lets
		// later binds skip the findViewById lookups.
		if (convertView == null) {
			holder = new CommitItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_approval_commit_list, null);
			holder.face = (HeadImgWeight) convertView.findViewById(R.id.item_approval_commit_face);
			holder.name = (TextView) convertView.findViewById(R.id.item_approval_commit_name);
			holder.replyText = (TextView) convertView.findViewById(R.id.item_approval_process_reply_text);
			holder.toName = (TextView) convertView.findViewById(R.id.item_approval_commit_to_name);
			holder.time = (TextView) convertView.findViewById(R.id.item_approval_commit_time);
			holder.content = (TextView) convertView.findViewById(R.id.item_approval_commit_content);
			convertView.setTag(holder);
		} else {
			holder = (CommitItemHolder) convertView.getTag();
		}

		final CommitModel model = commits.get(position);
		if (model != null) {
			// An exception from any model getter, such as null user info or null reply content, is
			// caught and printed. Views set before the failure keep their new values, and the rest
			// keep whatever the recycled row showed.
			try {
				convertView.setVisibility(View.VISIBLE);
				holder.face.setData(model.getUser_info().getPic(), model.getUser_info().getName());
				if (!TextUtils.isEmpty(model.getUser_info().getName())) {
					holder.name.setText(model.getUser_info().getName());
				} else {
					holder.name.setText("");
				}

				holder.toName.setText(model.getReceive_name());
				// The reply label is hidden when the receiver name is null or empty, leaving only
				// the author line.
				holder.replyText.setVisibility(TextUtils.isEmpty(model.getReceive_name()) ? View.GONE : View.VISIBLE);

				if (!TextUtils.isEmpty(model.getCreate_time())) {
					holder.time.setText(model.getCreate_time());
				} else {
					holder.time.setText("");
				}

				// Content made only of whitespace counts as empty and clears the text; null
				// content throws here and is caught below.
				if (!TextUtils.isEmpty(model.getReply_con().trim())) {
					holder.content.setText(model.getReply_con());
				} else {
					holder.content.setText("");
				}
				
				holder.face.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Bundle mbundle = new Bundle();
						// The profile screen gets the user id in string form under "im_no". The
						// cast below means the adapter must be built with an Activity context.
						mbundle.putString("im_no", "" + model.getUser_id());
	  					BaseActivity.show((Activity) context, UserInfoActivity.class, mbundle, true);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}

	class CommitItemHolder {
		public HeadImgWeight face;
		public TextView name;
		public TextView replyText;
		public TextView toName;
		public TextView time;
		public TextView content;
	}
}
