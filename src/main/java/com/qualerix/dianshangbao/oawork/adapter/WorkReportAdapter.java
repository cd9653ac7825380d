package com.qualerix.dianshangbao.oawork.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.oawork.WorkreportActivity;
import com.qualerix.dianshangbao.oawork.model.DailyListModel;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;

import java.util.ArrayList;
import java.util.List;

import unnamed.DepartmentUtil;
import unnamed.ImageUtil;

/**
 * 功能：工作报告列表适配器
 */
public class WorkReportAdapter extends BaseAdapter  {

	private final Context context;
	/**
	 * This is the live list behind the rows. The add and remove methods change it without calling
	 * notifyDataSetChanged, so callers must call it.
	 */
	public List<DailyListModel> reportList;
	private LayoutInflater inflater;
	private RefreshCallback callBack;
	private WorkreportActivity activity=null;
	private int activityCode=0;
	private int type;

	public WorkReportAdapter(Context context) {
		this.context = context;
		reportList = new ArrayList<>();
		inflater = LayoutInflater.from(context);
	}


	/**
	 * Type 2 turns on the unread dot. Any other value hides it.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public void setCallBack(RefreshCallback callBack) {
		this.callBack = callBack;
	}

	public void setActivityCallBack(WorkreportActivity activity,int activityCode) {
		this.activity = activity;
		this.activityCode=activityCode;
	}

	public interface RefreshCallback {
		public void ReshCallBack(int position);
	}

	@Override
	public int getCount() {
		return reportList.size();
	}

	@Override
	public Object getItem(int position) {

		return reportList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	/**
	 * A null list is ignored.
	 */
	public void addItemLast(List<DailyListModel> data) {
		if (data != null) {
			reportList.addAll(data);
		}

	}

	public void addItem(DailyListModel dailyListModel) {

		reportList.add(dailyListModel);
	}

	/**
	 * position must be from 0 to size, or List.add throws IndexOutOfBoundsException.
	 */
	public void addItemNew(DailyListModel dailyListModel, int position) {

		reportList.add(position, dailyListModel);
	}

	/**
	 * Returns the same list the adapter draws from, not a copy.
	 */
	public List<DailyListModel> getList() {

		return reportList;
	}

	/**
	 * Removing the list from itself empties it, the same result as clear().
	 */
	public void removeLists() {
		reportList.removeAll(reportList);
	}

	public void clear(){
		reportList.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are found once per inflated row and reused through the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.workreportitem, null);
			viewHolder.tipImage = (ImageView) convertView.findViewById(R.id.tip_img);
			viewHolder.headImage=(HeadImgWeight) convertView.findViewById(R.id.head_img);
			viewHolder.nameText=(TextView) convertView.findViewById(R.id.work_report_name);
			viewHolder.workTypeTip=(ImageView) convertView.findViewById(R.id.work_type_tip_img);
			viewHolder.timeText=(TextView) convertView.findViewById(R.id.time_text);
			viewHolder.likeText=(TextView) convertView.findViewById(R.id.dianzan);
			viewHolder.commentText=(TextView) convertView.findViewById(R.id.comment);
			viewHolder.contentText=(TextView) convertView.findViewById(R.id.work_content);
			viewHolder.roundText=(TextView) convertView.findViewById(R.id.round_id);
			viewHolder.departmentText=(TextView) convertView.findViewById(R.id.work_report_partment);
			viewHolder.priseLayout=(LinearLayout)convertView.findViewById(R.id.prase_li);
			viewHolder.commentLayout=(LinearLayout)convertView.findViewById(R.id.comment_li);
			viewHolder.weekText = (TextView)convertView.findViewById(R.id.week);
			viewHolder.dayText = (TextView)convertView.findViewById(R.id.day);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		DailyListModel dailyListModel = reportList.get(position);
		if (dailyListModel != null) {
			// work_log_type must not be null. Types 1, 2 and 3 pick the day, week and month tip,
			// and anything else hides it. Every branch sets visibility, so a reused row never
			// keeps an old tip.
			if(dailyListModel.getWork_log_type().equals("1")){
				viewHolder.tipImage.setVisibility(View.VISIBLE);
				viewHolder.tipImage.setImageResource(R.mipmap.report_date_tip);
			}else if(dailyListModel.getWork_log_type().equals("2")){
				viewHolder.tipImage.setVisibility(View.VISIBLE);
				viewHolder.tipImage.setImageResource(R.mipmap.report_week_tip);
			}else if(dailyListModel.getWork_log_type().equals("3")){
				viewHolder.tipImage.setVisibility(View.VISIBLE);
				viewHolder.tipImage.setImageResource(R.mipmap.month_week_tip);
			}else{
				viewHolder.tipImage.setVisibility(View.GONE);
			}
			/** 头像处理 */
			viewHolder.headImage.setData(dailyListModel.getUser_info().getPic(),dailyListModel.getUser_info().getName(), 40, 40);
			/** 姓名 */
			try {
				// Unknown types read as 日报. For example, type "4" gives the name followed by 的日报.
				viewHolder.nameText.setText(dailyListModel.getUser_info().getName()+"的"+getReportTypeName(dailyListModel.getWork_log_type()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			/** 提交时间 */
			viewHolder.timeText.setText(dailyListModel.getSend_date());
			/** 部门 */
			viewHolder.departmentText.setText("所属部门：" + DepartmentUtil.getDepartmentName(dailyListModel.getUser_info().getDept_list()));
			// The work type tip is always hidden.
			viewHolder.workTypeTip.setVisibility(View.GONE);
			/** 未读标记 */
			if (type == 2) {
				if(dailyListModel.getIs_read() != null){
					// Only an is_read of "1" hides the dot. Any other non-null value shows it.
					viewHolder.roundText.setVisibility(dailyListModel.getIs_read().equals("1") ? View.GONE : View.VISIBLE);
				}
			} else {
				viewHolder.roundText.setVisibility(View.GONE);
			}

			/** 点赞数 */
			if(dailyListModel.getLike_num() != null){
				// A count of "0" or null shows the bare label. Otherwise a count such as "3" shows
				// 点赞(3).
				if (! dailyListModel.getLike_num().equals("0")) {
					viewHolder.likeText.setText("点赞(" + dailyListModel.getLike_num() + ")");
				}else {
					viewHolder.likeText.setText("点赞");
				}
			}else{
				viewHolder.likeText.setText("点赞");
			}

			if(dailyListModel.getIs_like() != null){
				// Any non-null is_like other than "0" shows the selected icon.
				if (!dailyListModel.getIs_like().equals("0")) {
					ImageUtil.setImage(context, viewHolder.likeText, R.drawable.ic_favourites_copy_select);
				} else {
					ImageUtil.setImage(context, viewHolder.likeText, R.drawable.ic_favourites_copy);
				}
			}else{
				ImageUtil.setImage(context, viewHolder.likeText, R.drawable.ic_favourites_copy);
			}

			/** 截取工作内容 */
			if(dailyListModel.getContent() != null){
				// Only the first non-empty part is shown, checked in the order summary, plan, then
				// learnt notes. The prefix follows the report type; for example, type "2" gives
				// 本周工作总结:.
				if(! TextUtils.isEmpty(dailyListModel.getContent().getSum_con())) {
					viewHolder.contentText.setText(getSummaryPrefix(dailyListModel.getWork_log_type())+dailyListModel.getContent().getSum_con());
				}else{
					if(! TextUtils.isEmpty(dailyListModel.getContent().getPlay_con())) {
						viewHolder.contentText.setText(getNextSummaryPrefix(dailyListModel.getWork_log_type())+dailyListModel.getContent().getPlay_con());
					}else{
						if(! TextUtils.isEmpty(dailyListModel.getContent().getLearnt_con())){
							viewHolder.contentText.setText("工作心得体会:"+dailyListModel.getContent().getLearnt_con());
						}
					}
				}
				// The two-line limit is set whenever content exists, even if all three parts are
				// empty.
				viewHolder.contentText.setMaxLines(2);
			}

			/** 评论数 */
			if (! dailyListModel.getReply_num().equals("0")) {
				viewHolder.commentText.setText("评论(" + dailyListModel.getReply_num() + ")");
			}else {
				viewHolder.commentText.setText("评论");
			}
		}

		return convertView;
	}

	/**
	 *
	 * 获取日志类型名称
	 * @return
	 */
	private String getReportTypeName(String type){
		// Any type other than 2 or 3 uses the daily name.
		String name = "日报";
		if(type.equals("1")){//日
			name = "日报";
		}else if(type.equals("2")){//周
			name = "周报";
		}else if(type.equals("3")){//月
			name = "月报";
		}
		return name;
	}

	/**
	 *
	 * 获取其它类型显示提示
	 * @return
	 */
	private String getSummaryPrefix(String type){
		// Any type other than 2 or 3 uses the daily summary prefix.
		String name = "今日工作总结:";
		if(type.equals("1")){//日
			name = "今日工作总结:";
		}else if(type.equals("2")){//周
			name = "本周工作总结:";
		}else if(type.equals("3")){//月
			name = "本月工作总结:";
		}
		return name;
	}
	/**
	 *
	 * 获取下一段类型显示提示
	 * @return
	 */
	private String getNextSummaryPrefix(String type){
		// Any type other than 2 or 3 uses the next-day prefix.
		String name = "明日工作总结:";
		if(type.equals("1")){//日
			name = "明日工作总结:";
		}else if(type.equals("2")){//周
			name = "下周工作总结:";
		}else if(type.equals("3")){//月
			name = "下月工作总结:";
		}
		return name;
	}
	class ViewHolder {
		public ImageView tipImage;
		public HeadImgWeight headImage;
		public TextView nameText;
		public ImageView workTypeTip;
		public TextView timeText;
		public TextView contentText;
		public TextView likeText;
		public TextView commentText;
		public TextView roundText;
		public TextView departmentText;
		public LinearLayout priseLayout;
		public LinearLayout commentLayout;
	    public TextView weekText;
	    public TextView dayText;
	}
}
