/*
 * Custom title bar that inflates navigation_bar into itself and reads its title and two button
 * images from XML attributes. Each button's default listener can finish the hosting Activity with
 * RESULT_BREAK and then open a target screen. That screen is chosen by class or by class name,
 * optionally with CLEAR_TOP, and all of this is configured through setters after inflation.
 * Replacing a button's listener through setBtLeftOnClickListener or setBtRightOnClickListener
 * bypasses those settings.
 */
package com.example.invoice;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 导航条控件，包括标题、左侧图标按钮及右侧图标按钮
 * ***/

public class NavigationBar extends LinearLayout {
	/**
	 * Result code set on the hosting Activity when a finishing button is pressed, so its caller
	 * receives 256 rather than a standard result.
	 */
	public static final int RESULT_BREAK = 256;
	private ImageButton btLeft;
	private ImageButton btRight;
	private ImageView title;
	/**
	 * When both a class and a name are set, the class wins; the name is used only if the class is
	 * null and the name is non-empty.
	 */
	private Class LeftTargetClass;
	private Class RightTargetClass;
	private String LeftTargetName;
	private String RightTargetName;
	private boolean LeftIsFinish;
	private boolean RightIsFinish;
	private boolean LeftClearTop;
	private boolean RightClearTop;

	/**
	 * Only the two-argument constructor inflates the layout and looks up the buttons and title.
	 */
	public NavigationBar(Context context) {
		super(context, null);
	}

	@TargetApi(16)
	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A missing attribute gives -1.
		LayoutInflater.from(context).inflate(R.layout.navigation_bar, this, true);
		TypedArray Attr = context.obtainStyledAttributes(attrs, R.styleable.NavigationBar, 0, 0);
		int TitleId = Attr.getResourceId(R.styleable.NavigationBar_title, -1);
		int LeftSrcId = Attr.getResourceId(R.styleable.NavigationBar_left_src, -1);
		int RightSrcId = Attr.getResourceId(R.styleable.NavigationBar_right_src, -1);
		Attr.recycle();
		btLeft = (ImageButton) findViewById(R.id.bt_left);
		btRight = (ImageButton) findViewById(R.id.bt_right);
		title = (ImageView) findViewById(R.id.navigation_bar_title);
		// In the layout editor the images and listeners are skipped, so the preview does not load
		// the attribute resources.
		if (!isInEditMode()) {
			title.setImageResource(TitleId);
			btLeft.setImageResource(LeftSrcId);
			btRight.setImageResource(RightSrcId);
			btLeft.setOnClickListener(btLeftOnClickListener);
			btRight.setOnClickListener(btRightOnClickListener);
		}
	}

	private View.OnClickListener btLeftOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Finishing does not return early: a target that is also set is still started after
			// the finish call. The cast requires the bar to be hosted in an Activity context.
			if (LeftIsFinish) {
				((Activity) getContext()).setResult(RESULT_BREAK);
				((Activity) getContext()).finish();
			}
			if (LeftTargetClass != null)
				ActivitySwitch(LeftTargetClass, LeftClearTop);
			else if (LeftTargetName != null && !"".equals(LeftTargetName))
				ActivitySwitch(LeftTargetName, LeftClearTop);
		}
	};

	private View.OnClickListener btRightOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (RightIsFinish) {
				((Activity) getContext()).setResult(RESULT_BREAK);
				((Activity) getContext()).finish();
			}
			if (RightTargetClass != null)
				ActivitySwitch(RightTargetClass, RightClearTop);
			else if (RightTargetName != null && !"".equals(RightTargetName))
				ActivitySwitch(RightTargetName, RightClearTop);
		}
	};

	// 按钮点击后切换页面
	private void ActivitySwitch(Class target, boolean ClearTop) {
		// Nothing is started when getContext returns null.
		Intent intent = new Intent();
		Context context = getContext();
		if (context != null) {
			if (ClearTop)
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(context, target);
			context.startActivity(intent);
		}
	}

	private void ActivitySwitch(String targetName, boolean ClearTop) {
		Intent intent = new Intent();
		Context context = getContext();
		if (context != null) {
			if (ClearTop)
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// setClassName treats the name as a full class name within the context's own package.
			intent.setClassName(context, targetName);
			context.startActivity(intent);
		}
	}

	public Class getLeftTargetClass() {
		return LeftTargetClass;
	}

	public void setLeftTargetClass(Class leftTargetClass) {
		LeftTargetClass = leftTargetClass;
	}

	public Class getRightTargetClass() {
		return RightTargetClass;
	}

	public void setRightTargetClass(Class rightTargetClass) {
		RightTargetClass = rightTargetClass;
	}

	public String getLeftTargetName() {
		return LeftTargetName;
	}

	public void setLeftTargetName(String leftTargetName) {
		LeftTargetName = leftTargetName;
	}

	public String getRightTargetName() {
		return RightTargetName;
	}

	public void setRightTargetName(String rightTargetName) {
		RightTargetName = rightTargetName;
	}

	/**
	 * MoreActivity sets this with no target, so its left button only sets RESULT_BREAK and
	 * finishes.
	 */
	public void setLeftIsFinish(boolean leftIsFinish) {
		LeftIsFinish = leftIsFinish;
	}

	public void setRightIsFinish(boolean rightIsFinish) {
		RightIsFinish = rightIsFinish;
	}

	public boolean isLeftClearTop() {
		return LeftClearTop;
	}

	public void setLeftClearTop(boolean leftClearTop) {
		LeftClearTop = leftClearTop;
	}

	public boolean isRightClearTop() {
		return RightClearTop;
	}

	public void setRightClearTop(boolean rightClearTop) {
		RightClearTop = rightClearTop;
	}

	/**
	 * Replaces the default listener, so LeftIsFinish and the left target fields no longer take
	 * effect.
	 */
	public void setBtLeftOnClickListener(OnClickListener listener) {
		btLeft.setOnClickListener(listener);
	}

	public void setBtRightOnClickListener(OnClickListener listener) {
		btRight.setOnClickListener(listener);
	}

	public ImageButton getBtLeft() {
		return btLeft;
	}

	public ImageButton getBtRight() {
		return btRight;
	}

	public ImageView getTitle() {
		return title;
	}
}
