/*
 * Binds task rows that show the initiator's avatar and name, a forwarded marker, status text
 * colored by step, the expiry date and the title. Rows are recycled through a tag-stored holder,
 * and every field is reassigned whenever the task is non-null. The list mutators do not notify the
 * view, so the caller must call notifyDataSetChanged. getStatecolor maps either status label text
 * or numeric step codes to a color resource.
 */
package com.qualerix.dianshangbao.oawork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerix.dianshangbao.oawork.TaskListActivity;
import com.qualerix.dianshangbao.oawork.model.TaskListModel;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends BaseAdapter{

	private Context context;
	public List<TaskListModel> tasks;

	private LayoutInflater inflater;
	
	private int type = 0;

	private TaskListActivity activity = null;  
	private int activityIndex = 0;
	
	public TaskListAdapter(Context context) {

		this.context = context;

		tasks = new ArrayList<TaskListModel>();
		inflater = LayoutInflater.from(context);
	}
	
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setCallBack(RefreshCallback callBack) {
		this.callBack = callBack;
	}
	
	public void setActivityCallBack(TaskListActivity activity,int type) {
		
		this.activity = activity;
		this.activityIndex = type;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position,  View convertView, ViewGroup parent) {
		TaskItemHolder holder = null ;
	
		// A row is inflated only when no recycled view is offered; its holder is kept as the tag
		// for later binds.
		if (convertView == null) {
			holder = new TaskItemHolder();
		    convertView = inflater.inflate(R.layout.taskadapteritem, null);
		    holder.tipImage = (ImageView) convertView.findViewById(R.id.task_tip);
		    holder.head = (HeadImgWeight) convertView.findViewById(R.id.task_user_logo);
		    holder.userInfo = (TextView) convertView.findViewById(R.id.userinfo);
		    holder.dealStatus = (TextView) convertView.findViewById(R.id.deal_status);
		    holder.content = (TextView) convertView.findViewById(R.id.task_content);
		    holder.dealDate = (TextView) convertView.findViewById(R.id.deal_date);
		    convertView.setTag(holder);		
		}else{
			holder = (TaskItemHolder) convertView.getTag();
		}
		 final TaskListModel task = tasks.get(position);
		 if (task != null) {
			// Without user info, the avatar is drawn from empty strings and the initiator text
			// reads "not set", which replaces a recycled row's previous person.
			if (task.getUser_info() != null) {
				holder.head.setData(task.getUser_info().getPic(),task.getUser_info().getName(),40,40);
				holder.userInfo.setText("发起人:"+task.getUser_info().getName());
			}else{
				holder.head.setData("","",40,40);
				holder.userInfo.setText("发起人:未设置");
			}
			// Only the value 1 shows the forwarded marker; any other value hides it, which resets
			// recycled rows.
			if (task.getIs_forward() == 1) {
				holder.tipImage.setVisibility(View.VISIBLE);
			}else{
				holder.tipImage.setVisibility(View.GONE);
			}
			holder.dealStatus.setText(task.getStep_text());
			// The step is turned into a string so that getStatecolor can match its numeric codes.
			holder.dealStatus.setTextColor(context.getResources().getColor(getStatecolor(""+task.getStep())));
			holder.dealDate.setText(task.getExpire_date());
			holder.content.setText(task.getTitle());
		}
		return convertView; 
	}


	class TaskItemHolder { 
		public ImageView tipImage;
		public HeadImgWeight head;
		public TextView userInfo;
		public TextView dealStatus;
		public TextView content;
		public TextView dealDate;
	}

	@Override
	public int getCount() {
		return tasks.size();
	}
	
	/**
	 * Label text is checked first: the pending and in-progress labels give color_fdb, the
	 * completed label gives color_00c and the rejected label gives color_ec. Otherwise numeric
	 * codes apply: "0" or "1" give color_fdb, "2" gives color_00c, "3" gives color_ec, and
	 * anything else, such as "4" or "null", gives color_99. A null state throws
	 * NullPointerException.
	 */
	public int getStatecolor(String state){
		int rs = R.color.color_fdb;
		if (state.equals("待处理") || state.equals("处理中")) {
			rs =  R.color.color_fdb;
		}else if(state.equals("已完成")){
			rs =  R.color.color_00c;
		}else if(state.equals("已拒绝")){
			rs =  R.color.color_ec;
		}else{
			if (state.equals("0") || state.equals("1")) {
				rs =  R.color.color_fdb;
			}else if(state.equals("2")){
				rs =  R.color.color_00c;
			}else if(state.equals("3")){
				rs =  R.color.color_ec;
			}else{
				rs =  R.color.color_99;
			}
		}
		return rs;
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public void addItemLast(List<TaskListModel> list) {
		if (list != null) {
			tasks.addAll(list);
		}
	}

	public void addItem(TaskListModel object) {
		tasks.add(object);
	}
	
	public void addItemNew(TaskListModel object, int index) {
		// index must lie between 0 and the current size, otherwise List.add throws
		// IndexOutOfBoundsException.
		tasks.add(index, object);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<TaskListModel> getList() {
		return tasks;
	}

	

	public void removeLists() {
		// Removing the list from itself empties it, with the same result as clear.
		tasks.removeAll(tasks);
	}

	public void clear() {
		tasks.clear();
	}

	public interface RefreshCallback {
		void ReshCallBack(int type);
	}

	private RefreshCallback callBack;

}
