package com.example.invoice;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

/**
 * A DatePicker that shows only year and month by hiding one of its spinners.
 */
public class MonthPicker extends DatePicker {

	public MonthPicker(Context context) {
		this(context, null);
	}

	public MonthPicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		// hack the android DatePicker
		// 隐藏滚轮行中的日控件
		if (!isInEditMode()) {
			// date picker container
			ViewGroup dpc = (ViewGroup) getChildAt(0);

			// date picker row
			ViewGroup dpr = (ViewGroup) dpc.getChildAt(0);

			// the row's day spinner, found by its platform id, since the order of the spinners
			// follows the locale. This depends on the platform's internal layout of DatePicker.
			View lm = dpr.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
			lm.setVisibility(GONE);
		}
	}
}
