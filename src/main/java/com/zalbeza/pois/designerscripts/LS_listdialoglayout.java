/*
 * Sets a 0.3 scale rate and centers the view keyed clvtextlist horizontally. That key must be in
 * the map, or the centering line throws a NullPointerException.
 */
package com.zalbeza.pois.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_listdialoglayout {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate((double) (0.3));
// Center the list horizontally
views.get("clvtextlist").vw.setLeft((int) (((double) width)*0.5-((double)(views.get("clvtextlist").vw.getWidth() / 2))));
}
}
