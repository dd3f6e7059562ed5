/*
 * Groups the lists from one home-page response: banners plus three game lists. None of them is
 * initialised, so each getter returns null until its setter runs, and callers must check before
 * iterating.
 */
package ahu.husee.games.model;

import java.util.ArrayList;

/**
 * 处理主页http请求的单元List集合
 *
 */
public class HeadPage extends BaseModel{

	private static final long	serialVersionUID	= 1L;

	private ArrayList<BannerInfo>  bannerInfos;
	private ArrayList<GameInfo> today, 		//今日推荐
							   hot, 		//热门游戏
							   more; 		//更多游戏
	public ArrayList<BannerInfo> getBannerInfos() {
		return bannerInfos;
	}
	public void setBannerInfos(ArrayList<BannerInfo> bannerInfos) {
		this.bannerInfos = bannerInfos;
	}
	public ArrayList<GameInfo> getToday() {
		return today;
	}
	public void setToday(ArrayList<GameInfo> today) {
		this.today = today;
	}
	public ArrayList<GameInfo> getHot() {
		return hot;
	}
	public void setHot(ArrayList<GameInfo> hot) {
		this.hot = hot;
	}
	public ArrayList<GameInfo> getMore() {
		return more;
	}
	public void setMore(ArrayList<GameInfo> more) {
		this.more = more;
	}
	/**
	 * Returns the fixed serialVersionUID, which is 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
