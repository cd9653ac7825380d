/*
 * Backs an editable list of expense entries. Each row lets the user pick a type, enter an amount
 * and a description, or delete the entry. Typed amounts and descriptions are written straight back
 * into the matching ExpensesItemModel. Type choice, deletion and amount edits are also reported
 * through an optional ExpensesCallback, keyed by row position, and the owner of the list acts on
 * them.
 */
package com.qualerix.dianshangbao.oawork.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.oawork.model.ExpensesItemModel;
import com.qualerix.hrm.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog2;
import unnamed.StringUtil3;

public class ExpensesApplyAdapter extends BaseAdapter{
	
	/**
	 * The constructor replaces this list with the caller's list, so edits made by the watchers are
	 * visible to the caller without copying.
	 */
	private List<ExpensesItemModel> items = new ArrayList<ExpensesItemModel>();
	private Context context;
	/**
	 * May stay null. Every click and edit handler checks it first, so rows still work without a
	 * callback.
	 */
	private ExpensesCallback callback;
	
	public ExpensesApplyAdapter(List<ExpensesItemModel> models,Context context){
		this.items = models;
		this.context = context;
	}

	public ExpensesCallback getCallback() {
		return callback;
	}

	public void setCallback(ExpensesCallback callback) {
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}            

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so the listeners added below are attached to a
		// fresh view and do not pile up on reused views.
		View view = LayoutInflater.from(context).inflate(R.layout.item_expenses_apply, null,false);
		final ExpensesItemHolder holder = new ExpensesItemHolder(view);
		view.setTag(holder);
		
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(callback != null){
					// Only reports the position. Removing the entry and refreshing the list are up
					// to the callback.
					callback.deleteItemlistener(position);
				}
			}
		});
		
		// 选择类型
		holder.typeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(callback != null){
					callback.chooseTypeListener(position);
				}
			}
		});
		
		/**
		 * 编辑text变化监听回调
		 */
		holder.amountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				AppLog2.e("onTextChanged", s.toString());
				// An amount that starts with "." is rewritten to "0." with the cursor after it.
				// The rewrite fires the watcher again, and "0." does not start with ".", so it
				// does not loop.
				if (s.toString().startsWith(".")) {
					holder.amountEdit.setText("0.");
		            holder.amountEdit.setSelection(2);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text that starts with "." is neither stored nor reported. Blank text is stored
				// as "", and any other text is stored as typed.
				if (!s.toString().startsWith(".")) {
					if (s.toString().endsWith(".")) {
					}

					if (StringUtil3.isNotBlank(s.toString())) {
						items.get(position).setValue(s.toString());
					} else {
						items.get(position).setValue("");
					}
					if (callback != null) {
						// The callback receives the raw text, which may be blank, and not the
						// value stored in the model.
						callback.edittingvaluelistener(position,
								s.toString());
					}
				}
			}
		});
		
		holder.descriptionEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(StringUtil3.isNotBlank(s.toString())){
					items.get(position).setDescription(s.toString());
				}else{
					items.get(position).setDescription("");
				}
			}
		});
		
		// Binding runs after the watchers are attached, so setting a saved amount or description
		// fires them. The model is rewritten with the same value, and edittingvaluelistener is
		// called during binding.
		bindItemView(position,holder,items.get(position));
		return view;
	}

	/**
	 * 设置ItemView数值
	 * @param position
	 * @param holder
	 * @param item
	 */
	private void bindItemView(final int position,
			ExpensesItemHolder holder,
			final ExpensesItemModel item) {
		
		if(StringUtil3.isNotBlank(item.getDescription())){
			holder.descriptionEdit.setText(item.getDescription());
		}
		
		if(StringUtil3.isNotBlank(item.getValue())){
			holder.amountEdit.setText(item.getValue());
		}
		
		// Rows are numbered from 1, so position 0 is labelled "报销明细(1)".
		holder.detailNumbers.setText("报销明细("+String.valueOf(position+1)+")");
		
		// The first entry has no delete control, so the list always keeps at least one entry.
		if(position == 0){
			holder.deleteView.setVisibility(View.GONE);
		}else{
			holder.deleteView.setVisibility(View.VISIBLE);
		}
		if(item.getType() != null && StringUtil3.isNotBlank(item.getType().getName())){
			holder.typeText.setText(item.getType().getName());
		}
		
		// The bottom section is hidden on the last row only.
		if(position == getCount() - 1){
			holder.bottomLayout.setVisibility(View.GONE);
		}else{
			holder.bottomLayout.setVisibility(View.VISIBLE);
		}
	}
	
	
	class ExpensesItemHolder{
		private TextView detailNumbers;//记录数
		private TextView deleteView;
		private TextView typeText;//类型TEXT
		private EditText amountEdit;//报销金额Edit
		private EditText descriptionEdit;//描述Edit
		private RelativeLayout typeLayout;
		private LinearLayout bottomLayout;
		
		public ExpensesItemHolder(View view) {
			detailNumbers = (TextView) view.findViewById(R.id.item_expenses_detail_numbers);
			deleteView = (TextView) view.findViewById(R.id.item_expenses_delete);
			typeText = (TextView) view.findViewById(R.id.item_expenses_apply_type);
			amountEdit = (EditText) view.findViewById(R.id.item_expenses_amount_value);
			descriptionEdit = (EditText) view.findViewById(R.id.item_expenses_description);
			typeLayout = (RelativeLayout) view.findViewById(R.id.item_expenses_type_layout);
			bottomLayout = (LinearLayout) view.findViewById(R.id.item_expenses_bottom_layout);
		}
	}
	
	/**
	 * Callback.
	 */
	public interface ExpensesCallback{
		
		void deleteItemlistener(int position);//删除事件
		
		void chooseTypeListener(int position);//选择类型事件
		
		void edittingvaluelistener(int position,String editbox);//编辑框回调
	}
}
