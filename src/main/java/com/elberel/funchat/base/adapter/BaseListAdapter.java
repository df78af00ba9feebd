/*
 * List adapter base that keeps items in its own LinkedList and calls notifyDataSetChanged after
 * each mutation so attached list views refresh. Subclasses supply getView. getItem returns null
 * for out-of-range positions, and every item id is 0.
 */
package com.elberel.funchat.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context	baseContext;
	protected List<T>	datas = new LinkedList<T>();
	public LayoutInflater baseInflater;
	
	public BaseListAdapter() {}
	
	public BaseListAdapter(Context ctx) {
		this.baseContext = ctx;
		this.baseInflater = LayoutInflater.from(ctx);
	}
	
	/**
	 * Returns the live list; changes made through it do not notify the view.
	 */
	public List<T> getDatas() {
		return this.datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		if (position >= 0 && position < datas.size()) {
			return datas.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void clear() {
		datas.clear();
		notifyDataSetChanged();
	}

	public void add(T item) {
		datas.add(item);
		notifyDataSetChanged();
	}
	
	public void add(T item, int index) {
		datas.add(index, item);
		notifyDataSetChanged();
	}

	public void addList(List<T> items) {
		if (items != null) {
			datas.addAll(items);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Removes the first element equal to item; the view refreshes even when nothing matched.
	 */
	public void remove(T item){
		datas.remove(item);
		notifyDataSetChanged();
	}
	
	public void remove(int position) {
		datas.remove(position);
		notifyDataSetChanged();
	}
	
	/**
	 * items must not be null; each entry in it removes one matching element.
	 */
	public void remove(List<T> items) {
		for (T t : items) {
			if(datas.contains(t)){
				datas.remove(t);
			}
		}
		notifyDataSetChanged();
	}
	
	public void set(int position, T item) {
		if (item != null) {
			datas.set(position, item);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Moves item to index 0 by removing its first occurrence and then inserting it, so an item not
	 * yet in the list is simply added at the top.
	 */
	public void top(T item) {
		if (item != null) {
			datas.remove(item);
			datas.add(0 , item);
			notifyDataSetChanged();
		}
	}
}
