/*
 * Scales all views at a 0.3 rate, then centers the view keyed pdialog horizontally.
 */
package com.zalbeza.pois.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_newcatlayout {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate((double) (0.3));
// This call comes before the centering, which reads the view width this call leaves.
LayoutBuilder.scaleAll(views);
// Center the dialog panel horizontally
views.get("pdialog").vw.setLeft((int) (((double) width)*0.5-((double)(views.get("pdialog").vw.getWidth() / 2))));
}
}
