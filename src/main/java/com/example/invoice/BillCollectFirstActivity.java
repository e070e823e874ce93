/*
 * First step of collecting a paper invoice: the user either takes a photo with the camera app or
 * picks one from the gallery, and in both cases the image ends up in one fixed file under the
 * app's external files directory. onClick launches the chosen source with its request code.
 * onActivityResult copies a gallery pick into that same file, then passes the file's path to
 * BillCollectActivity and finishes. Because both sources share photoFile, each new photo
 * overwrites the previous one.
 */
package com.example.invoice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 纸质发票收藏的第一步：用相机拍照或从相册选取发票照片，再把照片路径交给 BillCollectActivity
 */
public class BillCollectFirstActivity extends Activity implements View.OnClickListener {

	public static final int TAKE_PHOTO = 1;
	public static final int PICK_PHOTO = 2;

	private File photoFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_collect_first);
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setLeftIsFinish(true);
		((ImageButton) findViewById(R.id.photo_upload_button)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.album_upload_button)).setOnClickListener(this);
		// The name is fixed, so the camera writes straight into this file and a gallery copy
		// replaces it.
		photoFile = new File(getExternalFilesDir(null), "bill.jpg");
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		if (v.getId() == R.id.photo_upload_button) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera save into photoFile, so onActivityResult needs nothing
			// from the returned intent in this case.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			startActivityForResult(intent, TAKE_PHOTO);
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, PICK_PHOTO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture or pick stops here, and the user stays on this screen.
		if (resultCode != RESULT_OK) {
			return;
		}
		// 相册返回的照片复制到本地文件，两种方式都以文件路径交给下一步
		if (requestCode == PICK_PHOTO) {
			try {
				InputStream input = getContentResolver().openInputStream(data.getData());
				FileOutputStream output = new FileOutputStream(photoFile);
				byte[] bytes = new byte[4096];
				int len;
				while ((len = input.read(bytes)) != -1) {
					output.write(bytes, 0, len);
				}
				input.close();
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "无法读取所选照片", Toast.LENGTH_LONG).show();
				return;
			}
		}
		Intent intent = new Intent();
		intent.setClass(this, BillCollectActivity.class);
		intent.putExtra(BillCollectActivity.KEY_PHOTO_PATH, photoFile.getPath());
		startActivity(intent);
		finish();
	}
}
