/*
 * Imports and exports points of interest for one category, moving them between a database table
 * and CSV, GPX or KML files. Each import first parses the file into rows of longitude, latitude,
 * description and category, and then opens a transaction. It next asks through CheckForEmptyTable
 * and MergeDialog whether the category's existing rows are kept or deleted, inserts the rows whose
 * longitude is numeric, and commits. Each export reads POITABLE, builds the text in memory and
 * writes it to the internal cache. It then passes that file to SaveFile, which lets the user pick
 * a destination through StartActivityForResult and the ion_event callback. _initialize must run
 * before any other call, because it supplies the database, table, parser and dialog.
 */
package com.zalbeza.pois;

import android.app.Activity;
import android.content.Intent;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.sql.SQL;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Every instance keeps its own database handle, table name and dialog, but the sub lookup table in
 * htSubs is static, so all instances share it.
 */
public class inout extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static HashMap<String, Method> htSubs;
    /**
     * Builds the BA only on the first call for this instance, and fills the shared method table
     * only for the first instance ever created. It then runs _class_globals, which resets every
     * field, so anything assigned before this call is lost.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.zalbeza.pois.inout");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode the globals sub is invoked by reflection; otherwise it is raised as an
        // event on the new BA.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", inout.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public Common __c = null;
public StringUtils _su = null;
/**
 * Replaced in _initialize by the connection the caller passes in; every query and insert here goes
 * through it.
 */
public SQL _sql = null;
/**
 * Target table for imports and for the emptiness check; the exports read POITABLE by name instead.
 */
public String _tbl = "";
/**
 * Holds the parsed tree from the most recent loadgpx or loadkml call.
 */
public Map _xmldata = null;
public com.zalbeza.pois.xml2map _xm = null;
/**
 * Keeps the activity-result event proxy created in _startactivityforresult.
 */
public Object _ion = null;
public com.zalbeza.pois.b4xdialog _dialog = null;
public B4XViewWrapper.XUI _xui = null;
/**
 * Parent view handed to the dialog in _initialize.
 */
public B4XViewWrapper _callingmodule = null;
public dateutils _dateutils = null;
public com.zalbeza.pois.main _main = null;
public com.zalbeza.pois.dbutils _dbutils = null;
public com.zalbeza.pois.starter _starter = null;
public com.zalbeza.pois.b4xpages _b4xpages = null;
public com.zalbeza.pois.b4xcollections _b4xcollections = null;
public com.zalbeza.pois.xuiviewsutils _xuiviewsutils = null;
/**
 * Starts the state machine at once, so it runs synchronously until its first WaitFor, then returns
 * the wrapper the caller waits on for "complete".
 */
public Common.ResumableSubWrapper  _checkforemptytable(String _table,String _cat) throws Exception{
ResumableSub_CheckForEmptyTable rsub = new ResumableSub_CheckForEmptyTable(this,_table,_cat);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_CheckForEmptyTable extends BA.ResumableSub {
public ResumableSub_CheckForEmptyTable(com.zalbeza.pois.inout parent,String _table,String _cat) {
this.parent = parent;
this._table = _table;
this._cat = _cat;
}
com.zalbeza.pois.inout parent;
String _table;
String _cat;
int _count = 0;
/**
 * Stays 0 when the category has no rows, so callers receive 0 rather than a dialog response in
 * that case.
 */
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
// the category is passed as a query parameter
_count = (int)(Double.parseDouble(parent._sql.ExecQuerySingleResult2("SELECT count(*) FROM "+_table+" WHERE Catagory = ?",new String[]{_cat})));
break;

case 1:
this.state = 8;
// With no matching rows the dialog is skipped and the sub jumps straight to returning 0.
if (_count>0) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
// Suspends until the merge dialog completes; execution resumes at state 9 with the chosen response
// in result[0].
parent.__c.WaitFor("complete", ba, this, parent._mergedialog());
this.state = 9;
return;
case 9:
this.state = 4;
_result = (Integer) result[0];
break;

case 4:
this.state = 7;
// the "Delete" button replaces the category's existing records
if (_result==parent._xui.DialogResponse_Negative) { 
this.state = 6;
}
break;

case 6:
this.state = 7;
// When called from an import, this delete runs inside the import's open transaction, so a later
// rollback restores the deleted rows.
parent._sql.ExecNonQuery2("DELETE FROM "+_table+" WHERE Catagory = ?",parent.__c.ArrayToList(new Object[]{_cat}));
break;

case 7:
this.state = 8;
break;

case 8:
this.state = -1;
parent.__c.ReturnFromResumableSub(this, _result);
return;

            }
        }
    }
}
/**
 * Creates fresh objects for the fields; it runs inside innerInitialize, before _initialize assigns
 * the real connection and table.
 */
public String  _class_globals() throws Exception{
_su = new StringUtils();
_sql = new SQL();
_tbl = "";
_xmldata = new Map();
_xm = new com.zalbeza.pois.xml2map();
_ion = new Object();
_dialog = new com.zalbeza.pois.b4xdialog();
_xui = new B4XViewWrapper.XUI();
_callingmodule = new B4XViewWrapper();
return "";
}
/**
 * Replaces the five XML special characters with entity references and copies every other character
 * unchanged.
 */
public String  _escapexml(String _s) throws Exception{
StringBuilderWrapper _result = null;
char _c = '\0';
_result = new StringBuilderWrapper();
_result.Initialize();
{
final int step2 = 1;
final int limit2 = (int) (_s.length()-1);
for (int index2 = (int) (0); (step2 > 0 && index2 <= limit2) || (step2 < 0 && index2 >= limit2); index2 = ((int)(0 + index2 + step2)) ) {
_c = _s.charAt(index2);
// Each input character is examined once. For example, `a<b & "c"` becomes `a&lt;b &amp;
// &quot;c&quot;`, and an empty string gives "".
switch (BA.switchObjectToInt(_c,BA.ObjectToChar("\""),BA.ObjectToChar("'"),BA.ObjectToChar("<"),BA.ObjectToChar(">"),BA.ObjectToChar("&"))) {
case 0:
_result.Append("&quot;");
 break;
case 1:
_result.Append("&apos;");
 break;
case 2:
_result.Append("&lt;");
 break;
case 3:
_result.Append("&gt;");
 break;
case 4:
_result.Append("&amp;");
 break;
default:
_result.Append(BA.ObjectToString(_c));
 break;
}
 }
};
return _result.ToString();
}
/**
 * Nothing is returned, so callers cannot wait for the export; whether the save succeeded is only
 * logged.
 */
public void  _exportcsv(String _cat) throws Exception{
ResumableSub_ExportCSV rsub = new ResumableSub_ExportCSV(this,_cat);
rsub.resume(ba, null);
}
public static class ResumableSub_ExportCSV extends BA.ResumableSub {
public ResumableSub_ExportCSV(com.zalbeza.pois.inout parent,String _cat) {
this.parent = parent;
this._cat = _cat;
}
com.zalbeza.pois.inout parent;
String _cat;
StringBuilderWrapper _str = null;
List _l = null;
int _i = 0;
String[] _rc = null;
boolean _success = false;
int step5;
int limit5;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_str = new StringBuilderWrapper();
_l = new List();
_str.Initialize();
// Each row comes back as a String array in select order: longitude, latitude, description.
_l = parent._dbutils._executememorytable(ba,parent._sql,"SELECT Longitude, [Latitude], [Description] From POITABLE Where Catagory = ?",new String[]{_cat},(int) (0));
break;

case 1:
this.state = 8;
step5 = 1;
// With no rows the limit is -1, so the loop body never runs and an empty file is still written and
// offered for saving.
limit5 = (int) (_l.getSize()-1);
_i = (int) (0) ;
this.state = 9;
break;

case 9:
this.state = 8;
if ((step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5)) this.state = 3;
break;

case 10:
this.state = 9;
_i = ((int)(0 + _i + step5)) ;
break;

case 3:
this.state = 4;
_rc = (String[])(_l.Get(_i));
break;

case 4:
this.state = 7;
// Only a comma triggers quoting. For example, Cafe, "Blue" becomes "Cafe, ""Blue""", while a
// description with quotes but no comma is left unchanged.
if (_rc[(int) (2)].contains(",")) { 
this.state = 6;
}
break;

case 6:
// A description containing a comma is quoted, with any quote in it doubled, so it stays one column.
this.state = 7;
_rc[(int) (2)] = "\""+_rc[(int) (2)].replace("\"","\"\"")+"\"";
break;

case 7:
this.state = 10;
// One line per point, for example -0.12,51.5,Park gate followed by a newline.
_str.Append(parent.__c.SmartStringFormatter("",_rc[(int) (0)])+","+parent.__c.SmartStringFormatter("",_rc[(int) (1)])+","+parent.__c.SmartStringFormatter("",_rc[(int) (2)])+parent.__c.SmartStringFormatter("","\n"));
break;

case 8:
this.state = -1;
// The cache file is named after the category, for example Parks.csv, and is then reopened as the
// input stream that SaveFile copies from.
File.WriteString(File.getDirInternalCache(),_cat+".csv",_str.ToString());
parent.__c.WaitFor("complete", ba, this, parent._savefile(File.OpenInput(File.getDirInternalCache(),_cat+".csv"),"application/octet-stream",_cat+".csv"));
this.state = 11;
return;
case 11:
this.state = -1;
// True only if the user picked a destination and the copy was made.
_success = (Boolean) result[0];
parent.__c.LogImpl("77208974","File saved successfully? "+BA.ObjectToString(_success),0);
break;

            }
        }
    }
}
public void  _exportgpx(String _cat) throws Exception{
ResumableSub_ExportGPX rsub = new ResumableSub_ExportGPX(this,_cat);
rsub.resume(ba, null);
}
public static class ResumableSub_ExportGPX extends BA.ResumableSub {
public ResumableSub_ExportGPX(com.zalbeza.pois.inout parent,String _cat) {
this.parent = parent;
this._cat = _cat;
}
com.zalbeza.pois.inout parent;
String _cat;
StringBuilderWrapper _str = null;
List _l = null;
String _fs = "";
int _i = 0;
String[] _rc = null;
boolean _success = false;
int step7;
int limit7;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_str = new StringBuilderWrapper();
_l = new List();
_str.Initialize();
// Latitude is selected first here, because the wpt element carries the lat attribute before lon.
_l = parent._dbutils._executememorytable(ba,parent._sql,"SELECT Latitude, [Longitude], [Description] From POITABLE Where Catagory = ?",new String[]{_cat},(int) (0));
// gpx.txt holds the GPX header up to the metadata name
_fs = File.ReadString(File.getDirAssets(),"gpx.txt");
// The category, escaped like the descriptions, becomes the metadata name.
_str.Append(parent.__c.SmartStringFormatter("",_fs)+parent.__c.SmartStringFormatter("",parent._escapexml(_cat))+"</name></metadata>"+parent.__c.SmartStringFormatter("","\n"));
break;

case 1:
this.state = 4;
step7 = 1;
limit7 = (int) (_l.getSize()-1);
_i = (int) (0) ;
this.state = 5;
break;

case 5:
this.state = 4;
if ((step7 > 0 && _i <= limit7) || (step7 < 0 && _i >= limit7)) this.state = 3;
break;

case 6:
this.state = 5;
_i = ((int)(0 + _i + step7)) ;
break;

case 3:
this.state = 6;
_rc = (String[])(_l.Get(_i));
// Only the description is escaped; the coordinates are inserted as read.
_rc[(int) (2)] = parent._escapexml(_rc[(int) (2)]);
// For example, the row {"51.5", "-0.12", "A&amp;B"} after escaping gives <wpt lat="51.5"
// lon="-0.12"><name>A&amp;B</name></wpt>.
_str.Append("<wpt lat=\""+parent.__c.SmartStringFormatter("",_rc[(int) (0)])+"\" lon=\""+parent.__c.SmartStringFormatter("",_rc[(int) (1)])+"\"><name>"+parent.__c.SmartStringFormatter("",_rc[(int) (2)])+"</name></wpt>"+parent.__c.SmartStringFormatter("","\n"));
break;

case 4:
this.state = -1;
// Closes the root element that the header from gpx.txt opened.
_str.Append("</gpx>");
File.WriteString(File.getDirInternalCache(),_cat+".gpx",_str.ToString());
parent.__c.WaitFor("complete", ba, this, parent._savefile(File.OpenInput(File.getDirInternalCache(),_cat+".gpx"),"application/octet-stream",_cat+".gpx"));
this.state = 7;
return;
case 7:
this.state = -1;
_success = (Boolean) result[0];
parent.__c.LogImpl("77274511","File saved successfully? "+BA.ObjectToString(_success),0);
break;

            }
        }
    }
}
public void  _exportkml(String _cat) throws Exception{
ResumableSub_ExportKML rsub = new ResumableSub_ExportKML(this,_cat);
rsub.resume(ba, null);
}
public static class ResumableSub_ExportKML extends BA.ResumableSub {
public ResumableSub_ExportKML(com.zalbeza.pois.inout parent,String _cat) {
this.parent = parent;
this._cat = _cat;
}
com.zalbeza.pois.inout parent;
String _cat;
StringBuilderWrapper _str = null;
List _l = null;
int _i = 0;
String[] _rc = null;
boolean _success = false;
int step6;
int limit6;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_str = new StringBuilderWrapper();
_l = new List();
_str.Initialize();
// Longitude is selected first because KML coordinates are written as longitude,latitude.
_l = parent._dbutils._executememorytable(ba,parent._sql,"SELECT Longitude, [Latitude], [Description] From POITABLE Where Catagory = ?",new String[]{_cat},(int) (0));
// The folder name is the fixed text bt.kml, whatever the category.
_str.Append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+parent.__c.SmartStringFormatter("","\n")+"<kml xmlns=\"http://earth.google.com/kml/2.2\">"+parent.__c.SmartStringFormatter("","\n")+"<Folder><name>bt.kml</name>"+parent.__c.SmartStringFormatter("","\n"));
break;

case 1:
this.state = 4;
step6 = 1;
limit6 = (int) (_l.getSize()-1);
_i = (int) (0) ;
this.state = 5;
break;

case 5:
this.state = 4;
if ((step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6)) this.state = 3;
break;

case 6:
this.state = 5;
_i = ((int)(0 + _i + step6)) ;
break;

case 3:
this.state = 6;
_rc = (String[])(_l.Get(_i));
_rc[(int) (2)] = parent._escapexml(_rc[(int) (2)]);
// For example, {"-0.12", "51.5", "Gate"} gives
// <Placemark><name>Gate</name><Point><coordinates>-0.12,51.5</coordinates></Point></Placemark>.
_str.Append("<Placemark><name>"+parent.__c.SmartStringFormatter("",_rc[(int) (2)])+"</name><Point><coordinates>"+parent.__c.SmartStringFormatter("",_rc[(int) (0)])+","+parent.__c.SmartStringFormatter("",_rc[(int) (1)])+"</coordinates></Point></Placemark>"+parent.__c.SmartStringFormatter("","\n"));
break;

case 4:
this.state = -1;
_str.Append("</Folder></kml>");
File.WriteString(File.getDirInternalCache(),_cat+".kml",_str.ToString());
parent.__c.WaitFor("complete", ba, this, parent._savefile(File.OpenInput(File.getDirInternalCache(),_cat+".kml"),"application/octet-stream",_cat+".kml"));
this.state = 7;
return;
case 7:
this.state = -1;
_success = (Boolean) result[0];
parent.__c.LogImpl("77340046","File saved successfully? "+BA.ObjectToString(_success),0);
break;

            }
        }
    }
}
/**
 * Returns the children stored under a key as a list, whether the parser produced none, one or
 * many.
 */
public List  _getelements(Map _map,String _elname) throws Exception{
List _l = null;
Object _o = null;
_l = new List();
// A missing key yields an empty initialized list, so callers' loops simply run zero times.
if (Common.Not(_map.ContainsKey((Object)(_elname)))) { 
_l.Initialize();
return _l;
 };
_o = _map.Get((Object)(_elname));
// a repeated element is parsed as a list, a single one as a plain value
if (_o instanceof java.util.List) { 
// The parsed list is wrapped rather than rebuilt, so the result shares its elements.
return (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(_o));
 }
// A lone element, for example a file with one wpt, becomes a one-element list.
_l.Initialize();
_l.Add(_o);
return _l;
}
/**
 * Calls getBA on this object through reflection and returns the resulting BA.
 */
public Object  _getba() throws Exception{
JavaObject _jo = null;
_jo = new JavaObject();
_jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), this);
return _jo.RunMethod("getBA",(Object[])(Common.Null));
}
@Override
public Object callSub(String _method, Object _sender, Object[] _args) throws Exception {
BA.senderHolder.set(_sender);
return BA.SubDelegator.SubNotFound;
}
/**
 * Empty; the resumable subs receive the "complete" and "ion_event" events through WaitFor.
 */
public void  _complete(int _dialogresult) throws Exception{
}
public void  _ion_event(String _methodname,Object[] _args) throws Exception{
}
/**
 * Creates a proxy for the activity-result interface with the event prefix "ion", so the result
 * arrives as ion_event with the method name and its arguments. The request is then started through
 * the BA returned by _getba.
 */
public String  _startactivityforresult(IntentWrapper _intent) throws Exception{
JavaObject _jo = null;
_jo = new JavaObject();
_jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _getba());
_ion = (Object)(_jo.CreateEvent(ba,"anywheresoftware.b4a.IOnActivityResult","ion",Common.Null));
_jo.RunMethod("startActivityForResult",new Object[]{_ion,_intent.getObject()});
return "";
}
/**
 * Returns one String array per waypoint, in the column order the import inserts: longitude,
 * latitude, name, category.
 */
public List  _loadgpx(String _dir,String _filename,String _cat) throws Exception{
List _lst = null;
List _lst1 = null;
Map _m = null;
Map _mi = null;
String[] _col = null;
Map _attributes = null;
String _xmlstring = "";
String _longitude = "";
String _latitude = "";
String _name = "";
_lst = new List();
_lst.Initialize();
_xmlstring = File.ReadString(_dir,_filename);
_xmldata = _xm._parse(_xmlstring);
_m = new Map();
// The parser keys the tree by element name; the root element gpx holds the wpt children.
_m.setObject((Map.MyMap)(_xmldata.Get((Object)("gpx"))));
_lst1 = _getelements(_m,"wpt");
_mi = new Map();
{
final int step11 = 1;
final int limit11 = (int) (_lst1.getSize()-1);
for (int _i = (int) (0); (step11 > 0 && _i <= limit11) || (step11 < 0 && _i >= limit11); _i = ((int)(0 + _i + step11)) ) {
_mi.setObject((Map.MyMap)(_lst1.Get(_i)));
_col = new String[(int) (4)];
Arrays.fill(_col,"");
_attributes = new Map();
// The parser keeps an element's attributes in a nested map under "Attributes", which is where lon
// and lat are read from.
_attributes.setObject((Map.MyMap)(_mi.Get((Object)("Attributes"))));
_longitude = BA.ObjectToString(_attributes.Get((Object)("lon")));
_latitude = BA.ObjectToString(_attributes.Get((Object)("lat")));
_name = BA.ObjectToString(_mi.Get((Object)("name")));
_col[(int) (0)] = _longitude;
_col[(int) (1)] = _latitude;
_col[(int) (2)] = _name;
_col[(int) (3)] = _cat;
_lst.Add((Object)(_col));
 }
};
return _lst;
}
/**
 * Returns one String array per placemark, in the same column order as _loadgpx.
 */
public List  _loadkml(String _dir,String _filename,String _cat) throws Exception{
List _lst = null;
List _lst1 = null;
Map _m = null;
Map _m1 = null;
Map _f = null;
Map _pt = null;
Map _point = null;
String[] _xy = null;
String _xmlstring = "";
String _coordinates = "";
String _longitude = "";
String _latitude = "";
String _name = "";
String[] _c = null;
_lst = new List();
_lst.Initialize();
_xmlstring = File.ReadString(_dir,_filename);
_xmldata = _xm._parse(_xmlstring);
_m = new Map();
_m.setObject((Map.MyMap)(_xmldata.Get((Object)("kml"))));
_m1 = new Map();
_m1.setObject((Map.MyMap)(_m.Get((Object)("Document"))));
// placemarks may sit in kml/Document/Folder, kml/Document, kml/Folder or kml
if (_m1.IsInitialized()) { 
_f = new Map();
_f.setObject((Map.MyMap)(_m1.Get((Object)("Folder"))));
if (_f.IsInitialized()) { 
_lst1 = new List();
_lst1 = _getelements(_f,"Placemark");
 }else {
_lst1 = new List();
_lst1 = _getelements(_m1,"Placemark");
 };
 }else {
_f = new Map();
_f.setObject((Map.MyMap)(_m.Get((Object)("Folder"))));
if (_f.IsInitialized()) { 
_lst1 = new List();
_lst1 = _getelements(_f,"Placemark");
 }else {
_lst1 = new List();
_lst1 = _getelements(_m,"Placemark");
 };
 };
_pt = new Map();
{
final int step31 = 1;
final int limit31 = (int) (_lst1.getSize()-1);
for (int _i = (int) (0); (step31 > 0 && _i <= limit31) || (step31 < 0 && _i >= limit31); _i = ((int)(0 + _i + step31)) ) {
_pt.setObject((Map.MyMap)(_lst1.Get(_i)));
_point = new Map();
_point.setObject((Map.MyMap)(_pt.Get((Object)("Point"))));
// The coordinates text, for example -0.12,51.5,0, is split on commas; index 0 is taken as
// longitude, index 1 as latitude, and any altitude is ignored.
_coordinates = BA.ObjectToString(_point.Get((Object)("coordinates")));
_xy = new String[(int) (0)];
Arrays.fill(_xy,"");
_xy = Regex.Split(",",_coordinates);
_longitude = _xy[(int) (0)];
_latitude = _xy[(int) (1)];
_name = BA.ObjectToString(_pt.Get((Object)("name")));
_c = new String[(int) (4)];
Arrays.fill(_c,"");
_c[(int) (0)] = _longitude;
_c[(int) (1)] = _latitude;
_c[(int) (2)] = _name;
_c[(int) (3)] = _cat;
_lst.Add((Object)(_c));
 }
};
return _lst;
}
/**
 * Shows the merge, delete or cancel question and returns the dialog's response code.
 */
public Common.ResumableSubWrapper  _mergedialog() throws Exception{
ResumableSub_MergeDialog rsub = new ResumableSub_MergeDialog(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_MergeDialog extends BA.ResumableSub {
public ResumableSub_MergeDialog(com.zalbeza.pois.inout parent) {
this.parent = parent;
}
com.zalbeza.pois.inout parent;
Common.ResumableSubWrapper _rs = null;
B4XViewWrapper _content = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = -1;
// The colours are set again before each show, on the dialog shared through _dialog.
parent._dialog._backgroundcolor = parent._xui.Color_White;
parent._dialog._bodytextcolor = parent._xui.Color_Black;
parent._dialog._buttonscolor = parent._xui.Color_White;
parent._dialog._buttonstextcolor = parent._xui.Color_Blue;
_rs = new Common.ResumableSubWrapper();
_rs = parent._dialog._show("  Do you want to merge these records with the existing records or delete them?","Merge","Delete","Cancel");
_content = new B4XViewWrapper();
// Takes the last child of the dialog's base view and centres the text of that child's first view.
_content = parent._dialog._base.GetView((int) (parent._dialog._base.getNumberOfViews()-1));
_content.GetView((int) (0)).SetTextAlignment("CENTER","CENTER");
parent.__c.WaitFor("complete", ba, this, _rs);
this.state = 1;
return;
case 1:
this.state = -1;
_result = (Integer) result[0];
parent.__c.ReturnFromResumableSub(this, _result);
return;

            }
        }
    }
}
/**
 * Imports a comma-separated file into _tbl under the given category and completes with Null.
 */
public Common.ResumableSubWrapper  _importcsv(String _dir,String _filename,String _cat) throws Exception{
ResumableSub_ImportCSV rsub = new ResumableSub_ImportCSV(this,_dir,_filename,_cat);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_ImportCSV extends BA.ResumableSub {
public ResumableSub_ImportCSV(com.zalbeza.pois.inout parent,String _dir,String _filename,String _cat) {
this.parent = parent;
this._dir = _dir;
this._filename = _filename;
this._cat = _cat;
}
com.zalbeza.pois.inout parent;
String _dir;
String _filename;
String _cat;
List _lst1 = null;
int _result = 0;
int _i = 0;
String[] _scolumn = null;
String[] _col = null;
int step7;
int limit7;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
      try {
        while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 20;
// From here on any exception sends the machine to state 19, which logs the message, then to state
// 20, which ends the transaction without marking it successful. That rolls back every insert and
// any delete.
this.catchState = 19;
this.state = 3;
break;

case 3:
this.state = 4;
this.catchState = 19;
// The transaction is opened before the dialog is shown, so it stays open while the user chooses.
parent._sql.BeginTransaction();
_lst1 = new List();
_lst1 = StringUtils.LoadCSV(_dir,_filename,BA.ObjectToChar(","));
parent.__c.WaitFor("complete", ba, this, parent._checkforemptytable(parent._tbl,_cat));
this.state = 21;
return;
case 21:
this.state = 4;
_result = (Integer) result[0];
break;

case 4:
this.state = 9;
// Cancel ends the transaction unmarked, so the table is unchanged, and the sub returns before any
// row is inserted.
if (_result==parent._xui.DialogResponse_Cancel) { 
this.state = 6;
}
break;

case 6:
this.state = 9;
parent._sql.EndTransaction();
parent.__c.ReturnFromResumableSub(this, parent.__c.Null);
return;

case 9:
this.state = 10;
break;

case 10:
this.state = 17;
step7 = 1;
limit7 = (int) (_lst1.getSize()-1);
_i = (int) (0) ;
this.state = 22;
break;

case 22:
this.state = 17;
if ((step7 > 0 && _i <= limit7) || (step7 < 0 && _i >= limit7)) this.state = 12;
break;

case 23:
this.state = 22;
_i = ((int)(0 + _i + step7)) ;
break;

case 12:
this.state = 13;
_scolumn = new String[(int) (0)];
Arrays.fill(_scolumn,"");
_col = new String[(int) (4)];
Arrays.fill(_col,"");
// Each row needs at least three columns; a shorter row throws and takes the rollback path.
_scolumn = (String[])(_lst1.Get(_i));
_col[(int) (0)] = _scolumn[(int) (0)];
_col[(int) (1)] = _scolumn[(int) (1)];
// The description is trimmed and every quote is removed, so " "Cafe" " becomes Cafe.
_col[(int) (2)] = _scolumn[(int) (2)].trim().replace("\"", "");
_col[(int) (3)] = _cat;
break;

case 13:
this.state = 16;
// rows whose first column is not a number (e.g. a header) are skipped
if (parent.__c.IsNumber(_col[(int) (0)])) { 
this.state = 15;
}
break;

case 15:
this.state = 16;
parent._sql.ExecNonQuery2("INSERT INTO "+parent._tbl+"(Longitude,Latitude,Description,Catagory) VALUES (?, ?, ?, ?)",parent.__c.ArrayToList(_col));
break;

case 16:
this.state = 23;
break;

case 17:
this.state = 20;
// The transaction is marked successful only after the whole loop; the EndTransaction in state 20
// then commits it.
parent._sql.TransactionSuccessful();
// The count logged is the loop index after the loop ends, which equals the number of rows read,
// including skipped ones.
parent.__c.LogImpl("76815765",BA.NumberToString(_i)+" records loaded",0);
break;

case 19:
this.state = 20;
this.catchState = 0;
parent.__c.LogImpl("76815767",parent.__c.LastException(ba).getMessage(),0);
break;

case 20:
this.state = -1;
this.catchState = 0;
parent._sql.EndTransaction();
break;

            }
        }
      } catch (Exception e) {
        // A catchState of 0 means no handler is active, so the exception propagates; otherwise it
        // is stored for LastException and the loop resumes at the handler state.
        if (catchState == 0) throw e;
        this.state = catchState;
        ba.setLastException(e);
      }
    }
}
}
/**
 * Imports a GPX file with the same flow as _importcsv, using rows from _loadgpx and keeping the
 * descriptions exactly as parsed.
 */
public Common.ResumableSubWrapper  _importgpx(String _dir,String _filename,String _cat) throws Exception{
ResumableSub_ImportGPX rsub = new ResumableSub_ImportGPX(this,_dir,_filename,_cat);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_ImportGPX extends BA.ResumableSub {
public ResumableSub_ImportGPX(com.zalbeza.pois.inout parent,String _dir,String _filename,String _cat) {
this.parent = parent;
this._dir = _dir;
this._filename = _filename;
this._cat = _cat;
}
com.zalbeza.pois.inout parent;
String _dir;
String _filename;
String _cat;
List _lst1 = null;
int _result = 0;
int _i = 0;
String[] _scolumn = null;
String[] _col = null;
int step7;
int limit7;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
      try {
        while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 20;
this.catchState = 19;
this.state = 3;
break;

case 3:
this.state = 4;
this.catchState = 19;
parent._sql.BeginTransaction();
_lst1 = new List();
// Parsing runs inside the guarded region, so a malformed file is logged and rolled back rather
// than thrown to the caller.
_lst1 = parent._loadgpx(_dir,_filename,_cat);
parent.__c.WaitFor("complete", ba, this, parent._checkforemptytable(parent._tbl,_cat));
this.state = 21;
return;
case 21:
this.state = 4;
_result = (Integer) result[0];
break;

case 4:
this.state = 9;
if (_result==parent._xui.DialogResponse_Cancel) { 
this.state = 6;
}
break;

case 6:
this.state = 9;
parent._sql.EndTransaction();
parent.__c.ReturnFromResumableSub(this, parent.__c.Null);
return;

case 9:
this.state = 10;
break;

case 10:
this.state = 17;
step7 = 1;
limit7 = (int) (_lst1.getSize()-1);
_i = (int) (0) ;
this.state = 22;
break;

case 22:
this.state = 17;
if ((step7 > 0 && _i <= limit7) || (step7 < 0 && _i >= limit7)) this.state = 12;
break;

case 23:
this.state = 22;
_i = ((int)(0 + _i + step7)) ;
break;

case 12:
this.state = 13;
_scolumn = new String[(int) (0)];
Arrays.fill(_scolumn,"");
_col = new String[(int) (4)];
Arrays.fill(_col,"");
_scolumn = (String[])(_lst1.Get(_i));
_col[(int) (0)] = _scolumn[(int) (0)];
_col[(int) (1)] = _scolumn[(int) (1)];
_col[(int) (2)] = _scolumn[(int) (2)];
_col[(int) (3)] = _cat;
break;

case 13:
this.state = 16;
// A waypoint whose longitude is not numeric is skipped without being inserted.
if (parent.__c.IsNumber(_col[(int) (0)])) { 
this.state = 15;
}
break;

case 15:
this.state = 16;
parent._sql.ExecNonQuery2("INSERT INTO "+parent._tbl+"(Longitude,Latitude,Description,Catagory) VALUES (?, ?, ?, ?)",parent.__c.ArrayToList(_col));
break;

case 16:
this.state = 23;
break;

case 17:
this.state = 20;
parent._sql.TransactionSuccessful();
parent.__c.LogImpl("76881301",BA.NumberToString(_i)+" records loaded",0);
break;

case 19:
this.state = 20;
this.catchState = 0;
parent.__c.LogImpl("76881303",parent.__c.LastException(ba).getMessage(),0);
break;

case 20:
this.state = -1;
this.catchState = 0;
parent._sql.EndTransaction();
break;

            }
        }
      } catch (Exception e) {
        if (catchState == 0) throw e;
        this.state = catchState;
        ba.setLastException(e);
      }
    }
}
}
/**
 * Imports a KML file with the same flow as _importgpx, using rows from _loadkml; it reports the
 * count in a toast instead of the log.
 */
public Common.ResumableSubWrapper  _importkml(String _dir,String _filename,String _cat) throws Exception{
ResumableSub_ImportKML rsub = new ResumableSub_ImportKML(this,_dir,_filename,_cat);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_ImportKML extends BA.ResumableSub {
public ResumableSub_ImportKML(com.zalbeza.pois.inout parent,String _dir,String _filename,String _cat) {
this.parent = parent;
this._dir = _dir;
this._filename = _filename;
this._cat = _cat;
}
com.zalbeza.pois.inout parent;
String _dir;
String _filename;
String _cat;
List _lst1 = null;
int _result = 0;
int _i = 0;
String[] _scolumn = null;
String[] _col = null;
int step7;
int limit7;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
      try {
        while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 20;
this.catchState = 19;
this.state = 3;
break;

case 3:
this.state = 4;
this.catchState = 19;
parent._sql.BeginTransaction();
_lst1 = new List();
_lst1 = parent._loadkml(_dir,_filename,_cat);
parent.__c.WaitFor("complete", ba, this, parent._checkforemptytable(parent._tbl,_cat));
this.state = 21;
return;
case 21:
this.state = 4;
_result = (Integer) result[0];
break;

case 4:
this.state = 9;
if (_result==parent._xui.DialogResponse_Cancel) { 
this.state = 6;
}
break;

case 6:
this.state = 9;
parent._sql.EndTransaction();
parent.__c.ReturnFromResumableSub(this, parent.__c.Null);
return;

case 9:
this.state = 10;
break;

case 10:
this.state = 17;
step7 = 1;
limit7 = (int) (_lst1.getSize()-1);
_i = (int) (0) ;
this.state = 22;
break;

case 22:
this.state = 17;
if ((step7 > 0 && _i <= limit7) || (step7 < 0 && _i >= limit7)) this.state = 12;
break;

case 23:
this.state = 22;
_i = ((int)(0 + _i + step7)) ;
break;

case 12:
this.state = 13;
_scolumn = new String[(int) (0)];
Arrays.fill(_scolumn,"");
_col = new String[(int) (4)];
Arrays.fill(_col,"");
_scolumn = (String[])(_lst1.Get(_i));
_col[(int) (0)] = _scolumn[(int) (0)];
_col[(int) (1)] = _scolumn[(int) (1)];
_col[(int) (2)] = _scolumn[(int) (2)];
_col[(int) (3)] = _cat;
break;

case 13:
this.state = 16;
if (parent.__c.IsNumber(_col[(int) (0)])) { 
this.state = 15;
}
break;

case 15:
this.state = 16;
parent._sql.ExecNonQuery2("INSERT INTO "+parent._tbl+"(Longitude,Latitude,Description,Catagory) VALUES (?, ?, ?, ?)",parent.__c.ArrayToList(_col));
break;

case 16:
this.state = 23;
break;

case 17:
this.state = 20;
parent._sql.TransactionSuccessful();
parent.__c.ToastMessageShow(BA.ObjectToCharSequence(BA.NumberToString(_i)+" records loaded"),parent.__c.True);
break;

case 19:
this.state = 20;
this.catchState = 0;
parent.__c.LogImpl("77012376",parent.__c.LastException(ba).getMessage(),0);
break;

case 20:
this.state = -1;
this.catchState = 0;
parent._sql.EndTransaction();
// This variant returns directly from state 20 instead of falling through to state -1.
parent.__c.ReturnFromResumableSub(this, parent.__c.Null);
return;

            }
        }
      } catch (Exception e) {
        if (catchState == 0) throw e;
        this.state = catchState;
        ba.setLastException(e);
      }
    }
}
}
/**
 * Must be called first. innerInitialize resets the fields, so the connection, table and caller are
 * assigned only after it.
 */
public String  _initialize(BA _ba,B4XViewWrapper _caller,SQL _sql1,String _table) throws Exception{
innerInitialize(_ba);
_sql = _sql1;
_tbl = _table;
_xm._initialize(ba);
_callingmodule = _caller;
// The dialog is attached to the caller's view, and its title is set once here for every later
// merge question.
_dialog._initialize(ba,_callingmodule);
_dialog._title = "Delete Record";
return "";
}
/**
 * Copies the source stream to a document the user creates with the system picker, and completes
 * with true when copied or false otherwise.
 */
public Common.ResumableSubWrapper  _savefile(final File.InputStreamWrapper _source,String _mimetype,String _title) throws Exception{
ResumableSub_SaveFile rsub = new ResumableSub_SaveFile(this,_source,_mimetype,_title);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_SaveFile extends BA.ResumableSub {
public ResumableSub_SaveFile(com.zalbeza.pois.inout parent,File.InputStreamWrapper _source,String _mimetype,String _title) {
this.parent = parent;
this._source = _source;
this._mimetype = _mimetype;
this._title = _title;
}
com.zalbeza.pois.inout parent;
File.InputStreamWrapper _source;
String _mimetype;
String _title;
IntentWrapper _intent = null;
String _methodname = "";
Object[] _args = null;
IntentWrapper _result = null;
JavaObject _jo = null;
JavaObject _ctxt = null;
File.OutputStreamWrapper _out = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
// let the user pick the target document through the system file picker
_intent = new IntentWrapper();
// The title extra proposes the file name, for example Parks.kml, and the type restricts the picker
// to the given MIME type.
_intent.Initialize("android.intent.action.CREATE_DOCUMENT","");
_intent.AddCategory("android.intent.category.OPENABLE");
_intent.PutExtra("android.intent.extra.TITLE",(Object)(_title));
_intent.SetType(_mimetype);
parent._startactivityforresult(_intent);
// Suspends until the proxy raises ion_event; result[0] holds the callback's method name and
// result[1] its argument array.
parent.__c.WaitFor("ion_event", ba, this, null);
this.state = 5;
return;
case 5:
this.state = 1;
_methodname = (String) result[0];
_args = (Object[]) result[1];
break;

case 1:
this.state = 4;
// The first callback argument is the activity result code and the second is the returned intent.
if (BA.ObjectToNumber(_args[(int) (0)])==Activity.RESULT_OK) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
_result = new IntentWrapper();
_result = (IntentWrapper) AbsObjectWrapper.ConvertToWrapper(new IntentWrapper(), (Intent)(_args[(int) (1)]));
_jo = new JavaObject();
_jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _result.getObject());
_ctxt = new JavaObject();
_out = new File.OutputStreamWrapper();
// The returned intent's data URI is opened for writing through the application context's content
// resolver.
_out = (File.OutputStreamWrapper) AbsObjectWrapper.ConvertToWrapper(new File.OutputStreamWrapper(), (OutputStream)(_ctxt.InitializeContext(ba).RunMethodJO("getContentResolver",(Object[])(parent.__c.Null)).RunMethod("openOutputStream",new Object[]{(Object)(_jo.RunMethod("getData",(Object[])(parent.__c.Null)))})));
File.Copy2(_source.getObject(),_out.getObject());
_out.Close();
parent.__c.ReturnFromResumableSub(this, true);
return;

case 4:
this.state = -1;
// Reached when the picker returns any result other than RESULT_OK, for example when the user backs
// out. The cached file is not copied, so its stream is closed here.
_source.getObject().close();
parent.__c.ReturnFromResumableSub(this, false);
return;

            }
        }
        
    }
}
}
