/*
 * A page that shows points of interest from a local SQLite database on a map and acts on the one
 * the user selects. When the page is created it loads its layout, adds four toolbar items and
 * opens pois.db. On each appearance, and once the map reports ready, _moveto redraws either every
 * entry in _markers or the single point in _lat/_lon. Tapping a marker fills the shared _lat,
 * _lon, _name and _id fields, which the menu-click state machine then uses to open a maps app,
 * edit, share or delete the record. Editing hands those fields to the MapAdd page and reads them
 * back on the next appearance.
 */
package com.zalbeza.pois;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

public class viewrecord extends B4AClass.ImplB4AClass implements BA.SubDelegator {

	/**
	 * Keeps the menu handler's locals between calls to resume, so the delete confirmation can wait
	 * for the dialog and carry on where it stopped.
	 */
	public static class ResumableSub_B4XPage_MenuClick extends BA.ResumableSub {

		public ResumableSub_B4XPage_MenuClick(viewrecord parent, String _tag) {
			this.parent = parent;
			this._tag = _tag;
		}

		viewrecord parent;
		String _tag;
		IntentWrapper _in = null;
		Common.ResumableSubWrapper _rs = null;
		B4XViewWrapper _content = null;
		int _result = 0;

		// State 22 is reached when the delete dialog has been closed.
		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			while (true) {
				switch (state) {
				case -1:
					return;

				case 0:
					this.state = 1;
					if (true) break;

				case 1:
					this.state = 8;
					// Without a tapped marker the action still runs, unless the page is in
					// "viewall" mode, where only a toast is shown.
					if (parent._markerselected==parent.__c.False) { 
						this.state = 3;
						;}
					if (true) break;

				case 3:
					this.state = 4;
					if (true) break;

				case 4:
					this.state = 7;
					if (parent._maptype.equals("viewall")) { 
						this.state = 6;
						;}
					if (true) break;

				case 6:
					this.state = 7;
					parent.__c.ToastMessageShow(BA.ObjectToCharSequence("Please select a marker for this operation"),parent.__c.True);
					if (true) return ;

				case 7:
					this.state = 8;

				case 8:
					this.state = 21;
					// The tags match those set in _b4xpage_created, so "maps" maps to 0 and
					// "delete" to 3. Any other tag matches no case, so state stays 21 and the sub
					// ends.
					switch (BA.switchObjectToInt(_tag,"maps","edit","share","delete")) {
					case 0: {
						this.state = 10;
						break;
					}
					case 1: {
						this.state = 12;
						break;
					}
					case 2: {
						this.state = 14;
						break;
					}
					case 3: {
						this.state = 16;
						break;
					}
					}
					if (true) break;

				case 10:
					this.state = 21;
					_in = new IntentWrapper();
					// Builds a geo URI with a labelled query. For lat "48.2", lon "16.37" and name
					// "Cafe" it gives geo:48.2,16.37?q=48.2,16.37(Cafe).
					_in.Initialize("android.intent.action.VIEW","geo:"+parent.__c.SmartStringFormatter("",(Object)(parent._lat))+","+parent.__c.SmartStringFormatter("",(Object)(parent._lon))+"?q="+parent.__c.SmartStringFormatter("",(Object)(parent._lat))+","+parent.__c.SmartStringFormatter("",(Object)(parent._lon))+"("+parent.__c.SmartStringFormatter("",(Object)(parent._name))+")");
					parent.__c.StartActivity(ba,(Object)(_in.getObject()));
					if (true) break;

				case 12:
					this.state = 21;
					parent._editpage = (com.zalbeza.pois.addrecord) b4xpages._getpage(ba,"MapAdd");
					parent._editpage._id = parent._id;
					parent._editpage._lat = parent._lat;
					parent._editpage._lon = parent._lon;
					parent._editpage._name = parent._name;
					parent._editpage._cat = parent._cat;
					parent._editpage._icon = parent._icon;
					parent._editpage._mode = "Edit";
					// _edit tells _b4xpage_appear to copy the edited values back from _editpage
					// when this page shows again.
					parent._edit = parent.__c.True;
					parent._maptype = "addmap";
					b4xpages._showpage(ba,"MapAdd");
					if (true) break;

				case 14:
					this.state = 21;
					_in = new IntentWrapper();
					_in.Initialize("android.intent.action.SEND","");
					_in.PutExtra("android.intent.extra.SUBJECT",(Object)(parent._name));
					// The shared text is the name, a line break, then a maps web link carrying the
					// coordinates.
					_in.PutExtra("android.intent.extra.TEXT",(Object)(parent.__c.SmartStringFormatter("",(Object)(parent._name))+parent.__c.SmartStringFormatter("",(Object)(parent.__c.CRLF))+"https://www.google.com/maps/?q="+parent.__c.SmartStringFormatter("",(Object)(parent._lat))+","+parent.__c.SmartStringFormatter("",(Object)(parent._lon))));
					_in.SetType("text/plain");
					_in.WrapAsIntentChooser("Share Via");
					parent.__c.StartActivity(ba,(Object)(_in.getObject()));
					if (true) break;

				case 16:
					this.state = 17;
					parent._dialog._backgroundcolor = parent._xui.Color_White;
					parent._dialog._bodytextcolor = parent._xui.Color_Black;
					parent._dialog._buttonscolor = parent._xui.Color_White;
					parent._dialog._buttonstextcolor = parent._xui.Color_Blue;
					_rs = new Common.ResumableSubWrapper();
					_rs = parent._dialog._show("  Are you sure yo want to delete this record?","Yes","","Cancel");
					_content = new B4XViewWrapper();
					// The dialog's last child view holds the message, and its first child is
					// centred before the dialog is awaited.
					_content = parent._dialog._base.GetView(parent._dialog._base.getNumberOfViews()-1);
					_content.GetView((int) (0)).SetTextAlignment("CENTER","CENTER");
					parent.__c.WaitFor("complete", ba, this, _rs);
					this.state = 22;
					return;
				case 22:
					this.state = 17;
					_result = (int) result[0];
					if (true) break;

				case 17:
					this.state = 20;
					// The record is deleted only when the user chose the positive button ("Yes").
					if (_result==parent._xui.DialogResponse_Positive) { 
						this.state = 19;
					}if (true) break;

				case 19:
					this.state = 20;
					// Deletes the POITABLE row whose ID equals the _id set by the last marker tap.
					parent._dbutils._deleterecord(ba,parent._sql1,"POITABLE",parent.__c.createMap(new Object[] {(Object)("ID"),(Object)(parent._id)}));
					parent._dialog._close((int) (1));
					if (true) break;

				case 20:
					this.state = 21;
					parent._maptype = "delete";
					b4xpages._closepage(ba,b4xpages._getpage(ba,"MapView"));
					if (true) break;

				case 21:
					this.state = -1;
					if (true) break;
				}
			}
		}
	}
	public void  _complete (int _result) throws Exception{
	}
private static HashMap<String, Method> htSubs;
public anywheresoftware.b4a.keywords.Common __c = null;
public B4XViewWrapper _root = null;
public B4XViewWrapper.XUI _xui = null;
/**
 * Coordinates are kept as text. _moveto parses them with Double.parseDouble, so they must hold
 * decimal numbers whenever the single-marker view is drawn.
 */
public String _lat = "";
public String _lon = "";
public String _name = "";
public String _cat = "";
public String _icon = "";
/**
 * Set from the POITABLE lookup in _map1_markerclick. If that lookup returns nothing, it keeps its
 * previous value.
 */
public int _id = 0;
/**
 * Read by _moveto only when _multiview is true. Each entry is a String array.
 */
public anywheresoftware.b4a.objects.collections.List _markers = null;
/**
 * Set by a marker tap and cleared on every appearance, so a marker must be tapped again after
 * returning to the page.
 */
public boolean _markerselected = false;
public anywheresoftware.b4a.objects.MapFragmentWrapper.MarkerWrapper _m1 = null;
public anywheresoftware.b4a.objects.MapFragmentWrapper.GoogleMapWrapper _gmap = null;
public anywheresoftware.b4a.objects.MapFragmentWrapper _map1 = null;
public anywheresoftware.b4a.objects.MapFragmentWrapper.CameraPositionWrapper _cp = null;
public boolean _mapready = false;
/**
 * True from _initialize until the first appearance, which draws the map without reading back edit
 * results.
 */
public boolean _firsttime = false;
public boolean _edit = false;
/**
 * Holds "viewall", "addmap" or "delete" as used here, and decides whether an action needs a
 * selected marker.
 */
public String _maptype = "";
public anywheresoftware.b4a.sql.SQL _sql1 = null;
public com.zalbeza.pois.b4xdialog _dialog = null;
public anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _multiicon = null;
public boolean _multiview = false;
public com.zalbeza.pois.utils _ut = null;
public com.zalbeza.pois.addrecord _editpage = null;
public b4a.example.dateutils _dateutils = null;
public com.zalbeza.pois.main _main = null;
public com.zalbeza.pois.dbutils _dbutils = null;
public com.zalbeza.pois.starter _starter = null;
public com.zalbeza.pois.b4xpages _b4xpages = null;
public com.zalbeza.pois.b4xcollections _b4xcollections = null;
public com.zalbeza.pois.xuiviewsutils _xuiviewsutils = null;
/**
 * Creates the BA once per instance. The static htSubs table is loaded by the first instance and
 * then reused, and class_globals runs by reflection in shell mode or as a raised event otherwise.
 */
private void innerInitialize(BA _ba) throws Exception{
if (ba == null) {
ba = new BA(_ba, this, htSubs, "com.zalbeza.pois.viewrecord");
if (htSubs == null) {
ba.loadHtSubs(this.getClass());
htSubs = ba.htSubs;
}
}
if (BA.isShellModeRuntimeCheck(ba)) {
this.getClass().getMethod("_class_globals", com.zalbeza.pois.viewrecord.class).invoke(this, new Object[] {null});
}else {
ba.raiseEvent2(null, true, "class_globals", false);
}
}
/**
 * Called each time the page is shown. After an edit it copies the new values back and looks up the
 * icon file for the new category in CATTABLE, taking the first row of the result.
 */
public String  _b4xpage_appear() throws Exception{
_root.setVisible(anywheresoftware.b4a.keywords.Common.True);
_markerselected = anywheresoftware.b4a.keywords.Common.False;
if (_firsttime==anywheresoftware.b4a.keywords.Common.False) { 
if (_edit==anywheresoftware.b4a.keywords.Common.True) { 
_lat = _editpage._lat;
_lon = _editpage._lon;
_name = _editpage._name;
_cat = _editpage._cat;
_icon = BA.ObjectToString(_dbutils._executelist(ba,_sql1,"SELECT Icon FROM CATTABLE WHERE Cat = ?",new String[]{_cat},(int) (0)).Get((int) (0)));
_edit = anywheresoftware.b4a.keywords.Common.False;
 };
_moveto();
 }else {
_moveto();
_firsttime = anywheresoftware.b4a.keywords.Common.False;
 };
return "";
}
/**
 * Fetches the MapAdd page before the menu is built, so that page must already be registered. The
 * four menu items carry tags that the menu-click switch expects, and their icons are drawn from
 * glyphs of the Material Icons typeface.
 */
public String  _b4xpage_created(B4XViewWrapper _root1) throws Exception{
_root = _root1;
_editpage = (com.zalbeza.pois.addrecord) b4xpages._getpage(ba,"MapAdd");
_root.LoadLayout("viewlayout",ba);
_ut._initialize(ba,viewrecord.this,"");
b4xpagesmanager._b4amenuitem _item = null;
_item = _b4xpages._addmenuitem(ba,viewrecord.this,"Maps");
_item.AddToBar = anywheresoftware.b4a.keywords.Common.True;
_item.Bitmap = _xui.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"maps.png",anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (32)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (32)),anywheresoftware.b4a.keywords.Common.True);
_item.Tag = (Object)("maps");
_item = _b4xpages._addmenuitem(ba,viewrecord.this,"Edit");
_item.AddToBar = anywheresoftware.b4a.keywords.Common.True;
_item.Bitmap = _ut._texttob4xbitmap(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (0xe3c9))),(float) (48),anywheresoftware.b4a.keywords.Common.Colors.White,48,48,(TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(), TypefaceWrapper.getMATERIALICONS()),"CENTER");
_item.Tag = (Object)("edit");
_item = _b4xpages._addmenuitem(ba,viewrecord.this,"Share");
_item.AddToBar = anywheresoftware.b4a.keywords.Common.True;
_item.Bitmap = _ut._texttob4xbitmap(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (0xe80d))),(float) (48),anywheresoftware.b4a.keywords.Common.Colors.White,48,48,(TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(), TypefaceWrapper.getMATERIALICONS()),"CENTER");
_item.Tag = (Object)("share");
_item = _b4xpages._addmenuitem(ba,viewrecord.this,"Delete");
_item.AddToBar = anywheresoftware.b4a.keywords.Common.True;
_item.Bitmap = _ut._texttob4xbitmap(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (0xe872))),(float) (48),anywheresoftware.b4a.keywords.Common.Colors.White,48,48,(TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(), TypefaceWrapper.getMATERIALICONS()),"CENTER");
_item.Tag = (Object)("delete");
// Opens pois.db in the internal directory; the true argument creates the file if it is missing.
_sql1.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"pois.db",anywheresoftware.b4a.keywords.Common.True);
_dialog._initialize(ba,_root);
_dialog._title = "Delete Record";
return "";
}
/**
 * Starts the state machine at state 0. Only the delete branch suspends, and the other branches
 * finish within this call.
 */
public void  _b4xpage_menuclick(String _tag) throws Exception{
ResumableSub_B4XPage_MenuClick rsub = new ResumableSub_B4XPage_MenuClick(this,_tag);
rsub.resume(ba, null);
}
/**
 * Gives every field a fresh object or default value. innerInitialize runs it before _initialize
 * overrides the three flags.
 */
public String  _class_globals() throws Exception{
_root = new B4XViewWrapper();
_xui = new B4XViewWrapper.XUI();
_lat = "";
_lon = "";
_name = "";
_cat = "";
_icon = "";
_id = 0;
_markers = new anywheresoftware.b4a.objects.collections.List();
_markerselected = false;
_m1 = new anywheresoftware.b4a.objects.MapFragmentWrapper.MarkerWrapper();
_gmap = new anywheresoftware.b4a.objects.MapFragmentWrapper.GoogleMapWrapper();
_map1 = new anywheresoftware.b4a.objects.MapFragmentWrapper();
_cp = new anywheresoftware.b4a.objects.MapFragmentWrapper.CameraPositionWrapper();
_mapready = false;
_firsttime = false;
_edit = false;
_maptype = "";
_sql1 = new anywheresoftware.b4a.sql.SQL();
_dialog = new com.zalbeza.pois.b4xdialog();
_multiicon = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_multiview = false;
_ut = new com.zalbeza.pois.utils();
_editpage = new com.zalbeza.pois.addrecord();
return "";
}
public Object  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
_mapready = anywheresoftware.b4a.keywords.Common.False;
_firsttime = anywheresoftware.b4a.keywords.Common.True;
_markerselected = anywheresoftware.b4a.keywords.Common.False;
return this;
}
/**
 * Stores the tapped marker's position as text and its title as _name, then finds the record ID by
 * matching the title against Description.
 */
public boolean  _map1_markerclick(anywheresoftware.b4a.objects.MapFragmentWrapper.MarkerWrapper _mark) throws Exception{
anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper _l = null;
double _lt = 0;
double _ln = 0;
anywheresoftware.b4a.objects.collections.Map _m = null;
_l = new anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper();
_l = _mark.getPosition();
_lt = _l.getLatitude();
_ln = _l.getLongitude();
_lat = BA.NumberToString(_lt);
_lon = BA.NumberToString(_ln);
_name = _mark.getTitle();
_mark.setInfoWindowShown(anywheresoftware.b4a.keywords.Common.True);
_m = new anywheresoftware.b4a.objects.collections.Map();
_m = _dbutils._executemap(ba,_sql1,"SELECT ID FROM POITABLE WHERE Description = ?",new String[]{_name});
if (_m.IsInitialized()) { 
_id = (int)(BA.ObjectToNumber(_m.Get((Object)("id"))));
 };
_markerselected = anywheresoftware.b4a.keywords.Common.True;
return false;
}
/**
 * _mapready becomes true only if the map object is initialized, and _moveto draws nothing until it
 * is.
 */
public String  _map1_ready() throws Exception{
_gmap = _map1.GetMap();
if (_gmap.IsInitialized()) { 
_mapready = anywheresoftware.b4a.keywords.Common.True;
_gmap.setMyLocationEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
_moveto();
return "";
}
/**
 * Clears the map and redraws it in one of two modes. In multi-view mode it draws every stored
 * entry with one shared icon. Otherwise it draws a single marker at _lat/_lon, replacing the
 * previous _m1, and shows its coordinates as "lat lon" in the snippet.
 */
public String  _moveto() throws Exception{
int _lv = 0;
String[] _l = null;
if (_mapready) { 
_gmap = _map1.GetMap();
_gmap.setMyLocationEnabled(anywheresoftware.b4a.keywords.Common.True);
_gmap.Clear();
if (_multiview) { 
// Many markers get smaller icons.
if (_markers.getSize()>500) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Loading. Please wait"),anywheresoftware.b4a.keywords.Common.False);
_multiicon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/Icons",_icon,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (25)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (25)),anywheresoftware.b4a.keywords.Common.True);
 }else {
_multiicon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/Icons",_icon,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)),anywheresoftware.b4a.keywords.Common.True);
 };
{
final int step12 = 1;
// With 3 entries the limit is 2, so _lv runs 0, 1, 2 and _l ends holding the last entry. The
// camera and blank coordinates below use that entry.
final int limit12 = (int) (_markers.getSize()-1);
_lv = (int) (0) ;
for (;_lv <= limit12 ;_lv = _lv + step12 ) {
// Each entry holds the title, latitude and longitude at 0, 1 and 2.
_l = (String[])(_markers.Get(_lv));
_gmap.AddMarker3(Double.parseDouble(_l[(int) (1)]),Double.parseDouble(_l[(int) (2)]),_l[(int) (0)],_multiicon.getObject());
 }
};
if ((_lat).equals("") || (_lon).equals("")) { 
_lat = _l[(int) (1)];
_lon = _l[(int) (2)];
 };
// Zoom 6 for the overview is one step wider than the zoom 7 used for a single marker.
_cp.Initialize(Double.parseDouble(_l[(int) (1)]),Double.parseDouble(_l[(int) (2)]),(float) (6));
_gmap.MoveCamera(_cp.getObject());
 }else {
// Icons come from the Icons folder in internal storage, named by _icon, and are scaled to 50 dip
// here against 25 or 40 dip in multi-view.
_multiicon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/Icons",_icon,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)),anywheresoftware.b4a.keywords.Common.True);
if (_m1.IsInitialized()) { 
_m1.Remove();};
_m1 = _gmap.AddMarker3(Double.parseDouble(_lat),Double.parseDouble(_lon),_name,_multiicon.getObject());
_m1.setInfoWindowShown(anywheresoftware.b4a.keywords.Common.True);
_cp.Initialize(Double.parseDouble(_lat),Double.parseDouble(_lon),(float) (7));
_gmap.AnimateCamera(_cp.getObject());
_m1.setSnippet(_lat+" "+_lon);
 };
 };
return "";
}
/**
 * Stores the sender first so the called sub can read it. Only B4XPAGE_CREATED is dispatched here,
 * and any other name returns SubNotFound.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED")) {
return _b4xpage_created((B4XViewWrapper) args[0]);
}
return BA.SubDelegator.SubNotFound;
}
}
