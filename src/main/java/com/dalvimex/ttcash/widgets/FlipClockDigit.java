/*
 * A styled TextView that holds one digit. flipDigit ignores the value already shown; otherwise it
 * sets the text and plays a 200 ms flip about the horizontal axis, from 90 to 0 degrees, around
 * the view's center.
 */
package com.dalvimex.ttcash.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.dalvimex.ttcash.R;
import com.dalvimex.ttcash.animation.Rotate3dAnimation;

/**
 * Un chiffre du compteur, qui se retourne quand il change.
 */
public class FlipClockDigit extends TextView {

	/**
	 * -1 matches no digit, so the first flipDigit always animates.
	 */
	private int digit = -1;

	public FlipClockDigit(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setTextSize(22);
		setBackgroundResource(R.drawable.cr_gris);
		setPadding(8, 0, 8, 0);
	}

	/**
	 * @param digit un chiffre de 0 à 9
	 */
	public void flipDigit(int digit) {
		if (digit == this.digit)
			return;
		this.digit = digit;
		setText(String.valueOf(digit));
		Rotate3dAnimation flip = new Rotate3dAnimation(false, 90, 0, getWidth() / 2.0f, getHeight() / 2.0f, 0.0f, false);
		flip.setDuration(200);
		startAnimation(flip);
	}
}
