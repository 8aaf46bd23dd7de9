/*
 * Extends ListView with a pull-down header and a pull-up footer. onTouchEvent tracks raw finger
 * movement, divides it by OFFSET_RADIO, and grows the header height or the footer bottom margin.
 * On release it starts onRefresh or onLoadMore once a threshold is passed, then animates the view
 * back through a Scroller that computeScroll reads each frame. The owner ends each operation with
 * stopRefresh or stopLoadMore, which clear the busy flags so the header scrolls away or the footer
 * resets. The list is its own scroll listener and forwards events to the listener given to
 * setOnScrollListener.
 */
package com.cylenor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.utils.DensityUtil;

public class XListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Footer margin in pixels a pull-up must exceed to start a load; computed once when the class
	 * loads.
	 */
	private static final int PULL_LOAD_DISTANCE=DensityUtil.dip2px(50.0F);

	// ------------------------Fields start----------------------------------------------------
	private float lastY = -1; // 保存上一次y值
	private boolean pullRefreshEnable = true;// 默认可以刷新
	private boolean pullLoadEnable;
	/**
	 * Chooses what computeScroll animates: 0 the header height, anything else the footer margin.
	 */
	private int scrollMode;
	private boolean pullRefreshing = false; // true则开始加载，false则加载结束
	private boolean upRefreshing=false;
	private int totalItemCount;// 存储item的总项数
	private Scroller scroller; // 滚动类
	private OnScrollListener scrollListener; // 滚动感应
	/**
	 * True from startLoadMore until stopLoadMore or setPullLoadEnable(true); blocks a second load.
	 */
	private boolean loading;
	private OnXListViewListener xListViewListener; // 刷新监听接口
	private XListViewHeader headerView;
	/**
	 * Set after the first layout; a visible header height above it counts as a full pull.
	 */
	private int headerContentHeight; // 头布局内容的高度
	private XListViewFooter footerView; // 上拉加载更多 视图层
	private RelativeLayout headerContent; // 头布局内容
	private TextView headerTime;
	/**
	 * Makes sure the footer is added only once, on the first setAdapter.
	 */
	private boolean footerAdded=false;;
	// ------------------------Fields end------------------------------------------------------

	// -----------------------Load XML Layout start-------------------------------------------
	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// super is used because this class's override only stores the listener for forwarding.
		super.setOnScrollListener(this);

		// init header view 初始化头布局
		headerView = new XListViewHeader(context);
		// init header content 初始化头布局内容
		headerContent = (RelativeLayout) headerView.findViewById(R.id.xlistview_header_content);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		// 将头布局添加到组件
		addHeaderView(headerView);

		// 初始化添加上拉加载更多的布局
		footerView = new XListViewFooter(context);

		// The content height is zero before layout, so it is read in the first global layout
		// callback, which then removes itself to run once.
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						headerContentHeight = headerContent.getHeight();
						getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});

	}
	// -----------------------Load XML Layout end----------------------------------------------
	
	
	//--------------------<Interface start>------------------------------------------------
	/**
	 * Interface definition for a callback to be invoked when list footer or header view update state changed.
	 * 刷新监听接口
	 * 
	 * @see #setXListViewListener(XListView.OnXListViewListener)
	 */
	public interface OnXListViewListener {
		public void onRefresh();
		public void onLoadMore();
	}
	
	public void stopRefresh() {
		// Acts only while refreshing; with pullRefreshing now false, resetHeaderHeight scrolls the
		// header fully away.
		if (pullRefreshing) {
			pullRefreshing = false;
			resetHeaderHeight();
		}
	}
	

	public void stopLoadMore() {
		// Clears loading and returns the footer to state 0 so another pull can trigger a load.
		if (loading) {
			loading = false;
			footerView.setState(0);
		}
	}


	//--------------------滚动回调start----------------------------
	public interface OnXListViewScrollListener extends OnScrollListener {
		/**
		 * 头部或底部视图的距离改变时回调
		 */
		public void onListViewScrolled(View view);
	}

	//----------------------------<Interface end>-----------------
	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame applies its current value to the header or footer,
		// and postInvalidate schedules the next frame until it finishes.
		if(scroller.computeScrollOffset()){
			if(scrollMode==0){
				headerView.setVisiableHeight(scroller.getCurrY());
			}else{
				footerView.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			notifyScrollListener();
		}
		super.computeScroll();
		
	}

	/**
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView,
	 *      int, int, int)
	 * 
	 * 对AbsListView.OnScrollListener中onScroll方法的复写
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Kept for the at-bottom test in onTouchEvent; the count includes the header and footer
		// rows, so the last position is the footer.
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	 /**
     * listview触摸事件的重写方法
     */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		//记录第一次按下
		if(lastY==-1.0f){
			lastY = ev.getRawY();
		}

switch(ev.getAction()){
case MotionEvent.ACTION_DOWN://按下
	lastY=ev.getRawY();
	break;
case MotionEvent.ACTION_MOVE://移动时
	// Positive when the finger moves down; raw screen Y is not shifted by the list's own
	// scrolling.
	final float delta=ev.getRawY()-lastY;
	lastY=ev.getRawY();
	System.out.println("数据监测："+this.getFirstVisiblePosition()+"---->"+this.getLastVisiblePosition());
	
	// At the top, a downward move or any move while the header is out changes its height; a 36 px
	// move adds 20 px (36 / 1.8).
	if(this.getFirstVisiblePosition()==0&&(headerView.getVisiableHeight()>0||delta>0)){//在顶部下拉
		updateHeaderHeight(delta / OFFSET_RADIO);//我滑动的距离除了一个系数
		notifyScrollListener();
	}else if(this.getLastVisiblePosition()==totalItemCount-1&&( footerView.getBottomMargin()>0||delta<0)){
		updateFooterMargin(-delta/OFFSET_RADIO);
	}
	break;
	
// Every action other than down and move ends the gesture: lastY returns to -1 and the header and
// footer are released.
default :
	lastY=-1.0f;
	if(this.getFirstVisiblePosition()==0){
		//如果下拉控件已完全显示
		if(pullRefreshEnable&&headerView.getVisiableHeight()>headerContentHeight){
			pullRefreshing=true;
			headerView.setState(2);
			if(xListViewListener!=null){
				setmUpReflushing(true);
				xListViewListener.onRefresh();
			}
		}
		// Runs after pullRefreshing may have been set, so a started refresh snaps the header to
		// its content height instead of hiding it.
		resetHeaderHeight();
	}
	if(this.getLastVisiblePosition()==totalItemCount-1){
		//如果上拉控件已完全显示
		if(pullLoadEnable&&!loading&&footerView.getBottomMargin()>PULL_LOAD_DISTANCE){
			startLoadMore();
		}
		resetFooterHeight();
	}
		break;
}
		
		return super.onTouchEvent(ev);
	}
	
	////////////////////////////////////计算按下滚动的距离开始/////////////////////////////////////////
	
	private static final float OFFSET_RADIO=1.8F;//设置阻尼系数
	private static final int SCROLL_DURATION=400;//回滚时长
	//第一步,手指移动的时候，在本方法上来计算真实的移动距离
	private void updateHeaderHeight(float delta) {
		// The new height is the old one plus delta truncated to int; while not refreshing, the
		// state becomes 1 above the content height and 0 at or below it.
		headerView.setVisiableHeight((int) delta
				+ headerView.getVisiableHeight());
		if (pullRefreshEnable&&!pullRefreshing) {// 未处于刷新状态，更新头部状态
			if (headerView.getVisiableHeight() > headerContentHeight) {
				headerView.setState(1);
			} else {
				headerView.setState(0);
			}
		}
		setSelection(0); // scroll to top each time
	}
	
	
	//--------第二步
	  /**
     * 更新FooterView底部视图的距离
     * @param delta
     */
	private void updateFooterMargin(float delta){
		// The state is chosen from the new margin before it is applied.
		int height=footerView.getBottomMargin()+(int)delta;
		if(pullLoadEnable&&!loading){
			if(height>PULL_LOAD_DISTANCE){//超过了设置的值，进入可加载状态
				footerView.setState(1);
			}else{
				footerView.setState(0);
			}
		}
		footerView.setBottomMargin(height);
	}

	//第三步
		/**
	     * 当头部视图的距离改变，或者底部视图距离改变的情况下，通知滚动
	     */
		private void notifyScrollListener() {
			if (scrollListener instanceof OnXListViewScrollListener) {
				((OnXListViewScrollListener) scrollListener).onListViewScrolled(this);
			}
		}
		
		//第四步
		 //	当用户手指弹起，回滚下拉头部
		private void resetHeaderHeight() {
			// Three outcomes: hidden does nothing; refreshing at or below content height does
			// nothing; otherwise it animates to the content height while refreshing, or to 0.
			// Refreshing at 150 px with 100 px content scrolls by -50 over 400 ms.
			int height = headerView.getVisiableHeight();
			if (height == 0) // not visible. 如果不可见状态，则直接返回
				return;
			if (pullRefreshing && height <= headerContentHeight) {
			 return;
			 }
			 int finalHeight = 0; // default: scroll back to dismiss header.
			 // is refreshing, just scroll back to show all the header.
			 if (pullRefreshing && height > headerContentHeight) {
			 finalHeight = headerContentHeight;
			 }
			 scrollMode=0;
			 scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
			 invalidate();
		}
		
		   /**
	     * 回滚FooterView底部视图的距离
	     */
		private void resetFooterHeight(){
			 int bottomMargin = footerView.getBottomMargin();
		        // The margin always animates back to 0; an 80 px margin scrolls by -80 over 400
		        // ms.
		        if (bottomMargin > 0) {//返回上次开始的位置，到start
		        	scrollMode=1;//上拉加载更多模式，回滚到底部View显示的状态
		            scroller.startScroll(0, bottomMargin, 0, -bottomMargin,
		                    SCROLL_DURATION);
		            invalidate();
		        }
		}
		
		private void startLoadMore(){
			// loading and footer state 2 are set before onLoadMore, so pulls and clicks are
			// ignored until stopLoadMore.
			loading=true;
			footerView.setState(2);
			if(xListViewListener!=null){
				xListViewListener.onLoadMore();
			}
			
		}
	 ////////////////////////////////////计算按下滚动的距离结束//////////////////////////////////////////

	// /////////////////////////////////////////<set attrs~>/////////////////////
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added only here, before the adapter is set, so it appears only once
		// setAdapter has been called.
		if(!footerAdded){
			footerAdded=true;
			this.addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Does not call super; the stored listener gets onScroll and onScrollStateChanged, plus
		// onListViewScrolled when it is an OnXListViewScrollListener.
		scrollListener = l;
	}
	
	public void setXListViewListener(OnXListViewListener l) {
		xListViewListener = l;
	}
    
	 /**
     * 启用或禁用下拉刷新
     * 
     * @param enable
     */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		// Hides only the header content; pulling still grows the header but cannot start a
		// refresh.
		if (!pullRefreshEnable) { // disable, hide the content
			headerContent.setVisibility(View.INVISIBLE);
		} else {
			headerContent.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * enable or disable pull up load more feature.
	 * 
	 * @param enable
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (!pullLoadEnable) {
			footerView.hide();
			footerView.setOnClickListener(null);
		} else {
			// Enabling clears loading and resets the footer, so a load in progress is no longer
			// tracked; a click on the footer also starts a load.
			loading = false;
			footerView.show();
			footerView.setState(0);
			// both "pull up" and "click" will invoke load more.
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!loading) startLoadMore();
				}
			});
		}
	}

	/**
	 * set last refresh time
	 * 
	 * @param time
	 */
	@SuppressLint("SimpleDateFormat")
	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}
	
	public void setmUpReflushing(boolean upRefreshing){
		this.upRefreshing=upRefreshing;
	}
	//////////////////////////<set attrs~/>////////////////////
	
}
