/*
 * Sets a 0.3 scale rate, then applies it to every view in the map, with no repositioning
 * afterwards.
 */
package com.zalbeza.pois.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_pclvseekbar {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate((double) (0.3));
LayoutBuilder.scaleAll(views);
}
}
