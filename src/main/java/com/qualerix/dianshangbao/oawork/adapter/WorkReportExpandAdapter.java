package com.qualerix.dianshangbao.oawork.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.DailyDetailActivity;
import com.qualerix.dianshangbao.oawork.WorkreportActivity;
import com.qualerix.dianshangbao.oawork.model.ReportListModel;
import com.qualerix.dianshangbao.oawork.model.ReportModel;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.ConfirmPopupDialog;
import com.qualerix.weidiget.HeadImgWeight;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.DataListNotifier;
import unnamed.DepartmentUtil;
import unnamed.ImageUtil;
import unnamed.AppLog;
import unnamed.LoadingDialog;
import unnamed.ReportRequest;
import unnamed.SpanHelper;
import unnamed.ToastUtil2;

public class WorkReportExpandAdapter extends BaseExpandableListAdapter implements View.OnClickListener,View.OnLongClickListener {
    public List<ReportModel> reportGroups;
    private Context context= null;
    private WorkreportActivity reportActivity = null;
    private int unreadCount = 0;
    private boolean isSearch = false;
    private String searchKeyword = "";

    /******************************************************************
     *  工作分类    1我发送的、2我收到的、3抄送我的
     ******************************************************************/
    private int reportType;
	
	/**
	 * Long press on a row offers a withdraw confirmation only in tab 1 (sent by me). The handler
	 * passes positions 0,0, so after a successful withdrawal the local removal works on group 0,
	 * not on the pressed row.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.re_item_li:
			if (reportType == 1) {
                final ReportListModel model = (ReportListModel) v.getTag();
                final ConfirmPopupDialog dialog = new ConfirmPopupDialog(context);
                dialog.addConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	withdrawReport(model,0,0);
                        dialog.cancel();
                    }
                });
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
			}
			break;

		default:
			break;
		}
		// Returns true even when nothing is shown, so the long press is always consumed and no
		// click follows it.
		return true;
	}

    /**
     * LayoutInflater是用于将一个xml定义的视图layout初始化为对应的view对象
     * 类似于findviewbyid，不过LayoutInflater是用于android中layout的xml文件
     * 实例化，而findviewbyid是用于找xml下具贴的widget
     **/
    private LayoutInflater inflater;
	private ExpandableListView listView;

    public WorkReportExpandAdapter(Context context, ExpandableListView listView) {
        super();
        this.context = context;
        reportGroups = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
    }

    /**
     * unreadCount is only the starting value; it is decremented each time a report is opened from
     * tab 2 and the detail screen calls back.
     */
    public void setActivityCallBack(WorkreportActivity reportActivity, int unreadCount) {
        this.reportActivity = reportActivity;
        this.unreadCount = unreadCount;
    }

    /**
     * For a non-empty list, out-of-range child positions are clamped: past the end gives the last
     * child and negative gives the first. A missing group or a null child list gives null, and
     * getChildView then skips binding.
     */
    @Override
    public Object getChild(final int groupPosition, int childPosition) {
        ReportModel group = (ReportModel) getGroup(groupPosition);
        if(group != null){
            List<ReportListModel> reports = group.getList();
            if(reports != null){
                if(childPosition >= reports.size()){
                    return reports.get(reports.size()-1);
                }
                if(childPosition < 0 && reports.size() > 0){
                    return reports.get(0);
                }
                if(reports.size() == 0){
                    return null;
                }
                return reports.get(childPosition);
            }
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        return reportGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group or a null child list counts as zero children.
        if(reportGroups.get(groupPosition) != null && reportGroups.get(groupPosition).getList() != null) {
            return reportGroups.get(groupPosition).getList().size();
        }

        return 0;
    }

    /**
     * Clamps like getChild for a non-empty list: past the end gives the last group and negative
     * gives the first.
     */
    @Override
    public Object getGroup(int groupPosition) {
        if(groupPosition >= reportGroups.size()){
            return reportGroups.get(reportGroups.size()-1);
        }
        if(groupPosition < 0 && reportGroups.size() > 0){
            return reportGroups.get(0);
        }
        if(reportGroups.size() == 0){
            return null;
        }
        return reportGroups.get(groupPosition);
    }

    /**
     * Ids are plain positions and hasStableIds is false, so no row state can be matched by id
     * across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Children are not selectable through the list itself. Taps reach onClick through the
     * listeners set on itemLayout and praiseLayout.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Appends without notifying, so the caller must call notifyDataSetChanged. A null argument is
     * ignored.
     */
    public void addItemLast(List<ReportModel> datas) {
        if(datas != null){
            reportGroups.addAll(datas);
        }
    }

    public void clear() {
        reportGroups.clear();
    }

    public void setType(int type){
        reportType = type;
    }

    public void setIsSearch(boolean isSearch, String searchKeyword) {
        this.isSearch = isSearch;
        this.searchKeyword = searchKeyword;
    }

    /**
     * The caller's list object becomes the backing list. Withdrawals remove entries from that same
     * list.
     */
    public void setData(List<ReportModel> data){
        this.reportGroups = data;
        notifyDataSetChanged();
    }

    /****************************************************************************
     *     ExpandableListView中group的操作，可以用getGroupView以及Group ID
     ****************************************************************************/
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ReportViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dailyparentitem, null);
            // holder里面有一些widget，我把模板中需要填入数据的widget放入holder，以方便操作
            holder = new ReportViewHolder();
            holder.findGroupViewById(convertView);
            // 给convertView设置一个holder
            convertView.setTag(holder);
        }
        else {
            holder = (ReportViewHolder) convertView.getTag();
        }

        // If there are no groups, bean is null and a reused row keeps its previous date text.
        ReportModel bean = (ReportModel) getGroup(groupPosition);
        if(bean != null){
            holder.weekText.setText(bean.getDate());
            holder.dayText.setText(bean.getDay());
        }

        return convertView;
    }

    /****************************************************************************
     *     ExpandableListView中child的操作，可以用getChildView以及childID
     ****************************************************************************/
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ReportViewHolder holder = null;

        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.workreportitem, null);
            holder = new ReportViewHolder();
            holder.findChildViewById(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ReportViewHolder) convertView.getTag();
        }

        // Pid and cid are written onto the model at every bind. onClick later reads them to tell
        // DailyDetailActivity where the report sits, so they reflect the last bind.
        final ReportListModel subModel = (ReportListModel) getChild(groupPosition, childPosition);
        if(subModel != null){
            subModel.setPid(groupPosition);
            subModel.setCid(childPosition);
            holder.itemLayout.setTag(subModel);
            holder.praiseLayout.setTag(subModel);
            // A new listener is set at each bind and replaces any earlier one on itemLayout. It
            // captures this row's group and child positions for withdrawReport.
            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
		            if(reportType==1)
		            {
		                final ReportListModel model = (ReportListModel) v.getTag();
		                final ConfirmPopupDialog dialog = new ConfirmPopupDialog(context);
		                dialog.addConfirm(new View.OnClickListener() {
		                    @Override
		                    public void onClick(View v) {
		                    	withdrawReport(model,groupPosition,childPosition);
			                    dialog.cancel();
		                    }
		                });
		                dialog.setCanceledOnTouchOutside(true);
		                dialog.show();
		            }
					return true;
				}
			});
            // Types "1", "2" and "3" pick the daily, weekly and monthly icons. Any other value
            // hides the icon. getWorkReportType must not be null here.
            if(subModel.getWorkReportType().equals("1")){
                holder.tipImage.setVisibility(View.VISIBLE);
                holder.tipImage.setImageResource(R.mipmap.report_date_tip);
            } else if(subModel.getWorkReportType().equals("2")){
                holder.tipImage.setVisibility(View.VISIBLE);
                holder.tipImage.setImageResource(R.mipmap.report_week_tip);
            } else if(subModel.getWorkReportType().equals("3")){
                holder.tipImage.setVisibility(View.VISIBLE);
                holder.tipImage.setImageResource(R.mipmap.month_week_tip);
            } else {

                holder.tipImage.setVisibility(View.GONE);
            }

            // 填入头像数据
            holder.headImage.setData(subModel.getLogo(), subModel.getUserName(), 40, 40);
            // 填入其它简要信息
            try {

                // Example: user name "Tom" with type "2" gives "Tom周报". In search mode the keyword
                // is highlighted inside that whole string.
                String typeSuffix = getTypeSuffix(subModel.getWorkReportType());

                String nameStr = subModel.getUserName()+typeSuffix;
                if(isSearch){
                    holder.nameText.setText(SpanHelper.highlight(nameStr, searchKeyword));
                } else {
                    holder.nameText.setText(nameStr);
                }


            } catch(Exception e) {
                // Errors while building the name are only logged, and the name view keeps its
                // previous text.
                e.printStackTrace();
            }
            holder.timeText.setText(subModel.getCreateTime());
            String department = "所属部门：";

            department = department + DepartmentUtil.getDepartmentName(subModel.getDeptList());

            holder.departmentText.setText(department);

            holder.typeTipImage.setVisibility(View.GONE);

            // The unread dot appears only in tab 2 (received), for any isRead value other than 1.
            if(reportType == 2){
                holder.roundMark.setVisibility(subModel.getIsRead() != 1 ? View.VISIBLE : View.GONE);
            } else {
                holder.roundMark.setVisibility(View.GONE);
            }

            // 设置赞的个数
            if(subModel.getLikeNum() > 0){
                holder.likeText.setText(""+subModel.getLikeNum());
            } else{
                holder.likeText.setText("");
            }

            // A nonzero likeId means the current user has already liked this report. toggleLike
            // uses the same test to choose between delete and insert.
            if(subModel.getLikeId() != 0){
                ImageUtil.setImage(context, holder.likeText, R.drawable.ic_favourites_copy_select);
            } else {
                ImageUtil.setImage(context, holder.likeText, R.drawable.ic_favourites_copy);
            }

            // Only the first non-empty part is shown, in order summary, plan, learnings. Example:
            // type "3" with sum_con "done" shows "本月工作总结:done". If content is null, a reused row
            // keeps its old text.
            if(subModel.getContent() != null){
                if(!TextUtils.isEmpty(subModel.getContent().getSum_con())){
                    holder.contentText.setText(getSummaryPrefix(subModel.getWorkReportType())+subModel.getContent().getSum_con());
                } else if(!TextUtils.isEmpty(subModel.getContent().getPlay_con())){
                    holder.contentText.setText(getPlanPrefix(subModel.getWorkReportType())+subModel.getContent().getPlay_con());
                } else if(!TextUtils.isEmpty(subModel.getContent().getLearnt_con())){
                    holder.contentText.setText("工作心得体会:"+subModel.getContent().getLearnt_con());
                } else {
                    holder.contentText.setText("");
                }
            }

            // As with likes, a zero reply count shows empty text.
            if(subModel.getReplyNum() > 0){
                holder.commentText.setText(""+subModel.getReplyNum());
            } else {
                holder.commentText.setText("");
            }
        }

        return convertView;
    }

    /**
     * 获取后缀
     * */
    private String getTypeSuffix(String typeStr){
        // Types other than "2" and "3" fall back to the daily label. typeStr must not be null.
        String suffix = "日报";
        if(typeStr.equals("1")){
            suffix = "日报";
        } else if(typeStr.equals("2")){
            suffix = "周报";
        } else if(typeStr.equals("3")){
            suffix = "月报";
        }
        return suffix;
    }

    /**
     * Same type mapping as getTypeSuffix, with the daily text as the fallback.
     */
    private String getSummaryPrefix(String typeStr){
        String summary = "今日工作总结:";
        if(typeStr.equals("1")){
            summary = "今日工作总结:";
        } else if(typeStr.equals("2")){
            summary = "本周工作总结:";
        } else if(typeStr.equals("3")){
            summary = "本月工作总结:";
        }
        return summary;
    }

    private String getPlanPrefix(String typeStr){
        // Same mapping for the plan line. The daily text is also used for unknown types.
        String plan = "明日工作总结:";
        if(typeStr.equals("1")){
            plan = "明日工作总结:";
        } else if(typeStr.equals("2")){
            plan = "下周工作总结:";
        } else if(typeStr.equals("3")){
            plan = "下月工作总结:";
        }
        return plan;
    }

    @Override
	public void onClick(View v) {
		// The like area and the whole row both use this listener, and they are told apart by view
		// id. Each view's tag holds the ReportListModel from its last bind.
		switch (v.getId()) {
        case R.id.prase_li:
            // 点赞或取消点赞
            toggleLike((ReportListModel) v.getTag(), 0);
            break;
        case R.id.re_item_li:
        	final ReportListModel model = (ReportListModel) v.getTag();

			// Opening an unread report in tab 2 or tab 3 updates the ChatManager unread state
			// under a fixed id and posts "msg" to DataListNotifier. This happens before the detail
			// screen opens.
			if(reportType == 2){
				if(model.getIsRead() != 1){

					ChatManager.getIns().updateReportUnread("-10003",1);
					DataListNotifier.getIns().notifyPUpdate("msg");
				}
			} else if(reportType == 3){
				if(model.getIsRead() != 1){
					ChatManager.getIns().updateUnread("-10005");
					DataListNotifier.getIns().notifyPUpdate("msg");
				}
			}

            // context must be an Activity for this cast. The report id is passed as a string
            // together with the bind-time pid and cid.
            DailyDetailActivity.launch((Activity)context, model.getId() + "", reportType, 0,model.getPid(),model.getCid(), new DailyDetailActivity.AdapterRefreshListener() {
                @Override
                public void AdapterResh(int reportType) {
                    try{
                        model.setIsRead(1);
                        notifyDataSetChanged();
                        if(WorkReportExpandAdapter.this.reportType == 2){
                            unreadCount--;
                            DataListNotifier.getIns().notifyPUpdate(unreadCount);
                        }

                    } catch(Exception e){
                        e.printStackTrace();
                    }

                }
            });
    	
    		break;
    	default:
    		break;
    	}
	}
    /**
     * The like toggle is decided by likeId: nonzero deletes the existing like, zero inserts a new
     * one. Local counts change only when the response code is "0".
     */
    private void toggleLike(ReportListModel subModel, final int position){
        if(subModel != null){
            if(subModel.getLikeId() != 0){
                final ReportListModel model = subModel;
                ReportRequest.getIns().likeDel("" + subModel.getLikeId(), new ResponseCallback<String>() {
                    @Override
                    public void successful(String requestCode, String result) {
                        LoadingDialog.closeWaittingDialog();
                        AppLog.w("zan_post1", result);
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.getString("code");
                            if (code.equals("0")) {
                                // The count drops by one, floored at zero. Example: 1 becomes 0,
                                // and 0 stays 0.
                                int praise = Integer.valueOf(model.getLikeNum()) - 1;
                                if (praise < 0) {
                                    praise = 0;
                                }

                                model.setLikeNum(praise);
                                model.setLikeId(0);

                                WorkReportExpandAdapter.this.notifyDataSetChanged();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ToastUtil2.show("网络异常");
                        }
                    }

                    @Override
                    public boolean fail(String requestCode, String result) {
                        LoadingDialog.closeWaittingDialog();
                        return false;
                    }
                }, String.class);
            } else {
                final ReportListModel model = subModel;
                // Arguments are visit id, user id, the fixed value "1", then the report id.
                ReportRequest.getIns().likeInsert(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(),
                        DataManager.getInstance(BaseApplication.getContext()).getUserID()+"","1",subModel.getId()+"", new ResponseCallback<String>() {
                            @Override
                            public void successful(String requestCode, String result) {
                                LoadingDialog.closeWaittingDialog();
                                AppLog.w("zan_post2", result);
                                try {
                                    JSONObject object = new JSONObject(result);
                                    String code = object.getString("code");
                                    if (code.equals("0")) {
                                        String datas = object.getString("data");
                                        JSONObject datasObj = new JSONObject(datas);
                                        String dataStr = datasObj.getString("result");
                                        // data.result carries the new like id. An empty result
                                        // leaves the model unchanged. A non-numeric result throws
                                        // inside the try and shows the network toast.
                                        if (!TextUtils.isEmpty(dataStr)) {
                                            int praise = Integer.valueOf(model.getLikeNum()) + 1;
                                            if (praise < 0) {
                                                praise = 0;
                                            }

                                            model.setLikeNum(praise);
                                            model.setLikeId(Integer.valueOf(dataStr));
                                            WorkReportExpandAdapter.this.notifyDataSetChanged();
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    ToastUtil2.show("网络异常");
                                }
                            }

                            @Override
                            public boolean fail(String requestCode, String result) {
                                LoadingDialog.closeWaittingDialog();
                                return false;
                            }
                        }, String.class);
            }
        }
    }

    /**
     * The loading dialog is shown here and closed in both the success and fail callbacks.
     */
    private void withdrawReport(ReportListModel model,final int groupPosition,final int childPosition){
        LoadingDialog.showWaittingDialog(context);
        ReportRequest.getIns().withdrawDialy(model.getId()+"", DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(),
                DataManager.getInstance(BaseApplication.getContext()).getUserID()+"","WorkLog/withdraw", new ResponseCallback<String>() {
                    @Override
                    public void successful(String requestCode, String result) {
			            LoadingDialog.closeWaittingDialog();
			            // An empty response only closes the dialog: nothing is removed and no
			            // toast is shown.
			            if (!TextUtils.isEmpty(result)) {
			                AppLog.w("d_post", result);
			                try {
			                    JSONObject object = new JSONObject(result);
			                    String code = object.getString("code");
			                    if (code.equals("0")) {
			                       	try{
			                       		// If the group has more than one child, only that child is
			                       		// removed. Otherwise the whole group goes, so no empty
			                       		// date header is left. The positions come from bind time.
			                       		// An index error is logged, and the list is still
			                       		// refreshed and the success toast still shown.
			                       		if(reportGroups.get(groupPosition).getList().size() > 1){
			                       			reportGroups.get(groupPosition).getList().remove(childPosition);
			                       		}else{
			                       			reportGroups.remove(groupPosition);
			                       		}
			                        	
			                        }catch(Exception e){
			                        	e.printStackTrace();
			                        }
			                       	notifyDataSetChanged();
			                        ToastUtil2.show("操作成功");
			                    }
			                } catch (Exception ex) {
			                    ex.printStackTrace();
			                    ToastUtil2.show("网络异常");
			                }
			            }
                    }

                    @Override
                    public boolean fail(String requestCode, String result) {
                    LoadingDialog.closeWaittingDialog();
                    return false;
                    }
                }, String.class);
    }


	
	/**
	 * One holder type serves both row kinds. Only the fields set by the matching find method are
	 * non-null.
	 */
	class ReportViewHolder{
        /** 内容 */
        public TextView contentText;
        public TextView nameText;
        public TextView departmentText;
        public HeadImgWeight headImage;
        public TextView timeText;
        public LinearLayout praiseLayout;
        public LinearLayout commentLayout;
        public TextView commentText;
        public TextView likeText;
        public TextView roundMark;
        public TextView weekText;
        public TextView dayText;
        /** 日报/周报图标 */
        public ImageView tipImage;
        public ImageView typeTipImage;
        public LinearLayout itemLayout;

        public void findChildViewById(View convertView) {
            tipImage = (ImageView) convertView.findViewById(R.id.tip_img);
            headImage = (HeadImgWeight) convertView.findViewById(R.id.head_img);
            nameText = (TextView) convertView.findViewById(R.id.work_report_name);
            typeTipImage = (ImageView) convertView.findViewById(R.id.work_type_tip_img);
            timeText = (TextView) convertView.findViewById(R.id.time_text);
            likeText = (TextView) convertView.findViewById(R.id.dianzan);
            commentText = (TextView) convertView.findViewById(R.id.comment);
            contentText = (TextView) convertView.findViewById(R.id.work_content);
            roundMark = (TextView) convertView.findViewById(R.id.round_id);
            departmentText = (TextView) convertView.findViewById(R.id.work_report_partment);
            praiseLayout = (LinearLayout) convertView.findViewById(R.id.prase_li);
            // The adapter is the click listener for the like area and the row, and onClick
            // dispatches on view id.
            praiseLayout.setOnClickListener(WorkReportExpandAdapter.this);
            commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_li);
            weekText = (TextView) convertView.findViewById(R.id.week);
            dayText = (TextView) convertView.findViewById(R.id.day);
            itemLayout = (LinearLayout) convertView.findViewById(R.id.re_item_li);

            itemLayout.setOnClickListener(WorkReportExpandAdapter.this);

        }

        public void findGroupViewById(View convertView) {
            weekText = (TextView) convertView.findViewById(R.id.week);
            dayText = (TextView) convertView.findViewById(R.id.day);
        }
    }
}
