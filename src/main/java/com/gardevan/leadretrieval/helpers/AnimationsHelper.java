package com.gardevan.leadretrieval.helpers;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.valrivia.leadretrieval.R;

/**
 * The Class AnimationsHelper.
 */
public class AnimationsHelper {

	/**
	 * Gets the bubble animation.
	 * 
	 * @param context
	 *            the context
	 * @param offset
	 *            the offset
	 * @return the bubble animation
	 */
	public static Animation getBubbleAnimation(Context context, int offset) {
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.bubble_in);
		animation.setStartOffset(offset);
		return animation;
	}

	/**
	 * Gets the rotate animation.
	 * 
	 * @param context
	 *            the context
	 * @param addOffset
	 *            the add offset
	 * @return the rotate animation
	 */
	public static Animation getRotateAnimation(Context context, boolean addOffset) {

		if (addOffset)
			return AnimationUtils.loadAnimation(context, R.anim.rotate_135);
		else
			return AnimationUtils.loadAnimation(context, R.anim.rotate_negative_135);
	}
}
