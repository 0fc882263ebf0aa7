/*
 * Builds a sign-up form from a JSON array in which each element is an object with a "name" label
 * and a "tag" type code. Every row inflates one layout that holds three variants and shows one of
 * them: a spinner for tags "2", "6", "15", "19" and "21", a multi-line field for "25", and a
 * single-line field for any other tag. Rows are kept in lmap so typed text survives rebinding.
 * Each bind records the row's current value in map under its tag.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvitro.szzj.R;
import com.zalvitro.szzj.viewholder.JoinActivityViewHolder;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoinActivityAdapter extends BaseAdapter {
	private Context context;
	private JSONArray jsonArray;
	/**
	 * lmap caches each inflated row by position, so text typed into a row is kept when the row is
	 * rebound.
	 */
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	/**
	 * choices and selectedValue are shared by all rows and hold the values of the last row bound.
	 */
	String[] choices;
	String selectedValue;
	private int location;
	private Integer index = -1;
	/**
	 * Current value per tag as of the last bind; a later row with the same tag overwrites the
	 * entry.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	private String tag;
	public JoinActivityAdapter(Context cntext,JSONArray jsonArray) {
		
		this.context = cntext;
		this.jsonArray = jsonArray;
	}
	@Override
	public int getCount() {
		// One row per array element.
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = null;
		JoinActivityViewHolder holder;
		if (lmap.get(position) != null) {
			view = lmap.get(position);
			holder = (JoinActivityViewHolder) view.getTag();
		} else {
			view = View.inflate(context, R.layout.litem_joinactivity, null);
			holder = new JoinActivityViewHolder();
			holder.ll_item_singleline = (LinearLayout) view
					.findViewById(R.id.ll_item_singleline);
			holder.tv_item_name1 = (TextView) view
					.findViewById(R.id.tv_item_name1);
			holder.et_item_content1 = (EditText) view
					.findViewById(R.id.et_item_content1);
			holder.rl_item_select = (RelativeLayout) view
					.findViewById(R.id.rl_item_select);
			holder.tv_item_name2 = (TextView) view
					.findViewById(R.id.tv_item_name2);
			holder.sp_item_select = (Spinner) view
					.findViewById(R.id.sp_item_select);
			holder.rl_item_multlines = (LinearLayout) view
					.findViewById(R.id.rl_item_multlines);
			holder.tv_item_name3 = (TextView) view
					.findViewById(R.id.tv_item_name3);
			holder.et_item_content3 = (EditText) view
					.findViewById(R.id.et_item_content3);
			// Row 24 tags the multi-line field with its position; every other row tags the
			// single-line field.
			if (position == 24) {
				holder.et_item_content3.setTag(position);
			}else {

				holder.et_item_content1.setTag(position);
			}
			view.setTag(holder);
			lmap.put(position, view);
		}

		try {
			Object object = jsonArray.get(position);
			String ob = object.toString();

			// The element is turned into a string and parsed again; a non-object element, a
			// missing key, or a name or tag that is not a string throws, is caught, and the row is
			// returned without its label or value.
			JSONObject jsonObject = new JSONObject(ob);
			String name = (String) jsonObject.get("name");
			tag = (String) jsonObject.get("tag");
			if (tag.equals("2") || tag.equals("6") || tag.equals("15")
					|| tag.equals("19") || tag.equals("21")) {

				holder.rl_item_multlines.setVisibility(View.GONE);
				holder.ll_item_singleline.setVisibility(View.GONE);
				holder.rl_item_select.setVisibility(View.VISIBLE);
				holder.tv_item_name2.setText(name);
				// Each spinner tag picks its own string array from the resources.
				if (tag.equals("2")) {
					
					choices= context.getResources().getStringArray(R.array.sex);
				}else if (tag.equals("6")) {
					choices= context.getResources().getStringArray(R.array.idcardtyp);
				}else if (tag.equals("15")) {
					choices= context.getResources().getStringArray(R.array.education);
				}else if (tag.equals("19")) {
					choices= context.getResources().getStringArray(R.array.affectivestatus);
				}else if (tag.equals("21")) {
					choices= context.getResources().getStringArray(R.array.bloodtype);
				}
				
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						context, R.layout.item_joinactivity_text,
						R.id.mytext, choices);
				holder.sp_item_select.setAdapter(adapter);
				// Right after setAdapter the spinner selects its first entry, so the recorded
				// value is choices[0], not a choice made by the user.
				selectedValue = holder.sp_item_select.getSelectedItem()
						.toString();
			} else if (tag.equals("25")) {
				holder.rl_item_multlines.setVisibility(View.VISIBLE);
				holder.tv_item_name3.setText(name);
				// Text fields record whatever text the cached row already holds; a newly inflated
				// row gives an empty string.
				selectedValue = holder.et_item_content3.getText().toString();
			} else {
				holder.ll_item_singleline.setVisibility(View.VISIBLE);
				holder.tv_item_name1.setText(name);
				selectedValue = holder.et_item_content1.getText().toString();
			}
			map.put(tag, selectedValue);
		} catch (Exception e) {
			
			e.printStackTrace();
		}


		return view;
	}
}
