/*
 * Two-state switch drawn from three bitmaps. onDraw paints the on or off background and places the
 * slider at the right or left edge. Lifting a finger calls performClick, which flips checked,
 * redraws and notifies the listener. setChecked changes the state without notifying.
 */
package com.elnoria.music.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sylemex.music.R;

/**
 * 滑动开关:画出开/关背景和滑块,点击切换状态并通知监听器
 */
public class WiperSwitch extends View {

	private Bitmap bgOn;// 打开时的背景
	private Bitmap bgOff;// 关闭时的背景
	private Bitmap slipper;// 滑块
	private boolean checked = false;// 当前状态
	private OnChangedListener listener;

	/**
	 * 开关状态改变的监听器
	 */
	public interface OnChangedListener {
		void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
	}

	public WiperSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		bgOn = BitmapFactory.decodeResource(getResources(), R.drawable.switch_bg_yes);
		bgOff = BitmapFactory.decodeResource(getResources(), R.drawable.switch_bg_no);
		slipper = BitmapFactory.decodeResource(getResources(), R.drawable.switch_bt);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is always that of the on-background bitmap, whatever the parent offers.
		setMeasuredDimension(bgOn.getWidth(), bgOn.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 打开时滑块在右侧,关闭时在左侧
		canvas.drawBitmap(checked ? bgOn : bgOff, 0, 0, null);
		// For example, a 100-pixel background with a 40-pixel slider puts the slider at x 60 when
		// on.
		float left = checked ? bgOn.getWidth() - slipper.getWidth() : 0;
		canvas.drawBitmap(slipper, left, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		// Returns true for every event, so the view keeps receiving the gesture until ACTION_UP.
		// Where the finger lifts does not matter.
		return true;
	}

	@Override
	public boolean performClick() {
		// Runs any registered OnClickListener before the state flips.
		super.performClick();
		checked = !checked;
		invalidate();
		if (listener != null) {
			listener.OnChanged(this, checked);
		}
		return true;
	}

	/**
	 * 设置状态,不通知监听器
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}
}
