/*
 * Crop screen for a picture. It loads the file named by the picturePath extra into a
 * ClipImageLayout. The finish button writes the clipped bitmap as a JPEG to a path that
 * ActivityResultDispatcher builds from the id and type extras, and returns that path as filePath
 * with RESULT_OK. A failed clip, a failed write or the back icon gives RESULT_CANCELED.
 */
package com.evrotia.go.music.cutview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.evrotia.go.music.ActivityResultDispatcher;
import com.evrotia.go.music.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CutActivity extends Activity implements View.OnClickListener {
	private ClipImageLayout clipLayout;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cut_activity);

		initViews();
	}

	private void initViews() {
		clipLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		String filePath = getIntent().getStringExtra("picturePath");

		// The load is synchronous, so the bitmap exists before it is handed to the layout. This
		// bitmap is recycled in onDestroy.
		bitmap = ImageLoader.getInstance().loadImageSync(filePath);
		clipLayout.setImageBitmap(bitmap);

		findViewById(R.id.ibFinish).setOnClickListener(this);
		findViewById(R.id.music_tab_left_icon).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
			System.gc();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibFinish:
				Bitmap bmp = clipLayout.clipBitmap();
				// A null clip means the image doesn't overlap the frame, so the screen closes as
				// cancelled.
				if (bmp == null) {
					setResult(RESULT_CANCELED, new Intent());
					finish();
					return;
				}
				// The type extra defaults to -1 when the caller didn't pass it.
				File file = new File(ActivityResultDispatcher.getInstance().getImageFilePath(this, getIntent().getStringExtra("id"), getIntent().getIntExtra("type", -1)));

				// Deleting and recreating the file replaces any earlier image at the same path.
				if (file.exists()) {
					file.delete();
				}
				try {
					file.createNewFile();
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
					try {
						// Writes at JPEG quality 100. The finally block closes the stream even
						// when the write throws.
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);

						bos.flush();
					} finally {
						bos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					setResult(RESULT_CANCELED, new Intent());
					bmp.recycle();
					finish();
					return;
				}

				// Reuses the incoming intent, so the caller gets its own extras back along with
				// filePath.
				Intent intent = getIntent();
				intent.putExtra("filePath", file.getAbsolutePath());
				setResult(RESULT_OK, intent);
				bmp.recycle();
				finish();
				break;
			case R.id.music_tab_left_icon:
				// The back icon returns the original intent unchanged, with RESULT_CANCELED.
				setResult(RESULT_CANCELED, getIntent());
				finish();
				break;
			default:
				break;
		}
	}
}
