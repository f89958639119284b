/*
 * Runs the first-run help carousel: a ViewPager filled by ViewPagerAdapter, with a circle
 * indicator. The Get Started button stores KEY_HELP_VIEWED as true, and SplashAcitivy reads that
 * flag to open the home screen directly on later launches. It then opens the home screen and
 * closes the help screen.
 */
package com.lorlalin.hourstracking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorlalin.hourstracking.storage.SharedPreferenceUtil;
import com.lorlalin.hourstracking.util.ApplicationState;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

/*
 * Shift tracking Application Help/Full-page Menu screen
 */
public class ShiftHelpActivity extends AppCompatActivity {
	private ViewPager viewPager;
	PageIndicator mIndicator;
	Button btngetStarted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_screen_slide);
		// Initialised here because the Get Started listener writes through SharedPreferenceUtil.
		SharedPreferenceUtil.init(this);
		btngetStarted = findViewById(R.id.btn_getStarted);
		btngetStarted.setOnClickListener(newGetStartedListener);
		viewPager = findViewById(R.id.pager);
		viewPager.setOnPageChangeListener(onPageChangeListener);
		// The adapter must be set before the indicator is attached, because
		// CirclePageIndicator.setViewPager throws when the pager has no adapter.
		viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
		mIndicator = findViewById(R.id.indicator);
		mIndicator.setViewPager(viewPager);

	}

	@Override
	protected void onStop() {
		ApplicationState.isApplicationSentToBackground(this.getApplicationContext());
		super.onStop();
	}

	/* Get Started button click listener */

	View.OnClickListener newGetStartedListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SharedPreferenceUtil.putValue(getString(R.string.KEY_HELP_VIEWED), true);
			// putValue alone only stages the value; save persists it so the flag survives the next
			// launch.
			SharedPreferenceUtil.save();
			startActivity(new Intent(ShiftHelpActivity.this, ShifttrackerHomeActivity.class));
			// Removes the help screen from the back stack, so Back from home does not return to
			// it.
			finish();
		}
	};

	/**
	 * Only delegates to the default behaviour; page changes need no handling here.
	 */
	private ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);
		}
	};

}
