/*
 * Shows up to six photo candidates as square tiles sized for two columns and records whether each
 * image loaded. Each tile loads the main image URL, or the fallback when that is empty, through
 * Universal Image Loader with memory and disk caching. The loading callbacks draw into a tile only
 * while its holder still shows the same candidate. The callbacks always update the candidate's
 * loaded flag, which the activity reads on tap.
 */
package com.evrotia.go.music.pickphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrotia.go.music.R;
import com.evrotia.go.music.utils.DisplayUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

public class SearchPhotoAdapter extends BaseAdapter {

	private Context context;
	private int columnWidth;
	private DisplayImageOptions displayOptions;
	private List<PhotoCandidate> items;

	public SearchPhotoAdapter(Context context, List<PhotoCandidate> items) {
		this.context = context;
		this.items = items;
		displayOptions = new DisplayImageOptions.Builder().showImageOnFail(R.mipmap.default_pic_wrong).showImageOnLoading(R.mipmap.music_common_default).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		// At most six tiles show; with nine candidates getCount returns 6.
		return items.size() <= 6 ? items.size() : 6;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This new holder is discarded when a recycled view supplies its own.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_search_photo, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_pic);
			// Width is computed once as (screen width minus two side margins minus the gap) / 2;
			// for example with a 1080 px screen, 40 px margins and a 60 px gap, (1080 - 80 - 60) /
			// 2 = 470.
			if (columnWidth == 0) {
				columnWidth = (DisplayUtils.getScreenWidth(context) - context.getResources()
						.getDimensionPixelSize(R.dimen.change_30px) * 2 - context.getResources().getDimensionPixelSize(
						R.dimen.change_42px)) / 2;
			}
			holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, columnWidth));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PhotoCandidate pc = items.get(position);
		String url = pc.getImageUrl();
		if (TextUtils.isEmpty(pc.getImageUrl())) {
			url = pc.getFallbackImageUrl();
		}
		// Pointing the holder at this candidate makes callbacks still pending for the view's
		// earlier item fail their match and skip drawing.
		holder.candidate = pc;
		final ViewHolder final_holder = holder;
		// loadImage is not bound to a view, so every draw happens by hand in the listener below.
		ImageLoader.getInstance().loadImage(url, new ImageSize(
				columnWidth, columnWidth), displayOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {

			}

			@Override
			public void onLoadingStarted(String url, View view) {
				if (final_holder.candidate == pc) {
					final_holder.imageView.setImageDrawable(displayOptions.getImageOnLoading(context.getResources()));
				}
				// The flag is reset on every new load so a tap during loading counts as not
				// loaded.
				pc.setLoaded(false);
			}

			@Override
			public void onLoadingFailed(String url, View view, FailReason reason) {
				if (final_holder.candidate == pc) {
					final_holder.imageView.setImageDrawable(displayOptions.getImageOnFail(context.getResources()));
				}
				pc.setLoaded(false);
			}

			@Override
			public void onLoadingComplete(String url, View view, Bitmap bitmap) {
				// A null bitmap is treated as a failed load.
				if (bitmap == null) {
					pc.setLoaded(false);
					if (final_holder.candidate == pc) {
						final_holder.imageView.setImageResource(R.mipmap.default_pic_wrong);
					}
				} else {
					if (final_holder.candidate == pc) {
						final_holder.imageView.setImageBitmap(bitmap);
					}
					pc.setLoaded(true);
				}
			}
		});
		return convertView;
	}

	/**
	 * The candidate field records which item the view currently shows, for the match checks in the
	 * callbacks.
	 */
	static class ViewHolder {
		ImageView imageView;
		PhotoCandidate candidate;
	}
}
