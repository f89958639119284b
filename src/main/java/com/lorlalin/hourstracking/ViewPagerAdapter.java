/*
 * Supplies the help carousel with seven fragments, one for each page. Each position from 0 to 6
 * maps to its own fragment class. The pager that ShiftHelpActivity builds asks getCount how many
 * pages there are and getItem for each page.
 */
package com.lorlalin.hourstracking;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlalin.hourstracking.fragments.HelpFifFragment;
import com.lorlalin.hourstracking.fragments.HelpFirFragment;
import com.lorlalin.hourstracking.fragments.HelpFourFragment;
import com.lorlalin.hourstracking.fragments.HelpSecFragment;
import com.lorlalin.hourstracking.fragments.HelpSevenFragment;
import com.lorlalin.hourstracking.fragments.HelpSixFragment;
import com.lorlalin.hourstracking.fragments.HelpThirdFragment;

/*
 * help screen flipping (ViewPaper) adapter for fragments
 */

public class ViewPagerAdapter extends FragmentStatePagerAdapter{
	
	/**
	 * Must equal the number of cases in getItem. A larger count would reach the default case and
	 * throw.
	 */
	private final int PAGES = 7;
	
	public ViewPagerAdapter(FragmentManager fm) {
		super(fm);			
	}

	@Override
	public Fragment getItem(int position) {	
		switch(position){
		case 0: 
			return new HelpFirFragment();
		case 1:
			return new HelpSecFragment();
		case 2:
			return new HelpThirdFragment();
		case 3:
			return new HelpFourFragment();
		case 4:
			return new HelpFifFragment();
		case 5:
			return new HelpSixFragment();
		case 6:
			return new HelpSevenFragment();
		
			// Any position outside 0 to 6 throws IllegalArgumentException.
			default:
				throw new IllegalArgumentException("The item position should be less or equal to:7");
		}
	}

	@Override
	public int getCount() {
		return PAGES;
	}		
}
