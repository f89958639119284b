/*
 * Common base for the shift screens. It turns on the options menu and sets up shared preferences
 * when its view is created. doDelete shows a themed confirmation dialog; on OK it deletes the job
 * through JobDAO and shows a toast. Only a successful delete calls the onUpdateOrDelete hook,
 * which subclasses override to refresh their own data.
 */
package com.lorlalin.hourstracking.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lorlalin.hourstracking.R;
import com.lorlalin.hourstracking.dao.CommanDAO;
import com.lorlalin.hourstracking.dao.JobDAO;
import com.lorlalin.hourstracking.storage.SharedPreferenceUtil;

public class ShiftBaseFragment extends Fragment {
	
	protected static final String ID_SORT="sortValue";
	protected static final String ID_SORT_OPTION="sort";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		setHasOptionsMenu(true);
		// Preferences are set up here, so subclasses that call super.onCreateView get storage
		// ready before they use it.
		SharedPreferenceUtil.init(getActivity());
		return container;
	}
	
	
	
	@SuppressWarnings("deprecation")
	public void doDelete(final String selectedItem,final boolean isCustomer,final Context context)
	{
		// The ContextThemeWrapper applies the custom alert style to the dialog without changing
		// the activity's theme.
		AlertDialog deleteJobAlert= new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),R.style.AlertDialogCustom)).create();
		// The title is wrapped in a font tag coloured from a string resource and parsed with the
		// deprecated Html.fromHtml, which is why the method suppresses deprecation warnings.
		deleteJobAlert.setTitle(Html.fromHtml("<font color="+getString(R.string.actionbar_color)+">"+getString(R.string.set_delete_alert_text)+"</font>"));
		deleteJobAlert.setMessage(getString(R.string.msg_confirm_delete_job));
		deleteJobAlert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.action_OK), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The context passed in is used for the database work, while the toasts use the
				// fragment's activity.
				if(JobDAO.deleteJob(selectedItem,context))
				{
					CommanDAO.showToast(getString(R.string.job_delete),getActivity());
					onUpdateOrDelete();
				}
				else
					CommanDAO.showToast(getString(R.string.job_notdelete),getActivity());
			}
		});
		// The negative button does nothing extra because AlertDialog dismisses itself on any
		// button press.
		deleteJobAlert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
			}
		});
		// A cancelable dialog can be dismissed with back, and no delete happens.
		deleteJobAlert.setCancelable(true);
		deleteJobAlert.show();
		// The divider is looked up only after show(), because the dialog's window views are built
		// at that point.
		int dividerId = deleteJobAlert.getContext().getResources().getIdentifier("titleDivider", "id", "android");
		View divider = deleteJobAlert.getWindow().getDecorView().findViewById(dividerId);
		// The platform title divider is not present in every dialog theme
		if (divider != null)
			divider.setBackgroundColor(Color.parseColor(getString(R.string.actionbar_color)));
	}



	/**
	 * An empty default, so screens that need no refresh after a delete need not override it.
	 */
	public void onUpdateOrDelete() {}
}
