/*
 * Lets the user edit the categories stored in the CATTABLE table of pois.db. A spinner lists the
 * category names, while an edit box and an image preview show the selected category, seven image
 * views choose its icon, and two bar buttons accept or cancel. _b4xpage_created loads the layout,
 * adds the bar items and opens the database, so it must run before _fillform. _fillform reads
 * every row and sets the spinner, the text box, the preview and the tracking fields _currentvalue,
 * _originalicon and _currenticon. Accept compares those fields with the edits and writes any
 * difference. Delete first runs CheckLastCat, then asks for confirmation, then removes the
 * category and its POIs.
 */
package com.zalbeza.pois;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.sql.SQL;

public class catmanage extends B4AClass.ImplB4AClass implements BA.SubDelegator {

	/**
	 * Sub lookup table shared by every instance of the class; only the first instance to
	 * initialize fills it.
	 */
	private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;

public Common __c = null;
public B4XViewWrapper _root = null;
public B4XViewWrapper.XUI _xui = null;
public EditTextWrapper _ecatname = null;
public swiftbutton _bdeletecat = null;
public SQL _sql = null;
public ImageViewWrapper _ivicon = null;
/**
 * Category name as it is stored in the table. It is the search key for updates and deletes, and it
 * is compared with the edit box to detect a rename.
 */
public String _currentvalue = "";
/**
 * Position of the selected row in the SELECT result of _fillform, which is also its position in
 * the spinner.
 */
public int _currentindex = 0;
/**
 * Icon file name as read from the table; _fillform keeps it equal to _currenticon until an icon
 * view is clicked.
 */
public String _originalicon = "";
public String _currenticon = "";
public B4XViewWrapper _spcat = null;
public ImageViewWrapper _iv1 = null;
public ImageViewWrapper _iv2 = null;
public ImageViewWrapper _iv3 = null;
public ImageViewWrapper _iv4 = null;
public ImageViewWrapper _iv5 = null;
public ImageViewWrapper _iv6 = null;
public ImageViewWrapper _iv7 = null;
public b4xdialog _dialog = null;
/**
 * Module passed to _initialize; after a delete it is sent CatDeleted if it defines that sub.
 */
public Object _callingmod = null;
public utils _ut = null;
public swiftbutton _bnewcat = null;
public b4a.example.dateutils _dateutils = null;
public com.zalbeza.pois.main _main = null;
public com.zalbeza.pois.dbutils _dbutils = null;
public com.zalbeza.pois.starter _starter = null;
public b4xpages _b4xpages = null;
public b4xcollections _b4xcollections = null;
public xuiviewsutils _xuiviewsutils = null;

/**
 * The BA is created only on the first call. After that, _class_globals runs by reflection in shell
 * mode and as a raised event otherwise.
 */
private void innerInitialize(BA _ba) throws Exception {
if (ba == null) {
ba = new BA(_ba, this, htSubs, "com.zalbeza.pois.catmanage");
if (htSubs == null) {
ba.loadHtSubs(this.getClass());
htSubs = ba.htSubs;
}
}
if (BA.isShellModeRuntimeCheck(ba)) {
this.getClass().getMethod("_class_globals", com.zalbeza.pois.catmanage.class).invoke(this, new Object[] {null});
} else {
ba.raiseEvent2(null, true, "class_globals", false);
}
}

/**
 * Refilling on every appearance discards edits that were never accepted and shows rows added while
 * another page was in front.
 */
public String  _b4xpage_appear() throws Exception{
_fillform(_currentindex);
return "";
}
public String  _b4xpage_created(B4XViewWrapper _root1) throws Exception{
_root = _root1;
_root.LoadLayout("CatmanageLayout",ba);
b4xpages._settitle(ba,this,"Categories");
_ut._initialize(ba,this,"");
B4XViewWrapper.B4XBitmapWrapper _b = new B4XViewWrapper.B4XBitmapWrapper();
// Draws a Material Icons character as a 48x48 white bitmap for the Accept bar button.
_b = _ut._texttob4xbitmap(BA.ObjectToString(Common.Chr((int) (0xe876))),(float) (48),Common.Colors.White,(int) (48),(int) (48),(TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(), TypefaceWrapper.getMATERIALICONS()),"CENTER");
b4xpagesmanager._b4amenuitem _item = b4xpages._addmenuitem(ba,this,"Accept");
_item.AddToBar = Common.True;
_item.Bitmap = _b;
// The tag, not the title, is what _b4xpage_menuclick switches on.
_item.Tag = (Object)("accept");
_b = new B4XViewWrapper.B4XBitmapWrapper();
_b = _ut._texttob4xbitmap(BA.ObjectToString(Common.Chr((int) (0xe5c9))),(float) (48),Common.Colors.White,(int) (48),(int) (48),(TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(), TypefaceWrapper.getMATERIALICONS()),"CENTER");
_item = b4xpages._addmenuitem(ba,this,"Cancel");
_item.AddToBar = Common.True;
_item.Bitmap = _b;
_item.Tag = (Object)("cancel");
// The last argument creates pois.db in the internal folder if the file does not exist.
_sql.Initialize(Common.File.getDirInternal(),"pois.db",Common.True);
_currentindex = (int) (0);
_originalicon = "1.png";
_currenticon = "1.png";
_dialog._initialize(ba,_root);
_spcat.SetColorAndBorder(Common.Colors.White,Common.DipToCurrent((int) (1)),Common.Colors.Black,(int) (0));
return "";
}
public String  _b4xpage_menuclick(String _tag) throws Exception{
Map _updatemap = null;
Map _searchmap = null;
// Maps "accept" to 0 and "cancel" to 1; any other tag matches no case and does nothing.
switch (BA.switchObjectToInt(_tag,"accept","cancel")) {
case 0: {
// Writes only when the name or the icon changed. For example, renaming "Food" to "Eat" while
// keeping 1.png still writes, because the name differs.
if ((_currentvalue.equals(_ecatname.getText())==false || _originalicon.equals(_currenticon)==false)) { 
_updatemap = new Map();
_searchmap = new Map();
_updatemap.Initialize();
_searchmap.Initialize();
_updatemap.Put((Object)("Cat"),(Object)(_ecatname.getText()));
_updatemap.Put((Object)("Icon"),(Object)(_currenticon));
// The search uses the old name, because the row still holds it.
_searchmap.Put((Object)("Cat"),(Object)(_currentvalue));
dbutils._updaterecord2(ba,_sql,"CATTABLE",_updatemap,_searchmap);
// The same map is reused for POITABLE, whose column is spelled Catagory.
_searchmap.Clear();
_searchmap.Put((Object)("Catagory"),(Object)(_currentvalue));
// rename the category on every POI that uses it
dbutils._updaterecord(ba,_sql,"POITABLE","Catagory",_ecatname.getText(),_searchmap);
 };
// Refilling resets _originalicon and _currenticon to the stored values, so the next Accept
// compares against the saved state.
_fillform(_currentindex);
// The toast is shown even when nothing was written.
Common.ToastMessageShow(BA.ObjectToCharSequence("Changes saved"),Common.False);
 break;
}
case 1: {
// Cancel throws away the edits by reloading the selected row from the table.
_fillform(_currentindex);
 break;
}
}
;
return "";
}
/**
 * The handler returns at the state machine's first Wait For; the rest runs later as results
 * arrive.
 */
public void  _bdeletecat_click() throws Exception{
ResumableSub_bDeleteCat_Click rsub = new ResumableSub_bDeleteCat_Click(this);
rsub.resume(ba, null);
}
/**
 * State flow: 0 waits for CheckLastCat, then 15 stores its result and 1 stops at 3 if it is True.
 * Otherwise 6 shows a confirmation and 16 reads the answer. On Positive, 9 deletes the rows, 12
 * calls CatDeleted if it exists, and 13 refills at index 0. State 14 ends the sub.
 */
public static class ResumableSub_bDeleteCat_Click extends BA.ResumableSub {
public ResumableSub_bDeleteCat_Click(com.zalbeza.pois.catmanage parent) {
this.parent = parent;
}
com.zalbeza.pois.catmanage parent;
boolean _res = false;
Map _wf = null;
Object _rs = null;
B4XViewWrapper _content = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

        while (true) {
            switch (state) {
                case -1:
{
 return;}
case 0:
//C
this.state = 1;
// State 15 is set before returning, so the resume carrying CheckLastCat's value continues from
// there.
Common.WaitFor("complete", ba, this, parent._checklastcat());
this.state = 15;
return;
case 15:
//C
this.state = 1;
_res = (Boolean) result[0];
;
if (true) break;

case 1:
//C
this.state = 6;
// the last category may not be deleted
if (_res) { 
this.state = 3;
}if (true) break;

case 3:
//C
this.state = 6;
if (true) return ;
 if (true) break;

case 6:
//C
this.state = 7;
_wf = new Map();
parent._dialog._backgroundcolor = parent._xui.Color_White;
parent._dialog._bodytextcolor = parent._xui.Color_Black;
parent._dialog._buttonscolor = parent._xui.Color_White;
parent._dialog._buttonstextcolor = parent._xui.Color_Blue;
_rs = parent._dialog._show("This will delete all POI's in this collection","Ok","","Cancel");
parent._dialog._title = "Warning";
_content = new B4XViewWrapper();
// The dialog's message view is the last child of its base; its first child is the text label,
// which is centred here.
_content = parent._dialog._base.GetView((int) (parent._dialog._base.getNumberOfViews()-1));
_content.GetView((int) (0)).SetTextAlignment("CENTER","CENTER");
Common.WaitFor("complete", ba, this, _rs);
this.state = 16;
return;
case 16:
//C
this.state = 7;
_result = (Integer) result[0];
;
 if (true) break;

case 7:
//C
this.state = 14;
// Cancel or any other answer skips to state 14 and leaves the data untouched.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 9;
}if (true) break;

case 9:
//C
this.state = 10;
_wf.Initialize();
_wf.Put((Object)("Cat"),(Object)(parent._currentvalue));
// The category row is removed first, then every POI whose Catagory equals the same name.
parent._dbutils._deleterecord(ba,parent._sql,"CATTABLE",_wf);
_wf.Clear();
_wf.Put((Object)("Catagory"),(Object)(parent._currentvalue));
parent._dbutils._deleterecord(ba,parent._sql,"POITABLE",_wf);
 if (true) break;

case 10:
//C
this.state = 13;
// The SubExists check means a calling module without CatDeleted is simply not notified.
if (parent.__c.SubExists(ba,parent._callingmod,"CatDeleted")) { 
this.state = 12;
}if (true) break;

case 12:
//C
this.state = 13;
parent.__c.CallSubNew2(ba,parent._callingmod,"CatDeleted",(Object)(parent._currentvalue));
 if (true) break;

case 13:
//C
this.state = 14;
// Index 0 is used because the deleted row's position no longer points at a valid category.
parent._currentindex = (int) (0);
parent._fillform((int) (0));
 if (true) break;

case 14:
//C
this.state = -1;
;
 if (true) break;
default:
 if (true) break;
}
}
}
}
public String  _bnewcat_click() throws Exception{
// The main page's newcat object gets this page as its callback, so NewCat can call back
// NEWCAT_RETURN.
b4xpages._mainpage(ba)._newcat._callback = this;
b4xpages._showpage(ba,"NewCat");
return "";
}
/**
 * Starts CheckLastCat and returns its wrapper, so the caller can Wait For the "complete" value.
 */
public Common.ResumableSubWrapper  _checklastcat() throws Exception{
ResumableSub_CheckLastCat rsub = new ResumableSub_CheckLastCat(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
// Completes with True when a category must not be deleted: no rows could be read or only one category is left.
public static class ResumableSub_CheckLastCat extends BA.ResumableSub {
public ResumableSub_CheckLastCat(com.zalbeza.pois.catmanage parent) {
this.parent = parent;
}
com.zalbeza.pois.catmanage parent;
List _li = null;
Object _cl = null;
B4XViewWrapper _content = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

        while (true) {
            switch (state) {
                case -1:
{
Common.ReturnFromResumableSub(this,null);
 return;}
case 0:
//C
this.state = 1;
_li = new List();
// Loads every category row into memory; a limit of 0 is passed, so the query is not capped.
_li = dbutils._executememorytable(ba,parent._sql,"SELECT Cat, [Icon] FROM CATTABLE",(String[])(Common.Null),(int) (0));
if (true) break;

case 1:
//C
this.state = 10;
// An uninitialized list goes straight to state 10, which completes with True and so blocks the
// delete.
if (_li.IsInitialized()) { 
this.state = 3;
;}if (true) break;

case 3:
//C
this.state = 4;
;
if (true) break;

case 4:
//C
this.state = 9;
;
// Exactly one row shows a warning and then completes True. Any other size, including zero rows,
// completes False.
if (_li.getSize()==1) { 
this.state = 6;
;}else {
this.state = 8;
;}if (true) break;

case 6:
//C
this.state = 9;
_cl = parent._dialog._show("You must have at least 1 catagory","Ok","","");
parent._dialog._title = "Warning";
_content = new B4XViewWrapper();
_content = parent._dialog._base.GetView((int) (parent._dialog._base.getNumberOfViews()-1));
_content.GetView((int) (0)).SetTextAlignment("CENTER","CENTER");
Common.WaitFor("complete", ba, this, _cl);
this.state = 11;
return;
case 11:
//C
this.state = 9;
// The pressed button is read but not used; the result is True whichever button closes the dialog.
_result = (Integer) result[0];
;
Common.ReturnFromResumableSub(this,Common.True);
return;

case 8:
//C
this.state = 9;
Common.ReturnFromResumableSub(this,Common.False);
return;

case 9:
//C
this.state = 10;
;
 if (true) break;

case 10:
//C
this.state = -1;
;
Common.ReturnFromResumableSub(this,Common.True);
return;
default:
 if (true) break;
}
}
}
}
/**
 * Gives every field a fresh wrapper; innerInitialize runs it before _initialize stores the calling
 * module.
 */
public String  _class_globals() throws Exception{
_root = new B4XViewWrapper();
_xui = new B4XViewWrapper.XUI();
_ecatname = new EditTextWrapper();
_bdeletecat = new swiftbutton();
_sql = new SQL();
_ivicon = new ImageViewWrapper();
_currentvalue = "";
_currentindex = 0;
_originalicon = "";
_currenticon = "";
_spcat = new B4XViewWrapper();
_iv1 = new ImageViewWrapper();
_iv2 = new ImageViewWrapper();
_iv3 = new ImageViewWrapper();
_iv4 = new ImageViewWrapper();
_iv5 = new ImageViewWrapper();
_iv6 = new ImageViewWrapper();
_iv7 = new ImageViewWrapper();
_dialog = new b4xdialog();
_callingmod = new Object();
_ut = new utils();
_bnewcat = new swiftbutton();
return "";
}
/**
 * Each row is a String array holding Cat and Icon. _index must be below the row count, otherwise
 * the Get calls after the loop fail.
 */
public String  _fillform(int _index) throws Exception{
List _rows = null;
String[] _row = null;
List _cats = null;
String _whichicon = "";
int _x = 0;
_cats = new List();
_cats.Initialize();
((SpinnerWrapper) AbsObjectWrapper.ConvertToWrapper(new SpinnerWrapper(), (SpinnerWrapper.B4ASpinner) _spcat.getObject())).Clear();
_rows = new List();
_rows = dbutils._executememorytable(ba,_sql,"SELECT Cat, [Icon] FROM CATTABLE",(String[])(Common.Null),(int) (0));
if (_rows.IsInitialized()) { 
// An empty table returns with the spinner cleared, leaving the text box, preview, tracking fields
// and delete button unchanged.
if (_rows.getSize()<1) { 
if (true) return "";
 };
{
final int limit9 = (int) (_rows.getSize()-1);
for (_x = (int) (0) ; _x <= limit9; _x++ ) {
// get the row from the table
_row = (String[])(_rows.Get(_x));
((SpinnerWrapper) AbsObjectWrapper.ConvertToWrapper(new SpinnerWrapper(), (SpinnerWrapper.B4ASpinner) _spcat.getObject())).Add(_row[(int) (0)]);
_cats.Add((Object)(_row[(int) (0)]));
 }
};
// Example: with rows [A,1.png], [B,3.png], [C,5.png] and index 2, the code loads 5.png from Icons
// in the internal folder and sets both icon fields to it, so no change is pending.
_whichicon = ((String[])(_rows.Get(_index)))[(int) (1)];
_ivicon.setBitmap((android.graphics.Bitmap)(Common.LoadBitmap(Common.File.getDirInternal()+"/Icons/",_whichicon).getObject()));
_originalicon = _whichicon;
_currenticon = _whichicon;
// The name is taken from the spinner item, which holds the same text as the _cats entry used for
// the edit box.
_currentvalue = ((SpinnerWrapper) AbsObjectWrapper.ConvertToWrapper(new SpinnerWrapper(), (SpinnerWrapper.B4ASpinner) _spcat.getObject())).GetItem(_index);
_ecatname.setText(BA.ObjectToCharSequence(_cats.Get(_index)));
((SpinnerWrapper) AbsObjectWrapper.ConvertToWrapper(new SpinnerWrapper(), (SpinnerWrapper.B4ASpinner) _spcat.getObject())).setSelectedIndex(_index);
// Delete is enabled only when the rows were read; an uninitialized result disables it.
_bdeletecat._setenabled(Common.True);
 }else {
// disable the button
_bdeletecat._setenabled(Common.False);
 };
return "";
}
public Object  _initialize(BA ba,Object _m) throws Exception{
innerInitialize(ba);
// Sets the module that later receives CatDeleted; the method returns this page.
_callingmod = _m;
return this;
}
public String  _iv1_click() throws Exception{
// Each of the seven icon views only changes _currenticon and the preview; nothing is stored until
// Accept.
_currenticon = "1.png";
_ivicon.setBitmap((android.graphics.Bitmap)(Common.LoadBitmap(Common.File.getDirInternal()+"/Icons/","1.png").getObject()));
return "";
}
public String  _iv2_click() throws Exception{
_currenticon = "2.png";
_ivicon.setBitmap((android.graphics.Bitmap)(Common.LoadBitmap(Common.File.getDirInternal()+"/Icons/","2.png").getObject()));
return "";
}
public String  _iv3_click() throws Exception{
_currenticon = "3.png";
_ivicon.setBitmap((android.graphics.Bitmap)(Common.LoadBitmap(Common.File.getDirInternal()+"/Icons/","3.png").getObject()));
return "";
}
public String  _iv4_click() throws Exception{
_currenticon = "4.png";
_ivicon.setBitmap((android.graphics.Bitmap)(Common.LoadBitmap(Common.File.getDirInternal()+"/Icons/","4.png").getObject()));
return "";
}
public String  _iv5_click() throws Exception{
_currenticon = "5.png";
_ivicon.setBitmap((android.graphics.Bitmap)(Common.LoadBitmap(Common.File.getDirInternal()+"/Icons/","5.png").getObject()));
return "";
}
public String  _iv6_click() throws Exception{
_currenticon = "6.png";
_ivicon.setBitmap((android.graphics.Bitmap)(Common.LoadBitmap(Common.File.getDirInternal()+"/Icons/","6.png").getObject()));
return "";
}
public String  _iv7_click() throws Exception{
_currenticon = "7.png";
_ivicon.setBitmap((android.graphics.Bitmap)(Common.LoadBitmap(Common.File.getDirInternal()+"/Icons/","7.png").getObject()));
return "";
}
/**
 * Only resets the index; the new name is not used, and the form is refilled when the page appears
 * again.
 */
public String  _newcat_return(String _catname) throws Exception{
_currentindex = (int) (0);
return "";
}
public String  _spcat_itemclick(int _position,Object _value) throws Exception{
// The clicked position becomes the current index; _fillform then overwrites _currentvalue with the
// same spinner item.
_currentindex = _position;
_currentvalue = BA.ObjectToString(_value);
_fillform(_position);
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((B4XViewWrapper) args[0]);
if (BA.fastSubCompare(sub, "NEWCAT_RETURN"))
	return _newcat_return((String) args[0]);
return BA.SubDelegator.SubNotFound;
}
public void _complete(boolean data) throws Exception {
   
}
}
