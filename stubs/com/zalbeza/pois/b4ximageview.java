// Stand-in for the B4XImageView library class: an ImageView in a designer placeholder.
package com.zalbeza.pois;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

public class b4ximageview {
	private ImageView image;

	public String _initialize(BA ba, Object callback, String eventName) {
		return "";
	}

	public String _designercreateview(Object base, LabelWrapper lbl, Map props) {
		FrameLayout b = (FrameLayout) base;
		image = new ImageView(b.getContext());
		// The image is always fitted and centred; the designer props, where B4XImageView reads its
		// ResizeMode, are ignored here.
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		b.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return "";
	}

	/** Loads the bitmap dir/file and shows it. */
	public String _load(String dir, String file) throws Exception {
		image.setImageBitmap(Common.LoadBitmap(dir, file).getObject());
		return "";
	}
}
