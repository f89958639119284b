/*
 * Binds each BrowseContentDTO in fileList to a row that shows its file name, modified text and
 * size. Inflated rows are reused through a ViewHolder kept in the view's tag. The row whose
 * position equals selectedItem gets a yellow background.
 */
package com.lorlalin.hourstracking.dropBoxIntegration.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlalin.hourstracking.R;
import com.lorlalin.hourstracking.dropBoxIntegration.dto.BrowseContentDTO;

import java.util.ArrayList;

public class CustomList extends ArrayAdapter<BrowseContentDTO>
{
	/**
	 * Holds the row's three TextViews, so a recycled row does not have to look them up again.
	 */
	public class ViewHolder
	{
		TextView fileName;
		TextView fileModified;
		TextView fileSize;
	}
    public ArrayList<BrowseContentDTO> fileList;
    private final Activity context;

    public CustomList(Activity context,
    		ArrayList<BrowseContentDTO> fileList) {
    	super(context, R.layout.list_row_browse_content, fileList);
        this.context = context;
        this.fileList = fileList;
    }

    /**
     * Starts at 0, so the first row is highlighted until setSelectedItem changes it.
     */
    private  int selectedItem = 0;

    @Override
    public View getView(int position, View view, ViewGroup parent) {
    	ViewHolder viewHolder;

    	if (view == null)
		{
			view = LayoutInflater.from(getContext()).inflate(R.layout.list_row_browse_content, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.fileName = view.findViewById(R.id.fileName);
			viewHolder.fileModified = view.findViewById(R.id.fileModified);
			viewHolder.fileSize = view.findViewById(R.id.fileSize);
			view.setTag(viewHolder);
		} else
		{
			// A recycled row already carries the holder that was tagged when the row was created.
			viewHolder = (ViewHolder) view.getTag();
		}

    	BrowseContentDTO content = fileList.get(position);

		viewHolder.fileName.setText(content.getFileName());
		viewHolder.fileModified.setText(content.getFileModified());
		viewHolder.fileSize.setText(content.getFileSize());

		LinearLayout rowLayout;
		// The layout root must be a LinearLayout, or this cast throws ClassCastException.
		rowLayout = (LinearLayout) view;
		// This colour is read again on every call, so a recycled row that was highlighted before
		// is reset when it is not selected.
		int unselectedColor = rowLayout.getDrawingCacheBackgroundColor();

		if(position == selectedItem){
			rowLayout.setBackgroundColor(Color.parseColor("#f4d26b"));
		}else{
			rowLayout.setBackgroundColor(unselectedColor);
		}
		return view;
    }

    /**
     * Only stores the index; rows are repainted the next time getView runs for them.
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }
}
