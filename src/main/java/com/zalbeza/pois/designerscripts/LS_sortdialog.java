/*
 * Sets a 0.3 scale rate and centers two named panels horizontally.
 */
package com.zalbeza.pois.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_sortdialog {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate((double) (0.3));
// Center both panels horizontally
views.get("panel1").vw.setLeft((int) (((double) width)*0.5-((double)(views.get("panel1").vw.getWidth() / 2))));
// Like panel1, this halves the panel width with integer division, so an odd width such as 301
// counts as 150.
views.get("panel2").vw.setLeft((int) (((double) width)*0.5-((double)(views.get("panel2").vw.getWidth() / 2))));
}
}
