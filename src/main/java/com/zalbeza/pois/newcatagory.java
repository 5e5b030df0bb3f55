/*
 * Lets the user enter a new category name and pick one of seven icons, then saves both as a row in
 * the CATTABLE table of the internal pois.db database. Initialization runs class globals to create
 * the field wrappers, and page creation then loads the layout, adds accept and cancel bar items
 * and opens the database. The image view click handlers keep the preview and the selected icon
 * number in step, and the accept handler reads that number when it builds the row. The cancel,
 * back and close-request paths pass the current name text to NewCat_Return on the callback object,
 * and accept does so only after a save.
 */
package com.zalbeza.pois;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.sql.SQL;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class newcatagory extends B4AClass.ImplB4AClass implements BA.SubDelegator {

    /**
     * One lookup table for all instances: the first instance to create its BA loads it from the
     * class, and later instances reuse it.
     */
    private static HashMap<String, Method> htSubs;

    public Common __c = null;
    public B4XViewWrapper _root = null;
    public B4XViewWrapper.XUI _xui = null;
    /**
     * Receiver of NewCat_Return calls; class globals sets it to a plain Object, and only the
     * accept path checks with SubExists before calling it.
     */
    public Object _callback = null;
    public EditTextWrapper _enewcatname = null;
    public b4ximageview _iviconpreview = null;
    public SQL _sql1 = null;
    // number of the currently selected icon
    public int _selectedicon = 0;
    public utils _ut = null;
    public dateutils _dateutils = null;
    public main _main = null;
    public dbutils _dbutils = null;
    public starter _starter = null;
    public b4xpages _b4xpages = null;
    public b4xcollections _b4xcollections = null;
    public xuiviewsutils _xuiviewsutils = null;

    /**
     * The BA is created once per instance, then class globals runs (by reflection in shell mode,
     * otherwise as a raised event) so every wrapper field exists before page events arrive.
     */
    private void innerInitialize(BA ref) throws Exception {
        if (this.ba == null) {
            this.ba = new BA(ref, this, htSubs, "com.zalbeza.pois.newcatagory");
            if (htSubs == null) {
                this.ba.loadHtSubs(getClass());
                htSubs = this.ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(this.ba)) {
            getClass().getMethod("_class_globals", newcatagory.class).invoke(this, new Object[]{null});
        } else {
            this.ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

    /**
     * Runs on every appearance, so focus returns to the name field each time the page is shown
     * again.
     */
    public String _b4xpage_appear() throws Exception {
        _enewcatname.RequestFocus();
        return "";
    }

    /**
     * The resumable sub is resumed at once; state 0 completes in that single pass, so the returned
     * wrapper already holds its result.
     */
    public Common.ResumableSubWrapper _b4xpage_closerequest() throws Exception {
        ResumableSub_B4XPage_CloseRequest request = new ResumableSub_B4XPage_CloseRequest(this);
        request.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), request);
    }

    /**
     * Two states: 0 reports the name and completes with true; -1 completes with null if it is
     * resumed again.
     */
    public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
        public ResumableSub_B4XPage_CloseRequest(newcatagory parent) {
            this.parent = parent;
        }

        newcatagory parent;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        this.state = -1;
                        // The text is sent as it stands, which may be empty.
                        anywheresoftware.b4a.keywords.Common.CallSubNew2(ba, parent._callback, "NewCat_Return", (Object) (parent._enewcatname.getText()));
                        anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, true);
                        return;
                }
            }
        }
    }

    public String _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception {
        com.zalbeza.pois.b4xpagesmanager._b4amenuitem _mi = null;
        com.zalbeza.pois.b4xpagesmanager._b4amenuitem _mic = null;
        anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper _nb = null;
        _root = _root1;
        // The layout must load before the view fields below are used.
        _root.LoadLayout("NewCatLayout", ba);
        // The utils helper has to be initialized before the two bitmap renders that use it.
        _ut._initialize(ba, newcatagory.this, "");
        b4xpages._settitle(ba, b4xpages._getpage(ba, "NewCat"), "New Category");
        _nb = new anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper();
        // Draws one Material Icons glyph as white 48-unit text centred in a 48 by 48 bitmap for
        // the bar item.
        _nb = _ut._texttob4xbitmap(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (59510))), (float) (48), anywheresoftware.b4a.keywords.Common.Colors.White, (int) (48), (int) (48), (TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(), TypefaceWrapper.getMATERIALICONS()), "CENTER");
        _mi = b4xpages._addmenuitem(ba, newcatagory.this, "Accept");
        _mi.AddToBar = anywheresoftware.b4a.keywords.Common.True;
        _mi.Bitmap = _nb;
        // These tag strings are the values matched in _b4xpage_menuclick.
        _mi.Tag = (Object) ("accept");
        _nb = new anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper();
        _nb = _ut._texttob4xbitmap(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (0xe5c9))), (float) (48), anywheresoftware.b4a.keywords.Common.Colors.White, (int) (48), (int) (48), (TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(), TypefaceWrapper.getMATERIALICONS()), "CENTER");
        _mic = b4xpages._addmenuitem(ba, newcatagory.this, "Cancel");
        _mic.AddToBar = anywheresoftware.b4a.keywords.Common.True;
        _mic.Bitmap = _nb;
        _mic.Tag = (Object) ("cancel");
        // The true argument lets the database file be created in the internal folder if it does
        // not exist.
        _sql1.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(), "pois.db", anywheresoftware.b4a.keywords.Common.True);
        // The preview and _selectedicon start at icon 1 together, matching _imageview1_click.
        _iviconpreview._load(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/Icons/", "1.png");
        _selectedicon = (int) (1);
        return "";
    }

    public String _b4xpage_menuclick(String _tag) throws Exception {
        anywheresoftware.b4a.objects.collections.List _maps = null;
        anywheresoftware.b4a.objects.collections.Map _mappedmap = null;
        // The switch maps "accept" to 0 and "cancel" to 1; any other tag matches neither case and
        // the method simply returns.
        switch (BA.switchObjectToInt(_tag,"accept","cancel")) {
            case 0: {
                // An empty name shows a toast and leaves the page open with nothing saved.
                if ((_enewcatname.getText()).equals("")) {
                    anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Name needed for new catagory"), anywheresoftware.b4a.keywords.Common.True);
                }
                else {
                    // Duplicates are detected by an exact Cat match before any insert.
                    if (_catexists(_enewcatname.getText())) {
                        anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Catagory already exists."), anywheresoftware.b4a.keywords.Common.True);
                    }
                    else {
                        _maps = new anywheresoftware.b4a.objects.collections.List();
                        _maps.Initialize();
                        _mappedmap = new anywheresoftware.b4a.objects.collections.Map();
                        _mappedmap.Initialize();
                        _mappedmap.Put((Object) ("Cat"), (Object) (_enewcatname.getText()));
                        // The stored value is a file name, for example selected icon 3 becomes
                        // "3.png".
                        _mappedmap.Put((Object) ("Icon"), (Object) (BA.NumberToString(_selectedicon)+".png"));
                        _maps.Add(_mappedmap.getObject());
                        // A one-element list of maps is inserted as a single CATTABLE row with Cat
                        // and Icon columns.
                        dbutils._insertmaps(ba, _sql1, "CATTABLE", _maps);
                        // The page closes only when the callback has NewCat_Return; otherwise the
                        // row is saved but the page stays open.
                        if (anywheresoftware.b4a.keywords.Common.SubExists(ba,_callback,"NewCat_Return")) {
                            anywheresoftware.b4a.keywords.Common.CallSubNew2(ba, _callback, "NewCat_Return", (Object) (_enewcatname.getText()));
                            b4xpages._closepage(ba, b4xpages._getpage(ba, "NewCat"));
                        }
                    }
                }
                break; }
            case 1: {
                // The page is closed first, then the current text is reported even though nothing
                // was inserted.
                b4xpages._closepage(ba, b4xpages._getpage(ba, "NewCat"));
                anywheresoftware.b4a.keywords.Common.CallSubNew2(ba, _callback, "NewCat_Return", (Object) (_enewcatname.getText()));
                break; }
        }
        return "";
    }

    /**
     * Queries CATTABLE with the name as a bound parameter, so quotes in the name do not change the
     * SQL text.
     */
    public boolean _catexists(String _cat) throws Exception {
        anywheresoftware.b4a.objects.collections.Map _mymap = null;
        _mymap = new anywheresoftware.b4a.objects.collections.Map();
        _mymap.Initialize();
        // an uninitialized map means no matching row was found
        _mymap = dbutils._executemap(ba, _sql1, "SELECT Cat, [Icon] FROM CATTABLE WHERE Cat = ?", new String[]{_cat});
        // For example, if "Parks" is already a row, the returned map is initialized and the method
        // answers true; with no row it answers false.
        if (_mymap.IsInitialized()) {
            if (true) return anywheresoftware.b4a.keywords.Common.True;
        }
        else {
            if (true) return anywheresoftware.b4a.keywords.Common.False;
        }
        return false;
    }

    /**
     * Creates fresh wrapper objects; _selectedicon is 0 here until page creation sets it to 1.
     */
    public String _class_globals() throws Exception {
        _root = new anywheresoftware.b4a.objects.B4XViewWrapper();
        _xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
        _callback = new Object();
        _enewcatname = new anywheresoftware.b4a.objects.EditTextWrapper();
        _iviconpreview = new b4ximageview();
        _sql1 = new anywheresoftware.b4a.sql.SQL();
        _selectedicon = 0;
        _ut = new utils();
        return "";
    }

    /**
     * Each of the seven click handlers loads N.png from the Icons folder under the internal
     * directory and records N, for N from 1 to 7.
     */
    public String _imageview1_click() throws Exception {
        _iviconpreview._load(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/Icons/", "1.png");
        _selectedicon = (int) (1);
        return "";
    }

    public String _imageview2_click() throws Exception {
        _iviconpreview._load(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/Icons/", "2.png");
        _selectedicon = (int) (2);
        return "";
    }

    public String _imageview3_click() throws Exception {
        _iviconpreview._load(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/Icons/", "3.png");
        _selectedicon = (int) (3);
        return "";
    }

    public String _imageview4_click() throws Exception {
        _iviconpreview._load(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/Icons/", "4.png");
        _selectedicon = (int) (4);
        return "";
    }

    public String _imageview5_click() throws Exception {
        _iviconpreview._load(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/Icons/", "5.png");
        _selectedicon = (int) (5);
        return "";
    }

    public String _imageview6_click() throws Exception {
        _iviconpreview._load(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/Icons/", "6.png");
        _selectedicon = (int) (6);
        return "";
    }

    public String _imageview7_click() throws Exception {
        _iviconpreview._load(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/Icons/", "7.png");
        _selectedicon = (int) (7);
        return "";
    }

    /**
     * Returns this instance so the caller can keep using the initialized object.
     */
    public Object _initialize(BA ba1) throws Exception {
        innerInitialize(ba1);
        return this;
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        if (BA.fastSubCompare(sub, "B4XPAGE_CREATED")) {
            return _b4xpage_created((B4XViewWrapper) args[0]);
        }
        return BA.SubDelegator.SubNotFound;
    }

    /**
     * The back button takes the same path as the cancel item: close the page, then report the
     * current text.
     */
    public String _tb_backclicked() throws Exception {
        b4xpages._closepage(ba, b4xpages._getpage(ba, "NewCat"));
        anywheresoftware.b4a.keywords.Common.CallSubNew2(ba, _callback, "NewCat_Return", (Object) (_enewcatname.getText()));
        return "";
    }
}
