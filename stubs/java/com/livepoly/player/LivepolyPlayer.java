/*
 * Stand-in for the Livepoly video player view (com.livepoly.player.LivepolyPlayer), which is
 * not available here. It is a plain View that draws a black background; it decodes and shows
 * no video.
 */
package com.livepoly.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class LivepolyPlayer extends View {

	public LivepolyPlayer(Context context) {
		super(context);
	}

	public LivepolyPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.BLACK);
	}
}
