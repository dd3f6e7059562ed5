/*
 * Builds one fixed-size ImageView per screenshot URL and loads the image with the shared
 * ImageLoader, using placeholders for loading, empty and failed images.
 */
package ahu.husee.games.adapter;

import ahu.husee.games.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

/**
 * 游戏详情页的截图横排，每项一张截图
 */
public class DetailsBaseAdapter extends BaseAdapter {
	// 截图的宽和高（dp）
	private static final int ITEM_WIDTH_DP = 120;
	private static final int ITEM_HEIGHT_DP = 200;
	private static final int ITEM_PADDING_DP = 4;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The first-display animation listener is borrowed from GameAdapter.
	 */
	private ImageLoadingListener animateFirstListener = new GameAdapter.AnimateFirstDisplayListener();
	DisplayImageOptions options;
	private Context mContext;
	/** 截图地址 */
	private List<String> urls;
	private float density;

	public DetailsBaseAdapter(Context context, List<String> urls) {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_load)
				.showImageForEmptyUri(R.drawable.pic_none)
				.showImageOnFail(R.drawable.pic_none).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		mContext = context;
		this.urls = urls;
		// density converts the dp constants to pixels. For example, at density 2 an item is
		// 240x400 px with 8 px padding.
		density = context.getResources().getDisplayMetrics().density;
	}

	@Override
	public int getCount() {
		// A null URL list counts as zero items.
		return (urls != null) ? urls.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		// Only an ImageView is reused. Any other convertView is replaced by a new one built with
		// the fixed size and padding.
		if (convertView instanceof ImageView) {
			image = (ImageView) convertView;
		} else {
			image = new ImageView(mContext);
			image.setLayoutParams(new ViewGroup.LayoutParams((int) (ITEM_WIDTH_DP * density),
					(int) (ITEM_HEIGHT_DP * density)));
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			int padding = (int) (ITEM_PADDING_DP * density);
			image.setPadding(padding, padding, padding, padding);
		}
		// The image is requested on every call, so a reused view shows this position's URL and not
		// the one it showed before.
		imageLoader.displayImage(urls.get(position), image, options, animateFirstListener);
		return image;
	}
}
