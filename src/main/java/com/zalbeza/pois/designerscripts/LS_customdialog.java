/*
 * Sets a 0.3 scale rate and centers three named views horizontally within the given width.
 */
package com.zalbeza.pois.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_customdialog {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate((double) (0.3));
// Center each view horizontally
views.get("clvcatandicon").vw.setLeft((int) (((double) width)*0.5-((double)(views.get("clvcatandicon").vw.getWidth() / 2))));
views.get("bnewcat").vw.setLeft((int) (((double) width)*0.5-((double)(views.get("bnewcat").vw.getWidth() / 2))));
views.get("label1").vw.setLeft((int) (((double) width)*0.5-((double)(views.get("label1").vw.getWidth() / 2))));
}
}
