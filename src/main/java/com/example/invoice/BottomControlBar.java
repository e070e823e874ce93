/*
 * A bottom navigation bar with favorites, scan and settings buttons, built by inflating
 * bottom_control_bar into this LinearLayout. Each button starts its screen, then finishes the host
 * activity unless that host is exactly MainActivity. When the host is the favorites, more, capture
 * or manual screen, the matching button shows its focused image and loses its listener, so tapping
 * the current tab does nothing.
 */
package com.example.invoice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.client.android.CaptureActivity;

public class BottomControlBar extends LinearLayout {

	private ImageButton btFavorite;
	private ImageButton btQrRead;
	private ImageButton btSetting;

	/**
	 * Passes null attributes to the two-argument constructor, so both paths share one setup.
	 */
	public BottomControlBar(Context context) {
		this(context, null);
	}

	public BottomControlBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// attachToRoot is true, so the inflated views become children of this bar and findViewById
		// below finds them.
		LayoutInflater.from(context).inflate(R.layout.bottom_control_bar, this, true);

		this.btFavorite = (ImageButton) findViewById(R.id.btFavorite);
		this.btQrRead = (ImageButton) findViewById(R.id.btQrRead);
		this.btSetting = (ImageButton) findViewById(R.id.btSetting);

		// Listener setup is skipped in a layout editor preview.
		if (!this.isInEditMode()) {
			// The listener fields are instance initializers, which run before this constructor
			// body, so they are already set here.
			this.btFavorite.setOnClickListener(this.btFavoriteOnClickListener);
			this.btQrRead.setOnClickListener(this.btQrReadOnClickListener);
			this.btSetting.setOnClickListener(this.btSettingOnClickListener);

			// Compares exact class names, so a subclass of these activities gets no highlighted
			// button.
			String ActivityName = context.getClass().getName();
			if (ActivityName.equals(FavoriteCollectActivity.class.getName())) {

				this.btFavorite.setImageResource(R.drawable.bt_favorite_focus_bg);
				this.btFavorite.setOnClickListener(null);
			} else if (ActivityName.equals(MoreActivity.class.getName())) {

				this.btSetting.setImageResource(R.drawable.bt_more_focus_bg);
				this.btSetting.setOnClickListener(null);
			} else if (ActivityName.equals(CaptureActivity.class.getName())
					|| ActivityName.equals(ManualActivity.class.getName())) {

				this.btQrRead.setImageResource(R.drawable.bt_main_scan_focus_bg);
				this.btQrRead.setOnClickListener(null);
			}
		}
	}

	public ImageButton getBtFavorite() {
		return btFavorite;
	}

	public ImageButton getBtQrRead() {
		return btQrRead;
	}

	/**
	 * Declared as ImageView, but it returns the same ImageButton.
	 */
	public ImageView getBtSetting() {
		return btSetting;
	}

	/**
	 * 监听收藏按钮点击事件
	 */
	private final OnClickListener btFavoriteOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Context context = BottomControlBar.this.getContext();
			if (context != null) {
				intent.setClass(context, FavoriteCollectActivity.class);
				context.startActivity(intent);
				// Any host other than MainActivity is finished, which requires it to be an
				// Activity for the cast. The other two listeners repeat this pattern.
				if (context.getClass() != MainActivity.class) {
					((Activity) BottomControlBar.this.getContext()).finish();
				}
			}
		}

	};

	/**
	 * 监听二维码按钮点击事件
	 */
	private final OnClickListener btQrReadOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Context context = BottomControlBar.this.getContext();
			if (context != null) {
				intent.setClass(context, CaptureActivity.class);
				context.startActivity(intent);
				if (context.getClass() != MainActivity.class) {
					((Activity) BottomControlBar.this.getContext()).finish();
				}
			}
		}

	};

	/**
	 * 监听设置按钮点击事件
	 */
	private final OnClickListener btSettingOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Context context = BottomControlBar.this.getContext();
			if (context != null) {
				intent.setClass(context, MoreActivity.class);
				context.startActivity(intent);
				if (context.getClass() != MainActivity.class) {
					((Activity) BottomControlBar.this.getContext()).finish();
				}
			}
		}

	};

}
