/*
 * Holds references to a list row's title, subtitle and icon views.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder
{
	TextView titleView;
	TextView subtitleView;
	ImageView iconView;
}
