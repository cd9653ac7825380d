/*
 * A ViewPager whose touch handling and touch interception call the superclass but catch any
 * IllegalArgumentException it throws, printing the trace and falling back to false so paging
 * carries on instead of crashing.
 */
package com.qualerix.dianshangbao.photo.zoom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    //捕获 IllegalArgumentException，避免触摸事件导致崩溃
    @Override  
    public boolean onTouchEvent(MotionEvent ev) {  
         boolean b = false;  
         try {  
              b = super.onTouchEvent(ev);  
         } catch (IllegalArgumentException e) {  
              e.printStackTrace();  
         }  

         return b;  
    }
    
    @Override  
    public boolean onInterceptTouchEvent(MotionEvent ev) {  
         // If interception throws, false means the pager does not take the gesture and the event
         // stays with its child view.
         boolean b = false;  
         try {  
              b = super.onInterceptTouchEvent(ev);  
         } catch (IllegalArgumentException e) {  
              e.printStackTrace();  
         }  
         return b;  
    }  

}
