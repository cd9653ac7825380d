package com.qualerix.dianshangbao.oawork.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.mailist.DepartMentActivity;
import com.qualerix.dianshangbao.mailist.model.DepartMentVo;
import com.qualerix.dianshangbao.oawork.model.MemberInfoVo;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.ToastUtil2;

/**
 * Lists departments ordered by sortLetters, with a letter header on the first row of each letter.
 * Taps either toggle selection or, when checkboxes are hidden, open the department page.
 */
public class DepartmentListAdapter extends BaseAdapter implements View.OnClickListener, SectionIndexer {
	public List<DepartMentVo> departments = null;
	public  boolean  showCheckBox = true;
	private ContactCallback contactCallback;
	private int adapterType = 0;
	public int  selectedCount = 0;
	public static int selectedIndex = -1;
	@Override
	public void onClick(View v) {
		DepartMentVo department = (DepartMentVo) v.getTag();
		switch (v.getId()) {
		case R.id.item_li:
		case R.id.pro_checkbox:
			handleItemSelect(department);
			break;
		}
	}
    private Context context;

	public DepartmentListAdapter(Context context) {
		this.context = context;
		departments = new ArrayList<DepartMentVo>();
	}

	public void setContacCallBackListener(ContactCallback callback) {
		contactCallback = callback;
	}
	/**
	 * Type 3 hides checkboxes and turns taps into navigation. No other type turns them back on.
	 */
	public void setAdapterType(int type){
		adapterType = type;
		if(adapterType == 3){
			showCheckBox = false;
		}	
	}
	public void updateListView(List<DepartMentVo> list) {
		departments = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
        return departments.size() == 0 ? 0 : departments.size();
    }

	@Override
	public Object getItem(int position) {
		return departments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (long)position;
	}
	
	/**
	 * Replaces the backing list instead of appending, and does not notify.
	 */
	public void addItemLast(List<DepartMentVo> datas) {
		departments = datas;
	}

	public void addItem(DepartMentVo data) {
		departments.add(data);
	}

	public void addItemNew(DepartMentVo data, int position){
		departments.add(position, data);
	}
	
	public void addList(List<DepartMentVo> list){
		if(list != null){
			departments.addAll(list);
		}
	}
	public List<DepartMentVo> getList(){
		return departments;
	}
	public void removeLists(){
		departments.removeAll(departments);
	}

	public void clear() {
		departments.clear();
		notifyDataSetChanged();
	}

	/**
	 * A fresh row is inflated on every call and convertView is not reused. Any exception is only
	 * logged.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DepartmentViewHolder viewHolder = null;
		try {
			final DepartMentVo denpartmentVo = departments.get(position);
			convertView = LayoutInflater.from(context).inflate(R.layout.maillistitem, null);
			viewHolder = new DepartmentViewHolder();
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
			viewHolder.positionText = (TextView) convertView.findViewById(R.id.position);
			viewHolder.catalogText = (TextView) convertView.findViewById(R.id.catalog);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.pro_checkbox);
			viewHolder.headImage= (HeadImgWeight) convertView.findViewById(R.id.friend_img);
			viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_li);
			viewHolder.itemLayout.setOnClickListener(this);
			viewHolder.checkBox.setOnClickListener(this);

			convertView.setTag(viewHolder);

			// 根据position获取分类的首字母的Char ascii值
			int section = getSectionForPosition(position);
			// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
			if (position == getPositionForSection(section)) {
				viewHolder.catalogText.setVisibility(View.VISIBLE);
				viewHolder.catalogText.setText(denpartmentVo.getSortLetters());
			} else {

				viewHolder.catalogText.setVisibility(View.GONE);
			}
			
			if(showCheckBox){
			   viewHolder.checkBox.setVisibility(View.VISIBLE);
			   viewHolder.checkBox.setChecked(denpartmentVo.isChecked());
			}else{
			   viewHolder.checkBox.setVisibility(View.GONE);
			}
			
			viewHolder.itemLayout.setTag(denpartmentVo);
			viewHolder.checkBox.setTag(denpartmentVo);
			viewHolder.headImage.setData("", denpartmentVo.getName(), 40, 40, 1);
			viewHolder.positionText.setText(denpartmentVo.getEmployee_num() + "人");
			viewHolder.nameText.setText(denpartmentVo.getName());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	// 根据checkbox状态判断是否被选中
	private void handleItemSelect(DepartMentVo Item) {
		if (Item != null) {
			if (showCheckBox) {
				// employee_num is a string. Departments with "0" people cannot be selected.
				if(Item.getEmployee_num().equals("0")){
					ToastUtil2.show("该部门人数为空,不能选择");
				}else{
					// The new checked state is reported as a MemberInfoVo of type 1 with an empty
					// picture.
					Item.setChecked((Item.isChecked() ? false : true));
					if (contactCallback != null) {
						MemberInfoVo info = new MemberInfoVo();
						info.setId(Item.getId());
						info.setName(Item.getName());
						info.setChecked(Item.isChecked());
						info.setPic("");
						info.setType(1);
						contactCallback.onCallBackResume(info);
					}
					notifyDataSetChanged();
				}
			} else {//跳转到部门页面
				// The department page receives visit_id, dept_id, depart_name and depart_num.
				Bundle bundle = new Bundle();
				bundle.putString("visit_id", DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id());
				bundle.putString("dept_id", Item.getId());
				bundle.putString("depart_name", Item.getName());
				bundle.putString("depart_num", Item.getEmployee_num());
				BaseActivity.show((Activity)context, DepartMentActivity.class, bundle);
			}
		}
	}

	public int  totalSelected;
	// 获得选中的部门数
	public int getTotal() {
		totalSelected = 0;
		for (DepartMentVo it : departments) {
			if(it.isChecked()){
				totalSelected +=1;
			}
		}
		return totalSelected;
	}
	// 选中数
	public void  selectConut() {
		selectedCount = 0;
		for (DepartMentVo it : departments) {
			if (it.isChecked())  
				selectedCount +=1;  
		}
	}
	
	/**
	 * Checks every department and sets totalSelected to the list size.
	 */
	public void setAllTrue(){
		totalSelected = 0;
		for (DepartMentVo it : departments) { 
			totalSelected+=1;
			it.setChecked(true);
		}
		this.notifyDataSetChanged();
	}
	
	public void setAllfalse(){
		totalSelected = 0;
		for (DepartMentVo it : departments) { 
			it.setChecked(false);
		}
		this.notifyDataSetChanged();
	}
	
	public interface ContactCallback {
		void onCallBackResume(MemberInfoVo result);
	}
	
	static final class DepartmentViewHolder {
		TextView nameText;
		TextView catalogText;
		TextView positionText;
		CheckBox checkBox;
		HeadImgWeight headImage;
		RelativeLayout itemLayout;
	}

	@Override
	public int getSectionForPosition(int position) {
		return departments.get(position).getSortLetters().charAt(0);
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Returns the first row whose upper-cased first letter equals the section, or -1 if none
		// does.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = departments.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

}
