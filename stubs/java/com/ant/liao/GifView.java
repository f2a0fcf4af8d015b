package com.ant.liao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for GifView (com.ant.liao): a view showing the drawable given by setGifImage, sized to
 * it when wrapping. The picture is drawn as the drawable draws it (no frame decoding of its own).
 */
public class GifView extends View {
	public enum GifImageType {
		COVER
	}

	private Drawable image;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** the type chooses how frames are decoded; with no decoding here, it changes nothing */
	public void setGifImageType(GifImageType type) {
	}

	public void setGifImage(int resId) {
		// Loads the GIF as a plain Drawable, so it shows still; the library's GifView decodes and
		// animates its frames.
		image = getContext().getDrawable(resId);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = image == null ? 0 : image.getIntrinsicWidth();
		int h = image == null ? 0 : image.getIntrinsicHeight();
		setMeasuredDimension(resolveSize(Math.max(w, 0), widthMeasureSpec), resolveSize(Math.max(h, 0), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (image != null) {
			image.setBounds(0, 0, getWidth(), getHeight());
			image.draw(canvas);
		}
	}
}
