/*
 * Shows the first help page from its own layout, unlike the later pages, which fill a shared
 * layout with text and an image.
 */
package com.lorlalin.hourstracking.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lorlalin.hourstracking.R;

public class HelpFirFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.help_first_fragment, container, false);
	}
}
