/*
 * A list view with a rounded frame that changes its pressed-row selector on each touch down,
 * before the list handles the touch. This makes the highlight follow the rounded outline of the
 * row that was touched.
 */
package com.selbetra;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrimex.general.R;

/**
 * 圆角ListView: the list has a rounded frame, and the pressed row gets the selector that
 * matches its place (top, bottom, middle, or the only row).
 */
public class CornerListView extends ListView {

	public CornerListView(Context context) {
		super(context);
		setBackgroundResource(R.drawable.app_list_corner_round);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Maps the touch point to an adapter position; touches that hit no row give
			// INVALID_POSITION and leave the selector as it was.
			int itemnum = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (itemnum != AdapterView.INVALID_POSITION) {
				int count = getAdapter().getCount();
				// A single row is both top and bottom, so it gets the fully rounded shape; with 5
				// rows, row 0 gets the top shape, row 4 the bottom shape and rows 1 to 3 the plain
				// one.
				if (count == 1) {
					setSelector(R.drawable.app_list_corner_round);
				} else if (itemnum == 0) {
					setSelector(R.drawable.app_list_corner_round_top);
				} else if (itemnum == count - 1) {
					setSelector(R.drawable.app_list_corner_round_bottom);
				} else {
					setSelector(R.drawable.app_list_corner_shape);
				}
			}
		}
		// Only the selector changes here; the event still goes on to ListView, so scrolling and
		// clicks behave as usual.
		return super.onInterceptTouchEvent(ev);
	}
}
