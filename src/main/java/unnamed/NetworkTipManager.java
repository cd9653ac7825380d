/*
 * Overlays a tip view on top of a content view by adding it to that view's FrameLayout parent. It
 * tracks what is showing through the parent's tag, plus two fields holding the last network tip
 * and the last no-data tip. The show methods do nothing when the tag already equals the stored
 * tip, so repeated calls add no duplicates. The remove methods act only while the tag still equals
 * the stored tip, then reset the tag to "default" and clear the field. Each parent has one tag, so
 * showing the other kind of tip replaces it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerix.hrm.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * 网络连接失败视图管理
 * @ClassName: NetworkTipManager
 */
public class NetworkTipManager {

	/**
	 * 网络连接失败
	 */
	private View networkTipView = null;

	/**
	 * 无数据视图
	 */
	private View noDataTipView = null;

	private Context context;
	
	/**
	 * Only stores the context; both show methods inflate from the activity passed to them instead.
	 */
	public NetworkTipManager(Context context) {
		AppLog2.e("NetworkTipManager", "NetworkTipManager");
		this.context = context;
	}

	/**
	 * 显示网络连接错误视图
	 */
	public void showNetworkBadView(final Activity activity, final View view, final NetworkTipListener listener){
		AppLog2.e("NetworkTipManager", "添加网络连接失败视图");
		// The tip is added as a sibling of view, so a parent that is not a FrameLayout makes the
		// call do nothing.
		ViewParent parent = view.getParent();
		if(parent instanceof FrameLayout){
			final FrameLayout layout = (FrameLayout) parent;
			if (layout.getTag() == null || !layout.getTag().equals(networkTipView)) {
				AppLog2.e("NetworkTipManager","LayoutInflater");
				// Detaches an earlier network tip still attached to this layout, for example after
				// a no-data tip replaced the tag, so two tips never stack.
				if (networkTipView != null && networkTipView.getParent() == layout) {
					layout.removeView(networkTipView);
				}
				// Inflating with a null root keeps no root layout params, so addView gives the tip
				// the FrameLayout's default params.
				final View tipView = LayoutInflater.from(activity).inflate(R.layout.view_show_network_tip, null);
				TextView networkTipTV = (TextView)tipView.findViewById(R.id.network_tip_tv);
				ImageView networkTipIV = (ImageView)tipView.findViewById(R.id.network_tip_iv);
				networkTipTV.setVisibility(View.VISIBLE);
				networkTipIV.setVisibility(View.VISIBLE);
				tipView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Tapping detaches the tip and clears the tracking before telling the
						// listener, so a retry that fails again can show a fresh tip.
						layout.removeView(tipView);
						layout.setTag("default");
						networkTipView = null;
						if(listener != null){
							AppLog2.e("NetworkTipManager","网络连接失败视移除...");
							listener.removeNetworkListener(v);
						}
					}
				});
				networkTipView = tipView;
				AppLog2.e("NetworkTipManager","addView");
				layout.addView(networkTipView);
				layout.setTag(networkTipView);
			}
		}
		
	}

	/**
	 * 显示无数据视图
	 */
	public void showNoDataView(Activity activity, int resId, final View view, final NetworkTipListener listener){
		AppLog2.e("NetworkTipManager", "添加无数据视图");
		ViewParent parent = view.getParent();
		if(parent instanceof FrameLayout){
			final FrameLayout layout = (FrameLayout) parent;
			if (layout.getTag() == null || !layout.getTag().equals(noDataTipView)) {
				AppLog2.e("NetworkTipManager","LayoutInflater");
				if (noDataTipView != null && noDataTipView.getParent() == layout) {
					layout.removeView(noDataTipView);
				}
				View tipView = LayoutInflater.from(activity).inflate(R.layout.view_show_network_tip, null);
				TextView networkTipTV = (TextView)tipView.findViewById(R.id.network_tip_tv);
				ImageView networkTipIV = (ImageView)tipView.findViewById(R.id.network_tip_iv);
				// With resId 7, the text is hidden and image 7 is shown; with 0, the layout's own
				// text is shown and the image is hidden.
				if(resId != 0){
					networkTipTV.setVisibility(View.GONE);
					networkTipIV.setImageResource(resId);
					networkTipIV.setVisibility(View.VISIBLE);
				}else{
					networkTipTV.setVisibility(View.VISIBLE);
					networkTipIV.setVisibility(View.GONE);
				}			
				tipView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Unlike the network tip, this click leaves the view attached; the
						// listener must call removeNoDataTipView to take it down.
						if(listener != null){
							AppLog2.e("NetworkTipManager","无数据败视图移除...");
							listener.removeNetworkListener(v);
						}
					}
				});
				noDataTipView = tipView;
				AppLog2.e("NetworkTipManager","addView");
				layout.addView(noDataTipView);
				layout.setTag(noDataTipView);
			}
		}
		
	}

	/**
	 * 移除网络连接失败视图
	 */
	public void removeNetworkTipView(View view) {
		ViewParent parent = view.getParent();
		if (parent instanceof ViewGroup || parent instanceof PtrClassicFrameLayout) {
			ViewGroup layout = (ViewGroup) parent;
			// This check fails when the tag holds a no-data tip or "default", and the layout is
			// then left untouched.
			if (layout.getTag() != null && networkTipView != null && layout.getTag().equals(networkTipView)) {
				layout.removeView(networkTipView);
				networkTipView = null;
				layout.setTag("default");
			}
		}
	}

	/**
	 * 移除无数据视图
	 */
	public void removeNoDataTipView(View view) {
		ViewParent parent = view.getParent();
		if (parent instanceof ViewGroup || parent instanceof PtrClassicFrameLayout) {
			ViewGroup layout = (ViewGroup) parent;
			if (layout.getTag() != null && noDataTipView != null && layout.getTag().equals(noDataTipView)) {
				layout.removeView(noDataTipView);
				layout.setTag("default");
				noDataTipView = null;
			}
		}
	}

	/**
	 * 网络连接失败 或 无数据视图点击事件
	 */
	public interface NetworkTipListener {

		public void removeNetworkListener(View v);

	}

}
