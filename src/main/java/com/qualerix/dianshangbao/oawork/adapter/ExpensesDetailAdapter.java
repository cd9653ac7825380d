/*
 * Shows a read-only list of expense entries for an approval. Each ExpensesMultipleItemModel fills
 * one row with a numbered label, the fee type, the amount and the remark. getView reuses recycled
 * rows through a holder kept in the view tag, and bindItemView then overwrites every field for the
 * current position.
 */
package com.qualerix.dianshangbao.oawork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualerix.dianshangbao.oawork.model.ExpensesMultipleItemModel;
import com.qualerix.hrm.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtil3;

public class ExpensesDetailAdapter extends BaseAdapter{
	
	private List<ExpensesMultipleItemModel> items = new ArrayList<ExpensesMultipleItemModel>();
	private Context context;
	
	public ExpensesDetailAdapter(List<ExpensesMultipleItemModel> models,Context context){
		this.items = models;
		this.context = context;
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
		View view;
		final ExpensesDetailHolder holder;
		// A new row is inflated only when no recycled view is given. Otherwise the holder stored
		// in the tag is reused, which avoids repeating the view lookups.
		if(convertView == null){
			view = LayoutInflater.from(context).inflate(R.layout.item_expenses_approval_detail, null,false);
			holder = new ExpensesDetailHolder(view);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ExpensesDetailHolder) view.getTag();
		}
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
			ExpensesDetailHolder holder,
			final ExpensesMultipleItemModel item) {
		
		// Blank values are set to "" instead of being skipped, because a recycled row would
		// otherwise still show the previous entry's text.
		if(StringUtil3.isNotBlank(item.getRemark())){
			holder.descriptionText.setText(item.getRemark());
		}else{
			holder.descriptionText.setText("");
		}
		
		if(StringUtil3.isNotBlank(item.getFees())){
			holder.amountText.setText(item.getFees());
		}else{
			holder.amountText.setText("");
		}
		
		// Rows are numbered from 1, so position 2 is labelled "报销明细（3）".
		holder.numbersText.setText("报销明细（"+String.valueOf(position+1)+"）");
		
		// 报销类型
		if(item.getFee_type() != null && StringUtil3.isNotBlank(item.getFee_type())){
			holder.typeText.setText(item.getFee_type());
		}else{
			holder.typeText.setText("");
		}
	}
	
	
	class ExpensesDetailHolder{
		private TextView numbersText;//记录数
		private TextView typeText;//类型TEXT
		private TextView amountText;//报销金额
		private TextView descriptionText;//描述
		
		public ExpensesDetailHolder(View view) {
			numbersText = (TextView) view.findViewById(R.id.item_expenses_detail_numbers);
			typeText = (TextView) view.findViewById(R.id.item_expenses_apply_type);
			amountText = (TextView) view.findViewById(R.id.item_expenses_amount_value);
			descriptionText = (TextView) view.findViewById(R.id.item_expenses_description);
		}
	}
}
