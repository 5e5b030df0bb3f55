/*
 * Sets a 0.3 scale rate, then scales every view in the map by that rate, without moving any view.
 */
package com.zalbeza.pois.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_catmanagelayout {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate((double) (0.3));
LayoutBuilder.scaleAll(views);
}
}
