/*
 * A popup that previews a GIF in a GifView loaded from an asset, a local file or a URL. A URL is
 * resolved to its locally stored image file. When none exists, the image is loaded first and the
 * file is set from the load callback. Any touch on the popup dismisses it.
 */
package com.qualerix.dianshangbao.chat.custom;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.qualerix.hrm.R;
import com.qualerix.weidiget.GifView;

import unnamed.ImageLoader;
import unnamed.ImageSourceUtils;
import unnamed.StringJoinUtil;

/**
 * 表情预览
 */
public class GifPreviewPop {
	private PopupWindow mPopupWindow = null;
    private View root;
    public GifView gifView;
    public GifPreviewPop(Activity context) {
        // 加载popupWindow的布局文件
        LayoutInflater inflater = LayoutInflater.from(context);
        root = inflater.inflate(R.layout.gif_preview_pop, null);
        gifView = (GifView) root.findViewById(R.id.gifView);
        gifView.setBackgroundColor(Color.WHITE);
        mPopupWindow = new PopupWindow(root, LinearLayout.LayoutParams.WRAP_CONTENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.gif_preview_pop_bg));
        mPopupWindow.setFocusable(true);
        // Every touch dismisses the popup, and returning false lets the event continue to normal
        // handling.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	mPopupWindow.dismiss();
                return false;
            }
        });
    }

    public void setGifAsset(String fileName) {
    	gifView.setAsset(fileName);
    }

    public void setGifFile(String filePath){
    	gifView.setSrc(filePath);
    }
    
    public void setGifUrl(final String url){
    	String localFile = ImageSourceUtils.getLocalImageFile(url);
    	
    	//如果目标文件在本地没有的话,就加载一下
    	if(TextUtils.isEmpty(localFile)){
			ImageSourceUtils.loadImage(url, new ImageLoader.Listener() {
				@Override
				public void imageLoaded(Drawable drawable, String string) {
					// The local path is looked up again after loading, because the earlier lookup
					// returned empty.
					gifView.setSrc(ImageSourceUtils.getLocalImageFile(url));
				}
			});
		}else{
			gifView.setSrc(localFile);
    	}
    }
    
    //显示在上面
    public void showAtLocation(Activity activity,View parent) {
    	
    	// Anchored as a drop-down to parent but shifted 15dp left and 190dp up, so it appears
    	// above the anchor; the activity argument is not used.
    	mPopupWindow.showAsDropDown(parent,-StringJoinUtil.dp2px(15),-StringJoinUtil.dp2px(190));
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
