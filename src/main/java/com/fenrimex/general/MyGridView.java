/*
 * A grid view that reports the full height of all its rows, so it can sit inside a scrolling
 * parent without scrolling itself.
 */
package com.fenrimex.general;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

/**
 * GridView that is as tall as all its rows.
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with Integer.MAX_VALUE >> 2, the largest size a MeasureSpec can carry because
		// its top two bits hold the mode, lets the grid grow to all its rows.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
