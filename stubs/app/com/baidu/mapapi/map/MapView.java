package com.baidu.mapapi.map;

/*
 * A plain stand-in for the Baidu map SDK's map view, which can't be had here.
 * It shows the place as text and draws no map.
 */

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MapView extends TextView {

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showPlace(String place) {
		setText(place);
	}
}
