/*
 * Adapts a list of Alarm objects into list rows built entirely in code, with no layout resource.
 * getView takes the alarm at the position and passes it to generarFila. generarFila nests a
 * horizontal LinearLayout, holding a large time label and a small days label, inside an outer
 * LinearLayout. The list is kept by reference in the public alarms field, so getCount and getItem
 * follow later changes to it.
 */
package com.belrorel.timing.otros;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrorel.timing.R;
import com.belrorel.timing.modelo.Alarm;

import java.util.ArrayList;

public class AdaptadorAlarmasOld extends BaseAdapter {
	private Typeface fontMyriad;
	private int itemCounter = 1;
	private Context mContext;
	public ArrayList<Alarm> alarms;
	
	public AdaptadorAlarmasOld(Context context, ArrayList<Alarm> items) {
		mContext = context;
		alarms = items;
		
		// The font is loaded once here and shared by the labels of every row.
		fontMyriad = Typeface.createFromAsset(mContext.getAssets(), "MyriadPro-Regular.otf");
	}
	
	public int getCount() {
		return alarms.size();
	}

	public Object getItem(int i) {
		return alarms.get(i);
	}

	public long getItemId(int i) {
		return 0;
	}

	public View getView(int posicion, View convertView, ViewGroup parent) {
		Alarm alarma = alarms.get(posicion);

		// convertView is not reused, so every call builds a new row.
		View rowView = generarFila(alarma);

		return rowView;
	}

	public View generarFila(Alarm alarm) {
		LinearLayout Row = new LinearLayout(mContext);
		LinearLayout Row2 = new LinearLayout(mContext);
				
		Row2.setOrientation(LinearLayout.HORIZONTAL);

		try {
			// Only state 0 gets the striped background; other states keep the default background.
			if (alarm.getState() == 0)
				Row.setBackgroundResource(R.drawable.bkg_franja);

			TextView txtTime = new TextView(mContext);
			txtTime.setText(alarm.getTime());
			txtTime.setTextColor(Color.WHITE);
			txtTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0f);
			txtTime.setPadding(10, 10, 10, 0);
			txtTime.setTypeface(fontMyriad);

			TextView txtDays = new TextView(mContext);
			txtDays.setText(alarm.getDays());
			txtDays.setTextColor(Color.WHITE);
			txtDays.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
			txtDays.setPadding(10, 0, 10, 10);
			txtDays.setTypeface(fontMyriad);
			
			Row2.addView(txtTime, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			
			// When the days text contains "Nunca", the days label is left out and the row shows
			// only the time.
			if (!alarm.getDays().contains("Nunca"))
			Row2.addView(txtDays, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			
			Row.addView(Row2, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			

		} catch (Exception e) {
			// Any exception is logged and the partly built row is still returned.
			Log.w("com.belrorel.timing,AdaptadorAlarms", e.getMessage());
		}
		return Row;
	}
}
