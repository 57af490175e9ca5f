/*
 * Adapts a list of Alarm objects into rows inflated from the alarm_item layout. getView inflates a
 * fresh row into the contentView field and then calls generarFila. generarFila reads that field to
 * fill the time, name, days and state views, so it depends on getView having run first, and it
 * returns that same view. The inflater is static and is replaced each time a new adapter is
 * constructed.
 */
package com.belrorel.timing.otros;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorel.timing.R;
import com.belrorel.timing.modelo.Alarm;

import java.util.ArrayList;

public class AdaptadorAlarms extends BaseAdapter {
	private Typeface fontMyriad;
	private int itemCounter = 1;
	private Context mContext;
	public ArrayList<Alarm> alarms;
	private View contentView;
	private static LayoutInflater inflater = null;
	
	public AdaptadorAlarms(Context context, ArrayList<Alarm> items) {
		mContext = context;
		alarms = items;
		
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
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
		
		// convertView is ignored, so a new row is inflated on every call.
		contentView = inflater.inflate(R.layout.alarm_item,null);         

		View rowView = generarFila(alarma);

		return rowView;
	}

	public View generarFila(Alarm alarm) {
		try {
			TextView textViewTime = (TextView)contentView.findViewById(R.id.textViewTime);
			textViewTime.setText(alarm.getTime());
			textViewTime.setTypeface(fontMyriad);	
			
			TextView textViewName = (TextView)contentView.findViewById(R.id.textViewName);
			// When the name equals the no_selected text, the time is shown in the name label
			// instead.
			if (alarm.getName().equals(mContext.getString(R.string.no_selected)))
				textViewName.setText(alarm.getTime());
			else
				textViewName.setText(alarm.getName());
			textViewName.setTypeface(fontMyriad, Typeface.BOLD);	
			
			TextView textViewDays = (TextView)contentView.findViewById(R.id.textViewDays);
			// Days equal to the no_selected text are shown as the one_time text.
			if (alarm.getDays().equals(mContext.getString(R.string.no_selected)))
				textViewDays.setText(mContext.getString(R.string.one_time));
			else
				textViewDays.setText(alarm.getDays());
			textViewDays.setTypeface(fontMyriad);	
							
			ImageView imageViewState = (ImageView)contentView.findViewById(R.id.imageViewState);
			// State 0 marks the alarm as off, giving it the off icon and the striped background;
			// other states keep the layout's defaults.
			if (alarm.getState() == 0) {
				imageViewState.setBackgroundResource(R.drawable.depertador_off);
				contentView.setBackgroundResource(R.drawable.bkg_franja);
			}
			
		} catch (Exception e) {
			// If a lookup fails, a warning is logged and the row is returned with whatever was set
			// before the failure.
			Log.w("com.belrorel.timing,AdaptadorAlarms", e.getMessage());
		}
		return contentView;
	}
}
