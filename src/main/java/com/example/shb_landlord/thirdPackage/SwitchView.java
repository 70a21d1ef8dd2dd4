/*
 * A pill-shaped toggle drawn entirely in onDraw at a fixed 50×30 dp. performClick flips the state,
 * repaints and tells the listener. A tap reaches performClick through View's own click handling,
 * which the constructor turns on with setClickable.
 */
package com.example.shb_landlord.thirdPackage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.example.shb_landlord.R;
import com.example.shb_landlord.tools.Utils;

/**
 * An on/off switch: a tap toggles it and tells the listener. It starts on.
 */
public class SwitchView extends View {

	private boolean checked = true;
	private OnCheckedChangeListener onCheckedChangeListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnCheckedChangeListener {
		void onCheckedChanged(boolean isChecked);
	}

	public SwitchView(Context context) {
		super(context);
		setClickable(true);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		onCheckedChangeListener = listener;
	}

	@Override
	public boolean performClick() {
		// The state flips before the listener runs, so the callback receives the new value.
		checked = !checked;
		invalidate();
		if (onCheckedChangeListener != null) {
			onCheckedChangeListener.onCheckedChanged(checked);
		}
		// The super call still runs any ordinary OnClickListener and the accessibility click
		// event.
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored, so layout sizes cannot stretch or shrink the
		// switch.
		setMeasuredDimension(Utils.dp2px(getContext(), 50), Utils.dp2px(getContext(), 30));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), w = getWidth();
		paint.setColor(checked ? getResources().getColor(R.color.top_actionBar) : Color.LTGRAY);
		// The corner radius is half the height, which rounds the ends fully.
		canvas.drawRoundRect(new RectF(0, 0, w, h), h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// The knob's centre sits h/2 from the right end when on and from the left end when off.
		// Its radius is 3 px short of h/2 to leave a rim.
		canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
	}
}
