/*
 * A FrameLayout, built from XML, that fills a song-list ad card from a PNativeAd. onFinishInflate
 * finds the child views and sizes the content image once its first layout is known. setPNativeAd
 * then fills in the text and images, moves the inflated card under the PNativeAd view and adds
 * that view back as the first child. setContainerView has to be called before the close button is
 * clicked, because that click clears the container.
 */
package com.evrotia.go.music.ad.mainpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.go.gl.view.GLFrameLayout;
import com.evrotia.go.music.R;
import com.evrotia.go.music.ad.pad.SongListAdManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velririo.multi.enter.PNativeAd;

public class SongListAdView extends FrameLayout {

	private TextView titleView;
	private TextView contentView;
	private ImageView contentImage;
	private ImageView closeButton;
	private ImageView iconImage;
	private GLFrameLayout containerView;
	private PNativeAd pNativeAd;


	public SongListAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleView = (TextView) findViewById(R.id.song_list_ad_title);
		contentView = (TextView) findViewById(R.id.song_list_ad_content);
		contentImage = (ImageView) findViewById(R.id.song_list_ad_content_img);
		iconImage = (ImageView) findViewById(R.id.song_list_ad_icon_img);
		closeButton = (ImageView) findViewById(R.id.song_list_ad_close);

		// The image height depends on a measured width, so it is set in the first global layout
		// pass.
		contentImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed first so the resize runs only once.
				contentImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				ViewGroup.LayoutParams layoutParams = contentImage.getLayoutParams();
				// Gives a 3:2 box based on the content text width; a 600 px width gives a height
				// of 400.
				layoutParams.height = (int) (contentView.getWidth() / 1.5f);

				contentImage.setLayoutParams(layoutParams);
			}
		});
	}

	/**
	 * Needs the views found in onFinishInflate, so call it only after inflation.
	 */
	public void setPNativeAd(PNativeAd pNativeAd) {
		this.pNativeAd = pNativeAd;
		titleView.setText(this.pNativeAd.getTitle());
		contentView.setText(this.pNativeAd.getContent());
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				containerView.removeAllViews();
			}
		});

		// The default picture appears while loading, on failure and for an empty URL; images are
		// cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.music_common_default_pic)
				.showImageOnFail(R.mipmap.music_common_default_pic)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.mipmap.music_common_default_pic)
				.build();
		ImageLoader.getInstance().displayImage(this.pNativeAd.getIconUrl(), iconImage, options);
		ImageLoader.getInstance().displayImage(this.pNativeAd.getImgUrlH(), contentImage, options);


		// The first child is the inflated card; it is detached so the PNativeAd can take it as its
		// ad view.
		View mAdView = getChildAt(0);
		removeView(mAdView);
		this.pNativeAd.addAdView(mAdView);
		this.pNativeAd.registerViewForADClick(mAdView);
		ViewGroup adViewParent = (ViewGroup) this.pNativeAd.getParent();
		// A view can have only one parent, so the PNativeAd is detached from any previous parent
		// before it is added here.
		if (adViewParent != null) {
			adViewParent.removeView(this.pNativeAd);
		}
		addView(this.pNativeAd,  0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The show is recorded on each call.
		SongListAdManager.getInstance().recordShown();
	}

	public void setContainerView(GLFrameLayout container) {
		containerView = container;
	}
}
