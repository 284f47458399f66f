/*
 * Scales looked-up views to the screen relative to a 360 by 640 design size. onCreate compares the
 * screen width and height against that design size scaled by density. The smaller ratio scales
 * text, padding and fixed sizes, while the larger ratio scales margins. The overridden
 * findViewById applies this the first time each view is found, and scaledViews stops later lookups
 * from scaling it again; myfindViewById bypasses scaling.
 */
package com.ixralin.std.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.std.util.TextSizeUtil;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseHWActivity extends Activity {

	float scaleWidth, scaleHeight;
	float scaleMin, scaleMax;
	/**
	 * Design reference size that the screen is compared against.
	 */
	float width = 360;
	float height = 640;
	/**
	 * Views already scaled; add returns false for repeats, so each view is adjusted at most once.
	 */
	private final Set<View> scaledViews = new HashSet<View>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// E.g. a width of 1080 with density 3 gives 1080 / (360 * 3) = 1.0, meaning no change.
		scaleWidth = (float) TextSizeUtil.getmWidth(this) / (width * TextSizeUtil.getmDensity(this));
		scaleHeight = (float) TextSizeUtil.getmHeight(this) / (height * TextSizeUtil.getmDensity(this));
		scaleMin = Math.min(scaleWidth, scaleHeight);
		scaleMax = Math.max(scaleWidth, scaleHeight);
	}
	
	@Override
	public View findViewById(int id) {
		View view = super.findViewById(id);
		if (view != null && scaledViews.add(view)) {
			// getTextSize returns pixels, so the scaled size is set in COMPLEX_UNIT_PX to avoid a
			// second density conversion.
			if (view instanceof TextView) {
				((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, adjustFontSize(((TextView) view).getTextSize()));
			}
			
			view.setPadding((int) (view.getPaddingLeft() * getScale()), (int) (view.getPaddingTop() * getScale()),
					(int) (view.getPaddingRight() * getScale()), (int) (view.getPaddingBottom() * getScale()));
			// Only positive sizes are scaled; MATCH_PARENT and WRAP_CONTENT are negative constants
			// and stay untouched.
			ViewGroup.LayoutParams ll = view.getLayoutParams();
			// 控件高度
			if (ll.height > 0) {
				ll.height = (int) (ll.height * getScale());
			}
			// 控件宽度
			if (ll.width > 0) {
				ll.width = (int) (ll.width * getScale());
			}
			view.setLayoutParams(ll);
			//控件的margin
			if(view.getLayoutParams() instanceof RelativeLayout.LayoutParams){  
				// Margins use scaleMax, unlike sizes and padding, which use the smaller ratio.
				setMargin(view,1);
	        } else if(view.getLayoutParams() instanceof LinearLayout.LayoutParams){  
	        	setMargin(view, 0);
	        } else if(view.getLayoutParams() instanceof FrameLayout.LayoutParams){
	        	setMargin(view, 2);
	        }
		}
		return view;
	}

	/**
	 * layoutType picks the cast (0 linear, 1 relative, 2 frame); each margin is multiplied by
	 * scaleMax and truncated to int.
	 */
	private void setMargin(View view , int layoutType) {
		ViewGroup.MarginLayoutParams pra = null; 
		switch (layoutType) {
		case 0:
			pra = (LinearLayout.LayoutParams) view.getLayoutParams();
			break;
		case 1:
			pra = (RelativeLayout.LayoutParams) view.getLayoutParams();
			break;
		case 2:
			pra = (FrameLayout.LayoutParams) view.getLayoutParams();
			break;	
		default:
			break;
		}
		pra.setMargins((int)(pra.leftMargin * scaleMax), (int)(pra.topMargin * scaleMax), (int)(pra.rightMargin * scaleMax), (int)(pra.bottomMargin * scaleMax));
		view.setLayoutParams(pra);
	}

	public float getScale() {
		return scaleMin;
	}

	public View myfindViewById(int id) {
		return super.findViewById(id);
	}

	/**
	 * Changes the ratio used by getScale and adjustFontSize; views already in scaledViews keep
	 * their earlier scaling.
	 */
	public void setScale(float scale) {
		scaleMin = scale;
	}
	
	public float adjustFontSize(float myFontsize) {
		return scaleMin * myFontsize;
	}

}
