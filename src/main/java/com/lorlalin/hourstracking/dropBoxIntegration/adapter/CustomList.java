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
	public class ViewHolder
	{
		TextView fileName;
		TextView fileModified;
		TextView fileSize;
	}
    public ArrayList<BrowseContentDTO> sqliteList;
    private final Activity context;

    public CustomList(Activity context,
    		ArrayList<BrowseContentDTO> sqliteList) {
    	super(context, R.layout.list_row_browse_content, sqliteList);
        this.context = context;
        this.sqliteList = sqliteList;
    }

    private  int selectedItem = 0;

    @Override
    public View getView(int position, View view, ViewGroup parent) {
    	ViewHolder viewHolder;

    	if (view == null)
		{
			view = LayoutInflater.from(getContext()).inflate(R.layout.list_row_browse_content, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.fileName = (TextView) view.findViewById(R.id.fileName);
			viewHolder.fileModified = (TextView) view.findViewById(R.id.fileModified);
			viewHolder.fileSize = (TextView) view.findViewById(R.id.fileSize);
			view.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) view.getTag();
		}

    	BrowseContentDTO temp = sqliteList.get(position);

		viewHolder.fileName.setText(temp.getFileName());
		viewHolder.fileModified.setText(temp.getFileModified());
		viewHolder.fileSize.setText(temp.getFileSize());

		LinearLayout revLayout;
		revLayout = (LinearLayout) view;
		int color1 = revLayout.getDrawingCacheBackgroundColor();

		if(position == selectedItem){
			revLayout.setBackgroundColor(Color.parseColor("#f4d26b"));
		}else{
			revLayout.setBackgroundColor(color1);
		}
		return view;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }
}
