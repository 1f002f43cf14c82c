package com.zalneno.smw.ui.adapter;

import android.content.Context;

import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;

import java.util.List;

/**
 * Cards of a horizontal service strip, one view per service in list order: an image two fifths of
 * the screen wide (230:160) with the service's name under it.
 */
public class HorizonServiceGridViewAdapter extends ServiceGridViewAdapter {

	public HorizonServiceGridViewAdapter(Context context, List<GroupResponse> list, int screenWidth) {
		super(context, list, "service_horizon_item", screenWidth * 2 / 5, screenWidth * 2 / 5 * 160 / 230);
	}
}
