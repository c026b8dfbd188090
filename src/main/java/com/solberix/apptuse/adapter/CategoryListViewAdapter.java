/*
 * Backs a category ListView: getCount and getItem read the list, and getView fills row_category,
 * reusing the recycled row when the ListView passes one in.
 */
package com.solberix.apptuse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solberix.apptuse.R;
import com.solberix.apptuse.pojo.CategoryHolder;

import java.util.List;

/**
 * Shows one row per category name. A null list shows no rows.
 */
public class CategoryListViewAdapter extends BaseAdapter {

	Context context;
	List<CategoryHolder> list;

	public CategoryListViewAdapter(Context context, List<CategoryHolder> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids stay stable only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_category, parent, false);
		}
		TextView tvCategoryName = (TextView) convertView.findViewById(R.id.tvCategoryName);
		// Only the shown text decodes "&amp;", so "Shoes &amp; Bags" is displayed as "Shoes &
		// Bags". getItem still returns the holder with the raw stored name.
		tvCategoryName.setText(list.get(position).getCategoryName().replaceAll("&amp;", "&"));
		return convertView;
	}
}
