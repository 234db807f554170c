/*
 * Horizontal, centered row of a spinner and a label, built in code. show, dismiss and dismissPro
 * switch either the whole row or just the spinner.
 */
package com.zentalix.rock.safepus.defindwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载提示: 转圈 + 文字
 */
public class LoadingProgressBar extends LinearLayout {
	private ProgressBar progressBar;
	private TextView textView;

	/**
	 * Only the XML-inflation constructor exists, so the view must come from a layout or be built
	 * with an AttributeSet.
	 */
	public LoadingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		textView = new TextView(context);
		textView.setText("正在加载...");
		// Left padding of 10 pixels separates the label from the spinner.
		textView.setPadding(10, 0, 0, 0);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 显示整个控件并转圈, 不改动文字
	 */
	public void show() {
		// The spinner is made visible again here because dismissPro may have hidden it while the
		// row stayed shown.
		progressBar.setVisibility(View.VISIBLE);
		setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏整个控件 (数据已到)
	 */
	public void dismiss() {
		setVisibility(View.GONE);
	}

	/**
	 * 只停掉转圈, 文字留着
	 */
	public void dismissPro() {
		progressBar.setVisibility(View.GONE);
	}

	public void setText(String text) {
		textView.setText(text);
	}
}
