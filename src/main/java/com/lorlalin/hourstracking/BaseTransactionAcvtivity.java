/*
 * Base for activities that use the support action bar's list navigation to pick a job.
 * showActionbarQuickNavigationList fills jobIdList and jobTitleList from JobDAO, with "All Jobs"
 * as the first title, so title index i+1 matches id index i. Activities opened with exactly
 * FLAG_ACTIVITY_NO_ANIMATION skip the transition animation on create and on pause.
 */
package com.lorlalin.hourstracking;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lorlalin.hourstracking.dao.JobDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseTransactionAcvtivity extends AppCompatActivity implements ActionBar.OnNavigationListener{

	protected static final String SEARCH = "search_result";
	public List<String> jobIdList = new ArrayList<String>();
	public List<String> jobTitleList = new ArrayList<String>();
	/**
	 * Never assigned in this class, so it stays 0 and the list opens on All Jobs.
	 */
	private int pos;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		// Compares for equality, so any extra flag on the intent keeps the animation.
		if (getIntent().getFlags() == Intent.FLAG_ACTIVITY_NO_ANIMATION) {
			overridePendingTransition(0, 0);
		}
		super.onCreate(savedInstanceState);
	}

	// ********** ACTIONBAR **************************************************************************************************************
	public void showActionbarQuickNavigationList(){

		jobIdList.clear();
		jobTitleList.clear();

		List<HashMap<String, String>> jobs = JobDAO.getSpinnerJobs(getApplicationContext());
		jobTitleList.add("All Jobs");
		if(jobs.size() > 0){
			for(int i =0; i<jobs.size(); i++){
				jobIdList.add(jobs.get(i).get("id"));
				jobTitleList.add(jobs.get(i).get("title"));
			}
		}

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.cal_simple_list, jobTitleList);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(spinnerArrayAdapter, this);
		getSupportActionBar().setSelectedNavigationItem(pos);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
	} 

	@Override
	protected void onPause(){
		super.onPause();
		if (getIntent().getFlags() == Intent.FLAG_ACTIVITY_NO_ANIMATION) {
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public boolean onNavigationItemSelected(int pos, long id) { 
		// Ignores the selection. A subclass overrides this to react; pos 0 is All Jobs, and pos n
		// maps to jobIdList index n-1.
		return false;
	}
}
