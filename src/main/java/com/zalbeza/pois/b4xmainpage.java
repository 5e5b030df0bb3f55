/*
 * Runs the main list page of a points-of-interest app, built on a SQLite database with a POITABLE
 * of points and a CATTABLE of categories. On creation it builds the toolbar menu, registers the
 * add, view, category and new-category pages, restores the sort and category settings from
 * pois.cfg and fills the list. _fillclv rebuilds the list from the shared fields _currentcat,
 * _filter, _tsort, _ascdesc and _showselected, so each handler sets these first. Dialog flows are
 * resumable subs that show the shared _dialog and wait for its "complete" result before they
 * import, export, copy or sort.
 */
package com.zalbeza.pois;

import android.graphics.Bitmap;
import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.sql.SQL;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;
import b4a.example3.customlistview;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Acts as a page under the B4XPages framework. Through BA.SubDelegator, callSub can dispatch an
 * event or sub name given as a string to one of this class's methods.
 */
public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {

	/**
	 * Value stored with each main list item. _fillclv builds one per query row,
	 * _mainlist_visiblerangechanged reads it to fill the item's views, and the item click and
	 * checkbox handlers read its id. checked holds the row's Checked column, 1 for selected and 0
	 * otherwise.
	 */
	public static class _listrow{
		public boolean IsInitialized;
		public int id;
		public String lat;
		public String lon;
		public String name;
		public int checked;
		/**
		 * Sets default values. _fillclv calls this before it copies a query row into the fields.
		 */
		public void Initialize() {
			IsInitialized = true;
			id = 0;
			lat = "";
			lon = "";
			name = "";
			checked = 0;
		}
		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}

	/**
	 * Static, so every instance shares it. innerInitialize loads it from the class on first use
	 * and passes it to each new BA afterwards.
	 */
	private static HashMap<String, Method> htSubs;

public Common __c = null;
public B4XViewWrapper _root = null;
public B4XViewWrapper.XUI _xui = null;
public viewrecord _pageview = null;
public addrecord _pageadd = null;
public catmanage _catmanager = null;
public newcatagory _newcat = null;
public customlistview _mainlist = null;
public preoptimizedclv _pclv = null;
public B4XViewWrapper _ldesc = null;
public SQL _sql1 = null;
public RuntimePermissions _rp = null;
public boolean _permissionok = false;
public String _maptype = "";
public B4XViewWrapper _esearch = null;
public String _filter = "";
public Phone.ContentChooser _chooser = null;
public inout _io = null;
public b4xdialog _dialog = null;
public B4XViewWrapper _llat = null;
public B4XViewWrapper _llon = null;
public b4xcombobox _cbcats = null;
public String _currentcat = "";
public b4ximageview _ivicon = null;
public customlistview _clvcatandicon = null;
public B4XViewWrapper _lcatlist = null;
public String _lselected = "";
public String _importtype = "";
public customlistview _clvtextlist = null;
public String _listselection = "";
public List _pointlist = null;
public B4XViewWrapper _bnewcat = null;
public String _tsort = "";
public String _tempsort = "";
public utils _ut = null;
public LabelWrapper _tbsort = null;
public b4xradiobutton _rbdesc = null;
public b4xradiobutton _rblat = null;
public b4xradiobutton _rblong = null;
public String _ascdesc = "";
public b4xradiobutton _rbascend = null;
public b4xradiobutton _rbdescend = null;
public boolean _firsttime = false;
public CompoundButtonWrapper.CheckBoxWrapper _cball = null;
public CompoundButtonWrapper.CheckBoxWrapper _cbselect = null;
public boolean _showselected = false;
public boolean _copyselections = false;
public dateutils _dateutils = null;
public main _main = null;
public dbutils _dbutils = null;
public starter _starter = null;
public b4xpages _b4xpages = null;
public b4xcollections _b4xcollections = null;
public xuiviewsutils _xuiviewsutils = null;

	/**
	 * Creates this instance's BA only once, then runs _class_globals, so every field is reset to a
	 * fresh object or empty value each time this is called.
	 */
	private void innerInitialize(BA ba) throws Exception {
		if (this.ba == null) {
			this.ba = new BA(ba, this, htSubs, "com.zalbeza.pois.b4xmainpage");
			if (htSubs == null) {
				this.ba.loadHtSubs(getClass());
				htSubs = this.ba.htSubs;
			}
		}
		if (BA.isShellModeRuntimeCheck(this.ba)) {
			// In shell mode _class_globals is called by reflection. Otherwise it is raised as the
			// "class_globals" event.
			getClass().getMethod("_class_globals", b4xmainpage.class).invoke(this, new Object[]{null});
		} else {
			this.ba.raiseEvent2(null, true, "class_globals", false);
		}
	}

	/**
	 * Handles three sub names directly and casts the first argument to the type each method takes.
	 * Any other name returns SubNotFound.
	 */
	@Override
	public Object callSub(String sub, Object sender, Object[] args) throws Exception {
		// Stores the sender so that Common.Sender, called inside the target sub, can return it.
		BA.senderHolder.set(sender);
		if (BA.fastSubCompare(sub, "B4XPAGE_CREATED")) {
			return _b4xpage_created((B4XViewWrapper) args[0]);
		}
		if (BA.fastSubCompare(sub, "CATDELETED")) {
			return _catdeleted((String) args[0]);
		}
		if (BA.fastSubCompare(sub, "NEWCAT_RETURN")) {
			return _newcat_return((String) args[0]);
		}
		return BA.SubDelegator.SubNotFound;
	}

/**
 * Gives every view and helper field a new, uninitialized wrapper and resets the state strings and
 * flags. _b4xpage_created and _restore then set the real values.
 */
public String _class_globals() throws Exception{
_root = new B4XViewWrapper();
_xui = new B4XViewWrapper.XUI();
_pageview = new viewrecord();
_pageadd = new addrecord();
_catmanager = new catmanage();
_newcat = new newcatagory();
_mainlist = new customlistview();
_pclv = new preoptimizedclv();
_ldesc = new B4XViewWrapper();
_sql1 = new SQL();
_rp = new RuntimePermissions();
_permissionok = false;
_maptype = "";
_esearch = new B4XViewWrapper();
_filter = "";
_chooser = new Phone.ContentChooser();
_io = new inout();
_dialog = new b4xdialog();
_llat = new B4XViewWrapper();
_llon = new B4XViewWrapper();
_cbcats = new b4xcombobox();
_currentcat = "";
_ivicon = new b4ximageview();
_clvcatandicon = new customlistview();
_lcatlist = new B4XViewWrapper();
_lselected = "";
_importtype = "";
_clvtextlist = new customlistview();
_listselection = "";
_pointlist = new List();
_bnewcat = new B4XViewWrapper();
_tsort = "";
_tempsort = "";
_ut = new utils();
_tbsort = new LabelWrapper();
_rbdesc = new b4xradiobutton();
_rblat = new b4xradiobutton();
_rblong = new b4xradiobutton();
_ascdesc = "";
_rbascend = new b4xradiobutton();
_rbdescend = new b4xradiobutton();
_firsttime = false;
_cball = new CompoundButtonWrapper.CheckBoxWrapper();
_cbselect = new CompoundButtonWrapper.CheckBoxWrapper();
_showselected = false;
_copyselections = false;
return "";
}

/**
 * Runs each time the page is shown again. Sleep(0) defers the work until the current event ends.
 * It then refills the categories, fetches the MapView page, resets that page's _maptype from
 * "addmap" or "delete" back to "viewmap", and rebuilds the list so changes made on other pages
 * show up.
 */
public void _b4xpage_appear() throws Exception{
ResumableSub_B4XPage_Appear rsub = new ResumableSub_B4XPage_Appear(this);
rsub.resume(ba, null);
}
public static class ResumableSub_B4XPage_Appear extends BA.ResumableSub {
public ResumableSub_B4XPage_Appear(b4xmainpage parent) {
this.parent = parent;
}
b4xmainpage parent;
viewrecord _viewpage = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
// Returning here ends the first pass. The framework resumes at state 11 after the sleep.
Common.Sleep(ba,this,0);
this.state = 11;
return;
case 11:
this.state = 1;
parent._fillcats();
// _viewpage has to be fetched before the states below read its _maptype.
_viewpage = (viewrecord) b4xpages._getpage(ba,"MapView");
continue;
case 1:
this.state = 4;
if (_viewpage._maptype.equals("addmap")) {
this.state = 3;
}
continue;
case 3:
this.state = 4;
_viewpage._maptype = "viewmap";
continue;
case 4:
this.state = 7;
if (parent._maptype.equals("addmap")) {
this.state = 6;
}
continue;
case 6:
this.state = 7;
continue;
case 7:
this.state = 10;
if (_viewpage._maptype.equals("delete")) {
this.state = 9;
}
continue;
case 9:
this.state = 10;
_viewpage._maptype = "viewmap";
continue;
case 10:
this.state = -1;
// Rebuilding here brings in rows that were added, edited or deleted while another page was in
// front.
parent._fillclv();
continue;
default:
continue;
            }
        }
    }
}

/**
 * If the dialog is open, it is closed with Cancel and false is returned so the page stays.
 * Otherwise true is returned and the close goes ahead.
 */
public Common.ResumableSubWrapper _b4xpage_closerequest() throws Exception{
ResumableSub_B4XPage_CloseRequest rsub = new ResumableSub_B4XPage_CloseRequest(this);
rsub.resume(ba, null);
// Wraps the sub so the framework can wait for the boolean it returns.
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
public ResumableSub_B4XPage_CloseRequest(b4xmainpage parent) {
this.parent = parent;
}
b4xmainpage parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = 1;
continue;
case 1:
this.state = 4;
if (parent._dialog._getvisible()) {
this.state = 3;
}
continue;
case 3:
this.state = 4;
parent._dialog._close(B4XViewWrapper.XUI.DialogResponse_Cancel);
Common.ReturnFromResumableSub(this,false);
return;
case 4:
this.state = -1;
Common.ReturnFromResumableSub(this,true);
return;
default:
continue;
            }
        }
    }
}

/**
 * Runs once when the page is created, and the order of its steps matters. The layout is loaded
 * first, then menu items and pages are added, then the database and categories are set up.
 * Settings are restored before the list is filled, and the chooser, import/export helper and
 * dialog are prepared last.
 */
public String _b4xpage_created(B4XViewWrapper _root1) throws Exception{
_root = _root1;
_firsttime = false;
// Loading the MainPage layout sets the view fields styled below, such as _cbcats and _esearch, so
// those calls must come after it.
_root1.LoadLayout("MainPage",ba);
b4xpages._settitle(ba,this,"POI's");
// A failed check only shows a toast. The page still finishes setting up.
if (!_checkforgoogleplayservices()) {
Common.ToastMessageShow(BA.ObjectToCharSequence("Please update Google Play Services"),true);
}
_cbcats._mbase.SetColorAndBorder(Colors.White,Common.DipToCurrent(1),Colors.Black,Common.DipToCurrent(10));
// _ut gets the event name "DisplayText", which pairs with _displaytext_closed further down.
_ut._initialize(ba,this,"DisplayText");

// Each item's Tag is the string _b4xpage_menuclick switches on. A new item needs a matching entry
// in that switch.
b4xpagesmanager._b4amenuitem _m = b4xpages._addmenuitem(ba,this,"New");
_m.AddToBar = true;
// Asset images are scaled to 32 by 32 dip for the toolbar.
_m.Bitmap = B4XViewWrapper.XUI.LoadBitmapResize(File.getDirAssets(),"new.png",Common.DipToCurrent(32),Common.DipToCurrent(32),true);
_m.Tag = "new";

_m = b4xpages._addmenuitem(ba,this,"View All");
_m.AddToBar = true;
_m.Bitmap = B4XViewWrapper.XUI.LoadBitmapResize(File.getDirAssets(),"places.png",Common.DipToCurrent(32),Common.DipToCurrent(32),true);
_m.Tag = "places";

// Toolbar icons are drawn from Material Icons glyphs
B4XViewWrapper.B4XBitmapWrapper _mtb = _ut._texttob4xbitmap(BA.ObjectToString(Common.Chr(0xE14D)),36.0F,Colors.White,40,40,(TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(),TypefaceWrapper.getMATERIALICONS()),"CENTER");
_m = b4xpages._addmenuitem(ba,this,"Copy selected to category");
_m.AddToBar = true;
_m.Bitmap = _mtb;
_m.Tag = "copy";

_mtb = _ut._texttob4xbitmap(BA.ObjectToString(Common.Chr(0xE872)),36.0F,Colors.White,40,40,(TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(),TypefaceWrapper.getMATERIALICONS()),"CENTER");
_m = b4xpages._addmenuitem(ba,this,"Delete selected");
_m.AddToBar = true;
_m.Bitmap = _mtb;
_m.Tag = "delete";

_mtb = _ut._texttob4xbitmap(BA.ObjectToString(Common.Chr(0xE886)),36.0F,Colors.White,40,40,(TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(),TypefaceWrapper.getMATERIALICONS()),"CENTER");
_m = b4xpages._addmenuitem(ba,this,"Manage Categories");
_m.AddToBar = true;
_m.Bitmap = _mtb;
_m.Tag = "managecats";

_mtb = _ut._texttob4xbitmap(BA.ObjectToString(Common.Chr(0xE2C4)),36.0F,Colors.White,40,40,(TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(),TypefaceWrapper.getMATERIALICONS()),"CENTER");
_m = b4xpages._addmenuitem(ba,this,"Import");
_m.AddToBar = true;
_m.Bitmap = _mtb;
_m.Tag = "import";

_mtb = _ut._texttob4xbitmap(BA.ObjectToString(Common.Chr(0xE2C6)),36.0F,Colors.White,40,40,(TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(),TypefaceWrapper.getMATERIALICONS()),"CENTER");
_m = b4xpages._addmenuitem(ba,this,"Export");
_m.AddToBar = true;
_m.Bitmap = _mtb;
_m.Tag = "export";

// Help, Privacy Policy and Load sample data are given no bitmap.
_m = b4xpages._addmenuitem(ba,this,"Help");
_m.AddToBar = true;
_m.Tag = "help";

_m = b4xpages._addmenuitem(ba,this,"Privacy Policy");
_m.AddToBar = true;
_m.Tag = "pp";

_m = b4xpages._addmenuitem(ba,this,"Load sample data");
_m.AddToBar = true;
_m.Tag = "sample";

_esearch.SetColorAndBorder(Colors.Transparent,Common.DipToCurrent(2),Colors.Red,0);

_cbcats._cmbbox.setTextColor(Colors.Black);
_cbcats._cmbbox.setDropdownBackgroundColor(Colors.White);
_cbcats._cmbbox.setDropdownTextColor(Colors.Black);

// The four pages are registered under the names "MapAdd", "MapView", "CatManager" and "NewCat".
// _showpage and _getpage in this class look them up by those names. _catmanager is also passed
// this page when it is initialized.
_pageadd._initialize(ba);
b4xpages._addpage(ba,"MapAdd",_pageadd);
_pageview._initialize(ba);
b4xpages._addpage(ba,"MapView",_pageview);
_catmanager._initialize(ba,this);
b4xpages._addpage(ba,"CatManager",_catmanager);
_newcat._initialize(ba);
b4xpages._addpage(ba,"NewCat",_newcat);

// A missing database means this is the first run
if (!File.Exists(File.getDirInternal(),"pois.db")) {
_firsttime = true;
}
// Passing true creates the database file when it is absent. That is why the existence check has to
// run before this call.
_sql1.Initialize(File.getDirInternal(),"pois.db",true);

Map _fields = new Map();
_fields.Initialize();
_fields.Put("ID",dbutils._db_integer);
_fields.Put("Description",dbutils._db_text);
_fields.Put("Latitude",dbutils._db_text);
_fields.Put("Longitude",dbutils._db_text);
_fields.Put("Catagory",dbutils._db_text);
_fields.Put("Checked",dbutils._db_integer);

// Gives _tempsort a starting column before any sort dialog opens.
_tempsort = "Description";
// Must run before _fillcats and _fillclv, because both read _currentcat, and _fillclv also reads
// _tsort and _ascdesc.
_restore();

// Checked defaults to 0 and cannot be null, so rows inserted without a Checked value start
// unselected.
_sql1.ExecNonQuery("CREATE TABLE If Not EXISTS [POITABLE] ([ID] INTEGER PRIMARY KEY, [Description] TEXT, [Latitude] TEXT, "
+ "[Longitude] TEXT, [Catagory] TEXT, [Checked] INTEGER DEFAULT 0 Not Null)");

// Passing false clears selections in every category, so selections never survive a restart.
_uncheckall(false);

// First run only. The code creates CATTABLE keyed on ID, adds the categories General (icon 1.png)
// and Private (icon 2.png), and copies the icon files into internal storage.
if (!dbutils._tableexists(ba,_sql1,"CATTABLE")) {
Map _catfields = new Map();
_catfields.Initialize();
_catfields.Put("ID",dbutils._db_integer);
_catfields.Put("Cat",dbutils._db_text);
_catfields.Put("Icon",dbutils._db_text);
dbutils._createtable(ba,_sql1,"CATTABLE",_catfields,"ID");

List _li = new List();
Map _cat = new Map();
_li.Initialize();
_cat.Initialize();
_cat.Put("Cat","General");
_cat.Put("Icon","1.png");
_li.Add(_cat.getObject());

// Initialize gives _cat a fresh map, so the first map already in _li is not overwritten.
_cat.Initialize();
_cat.Put("Cat","Private");
_cat.Put("Icon","2.png");
_li.Add(_cat.getObject());

dbutils._insertmaps(ba,_sql1,"CATTABLE",_li);

// On a first run, General replaces the category that _restore set.
_currentcat = "General";
File.MakeDir(File.getDirInternal(),"Icons");
// Copies 1.png through 7.png from the assets into an Icons folder. The category dialogs load icons
// from that folder.
for (int _t = 1; _t <= 7; _t++) {
String _name = BA.NumberToString(_t);
File.Copy(File.getDirAssets(),_name+".png",File.getDirInternal()+"/Icons",_name+".png");
}
}

_fillcats();

// With no categories in the combobox, the current category is cleared.
if (_cbcats._getsize()<1) {
_currentcat = "";
}

if (_sql1.ExecQuerySingleResult("Select count(*) FROM POITABLE")!= null) {
_fillclv();
}

// The answer to this request arrives in _b4xpage_permissionresult.
_rp.CheckAndRequest(ba,"android.permission.ACCESS_FINE_LOCATION");

// The event name "cc" routes the chooser's result to _cc_result.
_chooser.Initialize("cc");
// The import/export helper works on POITABLE through the same database connection.
_io._initialize(ba,_root,_sql1,"POITABLE");

// cache/temp is where _cc_result stages a chosen file before it is imported.
if (!File.Exists(File.getDirInternalCache(),"temp")) {
File.MakeDir(File.getDirInternalCache(),"temp");
}

// One dialog attached to the root view serves every list, category and sort dialog on this page.
_dialog._initialize(ba,_root);

_pointlist.Initialize();
return "";
}

    /**
     * Reaches GoogleApiAvailability through JavaObject reflection. Any result other than 0 from
     * isGooglePlayServicesAvailable asks the library to make the services available, and the
     * method returns false.
     */
    public boolean _checkforgoogleplayservices() throws Exception {
JavaObject api = new JavaObject();
JavaObject _apiobj = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
api.InitializeStatic("com.google.android.gms.common.GoogleApiAvailability").RunMethod("getInstance",(Object[]) Common.Null));
JavaObject _context = new JavaObject();
_context.InitializeContext(ba);
if (!_apiobj.RunMethod("isGooglePlayServicesAvailable",new Object[]{_context.getObject()}).equals(0)) {
_apiobj.RunMethod("makeGooglePlayServicesAvailable",new Object[]{_context.getObject()});
return false;
}
return true;
}

/**
 * The tag's position in the list picks the case, so "new" is 0 and "sample" is 9. Any other tag
 * does nothing.
 */
public String _b4xpage_menuclick(String _tag) throws Exception{
switch (BA.switchObjectToInt(_tag,"new","places","copy","delete","managecats","import","export","help","pp","sample")) {
case 0: {
// Looks up the current category's icon. If nothing is found, or location permission is missing,
// the add page is not opened.
List _li = dbutils._executelist(ba,_sql1,"SELECT Icon FROM CATTABLE WHERE Cat = ?",new String[]{_currentcat},0);
if (_li.getSize()<1) {
return "";
}
if (!_permissionok) {
return "";
}
_maptype = "addmap";
// A new point starts at these fixed coordinates, named Untitled, in the current category.
_pageadd._lat = "37.4224358644211";
_pageadd._lon = "-122.08409664987919";
_pageadd._name = "Untitled";
_pageadd._mode = "Add";
_pageadd._cat = _currentcat;
_pageadd._icon = BA.ObjectToString(_li.Get(0));
b4xpages._showpage(ba,"MapAdd");
break; }
case 1: {
List _li = dbutils._executelist(ba,_sql1,"SELECT Icon FROM CATTABLE WHERE Cat = ?",new String[]{_currentcat},0);
if (_li.getSize()<1) {
return "";
}
if (!_permissionok) {
return "";
}
// Loads every point of the current category that matches the search filter, as rows of
// Description, Latitude and Longitude ordered by Description. If nothing matches, the map is not
// shown.
_pointlist.Clear();
if (_filter.equals("")) {
_pointlist = dbutils._executememorytable(ba,_sql1,"SELECT Description, [Latitude], [Longitude] From POITABLE Where Catagory = ? ORDER By Description",new String[]{_currentcat},0);
} else {
_pointlist = dbutils._executememorytable(ba,_sql1,"SELECT Description, [Latitude], [Longitude] From POITABLE WHERE Catagory = ? AND Description LIKE ? ORDER By Description",new String[]{_currentcat,"%"+_filter+"%"},0);
}
if (_pointlist.getSize()<1) {
return "";
}
_maptype = "viewall";
_pageview._maptype = "viewall";
_pageview._markers = _pointlist;
_pageview._cat = _currentcat;
_pageview._icon = BA.ObjectToString(_li.Get(0));
// Set true for the many-marker view here. _mainlist_itemclick sets it false when a single point is
// opened.
_pageview._multiview = true;
b4xpages._showpage(ba,"MapView");
break; }
case 2: {
_copyselected();
break; }
case 3: {
_deleteselected();
break; }
case 4: {
b4xpages._showpage(ba,"CatManager");
break; }
case 5: {
// These labels must match, character for character, the strings the switch in
// ResumableSub_ShowList compares against.
List _li = new List();
_li.Initialize();
_li.AddAll(Common.ArrayToList(new Object[]{"Comma Seperated Values (.CSV)","GPS Exchange Format (.GPX)","Google Earth (.KML)"}));
_showlist(_li);
break; }
case 6: {
List _li = new List();
_li.Initialize();
// Uses the same labels as the import list. ResumableSub_ShowExportList matches them again.
_li.AddAll(Common.ArrayToList(new Object[]{"Comma Seperated Values (.CSV)","GPS Exchange Format (.GPX)","Google Earth (.KML)"}));
_showexportlist(_li);
break; }
case 7: {
_displaytext("POI's Help","help.txt");
break; }
case 8: {
_displaytext("Privacy policy for Pois","pp.txt");
break; }
case 9: {
_loadsamples();
break; }
default:
break;
}
return "";
}
/**
 * Loads the sample category once. If CATTABLE already has "UK Historic Houses", it shows a toast
 * and stops. Otherwise it adds that category with icon 3.png, imports sample.csv from the assets
 * into it, makes it current, and refills the combobox and list after one Sleep(0).
 */
public void _loadsamples() throws Exception{
ResumableSub_LoadSamples rsub = new ResumableSub_LoadSamples(this);
rsub.resume(ba, null);
}
public static class ResumableSub_LoadSamples extends BA.ResumableSub {
public ResumableSub_LoadSamples(b4xmainpage parent) {
this.parent = parent;
}
b4xmainpage parent;
Map _mp = null;
List _lom = null;
Map _m = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
_mp = new Map();
_mp.Initialize();
// The check below treats an initialized map as a sign that the category row already exists.
_mp = dbutils._executemap(ba,parent._sql1,"SELECT Cat, [Icon] FROM CATTABLE WHERE Cat = ?",new String[]{"UK Historic Houses"});
continue;
case 1:
this.state = 4;
if (_mp.IsInitialized()) {
this.state = 3;
}
continue;
case 3:
this.state = 4;
Common.ToastMessageShow(BA.ObjectToCharSequence("Samples already loaded"),true);
return;
case 4:
this.state = -1;
_lom = new List();
_m = new Map();
_lom.Initialize();
_m.Initialize();
_m.Put("Cat","UK Historic Houses");
_m.Put("Icon","3.png");
_lom.Add(_m.getObject());
dbutils._insertmaps(ba,parent._sql1,"CATTABLE",_lom);
// The import is started and not waited for, unlike the imports in _cc_result.
parent._io._importcsv(File.getDirAssets(),"sample.csv","UK Historic Houses");
parent._currentcat = "UK Historic Houses";
// Yields once. Resuming at state 5 refills the combobox and list.
Common.Sleep(ba,this,0);
this.state = 5;
return;
case 5:
this.state = -1;
parent._fillcats();
parent._fillclv();
continue;
default:
continue;
            }
        }
    }
}
/**
 * Location counts as allowed if the fine permission was just granted or the coarse permission is
 * already held. On a first run the privacy policy is shown once, and _firsttime is then cleared.
 */
public String _b4xpage_permissionresult(String _permission,boolean _result) throws Exception{
if (_result || _rp.Check("android.permission.ACCESS_COARSE_LOCATION")) {
_permissionok = true;
}
if (_firsttime) {
_displaytext("Privacy policy for Pois","pp.txt");
_firsttime = false;
}
return "";
}
/**
 * Closes the category dialog with Positive but an empty _lselected. The waiting sub reads that as
 * a request for a new category and opens the NewCat page.
 */
public String _bnewcat_click() throws Exception{
_lselected = "";
_dialog._close(B4XViewWrapper.XUI.DialogResponse_Positive);
return "";
}
public String _catdeleted(String _cat) throws Exception{
// Move off the deleted category to another one in the list
if (_currentcat.equals(_cat)) {
// Moves off the deleted category to the first other entry by position. The combobox is refilled
// first, as a category added on the Categories page is not in it yet; the deleted one is then gone
// from it, so index 0 is the first other entry.
_fillcats();
// indexof gives the deleted name's position. When it sits at position 0, the item at position 1 is
// taken instead.
if (_cbcats._indexof(_cat)==0) {
_currentcat = _cbcats._getitem(1);
} else {
_currentcat = _cbcats._getitem(0);
}
Common.LogImpl("7589832","Cat = "+_currentcat,0);
}
return "";
}
/**
 * Checking the box selects every unselected row in the current category, then clears the search,
 * and that clear rebuilds the list. Unchecking it first leaves selected-only mode, then clears the
 * selections and rebuilds. _tbfilter_click returns early when nothing is selected, so it has to
 * run before _uncheckall or _showselected would stay on.
 */
public String _cball_checkedchange(boolean _checked) throws Exception{
if (_checked) {
_checkall(true);
_tbcan_click();
} else {
if (_showselected) {
_tbfilter_click();
}
_uncheckall(true);
_fillclv();
}
return "";
}
/**
 * The old category's selections are cleared before _currentcat changes, because _uncheckall(true)
 * filters on _currentcat. The new category is then shown and saved to pois.cfg.
 */
public String _cbcats_selectedindexchanged(int _index) throws Exception{
_uncheckall(true);
_cball.setChecked(false);
_currentcat = _cbcats._getitem(_index);
_fillclv();
_save();
return "";
}
/**
 * Finds the list item that holds the sending checkbox and writes the change straight to the row's
 * Checked column. The list is not rebuilt.
 */
public String _cbselect_checkedchange(boolean _checked) throws Exception{
_listrow _r = (_listrow) _mainlist._getvalue(_mainlist._getitemfromview((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),Common.Sender(ba))));
if (_checked) {
_checkitem(_r.id);
} else {
_uncheckitem(_r.id);
}
return "";
}
/**
 * Handles the file picked in the import chooser. The file is copied into cache/temp as
 * temp.<type>, and a dialog lists every category with its icon. Picking a category imports into it
 * and switches to it. The new-category button opens NewCat instead, and _newcat_return imports
 * from the same staged file. Cancel does nothing.
 */
public void _cc_result(boolean _success,String _dir,String _filename) throws Exception{
ResumableSub_cc_Result rsub = new ResumableSub_cc_Result(this,_success,_dir,_filename);
rsub.resume(ba, null);
}
public static class ResumableSub_cc_Result extends BA.ResumableSub {
public ResumableSub_cc_Result(b4xmainpage parent,boolean _success,String _dir,String _filename) {
this.parent = parent;
this._success = _success;
this._dir = _dir;
this._filename = _filename;
}
b4xmainpage parent;
boolean _success;
String _dir;
String _filename;
File.OutputStreamWrapper _outstr = null;
File.InputStreamWrapper _instr = null;
B4XViewWrapper _p = null;
List _li = null;
int _i = 0;
int limit21;
int step21;
String[] _r = null;
B4XViewWrapper _pitem = null;
int _result = 0;
String _res = "";
Object _dummyresult = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
continue;
case 1:
this.state = 39;
if (_success) {
this.state = 3;
}
continue;
case 3:
this.state = 4;
continue;
case 4:
this.state = 9;
// With catchState 8, an exception thrown during the copy in state 6 makes the catch block below
// jump to state 8 instead of propagating.
this.catchState = 8;
this.state = 6;
continue;
case 6:
// Copy the chosen file into the cache directory
this.state = 9;
this.catchState = 8;
// append is false, so this overwrites any file staged earlier for the same type.
_outstr = File.OpenOutput(File.getDirInternalCache()+"/temp","temp."+parent._importtype,false);
_instr = File.OpenInput(_dir,_filename);
File.Copy2(_instr.getObject(),_outstr.getObject());
_outstr.Close();
continue;
case 8:
this.state = 9;
this.catchState = 0;
Common.LogImpl("71376264",BA.ObjectToString(Common.LastException(ba)),0);
// The cache file may have been opened before the failure.
if (_outstr != null) _outstr.Close();
continue;
case 9:
this.state = 38;
this.catchState = 0;
// The dialog is shown only if a staged file exists.
if (File.Exists(File.getDirInternalCache()+"/temp","temp."+parent._importtype)) {
this.state = 11;
}
continue;
case 11:
this.state = 12;
_p = B4XViewWrapper.XUI.CreatePanel(ba,"");
_p.SetLayoutAnimated(0,0,0,Common.DipToCurrent(300),Common.DipToCurrent(400));
_p.LoadLayout("CustomDialog",ba);
parent._dialog._backgroundcolor = B4XViewWrapper.XUI.Color_White;
parent._dialog._bodytextcolor = B4XViewWrapper.XUI.Color_Black;
parent._dialog._buttonscolor = B4XViewWrapper.XUI.Color_Transparent;
parent._dialog._buttonstextcolor = B4XViewWrapper.XUI.Color_Blue;
parent._dialog._titlebarcolor = B4XViewWrapper.XUI.Color_RGB(0,80,166);
// Each row is a String array of Cat then Icon.
_li = dbutils._executememorytable(ba,parent._sql1,"SELECT Cat, [Icon] FROM CATTABLE",(String[]) Common.Null,0);
continue;
case 12:
this.state = 19;
if (_li.IsInitialized()) {
this.state = 14;
}
continue;
case 14:
this.state = 15;
continue;
case 15:
this.state = 18;
step21 = 1;
// Loops over indexes 0 to size-1 with step 1. An empty table skips straight to showing the dialog.
limit21 = _li.getSize()-1;
_i = 0;
this.state = 40;
continue;
case 40:
this.state = 18;
if ((step21 > 0 && _i <= limit21) || (step21 < 0 && _i >= limit21)) {
this.state = 17;
}
continue;
case 41:
this.state = 40;
_i = _i + step21;
continue;
case 17:
this.state = 41;
_r = (String[]) _li.Get(_i);
_pitem = B4XViewWrapper.XUI.CreatePanel(ba,"");
_pitem.SetLayoutAnimated(0,0,0,Common.DipToCurrent(200),Common.DipToCurrent(60));
// Loading CatDialogItems rebinds _lcatlist and _ivicon to this item's views, which is why they are
// set right after it.
_pitem.LoadLayout("CatDialogItems",ba);
parent._lcatlist.setText(BA.ObjectToCharSequence(_r[0]));
parent._ivicon._load(File.getDirInternal()+"/Icons",_r[1]);
// The category name is the item value
parent._clvcatandicon._add(_pitem,_r[0]);
continue;
case 18:
this.state = 19;
continue;
case 19:
this.state = 20;
// Cleared before the dialog opens so a pick from an earlier dialog is not read again.
parent._lselected = "";
// Only CANCEL is offered as a button. A Positive result comes from _clvcatandicon_itemclick or
// _bnewcat_click closing the dialog.
Common.WaitFor("complete", ba, this, parent._dialog._showcustom(_p,"","","CANCEL"));
this.state = 42;
return;
case 42:
this.state = 20;
_result = (Integer) result[0];
continue;
case 20:
this.state = 37;
if (_result==B4XViewWrapper.XUI.DialogResponse_Positive) {
this.state = 22;
}
continue;
case 22:
this.state = 23;
_res = parent._lselected;
continue;
case 23:
this.state = 36;
if (!_res.equals("")) {
this.state = 25;
} else {
this.state = 35;
}
continue;
case 25:
this.state = 26;
continue;
case 26:
this.state = 33;
// _importtype was set by ResumableSub_ShowList just before the chooser opened.
switch (BA.switchObjectToInt(parent._importtype,"csv","gpx","kml")) {
case 0:
this.state = 28;
break;
case 1:
this.state = 30;
break;
case 2:
this.state = 32;
break;
default:
break;
}
continue;
case 28:
this.state = 33;
// Waits until the import sub completes, so the switch to the new category and the refills see the
// imported rows.
Common.WaitFor("complete", ba, this, parent._io._importcsv(File.getDirInternalCache()+"/temp","temp.csv",_res));
this.state = 43;
return;
case 43:
this.state = 33;
_dummyresult = result[0];
parent._currentcat = _res;
parent._fillcats();
parent._fillclv();
continue;
case 30:
this.state = 33;
Common.WaitFor("complete", ba, this, parent._io._importgpx(File.getDirInternalCache()+"/temp","temp.gpx",_res));
this.state = 44;
return;
case 44:
this.state = 33;
_dummyresult = result[0];
parent._currentcat = _res;
parent._fillcats();
parent._fillclv();
continue;
case 32:
this.state = 33;
Common.WaitFor("complete", ba, this, parent._io._importkml(File.getDirInternalCache()+"/temp","temp.kml",_res));
this.state = 45;
return;
case 45:
this.state = 33;
_dummyresult = result[0];
parent._currentcat = _res;
parent._fillcats();
parent._fillclv();
continue;
case 33:
this.state = 36;
continue;
case 35:
// No category picked: ask for a new one
this.state = 36;
// The NewCat page replies through this page, and the name arrives in _newcat_return.
parent._newcat._callback = parent;
b4xpages._showpage(ba,"NewCat");
continue;
case 36:
this.state = 37;
continue;
case 37:
this.state = 38;
continue;
case 38:
this.state = 39;
continue;
case 39:
this.state = -1;
continue;
default:
continue;
            }
        }
        }
       catch (Exception e) {
			// Outside the try region catchState is 0 and the exception is rethrown. Inside it, the
			// sub moves to the catch state and records the exception so LastException can return
			// it.
			if (catchState == 0) {
				throw e;
			}
			state = catchState;
			ba.setLastException(e);
		}
    }
}
}
/**
 * Sets Checked to 1 on every row whose Checked is 0. When _wherecat is true, only rows of the
 * current category change. The toast reports _getnumselected, which always counts the current
 * category.
 */
public String _checkall(boolean _wherecat) throws Exception{
Map _m = new Map();
_m.Initialize();
if (_wherecat) {
_m.Put("Catagory",_currentcat);
}
_m.Put("Checked",0);
dbutils._updaterecord(ba,_sql1,"POITABLE","Checked",1,_m);
Common.ToastMessageShow(BA.ObjectToCharSequence(BA.NumberToString(_getnumselected())+" Records Selected"),false);
return "";
}
/**
 * Marks the single row with this ID as selected.
 */
public String _checkitem(int _id) throws Exception{
Map _m = new Map();
_m.Initialize();
_m.Put("ID",_id);
dbutils._updaterecord(ba,_sql1,"POITABLE","Checked",1,_m);
return "";
}
/**
 * The value is the category name stored when the item was added. Closing with Positive resumes the
 * sub waiting on the dialog, which then reads _lselected.
 */
public String _clvcatandicon_itemclick(int _index,Object _value) throws Exception{
_lselected = BA.ObjectToString(_value);
_dialog._close(B4XViewWrapper.XUI.DialogResponse_Positive);
return "";
}
/**
 * Records the chosen format label and resumes the waiting list sub with Positive.
 */
public String _clvtextlist_itemclick(int _index,Object _value) throws Exception{
_listselection = BA.ObjectToString(_value);
_dialog._close(B4XViewWrapper.XUI.DialogResponse_Positive);
return "";
}
/**
 * Does nothing when the current category has no selected rows. Otherwise it shows the category
 * dialog. Picking a category copies the selected rows into it, and the new-category button routes
 * the copy through NewCat and _newcat_return.
 */
public void _copyselected() throws Exception{
ResumableSub_CopySelected rsub = new ResumableSub_CopySelected(this);
rsub.resume(ba, null);
}
public static class ResumableSub_CopySelected extends BA.ResumableSub {
public ResumableSub_CopySelected(b4xmainpage parent) {
this.parent = parent;
}
b4xmainpage parent;
B4XViewWrapper _p = null;
List _li = null;
int _i = 0;
int limit13;
int step13;
String[] _r = null;
B4XViewWrapper _pitem = null;
int _result = 0;
String _res = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
continue;
case 1:
this.state = 6;
if (parent._getnumselected()==0) {
this.state = 3;
}
continue;
case 3:
this.state = 6;
return;
case 6:
this.state = 7;
_p = B4XViewWrapper.XUI.CreatePanel(ba,"");
_p.SetLayoutAnimated(0,0,0,Common.DipToCurrent(300),Common.DipToCurrent(400));
_p.LoadLayout("CustomDialog",ba);
parent._dialog._backgroundcolor = B4XViewWrapper.XUI.Color_White;
parent._dialog._bodytextcolor = B4XViewWrapper.XUI.Color_Black;
parent._dialog._buttonscolor = B4XViewWrapper.XUI.Color_Transparent;
parent._dialog._buttonstextcolor = B4XViewWrapper.XUI.Color_Blue;
parent._dialog._title = "Copy selected items";
parent._dialog._titlebarcolor = B4XViewWrapper.XUI.Color_RGB(0,80,166);
_li = dbutils._executememorytable(ba,parent._sql1,"SELECT Cat, [Icon] FROM CATTABLE",(String[]) Common.Null,0);
continue;
case 7:
this.state = 14;
if (_li.IsInitialized()) {
this.state = 9;
}
continue;
case 9:
this.state = 10;
continue;
case 10:
this.state = 13;
step13 = 1;
limit13 = _li.getSize()-1;
_i = 0;
this.state = 25;
continue;
case 25:
this.state = 13;
if ((step13 > 0 && _i <= limit13) || (step13 < 0 && _i >= limit13)) {
this.state = 12;
}
continue;
case 26:
this.state = 25;
_i = _i + step13;
continue;
case 12:
this.state = 26;
_r = (String[]) _li.Get(_i);
_pitem = B4XViewWrapper.XUI.CreatePanel(ba,"");
_pitem.SetLayoutAnimated(0,0,0,Common.DipToCurrent(200),Common.DipToCurrent(50));
_pitem.LoadLayout("CatDialogItems",ba);
parent._lcatlist.setText(BA.ObjectToCharSequence(_r[0]));
parent._ivicon._load(File.getDirInternal()+"/Icons",_r[1]);
// The category name is the item value
parent._clvcatandicon._add(_pitem,_r[0]);
continue;
case 13:
this.state = 14;
continue;
case 14:
this.state = 15;
parent._lselected = "";
Common.WaitFor("complete", ba, this, parent._dialog._showcustom(_p,"","","CANCEL"));
this.state = 27;
return;
case 27:
this.state = 15;
_result = (Integer) result[0];
continue;
case 15:
this.state = 24;
if (_result==B4XViewWrapper.XUI.DialogResponse_Positive) {
this.state = 17;
}
continue;
case 17:
this.state = 18;
_res = parent._lselected;
continue;
case 18:
this.state = 23;
if (!_res.equals("")) {
this.state = 20;
} else {
this.state = 22;
}
continue;
case 20:
this.state = 23;
// _lselected still equals _res at this point, so the copy goes to the picked category.
parent._copyselectedrecords(parent._currentcat,parent._lselected);
continue;
case 22:
// No category picked: ask for a new one and copy on return
this.state = 23;
parent._newcat._callback = parent;
// This flag makes _newcat_return copy the selection rather than import a staged file.
parent._copyselections = true;
b4xpages._showpage(ba,"NewCat");
continue;
case 23:
this.state = 24;
continue;
case 24:
this.state = -1;
continue;
default:
continue;
            }
        }
    }
}
/**
 * Copies the selected rows of _cat into _newcat as new rows with Checked 0, so the source rows
 * stay selected. ID is left out of the INSERT, so the database gives each copy a new key. For
 * example, three selected rows in General copied to Private add three unselected rows to Private.
 */
public String _copyselectedrecords(String _cat,String _newcat) throws Exception{
int _i = 0;
String[] _r = null;
_pointlist.Clear();
// The selected columns line up with the INSERT's column order, so each row array can be bound
// directly once index 3 (Catagory) and index 4 (Checked) are replaced.
_pointlist = dbutils._executememorytable(ba,_sql1,"SELECT Description, [Latitude], [Longitude], [Catagory], [Checked] From POITABLE Where Catagory = ? AND Checked = 1",new String[]{_cat},0);
try {
// The inserts share one transaction. TransactionSuccessful is reached only if every insert
// succeeds, so after a failure EndTransaction rolls them all back.
_sql1.BeginTransaction();
final int limit = _pointlist.getSize()-1;
for (_i = 0; _i <= limit; _i++) {
_r = (String[]) _pointlist.Get(_i);
_r[3] = _newcat;
_r[4] = BA.NumberToString(0);
_sql1.ExecNonQuery2("INSERT INTO POITABLE (Description,Latitude,Longitude,Catagory,Checked) VALUES (?, ?, ?, ?, ?)",Common.ArrayToList(_r));
}
_sql1.TransactionSuccessful();
// After the loop, _i equals the number of rows inserted.
Common.LogImpl("73145740",BA.NumberToString(_i)+" records copied",0);
}
catch (Exception e) {
ba.setLastException(e);
Common.LogImpl("73145742",Common.LastException(ba).getMessage(),0);
}
// Placed outside the try so the transaction is ended on both the success and the failure path.
_sql1.EndTransaction();
return "";
}
/**
 * Does nothing when the current category has no selected rows. Otherwise it asks for confirmation,
 * then deletes the selected rows of the current category and rebuilds the list.
 */
public void _deleteselected() throws Exception{
ResumableSub_DeleteSelected rsub = new ResumableSub_DeleteSelected(this);
rsub.resume(ba, null);
}
public static class ResumableSub_DeleteSelected extends BA.ResumableSub {
public ResumableSub_DeleteSelected(b4xmainpage parent) {
this.parent = parent;
}
b4xmainpage parent;
int _result = 0;
Map _m = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
continue;
case 1:
this.state = 6;
if (parent._getnumselected()==0) {
this.state = 3;
}
continue;
case 3:
this.state = 6;
return;
case 6:
this.state = 7;
// The answer arrives as the msgbox_result event that the WaitFor below catches.
Common.Msgbox2Async(BA.ObjectToCharSequence("Are you sure you want to delete the selected records in this category?"),BA.ObjectToCharSequence("Delete Selected"),"Yes","Cancel","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),(Bitmap) Common.Null),ba,true);
Common.WaitFor("msgbox_result", ba, this, null);
this.state = 11;
return;
case 11:
this.state = 7;
_result = (Integer) result[0];
continue;
case 7:
this.state = 10;
if (_result==DialogResponse.POSITIVE) {
this.state = 9;
}
continue;
case 9:
this.state = 10;
_m = new Map();
_m.Initialize();
_m.Put("Catagory",parent._currentcat);
_m.Put("Checked",1);
// Deletes only rows that match both conditions in the map: the current category and Checked equal
// to 1.
dbutils._deleterecord(ba,parent._sql1,"POITABLE",_m);
parent._fillclv();
continue;
case 10:
this.state = -1;
continue;
default:
continue;
            }
        }
    }
}
/**
 * Reads the named text file from the assets and shows it with the given title through _ut.
 */
public String _displaytext(String _title,String _filename) throws Exception{
String _s = File.ReadString(File.getDirAssets(),_filename);
_ut._displaytext(_s,_title);
return "";
}
/**
 * Offers to load the sample category. Yes calls _loadsamples, which refuses if the sample is
 * already present. There is no cancel button, and the negative button is "No".
 */
public void _displaytext_closed() throws Exception{
ResumableSub_DisplayText_Closed rsub = new ResumableSub_DisplayText_Closed(this);
rsub.resume(ba, null);
}
public static class ResumableSub_DisplayText_Closed extends BA.ResumableSub {
public ResumableSub_DisplayText_Closed(b4xmainpage parent) {
this.parent = parent;
}
b4xmainpage parent;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
Common.Msgbox2Async(BA.ObjectToCharSequence("Would you like to load a sample category?"),BA.ObjectToCharSequence("Load Sample"),"Yes","","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),(Bitmap) Common.Null),ba,true);
Common.WaitFor("msgbox_result", ba, this, null);
this.state = 5;
return;
case 5:
this.state = 1;
_result = (Integer) result[0];
continue;
case 1:
this.state = 4;
if (_result==DialogResponse.POSITIVE) {
this.state = 3;
}
continue;
case 3:
this.state = 4;
parent._loadsamples();
continue;
case 4:
this.state = -1;
continue;
default:
continue;
            }
        }
    }
}
/**
 * Every keystroke updates the filter. The list is rebuilt only when POITABLE has at least one row,
 * and the filter matches anywhere in Description through LIKE.
 */
public String _esearch_textchanged(String _old,String _new) throws Exception{
_filter = _new;
if (dbutils._size(ba,_sql1,"POITABLE")>0) {
_fillclv();
}
return "";
}
/**
 * Replaces the combobox items with the Cat column of every CATTABLE row, then selects the current
 * category by its position. With no rows the combobox stays empty.
 */
public String _fillcats() throws Exception{
_cbcats._cmbbox.Clear();
List _l = dbutils._executelist(ba,_sql1,"SELECT Cat FROM CATTABLE",(String[]) Common.Null,0);
if (_l.getSize()==0) {
return "";
}
_cbcats._setitems(_l);
_cbcats._setselectedindex(_cbcats._indexof(_currentcat));
return "";
}
/**
 * Rebuilds the whole list. The PCLV helper is reinitialized and the list cleared, then the current
 * category's rows are read, filtered by _filter and ordered by _tsort and _ascdesc. _tsort and
 * _ascdesc are joined into the SQL text, so they must hold a column name and a direction. For
 * example, "Latitude" and "DESC" give "ORDER By Latitude DESC".
 */
public String _fillclv() throws Exception{
int _i = 0;
List _li = null;
String[] _r = null;
_listrow _lrow = null;
_pclv._initialize(ba,this,"PCLV",_mainlist);
_pclv._showscrollbar = false;
_mainlist._clear();
if (_filter.equals("")) {
_li = dbutils._executememorytable(ba,_sql1,"SELECT ID, [Description], [Latitude], [Longitude], [Checked]  From POITABLE Where Catagory = ? ORDER By "+_tsort+" "+_ascdesc,new String[]{_currentcat},0);
} else {
_li = dbutils._executememorytable(ba,_sql1,"SELECT ID, [Description], [Latitude], [Longitude], [Checked]  From POITABLE WHERE Catagory = ? AND Description LIKE ? ORDER By "+_tsort+" "+_ascdesc,new String[]{_currentcat,"%"+_filter+"%"},0);
}
final int limit = _li.getSize()-1;
for (_i = 0; _i <= limit; _i++) {
_r = (String[]) _li.Get(_i);
_lrow = new _listrow();
_lrow.Initialize();
// Memory-table cells are strings, so numbers are parsed as doubles and then truncated, turning
// "12" into 12.
_lrow.id = (int) Double.parseDouble(_r[0]);
_lrow.lat = _r[2];
_lrow.lon = _r[3];
_lrow.name = _r[1];
_lrow.checked = (int) Double.parseDouble(_r[4]);
if (_showselected) {
// Only selected rows are shown in this mode
if (_lrow.checked==1) {
// Items are added with a 130 dip height and the row value but no views. Their layouts are added
// later in _mainlist_visiblerangechanged.
_pclv._additem(Common.DipToCurrent(130),-1,_lrow);
}
} else {
_pclv._additem(Common.DipToCurrent(130),-1,_lrow);
}
}
// After the loop _i equals the number of rows read. Six rows give 6, so the scrollbar shows even
// if selected-only mode hides some of them.
if (_i>5) {
_pclv._showscrollbar = true;
}
// Commit is called once, after every item has been added.
_pclv._commit();
return "";
}
/**
 * Counts selected rows in the current category. The single result comes back as text and is
 * parsed.
 */
public int _getnumselected() throws Exception{
return (int) Double.parseDouble(_sql1.ExecQuerySingleResult2("SELECT count(*) FROM POITABLE WHERE Catagory = ? AND Checked = 1",new String[]{_currentcat}));
}
/**
 * Returns the row's name for the index PCLV asks about.
 */
public Object _pclv_hintrequested(int _index) throws Exception{
_listrow _lrow = (_listrow) _mainlist._getvalue(_index);
return _lrow.name;
}
public String _initialize(BA ba) throws Exception {
innerInitialize(ba);
return "";
}
/**
 * Opens one point on the map page. The row is read again from POITABLE by its id. The returned
 * map's keys are read in lower case. The icon comes from the current category.
 */
public String _mainlist_itemclick(int _index,Object _value) throws Exception{
if (!_permissionok) {
return "";
}
_maptype = "viewmap";
_pageview._maptype = "viewmap";
_listrow _lrow = (_listrow) _mainlist._getvalue(_index);
Map _mp = dbutils._executemap(ba,_sql1,"SELECT ID, [Description], [Latitude], [Longitude], [Catagory] FROM POITABLE WHERE ID = ?",new String[]{BA.NumberToString(_lrow.id)});
_pageview._id = (int) BA.ObjectToNumber(_mp.Get("id"));
_pageview._lat = BA.ObjectToString(_mp.Get("latitude"));
_pageview._lon = BA.ObjectToString(_mp.Get("longitude"));
_pageview._name = BA.ObjectToString(_mp.Get("description"));
_pageview._cat = BA.ObjectToString(_mp.Get("catagory"));
List _li = dbutils._executelist(ba,_sql1,"SELECT Icon FROM CATTABLE WHERE Cat = ?",new String[]{_currentcat},0);
_pageview._icon = BA.ObjectToString(_li.Get(0));
_pageview._multiview = false;
b4xpages._showpage(ba,"MapView");
return "";
}
/**
 * PCLV returns the indexes of items that need views. Each gets a new 130 dip panel loaded with
 * ItemLayout, which rebinds _ldesc, _llat, _llon and _cbselect to that item. This is why they are
 * filled straight after loading, from the item's _listrow.
 */
public String _mainlist_visiblerangechanged(int _firstindex,int _lastindex) throws Exception{
BA.IterableList _indexes = _pclv._visiblerangechanged(_firstindex,_lastindex);
int _count = _indexes.getSize();
for (int _n = 0; _n < _count; _n++) {
int _i = (int) BA.ObjectToNumber(_indexes.Get(_n));
customlistview._clvitem _item = _mainlist._getrawlistitem(_i);
_listrow _r = (_listrow) _item.Value;
B4XViewWrapper _pitem = B4XViewWrapper.XUI.CreatePanel(ba,"");
_item.Panel.AddView((View) _pitem.getObject(),0,0,_item.Panel.getWidth(),Common.DipToCurrent(130));
_pitem.LoadLayout("ItemLayout",ba);
_ldesc.setText(BA.ObjectToCharSequence(_r.name));
_llat.setText(BA.ObjectToCharSequence(_r.lat));
_llon.setText(BA.ObjectToCharSequence(_r.lon));
_cbselect.setTag(_r.id);
if (_r.checked==1) {
_cbselect.setChecked(true);
} else {
_cbselect.setChecked(false);
}
}
return "";
}
public String _newcat_return(String _cat) throws Exception{
// An empty name means no category was entered, so neither the copy nor the import runs, and a
// pending copy is dropped.
if (_cat.equals("")) {
_copyselections = false;
return "";
}
// Copy branch, set by ResumableSub_CopySelected. The flag is cleared before the copy runs.
if (_copyselections) {
// The count is taken before the copy for the toast. The copies are inserted unselected, so the
// count would be the same afterwards.
int _l = _getnumselected();
_copyselections = false;
_copyselectedrecords(_currentcat,_cat);
Common.ToastMessageShow(BA.ObjectToCharSequence(BA.NumberToString(_l)+" Records Copied"),false);
// Refilling makes the new category appear in the combobox. The list stays on the current category.
_fillcats();
return "";
}
// Import branch, which reads the file ResumableSub_cc_Result staged in cache/temp. Any other
// _importtype still ends with the new name as the current category.
switch (BA.switchObjectToInt(_importtype,"csv","gpx","kml")) {
case 0: {
_io._importcsv(File.getDirInternalCache()+"/temp","temp.csv",_cat);
_currentcat = _cat;
_fillcats();
_fillclv();
break; }
case 1: {
_io._importgpx(File.getDirInternalCache()+"/temp","temp.gpx",_cat);
_currentcat = _cat;
_fillcats();
_fillclv();
break; }
case 2: {
_io._importkml(File.getDirInternalCache()+"/temp","temp.kml",_cat);
_currentcat = _cat;
_fillcats();
_fillclv();
break; }
default:
break;
}
_currentcat = _cat;
_fillclv();
return "";
}
/**
 * The direction buttons write _ascdesc at once. ResumableSub_tbSort_Click puts the old value back
 * on cancel.
 */
public String _rbascend_checked() throws Exception{
_ascdesc = "ASC";
return "";
}
/**
 * The column buttons write only _tempsort, which is copied to _tsort when the sort dialog ends
 * with OK.
 */
public String _rbdesc_checked() throws Exception{
_tempsort = "Description";
return "";
}
public String _rbdescend_checked() throws Exception{
_ascdesc = "DESC";
return "";
}
public String _rblat_checked() throws Exception{
_tempsort = "Latitude";
return "";
}
public String _rblong_checked() throws Exception{
_tempsort = "Longitude";
return "";
}
/**
 * Reads the sort column, current category and direction from pois.cfg, with a default for each
 * missing key. With no file, the defaults are Description, General and ASC.
 */
public String _restore() throws Exception{
if (File.Exists(File.getDirInternal(),"pois.cfg")) {
Map _mp = File.ReadMap(File.getDirInternal(),"pois.cfg");
_tsort = BA.ObjectToString(_mp.GetDefault("SortString","Description"));
_currentcat = BA.ObjectToString(_mp.GetDefault("CurrentCat","General"));
_ascdesc = BA.ObjectToString(_mp.GetDefault("AscDesc","ASC"));
} else {
_tsort = "Description";
_currentcat = "General";
_ascdesc = "ASC";
}
return "";
}
/**
 * Writes the three settings that _restore reads. It is called when the category changes in the
 * combobox and when the sort dialog ends with OK.
 */
public String _save() throws Exception{
Map _mp = new Map();
_mp.Initialize();
_mp.Put("SortString",_tsort);
_mp.Put("CurrentCat",_currentcat);
_mp.Put("AscDesc",_ascdesc);
File.WriteMap(File.getDirInternal(),"pois.cfg",_mp);
return "";
}
/**
 * Shows the format list. The chosen format exports the current category through _io. Cancel, or a
 * label not in the switch, exports nothing.
 */
public void _showexportlist(List _items) throws Exception{
ResumableSub_ShowExportList rsub = new ResumableSub_ShowExportList(this,_items);
rsub.resume(ba, null);
}
public static class ResumableSub_ShowExportList extends BA.ResumableSub {
public ResumableSub_ShowExportList(b4xmainpage parent,List _items) {
this.parent = parent;
this._items = _items;
}
b4xmainpage parent;
List _items;
B4XViewWrapper _p = null;
int _i = 0;
int limit10;
int step10;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
_p = B4XViewWrapper.XUI.CreatePanel(ba,"");
parent._dialog._title = "Export collection";
_p.SetLayoutAnimated(0,0,0,Common.DipToCurrent(300),Common.DipToCurrent(250));
_p.LoadLayout("ListDialogLayout",ba);
parent._dialog._backgroundcolor = B4XViewWrapper.XUI.Color_White;
parent._dialog._buttonscolor = B4XViewWrapper.XUI.Color_Transparent;
parent._dialog._buttonstextcolor = B4XViewWrapper.XUI.Color_Blue;
parent._dialog._titlebarcolor = B4XViewWrapper.XUI.Color_RGB(0,80,166);
parent._clvtextlist._clear();
continue;
case 1:
this.state = 4;
step10 = 1;
limit10 = _items.getSize()-1;
_i = 0;
this.state = 17;
continue;
case 17:
this.state = 4;
if ((step10 > 0 && _i <= limit10) || (step10 < 0 && _i >= limit10)) {
this.state = 3;
}
continue;
case 18:
this.state = 17;
_i = _i + step10;
continue;
case 3:
this.state = 18;
// Each item's text is also its value, so _listselection receives the label the switch below
// compares.
parent._clvtextlist._addtextitem(_items.Get(_i),_items.Get(_i));
continue;
case 4:
this.state = 5;
Common.WaitFor("complete", ba, this, parent._dialog._showcustom(_p,"","","CANCEL"));
this.state = 19;
return;
case 19:
this.state = 5;
_result = (Integer) result[0];
continue;
case 5:
this.state = 16;
if (_result==B4XViewWrapper.XUI.DialogResponse_Positive) {
this.state = 7;
}
continue;
case 7:
this.state = 8;
continue;
case 8:
this.state = 15;
switch (BA.switchObjectToInt(parent._listselection,"Comma Seperated Values (.CSV)","GPS Exchange Format (.GPX)","Google Earth (.KML)")) {
case 0:
this.state = 10;
break;
case 1:
this.state = 12;
break;
case 2:
this.state = 14;
break;
default:
break;
}
continue;
case 10:
this.state = 15;
parent._io._exportcsv(parent._currentcat);
continue;
case 12:
this.state = 15;
parent._io._exportgpx(parent._currentcat);
continue;
case 14:
this.state = 15;
parent._io._exportkml(parent._currentcat);
continue;
case 15:
this.state = 16;
continue;
case 16:
this.state = -1;
continue;
default:
continue;
            }
        }
    }
}
/**
 * Shows the format list for import. The chosen format opens the file chooser with a matching MIME
 * type and records _importtype. That value is read later by _cc_result and _newcat_return.
 */
public void _showlist(List _items) throws Exception{
ResumableSub_ShowList rsub = new ResumableSub_ShowList(this,_items);
rsub.resume(ba, null);
}
public static class ResumableSub_ShowList extends BA.ResumableSub {
public ResumableSub_ShowList(b4xmainpage parent,List _items) {
this.parent = parent;
this._items = _items;
}
b4xmainpage parent;
List _items;
B4XViewWrapper _p = null;
int _i = 0;
int limit10;
int step10;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
_p = B4XViewWrapper.XUI.CreatePanel(ba,"");
parent._dialog._title = "Import collection";
_p.SetLayoutAnimated(0,0,0,Common.DipToCurrent(300),Common.DipToCurrent(250));
_p.LoadLayout("ListDialogLayout",ba);
parent._dialog._backgroundcolor = B4XViewWrapper.XUI.Color_White;
parent._dialog._buttonscolor = B4XViewWrapper.XUI.Color_Transparent;
parent._dialog._buttonstextcolor = B4XViewWrapper.XUI.Color_Blue;
parent._dialog._titlebarcolor = B4XViewWrapper.XUI.Color_RGB(0,80,166);
parent._clvtextlist._clear();
continue;
case 1:
this.state = 4;
step10 = 1;
limit10 = _items.getSize()-1;
_i = 0;
this.state = 17;
continue;
case 17:
this.state = 4;
if ((step10 > 0 && _i <= limit10) || (step10 < 0 && _i >= limit10)) {
this.state = 3;
}
continue;
case 18:
this.state = 17;
_i = _i + step10;
continue;
case 3:
this.state = 18;
parent._clvtextlist._addtextitem(_items.Get(_i),_items.Get(_i));
continue;
case 4:
this.state = 5;
Common.WaitFor("complete", ba, this, parent._dialog._showcustom(_p,"","","CANCEL"));
this.state = 19;
return;
case 19:
this.state = 5;
_result = (Integer) result[0];
continue;
case 5:
this.state = 16;
if (_result==B4XViewWrapper.XUI.DialogResponse_Positive) {
this.state = 7;
}
continue;
case 7:
this.state = 8;
continue;
case 8:
this.state = 15;
switch (BA.switchObjectToInt(parent._listselection,"Comma Seperated Values (.CSV)","GPS Exchange Format (.GPX)","Google Earth (.KML)")) {
case 0:
this.state = 10;
break;
case 1:
this.state = 12;
break;
case 2:
this.state = 14;
break;
default:
break;
}
continue;
case 10:
this.state = 15;
parent._chooser.Show(ba,"text/comma-separated-values","Select a file");
// Setting the type after Show is enough, because the chooser's result arrives later as the
// cc_Result event.
parent._importtype = "csv";
continue;
case 12:
this.state = 15;
parent._chooser.Show(ba,"application/octet-stream","Select a file");
parent._importtype = "gpx";
continue;
case 14:
this.state = 15;
parent._chooser.Show(ba,"application/vnd.google-earth.kml+xml","Select a file");
parent._importtype = "kml";
continue;
case 15:
this.state = 16;
continue;
case 16:
this.state = -1;
continue;
default:
continue;
            }
        }
    }
}
/**
 * Clears the filter field and the search box, then rebuilds the full list of the category.
 */
public String _tbcan_click() throws Exception{
_filter = "";
_esearch.setText(BA.ObjectToCharSequence(""));
_fillclv();
return "";
}
/**
 * Toggles the selected-only view. It does nothing when the current category has no selected rows.
 */
public String _tbfilter_click() throws Exception{
if (_getnumselected()==0) {
return "";
}
_showselected = Common.Not(_showselected);
_fillclv();
return "";
}
/**
 * Opens the sort dialog with the current column and direction preselected. OK saves the settings
 * and rebuilds the list.
 */
public void _tbsort_click() throws Exception{
ResumableSub_tbSort_Click rsub = new ResumableSub_tbSort_Click(this);
rsub.resume(ba, null);
}
public static class ResumableSub_tbSort_Click extends BA.ResumableSub {
public ResumableSub_tbSort_Click(b4xmainpage parent) {
this.parent = parent;
}
b4xmainpage parent;
B4XViewWrapper _p = null;
int _result = 0;
String _oldascdesc = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
// _tempsort holds the pending column while the dialog is open. It is copied to _tsort only on OK,
// so Cancel keeps the old column. The direction is set at once, so Cancel puts the old one back.
parent._tempsort = parent._tsort;
_oldascdesc = parent._ascdesc;
_p = B4XViewWrapper.XUI.CreatePanel(ba,"");
_p.SetLayoutAnimated(0,0,0,Common.DipToCurrent(300),Common.DipToCurrent(260));
_p.LoadLayout("SortDialog",ba);
parent._rbdesc._mbase.SetColorAndBorder(B4XViewWrapper.XUI.Color_White,Common.DipToCurrent(1),B4XViewWrapper.XUI.Color_Black,Common.DipToCurrent(10));
parent._rblat._mbase.SetColorAndBorder(B4XViewWrapper.XUI.Color_White,Common.DipToCurrent(1),B4XViewWrapper.XUI.Color_Black,Common.DipToCurrent(10));
parent._rblong._mbase.SetColorAndBorder(B4XViewWrapper.XUI.Color_White,Common.DipToCurrent(1),B4XViewWrapper.XUI.Color_Black,Common.DipToCurrent(10));
continue;
case 1:
this.state = 8;
// Only the three known column names preselect a button. Any other value leaves none checked.
switch (BA.switchObjectToInt(parent._tsort,"Description","Latitude","Longitude")) {
case 0:
this.state = 3;
break;
case 1:
this.state = 5;
break;
case 2:
this.state = 7;
break;
default:
break;
}
continue;
case 3:
this.state = 8;
parent._rbdesc._setchecked(true);
continue;
case 5:
this.state = 8;
parent._rblat._setchecked(true);
continue;
case 7:
this.state = 8;
parent._rblong._setchecked(true);
continue;
case 8:
this.state = 13;
switch (BA.switchObjectToInt(parent._ascdesc,"ASC","DESC")) {
case 0:
this.state = 10;
break;
case 1:
this.state = 12;
break;
default:
break;
}
continue;
case 10:
this.state = 13;
parent._rbascend._setchecked(true);
continue;
case 12:
this.state = 13;
parent._rbdescend._setchecked(true);
continue;
case 13:
this.state = 14;
parent._dialog._title = "Sort By";
parent._dialog._backgroundcolor = B4XViewWrapper.XUI.Color_White;
parent._dialog._bodytextcolor = B4XViewWrapper.XUI.Color_Black;
parent._dialog._buttonscolor = B4XViewWrapper.XUI.Color_Transparent;
parent._dialog._buttonstextcolor = B4XViewWrapper.XUI.Color_Blue;
parent._dialog._titlebarcolor = B4XViewWrapper.XUI.Color_RGB(0,80,166);
// Unlike the list dialogs, this one offers an OK button, so Positive comes from the button.
Common.WaitFor("complete", ba, this, parent._dialog._showcustom(_p,"OK","","CANCEL"));
this.state = 18;
return;
case 18:
this.state = 14;
_result = (Integer) result[0];
continue;
case 14:
this.state = 17;
if (_result==B4XViewWrapper.XUI.DialogResponse_Positive) {
this.state = 16;
} else {
parent._ascdesc = _oldascdesc;
}
continue;
case 16:
this.state = 17;
// The pending column is made the sort column, saved to pois.cfg, and the list is rebuilt with it.
parent._tsort = parent._tempsort;
parent._save();
parent._fillclv();
continue;
case 17:
this.state = -1;
continue;
default:
continue;
            }
        }
    }
}
/**
 * Sets Checked to 0 on every selected row, or only on rows of the current category when _wherecat
 * is true.
 */
public String _uncheckall(boolean _wherecat) throws Exception{
Map _m = new Map();
_m.Initialize();
if (_wherecat) {
_m.Put("Catagory",_currentcat);
}
_m.Put("Checked",1);
dbutils._updaterecord(ba,_sql1,"POITABLE","Checked",0,_m);
return "";
}
/**
 * Clears the selection of the single row with this ID.
 */
public String _uncheckitem(int _id) throws Exception{
Map _m = new Map();
_m.Initialize();
_m.Put("ID",_id);
dbutils._updaterecord(ba,_sql1,"POITABLE","Checked",0,_m);
return "";
}

/**
 * Empty bodies. These names match the "complete" and "msgbox_result" events that the resumable
 * subs wait for.
 */
public void _complete(int _result) throws Exception {}

public void _msgbox_result(int _result) throws Exception {}
}
