/*
 * Takes the ListView child in onFinishInflate, keeping the last one if there are several, and
 * becomes its scroll listener. dispatchTouchEvent records where the finger went down and where it
 * last moved. On finger up and on every scroll event, loadIfBottom checks the conditions; when
 * they hold, it calls setLoading(true), which adds the footer, and then onLoad. The caller must
 * call setLoading(false) afterwards, which removes the footer and resets the drag, so the next
 * load needs a fresh upward pull.
 */
package com.vellavo.edm.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alrelio.activitynew.R;

/**
 * 下拉刷新之外再加上拉加载：子ListView已到最后一条且手指上拉时回调OnLoadListener.onLoad，
 * 加载期间显示listview_footer
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
	private final int mTouchSlop;
	private final View mFooterView;
	private ListView mListView;
	private OnLoadListener mOnLoadListener;
	private boolean isLoading;
	/**
	 * These are raw screen y positions, so mYDown-mLastY is positive when the finger moved up.
	 */
	private int mYDown,mLastY;

	public interface OnLoadListener {
		void onLoad();
	}

	public RefreshLayout(Context context,AttributeSet attrs) {
		super(context,attrs);
		mTouchSlop=ViewConfiguration.get(context).getScaledTouchSlop();
		mFooterView=LayoutInflater.from(context).inflate(R.layout.listview_footer,null,false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for(int i=0;i<getChildCount();i++){
			if(getChildAt(i) instanceof ListView){
				mListView=(ListView)getChildAt(i);
				mListView.setOnScrollListener(this);
			}
		}
	}

	public void setOnLoadListener(OnLoadListener listener){
		mOnLoadListener=listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mYDown=(int)event.getRawY();
			mLastY=mYDown;
			break;
		case MotionEvent.ACTION_MOVE:
			mLastY=(int)event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			loadIfBottom();
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onScrollStateChanged(AbsListView view,int scrollState) {
		loadIfBottom();
	}

	@Override
	public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount) {
		loadIfBottom();
	}

	//已到底部、是上拉、不在加载中才加载
	private void loadIfBottom(){
		if(mOnLoadListener!=null&&!isLoading&&mListView!=null&&mListView.getAdapter()!=null
				&&mListView.getLastVisiblePosition()==mListView.getAdapter().getCount()-1
				&&mYDown-mLastY>=mTouchSlop){
			setLoading(true);
			mOnLoadListener.onLoad();
		}
	}

	public void setLoading(boolean loading){
		isLoading=loading;
		if(loading){
			mListView.addFooterView(mFooterView);
		}else{
			mListView.removeFooterView(mFooterView);
			mYDown=0;
			mLastY=0;
		}
	}
}
