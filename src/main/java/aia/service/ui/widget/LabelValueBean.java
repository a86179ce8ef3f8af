/*
 * A dropdown option with display text (label), a key (value), a preselect flag, an optional extra
 * value and optional child options. Constructors turn a null label or value into "". equals and
 * hashCode use value only, so options with different labels but the same value count as equal in
 * sets and lists.
 */
package aia.service.ui.widget;

import java.io.Serializable;
import java.util.ArrayList;

public final class LabelValueBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String label = "";
	public String value = "";
	/**
	 * SpinnerWidget.setDataEx reads this flag to choose the initial selection.
	 */
	public boolean isSelected;
	/**
	 * Unlike label and value, this is not replaced with "" when null, so getRelateValue can return
	 * null.
	 */
	public String relateValue;
	public ArrayList<LabelValueBean> subOpts;

	public LabelValueBean() {

	}

	public LabelValueBean(String label, String value, boolean selected) {
		this.label = label == null ? "" : label;
		this.value = value == null ? "" : value;
		this.isSelected = selected;
	}

	public LabelValueBean(String label, String value) {
		this(label, value, false);
	}
	
	public LabelValueBean(String label, String value, String relateValue) {
		this(label, value);
		this.relateValue = relateValue;
	}

	/**
	 * The child list is created on the first add; a null item is ignored, and subOpts stays null
	 * until something is added.
	 */
	public void addSubDropListItem(LabelValueBean dropItem) {
		if (dropItem != null) {
			if (subOpts == null) {
				subOpts = new ArrayList<LabelValueBean>();
			}
			subOpts.add(dropItem);
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LabelValueBean other = (LabelValueBean) obj;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		return true;
	}

}
