/*
 * A list adapter that inflates one data-binding layout per row, reuses a recycled row's binding,
 * and binds each item to a single variable. When classTask is on and an item is a TastModel, it
 * also finds the row's first Button, gives it to the model, and sets the shown selection from the
 * model's check flag. setAdapter replaces the whole list and refreshes, and a null list counts as
 * empty.
 */
package com.renlelin.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.renlelin.bean.TastModel;

import java.util.List;

/**
 * 数据绑定的通用列表适配器：每项用 layoutId 的绑定布局，把数据放进变量 variableId（BR 编号）。
 */
public class CommonAdapter<T> extends BaseAdapter {

	private final Context context;
	/**
	 * May be null; getCount then reports zero rows, so getView and getItem are not asked for any.
	 */
	private List<T> list;
	private final int layoutId;
	private final int variableId;
	/** 课堂任务的学科、班级按钮：绑定时把按钮交给 TastModel，按它的 check 显示选中 */
	private boolean classTask = false;

	public CommonAdapter(Context context, List<T> list, int layoutId, int variableId) {
		this.context = context;
		this.list = list;
		this.layoutId = layoutId;
		this.variableId = variableId;
	}

	/** 换成新的数据并刷新 */
	public void setAdapter(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setClassTask(boolean classTask) {
		this.classTask = classTask;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewDataBinding binding;
		if (convertView == null) {
			// New rows inflate without attaching to parent, as an adapter view requires; recycled
			// rows carry their binding, which getBinding reads back.
			binding = DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, parent, false);
		} else {
			binding = DataBindingUtil.getBinding(convertView);
		}
		T item = list.get(position);
		binding.setVariable(variableId, item);
		// Forces the binding to run now rather than on the next frame, so the row shows this item
		// before the button is looked up and the view is returned.
		binding.executePendingBindings();
		// Recycled rows are reassigned each time, so the model always holds the button of the row
		// it is currently shown in.
		if (classTask && item instanceof TastModel) {
			Button button = findButton(binding.getRoot());
			if (button != null) {
				TastModel model = (TastModel) item;
				model.btn = button;
				if (model.isCheck()) {
					model.setSelectTrue();
				} else {
					model.setSelectFalse();
				}
			}
		}
		return binding.getRoot();
	}

	/**
	 * Depth-first search: returns the view itself if it is a Button, otherwise the first Button
	 * among its children in child order, or null when none is found.
	 */
	private Button findButton(View view) {
		if (view instanceof Button) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				Button b = findButton(group.getChildAt(i));
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
