package com.example.invoice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the invoice photo at full resolution.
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

		// Decoded without downsampling, unlike the preview, so a large photo uses full memory.
		bmp = BitmapFactory.decodeFile(picPath);
		bigImage.setImageBitmap(bmp);

	}
}
