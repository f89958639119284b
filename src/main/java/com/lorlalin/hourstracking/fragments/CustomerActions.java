/*
 * An action-mode callback offering one delete action for a single job. Tapping it asks the owning
 * fragment to run its confirm-and-delete dialog with the stored id, and the mode then ends.
 */
package com.lorlalin.hourstracking.fragments;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.lorlalin.hourstracking.R;
import com.lorlalin.hourstracking.dao.CommanDAO;

public class CustomerActions implements ActionMode.Callback
{
	private ShiftBaseFragment baseFragment;
	/**
	 * The field is static, so every instance shares it, and each constructor call overwrites it;
	 * the id deleted is the one from the most recently created callback.
	 */
	protected static String KEY_JOB_ID;
	
	public CustomerActions(ShiftBaseFragment fragment,String id)
	{
		this.baseFragment=fragment;
		KEY_JOB_ID=id;
	}
	
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu)
	{
		menu.add(Menu.NONE,CommanDAO.ID_ACTION_DELETE, 1,baseFragment.getString(R.string.action_delete)).setIcon(R.drawable.ic_action_discard).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the framework the menu built in onCreateActionMode was not
		// changed.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		
		if(item.getItemId() == CommanDAO.ID_ACTION_DELETE)
			baseFragment.doDelete(KEY_JOB_ID, true, baseFragment.getActivity().getApplicationContext());
		// Any item finishes the mode, and finishing runs onDestroyActionMode, which drops the
		// fragment reference.
		mode.finish();
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		baseFragment = null;
	}

}
