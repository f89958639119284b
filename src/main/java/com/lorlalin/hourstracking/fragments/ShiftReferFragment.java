/*
 * A screen that lets the user recommend the app. It sets the home activity's shared toolbar title
 * when that view exists, inflates the refer layout, and wires its button. The button sends a
 * plain-text share intent whose message embeds a store page address built from the package name,
 * shown through a chooser.
 */
package com.lorlalin.hourstracking.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorlalin.hourstracking.R;
import com.lorlalin.hourstracking.ShifttrackerHomeActivity;

public class ShiftReferFragment extends ShiftBaseFragment {
	
	Button ref_btnRefer;

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		setHasOptionsMenu(true); 
		// The toolbar title view is a static field on the home activity and may not be set yet, so
		// it is only written when present.
		if(ShifttrackerHomeActivity.toolTitleText!=null)
			ShifttrackerHomeActivity.toolTitleText.setText("App Refer to Friends");
		View rootView = inflater.inflate(R.layout.apprefer_layout, container, false);
		
		ref_btnRefer= rootView.findViewById(R.id.ref_btnRefer);
		ref_btnRefer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				// The refer_msg string is a format string whose argument is the store address, so
				// the address ends in the app's own package name.
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.refer_msg,"https://play.google.com/store/apps/details?id="+getActivity().getPackageName()));
				// The chooser makes the user pick the sharing app each time instead of reusing a
				// default.
				startActivity(Intent.createChooser(sharingIntent, getString(R.string.app_refer_dailog_text)));
			}
		});
		return rootView;
	}

}
