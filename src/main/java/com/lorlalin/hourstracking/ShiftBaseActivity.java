/*
 * Base activity for the app's screens: onCreate initialises SharedPreferenceUtil, onStop reports
 * to ApplicationState, and the toolbar home button either finishes with a slide animation or,
 * while the static isEditPage flag is set, asks the user to confirm discarding edits.
 * onBackPressed also applies the same exit animation.
 */
package com.lorlalin.hourstracking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlalin.hourstracking.storage.SharedPreferenceUtil;
import com.lorlalin.hourstracking.util.ApplicationState;

public class ShiftBaseActivity extends AppCompatActivity {
	public static final int ID_DOT_STATE = 0;
	public static final int ID_WOT_STATE = 1;
	/**
	 * Static, so it is shared by every screen: a value set on one screen stays in force until some
	 * screen calls setIsEditPage(false).
	 */
	public static boolean isEditPage = false;

	/**
	 * Empty hooks. Subclasses such as SettingPreferenceActivity call them, but they change nothing
	 * here.
	 */
	public void setEnableBackButton() {
	}

	public void setDisableBackButton() {
	}

	@Override
	protected void onStop() {
		ApplicationState.isApplicationSentToBackground(this);
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferenceUtil.init(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// super.onOptionsItemSelected still runs after this case, because the switch only breaks.
		case android.R.id.home:
			if (!isEditPage) {
				finish();
				overridePendingTransition(R.anim.faderightt, R.anim.fadeleft);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ShiftBaseActivity.this,
						R.style.AlertDialogCustom));
				builder.setTitle(Html.fromHtml("<font color=" + getString(R.string.actionbar_color) + ">"
						+ getString(R.string.zero_duration_alert) + "</font>"));
				builder.setMessage(getString(R.string.discard_msg));
				builder.setPositiveButton(getString(R.string.discard_btn_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clears the shared flag before closing, so the next screen's home button
						// finishes without the dialog.
						setIsEditPage(false);
						finish();
						overridePendingTransition(R.anim.faderightt, R.anim.fadeleft);
					}
				});
				builder.setNegativeButton(getString(R.string.discard_btn_no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

				AlertDialog alert = builder.create();
				alert.setCanceledOnTouchOutside(false);
				alert.show();
				// Looks up the platform's title divider by name. If the id is missing or the view
				// is not found, divider is null and the color step is skipped.
				int dividerId = alert.getContext().getResources().getIdentifier("titleDivider", "id", "android");
				View divider = alert.getWindow().getDecorView().findViewById(dividerId);
				if (divider != null) {
					divider.setBackgroundColor(Color.parseColor(getString(R.string.actionbar_color)));
				}

			}

			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void setActivitySubTitle(String title) {
		getSupportActionBar().setSubtitle(
				Html.fromHtml("<font color=" + getString(R.string.layout_hover_up_color) + ">" + title + "</font>"));
	}

	public void setActivityTitle(String Title) {
	}

	@Override
	public void onBackPressed() {

		// Any exception from the back navigation or the animation is swallowed, so the screen may
		// simply stay open.
		try {
			super.onBackPressed();
			overridePendingTransition(R.anim.faderightt, R.anim.fadeleft);
		} catch (Exception e) {
		}

	}

	/**
	 * @param isEditPage the isEditPage to set
	 */
	public void setIsEditPage(boolean isEditPage) {
		ShiftBaseActivity.isEditPage = isEditPage;
	}

}
