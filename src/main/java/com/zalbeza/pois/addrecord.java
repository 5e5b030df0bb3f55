/*
 * Backs a map page for adding or editing a point of interest: the caller fills _mode, _lat, _lon,
 * _name, _cat, _icon and _id, and the page shows them in text fields, a category spinner and a map
 * marker. Page creation loads the layout, adds Accept and Cancel bar items and opens pois.db. Each
 * appearance refills categories and fields, and once the map is ready it repositions the marker.
 * Map clicks and numeric edits of the coordinate fields move the marker and keep _lat/_lon in
 * step, and picking a category swaps the marker icon. Accept inserts a POITABLE row in Add mode or
 * updates row _id otherwise, then closes the "MapAdd" page.
 */
package com.zalbeza.pois;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class addrecord extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so the name-to-method table is loaded once by the first instance and shared by every
     * later one.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Builds the BA context only on the first call for this instance, then runs _class_globals so
     * all fields get their defaults.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.zalbeza.pois.addrecord");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode _class_globals is found and invoked by reflection. Otherwise it is raised
        // as the "class_globals" event.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", com.zalbeza.pois.addrecord.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
/**
 * Coordinates are kept as text and parsed with Double.parseDouble wherever the marker or camera is
 * placed, so they must hold numeric text by then.
 */
public String _lat = "";
public String _lon = "";
public String _name = "";
public String _cat = "";
/**
 * Compared against "Add". Any other value makes Accept update the existing row identified by _id.
 */
public String _mode = "";
public String _icon = "";
public int _id = 0;
/**
 * The single marker on the map. It is removed and re-added rather than duplicated whenever its
 * icon or position is rebuilt.
 */
public anywheresoftware.b4a.objects.MapFragmentWrapper.MarkerWrapper _m1 = null;
public anywheresoftware.b4a.sql.SQL _sql1 = null;
public anywheresoftware.b4a.objects.MapFragmentWrapper.GoogleMapWrapper _gmap = null;
public anywheresoftware.b4a.objects.MapFragmentWrapper _map1 = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _edesc = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _llat = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _llong = null;
/**
 * False from creation until _map1_ready runs, and it gates the marker repositioning in
 * _b4xpage_appear.
 */
public boolean _mapready = false;
public anywheresoftware.b4a.objects.SpinnerWrapper _cbcats = null;
public anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _ico = null;
public anywheresoftware.b4a.objects.MapFragmentWrapper.CameraPositionWrapper _cp = null;
public com.zalbeza.pois.utils _ut = null;
public b4a.example.dateutils _dateutils = null;
public com.zalbeza.pois.main _main = null;
public com.zalbeza.pois.dbutils _dbutils = null;
public com.zalbeza.pois.starter _starter = null;
public com.zalbeza.pois.b4xpages _b4xpages = null;
public com.zalbeza.pois.b4xcollections _b4xcollections = null;
public com.zalbeza.pois.xuiviewsutils _xuiviewsutils = null;

/**
 * Wraps one column-to-value map in a list so _insertmaps writes exactly one POITABLE row. The keys
 * must match the table's column names exactly as written here.
 */
public String  _addline(String _la,String _lo,String _d,String _ca) throws Exception{
anywheresoftware.b4a.objects.collections.List _dblst = null;
anywheresoftware.b4a.objects.collections.Map _jmap = null;
_dblst = new anywheresoftware.b4a.objects.collections.List();
_jmap = new anywheresoftware.b4a.objects.collections.Map();
_dblst.Initialize();
_jmap.Initialize();
_jmap.Put((Object)("Description"),(Object)(_d));
_jmap.Put((Object)("Latitude"),(Object)(_la));
_jmap.Put((Object)("Longitude"),(Object)(_lo));
_jmap.Put((Object)("Catagory"),(Object)(_ca));
_dblst.Add((Object)(_jmap.getObject()));
_dbutils._insertmaps(ba,_sql1,"POITABLE",_dblst);
return "";
}
/**
 * Refills the spinner and fields from the stored values on every appearance. The marker is only
 * rebuilt once the map is ready; before that, _map1_ready draws it.
 */
public String  _b4xpage_appear() throws Exception{
anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper _loc = null;
_loc = new anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper();
_fillcats();
_b4xpages._settitle(ba,addrecord.this,_mode+" POI");
_edesc.setText(BA.ObjectToCharSequence(_name));
_llat.setText(BA.ObjectToCharSequence(_lat));
_llong.setText(BA.ObjectToCharSequence(_lon));
_cbcats.setSelectedIndex(_cbcats.IndexOf(_cat));
_ico = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/Icons",_icon,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)),anywheresoftware.b4a.keywords.Common.True);
if (_mapready==anywheresoftware.b4a.keywords.Common.True && _m1.IsInitialized()) { 
_m1.Remove();
// In Add mode a known device location replaces the stored coordinates and the description resets
// to "Untitled". In other modes the stored record position is kept.
_loc = _gmap.getMyLocation();
if (_loc.IsInitialized()) { 
if ((_mode).equals("Add")) { 
_lat = BA.NumberToString(_loc.getLatitude());
_lon = BA.NumberToString(_loc.getLongitude());
_name = "My Location";
_edesc.setText(BA.ObjectToCharSequence("Untitled"));
_llat.setText(BA.ObjectToCharSequence(_lat));
_llong.setText(BA.ObjectToCharSequence(_lon));
 };
 }else {
 // No current location available: fall back to a fixed default position
if ((_mode).equals("Add")) { 
_lat = "37.4224358644211";
_lon = "-122.08409664987919";
_name = "Google";
_edesc.setText(BA.ObjectToCharSequence("Untitled"));
_llat.setText(BA.ObjectToCharSequence(_lat));
_llong.setText(BA.ObjectToCharSequence(_lon));
 };
 };
anywheresoftware.b4a.keywords.Common.LogImpl("75636128",BA.ObjectToString(_loc),0);
// Places the marker at the chosen coordinates with the loaded icon. For example, a location of
// 12.5, 45.25 gives _lat "12.5", the snippet "12.5 45.25" and a camera zoom of 7.
_m1 = _gmap.AddMarker3(Double.parseDouble(_lat),Double.parseDouble(_lon),_name,(Object)(_ico.getObject()));
_m1.setInfoWindowShown(anywheresoftware.b4a.keywords.Common.True);
_cp.Initialize(Double.parseDouble(_lat),Double.parseDouble(_lon),(float)(7));
_gmap.AnimateCamera((Object)(_cp.getObject()));
_m1.setSnippet(_lat+" "+_lon);
 };
return "";
}
/**
 * Runs once when the page is created. It sets up the layout, the bar buttons and the database
 * before any appearance.
 */
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
com.zalbeza.pois.b4xpagesmanager._b4amenuitem _accept = null;
com.zalbeza.pois.b4xpagesmanager._b4amenuitem _cancel = null;
anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper _b = null;
_root = _root1;
_root.LoadLayout("maplayout",ba);
_ut._initialize(ba,this,"");
_b = new anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper();
// Renders a single glyph from the Material icons typeface as a white 48 by 48 bitmap to use as the
// Accept button image.
_b = _ut._texttob4xbitmap(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (0xe876))),(float) (48),anywheresoftware.b4a.keywords.Common.Colors.White,(int) (48),(int) (48),(anywheresoftware.b4a.keywords.constants.TypefaceWrapper)anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.constants.TypefaceWrapper(),anywheresoftware.b4a.keywords.constants.TypefaceWrapper.getMATERIALICONS()),"CENTER");
_accept = _b4xpages._addmenuitem(ba,this,"Accept");
_accept.AddToBar = anywheresoftware.b4a.keywords.Common.True;
_accept.Bitmap = _b;
// This Tag string is what the "accept" case of _b4xpage_menuclick matches.
_accept.Tag = (Object)("accept");
_b = new anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper();
_b = _ut._texttob4xbitmap(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (0xe5c9))),(float) (48),anywheresoftware.b4a.keywords.Common.Colors.White,(int) (48),(int) (48),(anywheresoftware.b4a.keywords.constants.TypefaceWrapper)anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.constants.TypefaceWrapper(),anywheresoftware.b4a.keywords.constants.TypefaceWrapper.getMATERIALICONS()),"CENTER");
_cancel = _b4xpages._addmenuitem(ba,this,"Cancel");
_cancel.AddToBar = anywheresoftware.b4a.keywords.Common.True;
_cancel.Bitmap = _b;
_cancel.Tag = (Object)("cancel");
// Opens pois.db in the internal directory, creating it if absent. The category and record queries
// elsewhere depend on this connection.
_sql1.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"pois.db",anywheresoftware.b4a.keywords.Common.True);
// The map fragment signals readiness later through _map1_ready.
_mapready = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/**
 * "accept" maps to case 0 and "cancel" to case 1. Any other action matches no case and leaves the
 * page open.
 */
public String  _b4xpage_menuclick(String _action) throws Exception{
com.zalbeza.pois.viewrecord _vr = null;
switch (BA.switchObjectToInt(_action,"accept","cancel")) {
case 0: {
// The spinner's current item is captured before validation, so both Add and edit save the visible
// category.
_cat = _cbcats.getSelectedItem();
if ((_mode).equals("Add")) { 
// An empty description or the "Untitled" placeholder is rejected, as is a description already
// stored in POITABLE. In both cases the page stays open.
if ((_edesc.getText()).equals("") || (_edesc.getText()).equals("Untitled")) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Please enter a unique description for this place"),anywheresoftware.b4a.keywords.Common.True);
if (true) return "";
 };
if (_recordexists(_edesc.getText())) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Please enter a unique description for this place"),anywheresoftware.b4a.keywords.Common.True);
if (true) return "";
 };
_name = _edesc.getText();
if ((_cat).equals("")) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Please choose a catagory or make a new one"),anywheresoftware.b4a.keywords.Common.True);
if (true) return "";
 };
_addline(_lat,_lon,_name,_cat);
 }else {
// The edit path runs none of the Add checks and writes straight to the row whose ID is _id.
_name = _edesc.getText();
_editline(_id,_lat,_lon,_name,_cat);
_vr = new com.zalbeza.pois.viewrecord();
_vr._maptype = "addmap";
 };
// Both Accept and Cancel close the page registered as "MapAdd".
_b4xpages._closepage(ba,_b4xpages._getpage(ba,"MapAdd"));
 break; }
case 1: {
_b4xpages._closepage(ba,_b4xpages._getpage(ba,"MapAdd"));
 break; }
}
;
return "";
}
/**
 * Stores the picked category and looks up its icon file name in CATTABLE. The first entry of the
 * result becomes _icon, and _updatepointer then redraws the marker with it.
 */
public String  _cbcats_itemclick(int _index,Object _value) throws Exception{
anywheresoftware.b4a.objects.collections.List _dblst = null;
_cat = BA.ObjectToString(_value);
_dblst = new anywheresoftware.b4a.objects.collections.List();
_dblst = _dbutils._executelist(ba,_sql1,"SELECT Icon FROM CATTABLE WHERE Cat = ?",new String[]{_cat},(int) (0));
_icon = BA.ObjectToString(_dblst.Get((int) (0)));
_updatepointer();
return "";
}
/**
 * Resets every field to its default. _lat and _lon start empty, so they must be set before
 * anything parses them.
 */
public String  _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_lat = "";
_lon = "";
_name = "";
_cat = "";
_mode = "";
_icon = "";
_id = 0;
_m1 = new anywheresoftware.b4a.objects.MapFragmentWrapper.MarkerWrapper();
_sql1 = new anywheresoftware.b4a.sql.SQL();
_gmap = new anywheresoftware.b4a.objects.MapFragmentWrapper.GoogleMapWrapper();
_map1 = new anywheresoftware.b4a.objects.MapFragmentWrapper();
_edesc = new anywheresoftware.b4a.objects.B4XViewWrapper();
_llat = new anywheresoftware.b4a.objects.B4XViewWrapper();
_llong = new anywheresoftware.b4a.objects.B4XViewWrapper();
_mapready = false;
_cbcats = new anywheresoftware.b4a.objects.SpinnerWrapper();
_ico = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_cp = new anywheresoftware.b4a.objects.MapFragmentWrapper.CameraPositionWrapper();
_ut = new com.zalbeza.pois.utils();
return "";
}
/**
 * Builds one map of new column values and one WHERE map of ID to _recid, so _updaterecord2 changes
 * only the row with that ID.
 */
public String  _editline(int _recid,String _la,String _lo,String _d,String _ca) throws Exception{
anywheresoftware.b4a.objects.collections.Map _jmapnv = null;
anywheresoftware.b4a.objects.collections.Map _wjmap = null;
_jmapnv = new anywheresoftware.b4a.objects.collections.Map();
_wjmap = new anywheresoftware.b4a.objects.collections.Map();
_jmapnv.Initialize();
_wjmap.Initialize();
_jmapnv.Put((Object)("Description"),(Object)(_d));
_jmapnv.Put((Object)("Latitude"),(Object)(_la));
_jmapnv.Put((Object)("Longitude"),(Object)(_lo));
_jmapnv.Put((Object)("Catagory"),(Object)(_ca));
_wjmap.Put((Object)("ID"),(Object)(_recid));
_dbutils._updaterecord2(ba,_sql1,"POITABLE",_jmapnv,_wjmap);
return "";
}
/**
 * Clears the spinner and reloads every category from CATTABLE, then reselects the one named by
 * _cat.
 */
public String  _fillcats() throws Exception{
anywheresoftware.b4a.objects.collections.List _dblst = null;
_cbcats.Clear();
_dblst = new anywheresoftware.b4a.objects.collections.List();
_dblst = _dbutils._executelist(ba,_sql1,"SELECT Cat FROM CATTABLE",(String[])(anywheresoftware.b4a.keywords.Common.Null),(int) (0));
_cbcats.AddAll(_dblst);
_cbcats.setSelectedIndex(_cbcats.IndexOf(_cat));
return "";
}
public Object  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
return this;
}
/**
 * Takes the category-creation page instance from the main page and registers this page as its
 * callback before showing "NewCat". That lets _newcat_return be invoked on this page through
 * callSub.
 */
public String  _ivnewcat_click() throws Exception{
com.zalbeza.pois.newcatagory _nc = null;
_nc = _b4xpages._mainpage(ba)._newcat;
_nc._callback = this;
_b4xpages._showpage(ba,"NewCat");
return "";
}
/**
 * Ignores edits before the marker exists and text that is not a number, such as a lone "-" while
 * typing. A valid latitude is combined with the current _lon and the camera jumps there at zoom 12
 * without animation.
 */
public String  _llat_textchanged(String _old,String _new) throws Exception{
anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper _loc = null;
if (_m1.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
if (anywheresoftware.b4a.keywords.Common.IsNumber(_new)==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
_lat = _new;
_loc = new anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper();
_loc.Initialize(Double.parseDouble(_lat),Double.parseDouble(_lon));
_m1.setPosition(_loc);
_name = _edesc.getText();
_m1.setTitle(_name);
_m1.setSnippet(_lat+" "+_lon);
_m1.setInfoWindowShown(anywheresoftware.b4a.keywords.Common.True);
_cp.Initialize(Double.parseDouble(_lat),Double.parseDouble(_lon),(float)(12));
_gmap.MoveCamera((Object)(_cp.getObject()));
return "";
}
/**
 * Mirrors the latitude handler for the longitude field. A valid value is paired with the current
 * _lat, and the marker, its snippet and the camera follow.
 */
public String  _llong_textchanged(String _old,String _new) throws Exception{
anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper _loc = null;
if (_m1.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
if (anywheresoftware.b4a.keywords.Common.IsNumber(_new)==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
_lon = _new;
_loc = new anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper();
_loc.Initialize(Double.parseDouble(_lat),Double.parseDouble(_lon));
_m1.setPosition(_loc);
_name = _edesc.getText();
_m1.setTitle(_name);
_m1.setSnippet(_lat+" "+_lon);
_m1.setInfoWindowShown(anywheresoftware.b4a.keywords.Common.True);
_cp.Initialize(Double.parseDouble(_lat),Double.parseDouble(_lon),(float)(12));
_gmap.MoveCamera((Object)(_cp.getObject()));
return "";
}
/**
 * A tap on the map becomes the new position. Both coordinate fields are rewritten from the tapped
 * point, and the marker title is taken from the current description text.
 */
public String  _map1_click(anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper _point) throws Exception{
_lat = BA.NumberToString(_point.getLatitude());
_lon = BA.NumberToString(_point.getLongitude());
_m1.setPosition(_point);
_name = _edesc.getText();
_m1.setTitle(_name);
_m1.setSnippet(_lat+" "+_lon);
_m1.setInfoWindowShown(anywheresoftware.b4a.keywords.Common.True);
_llat.setText(BA.ObjectToCharSequence(_lat));
_llong.setText(BA.ObjectToCharSequence(_lon));
return "";
}
/**
 * Draws the first marker once the map exists, fills the fields and only then sets _mapready, so
 * later appearances can reposition the marker.
 */
public String  _map1_ready() throws Exception{
_updatepointer();
_m1.setSnippet(_lat+" "+_lon);
_edesc.setText(BA.ObjectToCharSequence(_name));
_llat.setText(BA.ObjectToCharSequence(_lat));
_llong.setText(BA.ObjectToCharSequence(_lon));
_mapready = anywheresoftware.b4a.keywords.Common.True;
return "";
}
/**
 * Reloads the category list so a newly created category appears, then stores the returned name as
 * the current category.
 */
public String  _newcat_return(String _c) throws Exception{
_fillcats();
_cat = _c;
return "";
}
/**
 * Looks for an exact Description match in POITABLE. It returns true only when the result map is
 * initialized and non-empty.
 */
public boolean  _recordexists(String _d) throws Exception{
anywheresoftware.b4a.objects.collections.Map _wjmap = null;
anywheresoftware.b4a.objects.collections.Map _jmap = null;
_wjmap = new anywheresoftware.b4a.objects.collections.Map();
_jmap = new anywheresoftware.b4a.objects.collections.Map();
_wjmap.Initialize();
_jmap = _dbutils._executemap(ba,_sql1,"SELECT Description, [Latitude], [Longitude], [Catagory] FROM POITABLE WHERE Description = ?",new String[]{_d});
if (_jmap.IsInitialized() && _jmap.getSize()>0) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;};
if (true) return anywheresoftware.b4a.keywords.Common.False;
return false;
}
/**
 * Removes any existing marker first, so only one is shown. It loads the icon scaled into 50 dip by
 * 50 dip keeping its aspect ratio, enables the my-location layer and animates to the point at zoom
 * 2.
 */
public String  _updatepointer() throws Exception{
if (_m1.IsInitialized()) { 
_m1.Remove();};
_ico = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/Icons",_icon,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)),anywheresoftware.b4a.keywords.Common.True);
_gmap = _map1.GetMap();
_gmap.setMyLocationEnabled(anywheresoftware.b4a.keywords.Common.True);
_cp.Initialize(Double.parseDouble(_lat),Double.parseDouble(_lon),(float)(2));
_m1 = _gmap.AddMarker3(Double.parseDouble(_lat),Double.parseDouble(_lon),_name,(Object)(_ico.getObject()));
_m1.setInfoWindowShown(anywheresoftware.b4a.keywords.Common.True);
_gmap.AnimateCamera((Object)(_cp.getObject()));
return "";
}
/**
 * Dispatches only the page-created and category-return calls directly, keeping the sender
 * available through BA.senderHolder. Any other sub name returns SubNotFound.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
if (BA.fastSubCompare(sub, "NEWCAT_RETURN"))
	return _newcat_return((String) args[0]);
return BA.SubDelegator.SubNotFound;
}
}
