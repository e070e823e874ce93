package com.example.invoice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the invoice photo as large as the screen's width.
 */
public class CheckBigImageActivity extends Activity
{
	private ImageView bigImage;

	private Bitmap bmp;

	private String picPath;

	private String KEY_PHOTO_PATH = "photo_path";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_image);
		bigImage = (ImageView) findViewById(R.id.big_img);

		Intent intent = getIntent();
		picPath = intent.getStringExtra(KEY_PHOTO_PATH);

		// Downsampled to the screen's width, as the preview is to 300 pixels.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picPath, opt);
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = opt.outWidth / getResources().getDisplayMetrics().widthPixels;
		bmp = BitmapFactory.decodeFile(picPath, opt);
		bigImage.setImageBitmap(bmp);

	}
}
