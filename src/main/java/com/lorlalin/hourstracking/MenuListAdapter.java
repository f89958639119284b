/*
 * Supplies drawer rows, each pairing the title and the icon at the same index. The row count comes
 * from the title array, so the icon array must be at least as long or makeView goes out of bounds.
 * getItem and getItemId both just return the position. Rows are recycled, with a ViewHolder stored
 * in each row's tag to avoid repeated view lookups.
 */
package com.lorlalin.hourstracking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MenuListAdapter extends BaseAdapter {

    private String[] mtitle;
    private int[] micon;

    private Context context;
    private LayoutInflater inflater;

    public MenuListAdapter(Context context, String[] title, int[] icon) {
        super();
        this.context = context;
        this.mtitle = title;
        this.micon = icon;
    }

    @Override
    public int getCount() {
        return mtitle.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds a row's title and icon views, so a recycled row does not need to look them up again.
     */
    static class ViewHolder {
        private TextView title;
        private ImageView icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return makeView(position, convertView, parent);
    }

    private View makeView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        /**** Creating a new row ****/

        // Reuse convert view if we can repurpose it
        if (convertView == null) {
            // The inflater is only fetched when no recycled row is available.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the list attaches its rows itself.
            convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);

            // Create a view holder
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.title);
            holder.icon = convertView.findViewById(R.id.icon);

            convertView.setTag(holder);

        } else {
            // A recycled row already carries the holder that was set as its tag when the row was
            // first built.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(mtitle[position]);
        holder.icon.setImageResource(micon[position]);

        return convertView;
    }

}
