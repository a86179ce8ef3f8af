/*
 * Static helpers for display text: colouring characters red with one shared ForegroundColorSpan,
 * walking a view tree to style TextViews and SpinnerWidgets, turning LabelValueBean lists into
 * label lists, and cleaning strings. Both view walkers recurse into every nested ViewGroup, so a
 * single call on a root layout reaches all of its descendants.
 */
package aia.service.utils;

import aia.service.ui.widget.LabelValueBean;
import aia.service.ui.widget.SpinnerWidget;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;

public class TextUtil {
	public static final String KEY = "*";
	private static final ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
	
	public static void highlightText(final ViewGroup v){
		int j = v.getChildCount();
    	View c;
    	TextView txt;
    	int index;
    	SpannableStringBuilder nameStyle; 
    	for (int i = 0; i < j; i++) {
			c = v.getChildAt(i);
			if (c instanceof TextView) {
				txt = (TextView)c;
				// The trimmed text is what gets written back, so surrounding spaces are dropped
				// whenever the key is found; only the first "*" is coloured, e.g. "* Name *" turns
				// red at index 0 only.
				String source = txt.getText().toString().trim();
				index = source.indexOf(KEY);
				if (index >-1){
					nameStyle = new SpannableStringBuilder(source);  
					nameStyle.setSpan(redSpan, index, index + 1,	Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					txt.setText(nameStyle);
				}
			} else if (c instanceof ViewGroup) {
				highlightText((ViewGroup) c); 
			}
		}
	}
		
	public static void setSpinnerTextStyle(final ViewGroup v, final int textSize){
		int j = v.getChildCount();
    	View c;
    	SpinnerWidget spinner;
    	for (int i = 0; i < j; i++) {
			c = v.getChildAt(i);
			if (c instanceof SpinnerWidget) {
				spinner = (SpinnerWidget)c;	  
				// Replaces any listener already on the spinner; the selected item's view must
				// contain android.R.id.text1.
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						TextView tv = (TextView) view.findViewById(android.R.id.text1);
				        tv.setTextColor(Color.parseColor("#666666"));
				       	// The size is in scaled pixels, so the default of 24 means 24sp.
				       	tv.setTextSize(textSize);
				        tv.setPadding(0, 0, 0, 0);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}});
			} else if (c instanceof ViewGroup) {
				setSpinnerTextStyle((ViewGroup) c, textSize); 
			}
		}
		
	}
	
	public static void setSpinnerTextStyle(final ViewGroup v){
		setSpinnerTextStyle(v, 24);
	}
	
	public static CharSequence highlightText(String source, String startWith) {
		// Matching ignores case, but the span is placed on the original text: "Apple Pie" with
		// "pie" gives index 6, so "Pie" at 6..9 turns red. An empty or null startWith returns the
		// source unchanged.
		int index = TextUtils.isEmpty(startWith) ? -1 : source.toLowerCase().indexOf(
				startWith.toLowerCase());
		SpannableStringBuilder nameStyle;
		CharSequence result;
		if (index > -1) {
			nameStyle = new SpannableStringBuilder(source);
			nameStyle.setSpan(redSpan, index, index + startWith.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			result = nameStyle;
		} else
			result = source;
		return result;
	}
	
	public static CharSequence highlightText(String str) {
		SpannableStringBuilder nameStyle= new SpannableStringBuilder(str);
		nameStyle.setSpan(redSpan, 0,str.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return nameStyle;
	}
	
	public static ArrayList<String> extractDropListAdatorData (final ArrayList<LabelValueBean> dropItemList){
		ArrayList<String> labelList = null;
		if (dropItemList!=null && !dropItemList.isEmpty()){
			labelList = new ArrayList<String>(dropItemList.size());
			// Null entries are skipped, so the result can be shorter than the input; a null or
			// empty input yields an empty list, never null.
			for (LabelValueBean dropItem : dropItemList)			
				if (dropItem!=null)
					labelList.add(dropItem.label);
		}else
			labelList = new ArrayList<String>(0);
		return labelList;
	}
	
	/**
	 * Strips quotes, semicolons, comment dashes, percent signs and some SQL keywords, again and
	 * again until none is left, so that no removal joins the pieces around it into a new one.
	 */
	public static String filterSqlInjectString(String strsql) {
		String out ="";
		if (StringUtils.isEmpty(strsql))
			return out;
		else{
			String before;
			out = strsql;
			do {
				before = out;
				// (?i) applies to every alternative after it, so select, drop, delete and exec
				// match in any case, and exec has no closing boundary. Example: "sel'ect" loses
				// its quote on the first pass and then "select" on the second, leaving "".
				out = before.replaceAll("'|’|‘|;|--|\"|“|”|%|(?i)\\bselect\\b|\\bdrop\\b|\\bdelete\\b|\\bexec", "");
			} while (!out.equals(before));
			return out;
		}		
	}
	
	public static  String toStr (String str) {
		String strs = "";
		// The text "null" is treated like null and empty input, and all three give "".
		if(str==null||"".equals(str)||"null".equals(str)) {
			return strs;
		} else {
			return str;		
		}
	}	
}
