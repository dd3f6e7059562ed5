/*
 * Fills a grid of games, each with a name and a picture loaded asynchronously by the image loader,
 * and opens the details screen for a tapped game by passing its f_GameId as GAMEID. The list given
 * to the constructor is used directly, so changes to it appear once the grid is refreshed.
 */
package ahu.husee.games.adapter;

import ahu.husee.games.R;
import ahu.husee.games.activity.DetailsActivity;
import ahu.husee.games.model.GameInfo;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new GameAdapter.AnimateFirstDisplayListener();
	DisplayImageOptions options;
	private Context mContext;
	private LayoutInflater inflater;
	/** 适配器list */
	private ArrayList<GameInfo> adapterList;

	public GridViewAdapter(Context context, ArrayList<GameInfo> gameList) {
		// Shows pic_load while loading and pic_none for an empty URI or a failed load, and caches
		// images both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_load)
				.showImageForEmptyUri(R.drawable.pic_none)
				.showImageOnFail(R.drawable.pic_none).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapterList = gameList;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return (adapterList != null) ? adapterList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the GameInfo at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated every time and convertView is not reused, so no earlier image or
		// listener carries over.
		View view = inflater.inflate(R.layout.search_gridview_item, null);
		ImageView image = (ImageView) view.findViewById(R.id.grid_image);
		TextView tv = (TextView) view.findViewById(R.id.grid_item_tv);
		GameInfo gameInfo = adapterList.get(position);
		// Copied into final locals so the click listener captures the id of this row's game.
		final String f_GameName, f_PicUrl, f_GameId;
		f_GameName = gameInfo.f_GameName;
		f_PicUrl = gameInfo.f_PicUrl;
		f_GameId = gameInfo.f_GameId;
		tv.setText(f_GameName);
		// Only a non-empty path is loaded, prefixed with a fixed server base; otherwise the image
		// view keeps what the layout gives it.
		if (f_PicUrl != null && f_PicUrl.length() > 0) {
			imageLoader.displayImage("http://www.games.example/" + f_PicUrl, image,
					options, animateFirstListener);
		}

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, DetailsActivity.class);
				intent.putExtra("GAMEID", f_GameId);
				mContext.startActivity(intent);
			}
		});
		return view;
	}

}
