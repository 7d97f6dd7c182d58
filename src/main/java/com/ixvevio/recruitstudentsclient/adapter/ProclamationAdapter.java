/*
 * Binds a list of plain strings to a ListView with one TextView per row, reusing rows through a
 * ViewHolder kept in each view's tag. setData keeps the given list itself and replaces null with
 * an empty list, so getCount and getView can use it without null checks.
 */
package com.ixvevio.recruitstudentsclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvevio.recruitstudentsclient.R;

import java.util.ArrayList;
import java.util.List;

public class ProclamationAdapter extends BaseAdapter{
	private List<String> strings;
	private LayoutInflater inflater;
	
	public ProclamationAdapter(Context context, List<String> strings) {
		inflater = LayoutInflater.from(context);
		setData(strings);
	}

	public void setData(List<String> strings) {
		if ( null == strings) {
			this.strings = new ArrayList<String>();
		} else {
			this.strings = strings;
		}
	}
	
	@Override
	public int getCount() {
		return strings.size();
	}

	@Override
	public Object getItem(int position) {
		return strings.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Only a fresh row is inflated; a recycled row already carries its holder in the tag,
		// which skips findViewById.
		if ( null == convertView) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.proclamation_lv_item, null);
			vh.tv = (TextView)convertView.findViewById(R.id.proclamation_item_tv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}
		
		vh.tv.setText(strings.get(position));
		return convertView;
	}
	
	class ViewHolder {
		private TextView tv;
	}

}
