package com.lorlalin.hourstracking.f_utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.lorlalin.hourstracking.R;

public class Utils {

	/**
	 * Sets up an inflated toolbar_logo view for a screen below home: the back arrow in place of the
	 * drawer icon, then the screen's icon, both 32 dp as on the home toolbar. The caller sets the
	 * title and the click that goes back.
	 */
	public static void resetToolBar(Context context, View view, Drawable icon) {
		ImageView toolbarNavBackImage = view.findViewById(R.id.toolbarNavBackImage);
		ImageView toolbarNavIconImage = view.findViewById(R.id.toolbarNavIconImage);

		toolbarNavBackImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.abs__ic_ab_back_holo_light));
		toolbarNavIconImage.setImageDrawable(icon);

		int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
				context.getResources().getDisplayMetrics());
		toolbarNavBackImage.getLayoutParams().height = pixel;
		toolbarNavBackImage.getLayoutParams().width = pixel;
		toolbarNavIconImage.getLayoutParams().height = pixel;
		toolbarNavIconImage.getLayoutParams().width = pixel;
	}
}
