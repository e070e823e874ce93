/*
 * A button that shows one date, starting at the current date and formatted by the format attribute
 * from layout XML, or by yyyy/MM/dd when that attribute is absent. A click opens a full date
 * picker, or, after setVisibilityDay(false), a dialog built from the month picker layout. Both
 * dialogs write back through setDate, which updates the shared calendar and redraws the text. In
 * month mode the day is always set to 1.
 */
package com.example.invoice;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 显示日期的按钮，日期格式由布局中的 format 属性给出，点击后在对话框中选择日期；
 * setVisibilityDay(false) 时只选择年和月
 */
public class DateViewButton extends Button implements View.OnClickListener {

	private SimpleDateFormat format;
	private Calendar calendar = Calendar.getInstance();
	private boolean visibilityDay = true;

	public DateViewButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray Attr = context.obtainStyledAttributes(attrs, R.styleable.DateView, 0, 0);
		String pattern = Attr.getString(R.styleable.DateView_format);
		Attr.recycle();
		format = new SimpleDateFormat(pattern == null ? "yyyy/MM/dd" : pattern);
		setText(format.format(calendar.getTime()));
		setOnClickListener(this);
	}

	public void setVisibilityDay(boolean visibilityDay) {
		this.visibilityDay = visibilityDay;
	}

	private void setDate(int year, int month, int day) {
		// Month is zero-based here, as Calendar and DatePicker both use it; the time-of-day fields
		// keep whatever values they already had.
		calendar.set(year, month, day);
		setText(format.format(calendar.getTime()));
	}

	@Override
	public void onClick(View v) {
		if (visibilityDay) {
			new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					setDate(year, month, day);
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH)).show();
			return;
		}
		View view = LayoutInflater.from(getContext()).inflate(R.layout.month_picker, null);
		final DatePicker picker = (DatePicker) view.findViewById(R.id.datePicker);
		// Seeds the picker with the button's current year and month; the day is pinned to 1
		// because only the year and month are read back.
		picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
		new AlertDialog.Builder(getContext()).setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setDate(picker.getYear(), picker.getMonth(), 1);
					}
				}).setNegativeButton("取消", null).show();
	}
}
