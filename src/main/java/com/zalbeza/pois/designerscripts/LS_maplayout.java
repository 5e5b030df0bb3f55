/*
 * Sets a 0.3 scale rate, then scales all views in the map at that rate, with no further placement.
 */
package com.zalbeza.pois.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_maplayout {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate((double) (0.3));
LayoutBuilder.scaleAll(views);
}
}
