package aia.service.ui.widget;

import aia.service.R;
import aia.service.utils.StringUtils;
import aia.service.utils.TextUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A Spinner driven by a list of LabelValueBean. The setData overloads keep the list and build a
 * string ArrayAdapter from it through TextUtil, so adapter positions are treated as indices into
 * that list. getValue, getLabel and getRelateValue map the selected position back to a bean. The
 * default listener restyles the shown view whenever the selection changes. An initial choice is
 * made either by value (setItemSelected) or by each bean's isSelected flag (setDataEx).
 */
public final class SpinnerWidget extends Spinner {
	/**
	 * Indices must match adapter positions. The field stays null until a setData call receives a
	 * non-null list.
	 */
	private ArrayList<LabelValueBean> dropListItems;

	public SpinnerWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SpinnerWidget(Context context) {
		super(context);
		init();
	}

	public SpinnerWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
	}

	public void setData(ArrayList<LabelValueBean> dropItems) {
		setData(dropItems, getDefaultListener());
	}

	/**
	 * Each call builds a new listener. It restyles the view the spinner currently shows for the
	 * selected item.
	 */
	private OnItemSelectedListener getDefaultListener() {
		return new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				styleSpinner(view);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
	}

	/**
	 * text1 is the TextView id in the platform spinner item layouts. Text becomes black, 14sp,
	 * with no padding.
	 */
	public void styleSpinner(View view) {
		if (view != null) {
			TextView tv = (TextView) view.findViewById(android.R.id.text1);
			if (tv != null) {
				tv.setTextColor(getResources().getColor(R.color.black));
				tv.setTextSize(14.0f);
				tv.setPadding(0, 0, 0, 0);
			}
		}
	}

	public void setData(ArrayList<LabelValueBean> dropItems,
			OnItemSelectedListener OnListener) {
		// A null list leaves the adapter and the stored list unchanged, but a given listener is
		// still installed.
		if (dropItems != null) {
			this.dropListItems = dropItems;
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getContext(), android.R.layout.simple_spinner_item,
					TextUtil.extractDropListAdatorData(this.dropListItems));
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			setAdapter(adapter);
		}

		if (OnListener != null) {
			setOnItemSelectedListener(OnListener);
		}
	}

	public void setItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
		if (itemSelectedListener != null) {
			setOnItemSelectedListener(itemSelectedListener);
		}
	}

	/**
	 * With a null list, this overload does nothing at all, not even selection.
	 */
	public void setData(ArrayList<LabelValueBean> dropItems,
			String displayBackItemValue) {
		if (dropItems != null) {
			setData(dropItems);
			setItemSelected(displayBackItemValue);
		}
	}

	/**
	 * Uses plain strings and does not touch dropListItems, so the value getters still reflect any
	 * list set earlier.
	 */
	public void setDataForTest(String[] items) {
		if (items != null) {

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getContext(), android.R.layout.simple_spinner_item, items);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			setAdapter(adapter);
		}
		setOnItemSelectedListener(getDefaultListener());
	}

	public void setItemSelected(String displayBackItemValue) {
		setItemSelected(displayBackItemValue, true);
	}

	/**
	 * A linear scan where the first matching value wins. No match, an empty value or no list
	 * leaves the selection unchanged. The index also counts null entries, so it stays aligned with
	 * adapter positions.
	 */
	public void setItemSelected(String displayBackItemValue, boolean animate) {
		if (dropListItems != null
				&& !dropListItems.isEmpty()
				&& !StringUtils.isEmpty(displayBackItemValue)) {
			int index = 0;

			for (LabelValueBean dropItem : dropListItems) {
				if (dropItem != null
						&& displayBackItemValue.equals(dropItem.value)) {
					setSelection(index, animate);
					break;
				}
				++index;
			}
		}
	}

	public void setDataEx(ArrayList<LabelValueBean> dropListItems,
			OnItemSelectedListener OnListener) {
		if (dropListItems != null) {
			// This installs the default listener first, which OnListener then replaces when given.
			setData(dropListItems);
			
			if (OnListener != null) {
				setOnItemSelectedListener(OnListener);
			}
			
			int index = 0;

			// Every flagged item calls setSelection, so the last one wins; with flags at 1 and 3
			// the spinner shows position 3.
			for (LabelValueBean option : dropListItems) {
				if (option != null && option.isSelected) {
					setSelection(index, true);
				}

				++index;
			}
		}
	}

	public void setData(ArrayList<LabelValueBean> dropItems,
			String displayBackItemValue, OnItemSelectedListener OnListener) {

		// Unlike the two-argument overload, selection is tried even when dropItems is null;
		// setItemSelected then returns without acting because no list is stored.
		setData(dropItems, OnListener);
		setItemSelected(displayBackItemValue);
	}

	public String getValue() {
		String value = "";

		if (this.dropListItems != null && !this.dropListItems.isEmpty()) {
			// The position is -1 when nothing is selected; the method then returns "".
			int itemPosition = getSelectedItemPosition();
			if (itemPosition > -1) {
				LabelValueBean dropItem = this.dropListItems.get(itemPosition);
				if (dropItem != null) {
					value = dropItem.value;
				}
			}
		}

		return value;
	}
	
	public String getLabel() {
		String label = "";
		LabelValueBean selectedItem = getSelectedItem();
		if (selectedItem != null) {
			label = selectedItem.label;
		}
		return label;
	}
	
	/**
	 * May return null when the selected bean has no relateValue.
	 */
	public String getRelateValue() {
		String extValue = "";
		LabelValueBean selectedItem = getSelectedItem();
		if (selectedItem != null) {
			extValue = selectedItem.relateValue;
		}
		return extValue;
	}
	
	/**
	 * Returns the bean at the selected position rather than the adapter's string, or null when
	 * nothing is selected.
	 */
	@Override
	public LabelValueBean getSelectedItem() {
		LabelValueBean selectedItem = null;
		int itemPosition = getSelectedItemPosition();
		if (itemPosition > -1) {
			selectedItem = this.dropListItems.get(itemPosition);
		}
		return selectedItem;
	}

	/**
	 * Returns the stored list itself, so changes made through it affect what the getters see.
	 */
	public ArrayList<LabelValueBean> getData() {
		return this.dropListItems;
	}
}
