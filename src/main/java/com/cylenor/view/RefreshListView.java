/*
 * Adds pull-to-refresh to a ListView: a header inflated at init is hidden by a negative top
 * padding equal to its measured height, and onTouchEvent drags it into view while the list sits at
 * the top. Finger moves walk the state field between the none, pull and release states, and
 * lifting the finger in the release state switches to refreshing and calls onRefresh with the
 * list's tag. The owner must call reset when its refresh work ends, to hide the header again.
 * Scroll events are forwarded to the same listener with listTag attached, so one listener can
 * serve several lists.
 */
package com.cylenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylenor.activity.R;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	// 下拉控件高度
	private int headerHeight;
	// 刷新标识
	private boolean readyToRefresh;
	/**
	 * Values of state; onTouchEvent and updateHeader compare only against these constants.
	 */
	private final static int NONE_REFRESH = 3;
	private final static int PULL_REFRESH = 1;
	private final static int RELEASE_REFRESH = 0;
	private final static int REFRESHING = 2;
	// 此状态下不处理下拉手势
	private final static int IGNORE_REFRESH = 4;
	/**
	 * Set by onScroll when position 0 is visible; the drag tracking in onTouchEvent runs only
	 * while it is true.
	 */
	private boolean atTop;
	private boolean touchActive;
	// 当前刷新状态
	private int state;
	// 下拉控件
	private LinearLayout headerView;
	private LayoutInflater inflater;
	private TextView explainText;
	private ProgressBar progressBar;
	/**
	 * Y of the first down or move of a gesture; every pull distance is measured from it.
	 */
	private int startY;
	private OnRefreshListener refreshListener;
	/**
	 * Sent back with every listener call so a shared listener can tell lists apart.
	 */
	private int listTag;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 加载下拉刷新View
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.view_refresh_header, null);
		// 配置下拉刷新控件
		explainText = (TextView) headerView.findViewById(R.id.refresh_explain);
		progressBar = (ProgressBar) headerView
				.findViewById(R.id.refresh_progress);
		// The header is measured before layout so its height is known for the hiding padding; a 60
		// px header gets top padding -60 and shows nothing.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, headerHeight * -1, 0, 0);
		headerView.invalidate();
		// 添加下拉刷新View
		addHeaderView(headerView);
		// 设定滑动监听
		setOnScrollListener(this);
		state = NONE_REFRESH;
		atTop = false;

	}

	// 测量控件尺寸
	private void measureView(View child) {
		// Width comes from getChildMeasureSpec with zero size and padding; a fixed positive height
		// is measured exactly, while wrap or match heights are measured unspecified so the header
		// reports its natural height.
		ViewGroup.LayoutParams params = child.getLayoutParams();
		int childWidthSpec;
		int childHeightSpec;
		if (params == null) {
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
			params = new ViewGroup.LayoutParams(-1, -2);
		}
		childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		if (params.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(params.height,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	// 更新下拉刷新文字
	private void updateHeader() {
		// Only REFRESHING and NONE_REFRESH set the padding; in the pull and release states
		// onTouchEvent sets it as the finger moves, and this method only changes the prompt text
		// and progress bar.
		switch (state) {
		case PULL_REFRESH:
			progressBar.setVisibility(View.INVISIBLE);
			explainText.setVisibility(View.VISIBLE);
			explainText.setText("下拉刷新");
			break;
		case RELEASE_REFRESH:
			progressBar.setVisibility(View.INVISIBLE);
			explainText.setVisibility(View.VISIBLE);
			explainText.setText("释放刷新");
			break;
		case REFRESHING:
			headerView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			explainText.setVisibility(View.VISIBLE);
			explainText.setText("正在加载...");
			break;
		case NONE_REFRESH:
			headerView.setPadding(0, headerHeight * -1, 0, 0);
			progressBar.setVisibility(View.INVISIBLE);
			explainText.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	// 刷新回调
	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh(listTag);
		}
	}

	// 刷新完毕后重置下拉刷新控件状态
	public void reset() {
		// Until this runs, state stays REFRESHING, so finger moves are ignored and no second
		// refresh can start.
		state = NONE_REFRESH;
		updateHeader();

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Position 0 is the header row itself, since it was added with addHeaderView.
		if (firstVisibleItem == 0) {
			atTop = true;
		} else {
			atTop = false;
		}
		if (refreshListener != null) {
			refreshListener.onMyScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount, listTag);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (refreshListener != null) {
			refreshListener.onMyScrollStateChanged(view, scrollState, listTag);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (atTop) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!touchActive) {
					touchActive = true;
					startY = (int) ev.getY();
				}
				break;

			case MotionEvent.ACTION_UP:
				// On lift, the pull state collapses the header, while the release state starts the
				// refresh and notifies the listener.
				if (state != REFRESHING && state != IGNORE_REFRESH) {
					if (state == PULL_REFRESH) {
						state = NONE_REFRESH;
						updateHeader();
					}
					if (state == RELEASE_REFRESH) {
						// 刷新数据数据
						state = REFRESHING;
						updateHeader();
						notifyRefresh();
					}

				}
				touchActive = false;
				readyToRefresh = false;
				break;

			case MotionEvent.ACTION_MOVE:
				int mLastY = (int) ev.getY();
				if (!touchActive) {
					touchActive = true;
					startY = mLastY;
				}
				if (state == REFRESHING) {
					break;
				}
				if (touchActive) {
					if (state != IGNORE_REFRESH) {
						if (state == RELEASE_REFRESH) {
							// setSelection(0) keeps the list pinned to the top while the header
							// grows.
							setSelection(0);
							// Finger distance is divided by 3; with a 60 px header, a release
							// state falls back to pull once the drag drops below 180 px, while a
							// pull needs 330 px (330 / 3 = 110 = 60 + 50) to reach release, so the
							// two thresholds differ.
							if (((mLastY - startY) / 3 < headerHeight)
									&& (mLastY - startY > 0)) {
								state = PULL_REFRESH;
								updateHeader();
							} else if (mLastY - startY <= 0) {
								state = NONE_REFRESH;
								updateHeader();
							}
						}
						if (state == PULL_REFRESH) {
							setSelection(0);
							if (((mLastY - startY) / 3 >= headerHeight + 50)) {
								state = RELEASE_REFRESH;
								readyToRefresh = true;
								updateHeader();
							} else if (mLastY - startY <= 0) {
								state = NONE_REFRESH;
								updateHeader();
							}
						}
						// A downward move from rest enters the pull state, and the padding below
						// then follows the finger at once.
						if (state == NONE_REFRESH) {
							if (mLastY - startY > 0) {
								state = PULL_REFRESH;
								updateHeader();
							}
						}
						if (state == PULL_REFRESH) {
							// Padding is -height plus a third of the drag: a 90 px drag on a 60 px
							// header gives -30, showing half of it.
							headerView.setPadding(0, headerHeight * -1
									+ (mLastY - startY) / 3, 0, 0);

						}
						if (state == RELEASE_REFRESH) {
							// Same formula as the pull case, so the header keeps following the
							// finger after it is fully shown.
							headerView.setPadding(0, (mLastY - startY) / 3
									- headerHeight, 0, 0);

						}
					}
				}
				break;
			}
		}
		// A gesture can end with a cancel, or away from the top, so tracking is cleared here too.
		if (ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// An unfinished pull or release is dropped and the header hidden, even away from the
			// top; a refresh already running is left alone.
			if (state == PULL_REFRESH || state == RELEASE_REFRESH) {
				state = NONE_REFRESH;
				updateHeader();
			}
			touchActive = false;
			readyToRefresh = false;
		}
		return super.onTouchEvent(ev);
	}

	public void setListTag(int listTag) {
		this.listTag = listTag;
	}

	/**
	 * Also marks the list as at the top, so a pull works before the first onScroll arrives.
	 */
	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		atTop = true;
	}

	public interface OnRefreshListener {
		// 刷新回调接口
		public void onRefresh(int listTag);

		// 滚动回调接口
		public void onMyScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount, int listTag);

		// 状态改变回调接口
		public void onMyScrollStateChanged(AbsListView view, int scrollState,
				int listTag);
	}

}
