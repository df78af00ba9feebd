/*
 * Backs a grid of text cells in which at most one position is marked selected. getView compares
 * each cell's position with chooseposition to set its selected state. Tapping a cell stores that
 * position and refreshes the grid, which clears the cell selected before.
 */
package com.elberel.funchat.tabteacher.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elberel.funchat.R;

import java.util.ArrayList;
import java.util.List;

class GridViewAdapter extends BaseAdapter {

    List<String> gridviewData = new ArrayList<String>();

    Context context;

    /**
     * Starts at 0, so the first cell is selected until a tap or setChoosePosition changes it.
     * setChoosePosition does not refresh the grid on its own.
     */
    int chooseposition;

    public GridViewAdapter(List<String> gridviewData, Context context) {
        super();
        this.gridviewData = gridviewData;
        this.context = context;
    }

    @Override
    public int getCount() {
        return gridviewData.size();
    }

    @Override
    public Object getItem(int position) {
        return gridviewData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setChoosePosition(int position){
    	this.chooseposition = position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridviewHolder holder;
        if (convertView == null) {
            holder = new GridviewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.filter_popupview_listview_gridview_item, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.textView_gridview_item);
            convertView.setTag(holder);
        } else {
            holder = (GridviewHolder) convertView.getTag();
        }
        holder.textView.setText(gridviewData.get(position).toString() + "");
        holder.textView.setSelected(position == chooseposition);
        // A new listener is set on every bind, so a recycled cell captures its current position
        // instead of the one it was first built for.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	chooseposition = position;
            	notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class GridviewHolder {
        TextView textView;
    }


};
