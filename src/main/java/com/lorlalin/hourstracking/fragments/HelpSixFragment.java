/*
 * Shows one help page by inflating the layout shared by the numbered help pages. It fills the
 * layout's text view with the sixth help text and its image view with a device image before
 * returning the view.
 */
package com.lorlalin.hourstracking.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorlalin.hourstracking.R;

public class HelpSixFragment extends Fragment {
	
	private TextView txtNote;
	private ImageView helpImage;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.help_other_fragment,container, false);
		// The shared layout must declare its TextView with the platform id text1; without it the
		// lookup returns null and the setText below throws.
		txtNote = rootView.findViewById(android.R.id.text1);
		helpImage = rootView.findViewById(R.id.imgHelp);
		txtNote.setText(getString(R.string.help_sixth_text));
		helpImage.setImageDrawable(getResources().getDrawable(R.drawable.help_device_image_05));
		return rootView;
	}

}
