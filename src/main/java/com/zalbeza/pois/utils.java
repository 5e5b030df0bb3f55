/*
 * Builds styled message boxes and draws text onto bitmaps. A caller first calls _initialize with a
 * callback object and event name. _displaytext then turns markup into styled text through
 * _parsemessage, shows it in an asynchronous message box, and calls <event>_Closed on the callback
 * once the box is dismissed. _parsemessage keeps its scan position in the instance field _index
 * rather than in a local variable. _texttob4xbitmap is independent of that flow and draws one
 * string centred on a new bitmap.
 */
package com.zalbeza.pois;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class utils extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared by all instances; it is filled by reflection on the first initialisation and reused
     * by later ones.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * The BA object is created only on the first call for this instance, but class_globals runs on
     * every call and resets _caller, _events and _index to their defaults.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.zalbeza.pois.utils");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", com.zalbeza.pois.utils.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public Object _caller = null;
public String _events = "";
public anywheresoftware.b4a.objects.ActivityWrapper _dummyactivity = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
public int _index = 0;
public b4a.example.dateutils _dateutils = null;
public com.zalbeza.pois.main _main = null;
public com.zalbeza.pois.dbutils _dbutils = null;
public com.zalbeza.pois.starter _starter = null;
public com.zalbeza.pois.b4xpages _b4xpages = null;
public com.zalbeza.pois.b4xcollections _b4xcollections = null;
public com.zalbeza.pois.xuiviewsutils _xuiviewsutils = null;
public String  _class_globals() throws Exception{
_caller = new Object();
_events = "";
_dummyactivity = new anywheresoftware.b4a.objects.ActivityWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_index = 0;
return "";
}
/**
 * Returns to the caller as soon as the box is shown, before the user closes it.
 */
public void  _displaytext(final String _texttodisplay,final String _title) throws Exception{
ResumableSub_DisplayText rsub = new ResumableSub_DisplayText(this,_texttodisplay,_title);
rsub.resume(ba, null);
}
public static class ResumableSub_DisplayText extends BA.ResumableSub {
public ResumableSub_DisplayText(com.zalbeza.pois.utils parent,String _texttodisplay,String _title) {
this.parent = parent;
this._texttodisplay = _texttodisplay;
this._title = _title;
}
com.zalbeza.pois.utils parent;
String _texttodisplay;
String _title;
anywheresoftware.b4a.objects.CSBuilder _message = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        // State 0 shows the box and waits, state 1 runs when the box's result arrives, and state
        // -1 ends the sub.
        switch (state) {
            case -1:
return;

case 0:
this.state = -1;
_message = new anywheresoftware.b4a.objects.CSBuilder();
_message = parent._parsemessage(_texttodisplay);
anywheresoftware.b4a.objects.B4XViewWrapper.XUI.MsgboxAsync(ba,BA.ObjectToCharSequence(_message.getObject()),BA.ObjectToCharSequence(_title));
// Suspends this sub until the msgbox_result event fires, then resume is called again with that
// event's arguments.
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, null);
this.state = 1;
return;
case 1:
//resumes here once the message box has been closed
this.state = -1;
_result = (Integer) result[0];
// Notifies the object passed to Initialize through its event name: <EventName>_Closed.
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,parent._caller,parent._events+"_Closed");
break;

            }
        }
    }
}
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _callback,String _eventname) throws Exception{
// This must run before the fields are assigned, because the class_globals step inside it would
// otherwise overwrite them with defaults.
innerInitialize(_ba);
_caller = _callback;
_events = _eventname;
return "";
}
//Markup: {b} starts bold underlined text, {/b} ends it, {/x} pops one style,
//{cXXXX} inserts a Material icon given by its hex code.
public anywheresoftware.b4a.objects.CSBuilder  _parsemessage(String _message) throws Exception{
_token _t = null;
anywheresoftware.b4a.objects.CSBuilder _result = null;
_t = new _token();
_result = new anywheresoftware.b4a.objects.CSBuilder();
_t.Initialize();
_result.Initialize();
// These base colours stay pushed until PopAll at the end, so Pop calls from markup never remove
// them unless the markup is unbalanced.
_result.Color(anywheresoftware.b4a.keywords.Common.Colors.Black).BackgroundColor(anywheresoftware.b4a.keywords.Common.Colors.White);
_index = (int) (0);
while (_index<_message.length()) {
final String _c = BA.ObjectToString(_message.charAt(_index));
// A "{" that ends the message is plain text.
if ((_c).equals("{") && _index+1<_message.length()) { 
// Flushes the pending plain text first, so text before the tag keeps the previous style.
_result.Append(BA.ObjectToCharSequence(_t.Value));
_t.Value = "";
_index = (int) (_index+1);
// Any other character after the brace maps to -1, which matches no case: the "{" is dropped and
// that character is read as plain text on the next pass.
final int switchVar = BA.switchObjectToInt(BA.ObjectToString(_message.charAt(_index)),"b","/","c");
switch (switchVar) {
case 0:
// From the "b", two steps land just past the closing brace: in "a{b}x" the index goes 1, 2, 4,
// which is the "x".
_index = (int) (_index+2);
_result.Bold().Underline();
 break;
case 1:
_index = (int) (_index+1);
if ((BA.ObjectToString(_message.charAt(_index))).equals("b")) { 
// Two pops undo the Underline and Bold pushed by "{b}".
_result.Pop().Pop();
// Skips the "b" and the closing brace; the other branch skips its letter and the closing brace too.
_index = (int) (_index+2);
 }else {
_result.Pop();
_index = (int) (_index+2);
 };
 break;
case 2:
_index = (int) (_index+1);
// The search starts at the first hex digit. In "{cE86C}" the code runs up to the brace, giving
// "E86C".
final int _closeindex = _message.indexOf("}",_index);
//without a closing brace the rest is parsed as plain text
if (_closeindex!=-1) { 
final String _iconcode = _message.substring(_index,_closeindex);
_result.Typeface(anywheresoftware.b4a.keywords.Common.Typeface.getMATERIALICONS()).Size((int) (32)).VerticalAlign(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))).Append(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.Chr((int) (_stringtoint(_iconcode)))));
// Removes the VerticalAlign, Size and Typeface styles pushed just above, so only the icon is
// styled.
_result.Pop().Pop().Pop();
// Moves past the code and its brace: for "E86C", five positions.
_index = (int) (_index+1+_iconcode.length());
 };
 break;
}
 }else {
_t.Value = _t.Value+_c;
_index = (int) (_index+1);
 };
 }
// Appends any text left after the last tag and closes every style still open.
_result.Append(BA.ObjectToCharSequence(_t.Value)).PopAll();
return _result;
}
public int  _stringtoint(String _value) throws Exception{
// Reads the text as hexadecimal, so "E86C" gives 59500.
return anywheresoftware.b4a.keywords.Common.Bit.ParseInt(_value,(int) (16));
}
public anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper  _texttob4xbitmap(String _text,float _fontsize,int _color,int _widthpercent,int _heightpercent,anywheresoftware.b4a.keywords.constants.TypefaceWrapper _typeface,String _alignment) throws Exception{
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bit = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper _cv = null;
double _dheight = 0;
_bit = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_cv = new anywheresoftware.b4a.objects.drawable.CanvasWrapper();
_dheight = 0;
// The size is a percentage of 100dip, so 150 and 50 give 150dip by 50dip.
_bit.InitializeMutable((int) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (100))*_widthpercent/(double)100),(int) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (100))*_heightpercent/(double)100));
_cv.Initialize2((android.graphics.Bitmap)(_bit.getObject()));
_dheight = _cv.MeasureStringHeight(_text,(android.graphics.Typeface)(_typeface.getObject()),_fontsize);
// The baseline is the vertical centre plus half the measured text height, which centres the text
// vertically. The alignment string must name a Paint.Align constant, such as "CENTER".
_cv.DrawText(ba,_text,(float) ((_bit.getWidth()/(double)2d)),(float) ((_bit.getHeight()/(double)2d)+_dheight/(double)2),(android.graphics.Typeface)(_typeface.getObject()),_fontsize,_color,(android.graphics.Paint.Align)(BA.getEnumFromString(android.graphics.Paint.Align.class,_alignment)));
return (anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper(), (android.graphics.Bitmap)(_bit.getObject())));
}
public void  _msgbox_result(int _result) throws Exception{
}
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
// Records the sender, then reports that no sub exists for any name.
return BA.SubDelegator.SubNotFound;
}
/**
 * While parsing, Value collects plain text until the next tag or the end of the message.
 */
public static class _token{
public boolean IsInitialized;
public String Value;
public int EndIndex;
public void Initialize() {
IsInitialized = true;
Value = "";
EndIndex = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
}
