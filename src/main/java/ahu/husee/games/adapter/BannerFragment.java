/*
 * Shows one banner as a fragment: it loads the banner picture into an ImageView through the
 * Universal Image Loader singleton and, on tap, opens either a web page or a game's details screen
 * depending on the banner type. The ListLoadImageState methods pass pause and resume through to
 * the image loader, and pictures fade in only the first time each URL finishes loading.
 */
package ahu.husee.games.adapter;

import ahu.husee.games.R;
import ahu.husee.games.activity.DetailsActivity;
import ahu.husee.games.activity.WebActivity;
import ahu.husee.games.fragment.BaseFragment;
import ahu.husee.games.model.BannerInfo;
import ahu.husee.games.other.Interface;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressLint({ "HandlerLeak", "ResourceAsColor", "ShowToast",
		"ValidFragment" })
public class BannerFragment extends BaseFragment implements Interface.ListLoadImageState {

	public ImageView bannerImage;
	// Set in onAttach and used to start the details screen; attachment happens before
	// onCreateView, so it is set by the time the tap handler can run.
	private Activity mActivity;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	// Placeholders: the loading picture while fetching, the none picture for an empty URI or a
	// failed load; results are cached in memory and on disk, and EXIF orientation is applied.
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.pic_banner_loading)
			.showImageForEmptyUri(R.drawable.pic_banner_none)
			.showImageOnFail(R.drawable.pic_banner_none).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true).build();

	private BannerInfo mBannerInfo;

	// The banner may be null. In that case no image is requested and a tap opens nothing.
	public BannerFragment(BannerInfo mBannerInfo) {
		super();
		this.mBannerInfo = mBannerInfo;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View layout = inflater.inflate(R.layout.item_banner, null);
		initLayout(layout);
		return layout;
	}

	private void initLayout(View layout) {
		bannerImage = (ImageView) layout.findViewById(R.id.banner_image);
		if (mBannerInfo != null && mBannerInfo.f_BannerUrl != null
				&& mBannerInfo.f_BannerUrl.length() > 0) {
			// The stored URL is a path appended to the fixed host prefix; an empty or null path
			// skips the request and leaves the layout's own image in place.
			imageLoader
					.displayImage("http://www.game-host.example/" + mBannerInfo.f_BannerUrl, bannerImage,
							options, animateFirstListener);
		}
		bannerImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mBannerInfo == null) {
					return;
				}
				// Type 0 opens the href in WebActivity and type 1 opens DetailsActivity with the
				// game id; any other type does nothing.
				if (Integer.valueOf(mBannerInfo.f_BannerType) == 0) {
					Intent intent = new Intent(getActivity(),
							WebActivity.class);
					String url = mBannerInfo.f_Href;
					intent.putExtra("key_web_url", url);
					startActivity(intent);
				} else if (Integer.valueOf(mBannerInfo.f_BannerType) == 1) {
					Intent intent = new Intent(mActivity,
							DetailsActivity.class);
					intent.putExtra("GAMEID", mBannerInfo.f_GameId);
					mActivity.startActivity(intent);

				}
			}
		});
	}

	@Override
	public void Pause() {
		if (imageLoader != null) {
			imageLoader.pause();
		}
	}

	@Override
	public void Resume() {
		if (imageLoader != null) {
			imageLoader.resume();
		}

	}

	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so one record is shared by every listener instance in this class and nothing
		 * here ever clears it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				// The 500 ms fade runs only the first time a URI completes; later loads of the
				// same URI, even into other views, show the bitmap directly.
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
