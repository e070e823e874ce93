package com.example.invoice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

/**
 * A DatePicker that shows only year and month by hiding one of its spinners.
 */
public class MonthPicker extends DatePicker {

	public MonthPicker(Context context) {
		super(context, null);
	}

	public MonthPicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		// hack the android DatePicker
		// 隐藏滚轮行中的第三个控件
		if (!isInEditMode()) {
			// date picker container
			ViewGroup dpc = (ViewGroup) getChildAt(0);

			// date picker row
			ViewGroup dpr = (ViewGroup) dpc.getChildAt(0);

			// first child of the row
			ViewGroup ml = (ViewGroup) dpr.getChildAt(0);
			// Index 2 is taken to be the spinner to hide. This depends on the platform's internal
			// child layout of DatePicker.
			View lm = ml.getChildAt(2);
			lm.setVisibility(GONE);
		}
	}
}
