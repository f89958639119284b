/*
 * Action mode callback that shows a single delete action and forwards it to AdLayout.doDelete with
 * the entry id, job id, tax rate and deduction given to the constructor. The ids and amounts are
 * static, so every instance reads the values passed to the most recent constructor.
 */
package com.lorlalin.hourstracking;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.lorlalin.hourstracking.dao.CommanDAO;

public class CustomerActionsActivity implements ActionMode.Callback {
    public CustomerActionsActivity(AdLayout activity, String jobEntryId, String jobId, double taxRate, double deduction) {
		this.baseActivity = activity;
		this.KEY_JOBENTRY_ID = jobEntryId;
		this.KEY_JOB_ID = jobId;
		this.taxRate=taxRate;
		this.deduction=deduction;
	}
	private AdLayout baseActivity;
	protected static String KEY_JOBENTRY_ID;
	protected static String KEY_JOB_ID;
	protected static double taxRate;
	protected static double deduction;
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {

		menu.add(Menu.NONE, CommanDAO.ID_ACTION_DELETE, 1, baseActivity.getString(R.string.action_delete))
				.setIcon(R.drawable.ic_action_discard).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

		// Returning false tells the action mode that the menu was not changed.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

		switch (item.getItemId()) {

            case CommanDAO.ID_ACTION_DELETE:
                baseActivity.doDelete(KEY_JOBENTRY_ID, true, KEY_JOB_ID, taxRate, deduction);

			default:
				break;
		}
		// The action mode closes after any item is tapped.
		mode.finish();
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Drops the activity reference once the mode ends.
		baseActivity = null;
	}


}
