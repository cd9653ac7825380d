/*
 * Shows company attendance results as RecyclerView rows, one CompanySignResultChildBean per row,
 * with an avatar, the department, the name with its rule type and the sign-in result text. Data
 * comes in through setData or addDatas. Neither of them notifies the RecyclerView, so the caller
 * must refresh it after either call.
 */
package com.qualerix.hrm.library.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.bean.CompanySignResultChildBean;
import com.my.baselibrary.weidiget.HeadImgWeights;

import java.util.ArrayList;
import java.util.List;

public class AttenceComAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    //创建上下文
    private Context context;
    //创建集合
    public List<CompanySignResultChildBean> mValues;
    //创建布局加载器
    public LayoutInflater mLayoutInflater;

    private boolean mIsStagger;

    public AttenceComAdapter(Context context) {
        this.context=context;
        mValues=new ArrayList<>();
        mLayoutInflater=LayoutInflater.from(this.context);
    }

    public void switchMode(boolean isStagger){
        mIsStagger=isStagger;
    }

    /**
     * Keeps the caller's list by reference, and later addDatas calls append into it. Nothing is
     * redrawn until the caller notifies.
     */
    public void setData(List<CompanySignResultChildBean> values){
        this.mValues=values;
    }

    public void addDatas(List<CompanySignResultChildBean> values){
        this.mValues.addAll(values);
    }

    //返回viewholder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {//创建新View，被layoutManager所调用
        // Inflates against the parent with attachToRoot set to false. The row then gets its layout
        // params from the RecyclerView, and the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.com_attence_item,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        ViewHolder vh= (ViewHolder) holder;
        final CompanySignResultChildBean bean=mValues.get(position);

        if(bean!=null) {

            vh.head_img.setData(bean.getUserHeadImg(),bean.getName(),40,40);
            vh.attence_depart.setText(bean.getDeptName());
            // Name and rule type are joined as "name(rule)": a rule text of X gives "name(X)".
            vh.attence_user.setText(bean.getName()+"("+bean.getRuleTypeStr()+")");
            vh.attence_des.setText(bean.getSignResult());

        }
    }


    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(View view,int position);
        void onItemLongClick(View view,int position);
    }

    //拿到viewholder来，给适配器传数据
    public class ViewHolder extends RecyclerView.ViewHolder{

        public HeadImgWeights head_img;
        public TextView  attence_user;
        public TextView  attence_depart;
        public TextView  attence_des;
        /**
         * Views are looked up once, when a row is inflated, and the holder reuses them on every
         * later bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            head_img = (HeadImgWeights)itemView.findViewById(R.id.head_img);
            attence_user = (TextView)itemView.findViewById(R.id.attence_user);
            attence_depart = (TextView)itemView.findViewById(R.id.attence_depart);
            attence_des = (TextView)itemView.findViewById(R.id.attence_des);
        }
    }
}
