package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Stand-in for SwipeListView (com.fortysevendeg.swipelistview): a ListView whose rows hold a front
 * and a back view. A click on a row's front (or back) view goes to onClickFrontView (onClickBackView);
 * a swipe to the left drags the row's front view and, released past half the list's width with
 * swipe action left 1 (dismiss), calls onDismiss with that row. Swipe modes: 0 none, 1 both, 2 right, 3 left.
 */
public class SwipeListView extends ListView {
	private final int swipeBackView;
	private final int swipeFrontView;
	private final int touchSlop;
	private int swipeMode = 1;
	private int swipeActionLeft;
	private BaseSwipeListViewListener listener = new BaseSwipeListViewListener();
	private float downX;
	private int downPosition = INVALID_POSITION;
	private View swiped;

	public SwipeListView(Context context, int swipeBackView, int swipeFrontView) {
		super(context);
		this.swipeBackView = swipeBackView;
		this.swipeFrontView = swipeFrontView;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	public void setSwipeActionLeft(int swipeActionLeft) {
		this.swipeActionLeft = swipeActionLeft;
	}

	/** the offset left open by a reveal; rows here are only dismissed, so it is not used */
	public void setOffsetLeft(float offsetLeft) {
	}

	/** rows open only by swiping here */
	public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	/** forgets a swipe under way, e.g. after the rows changed */
	public void resetScrolling() {
		if (swiped != null) {
			swiped.setTranslationX(0);
			swiped = null;
		}
	}

	/** binds a row view (from the adapter's getView) to its position */
	public void recycle(View row, final int position) {
		row.findViewById(swipeFrontView).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickFrontView(position);
			}
		});
		row.findViewById(swipeBackView).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickBackView(position);
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			resetScrolling();
			downX = ev.getX();
			downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
		} else if (action == MotionEvent.ACTION_MOVE && swiped == null && downPosition != INVALID_POSITION
				&& (swipeMode == 1 || swipeMode == 3) && downX - ev.getX() > touchSlop) {
			// the swipe takes the gesture over: the row and the list are told to let it go
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
			swiped = getChildAt(downPosition - getFirstVisiblePosition()).findViewById(swipeFrontView);
		}
		if (swiped == null) {
			return super.dispatchTouchEvent(ev);
		}
		// Drags to the right clamp to 0, so mode 2 never swipes here; the library also swipes rows
		// to the right.
		float dx = Math.min(0, ev.getX() - downX);
		if (action == MotionEvent.ACTION_MOVE) {
			swiped.setTranslationX(dx);
			listener.onMove(downPosition, dx);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			resetScrolling();
			// Only the distance counts, and onDismiss comes at once with no slide-out; the library
			// also dismisses on a fling and calls onDismiss after animating the row away.
			if (action == MotionEvent.ACTION_UP && -dx > getWidth() / 2 && swipeActionLeft == 1) {
				listener.onDismiss(new int[] { downPosition });
			}
		}
		return true;
	}
}
