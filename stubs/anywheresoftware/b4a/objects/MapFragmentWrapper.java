// PLAIN STAND-IN for Google's map renderer (the B4A GoogleMaps library over play-services-maps): it
// keeps markers and camera in memory and shows markers as plain child views (ImageViews) of the
// layout's placeholder, placed by Web-Mercator projection around the camera; no tiles are drawn.
package anywheresoftware.b4a.objects;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.ObjectWrapper;

/**
 * The map placeholder. Events: {@code <name>_Ready()} (from the main looper after the layout loads),
 * {@code <name>_Click(LatLngWrapper)} for a tap on the map and {@code <name>_MarkerClick(MarkerWrapper)}
 * for a tap on a marker (whatever the answer, no info window is drawn).
 */
public class MapFragmentWrapper extends ViewWrapper<View> {
	/** Key of the view's keyed tag that holds its map (the plain tag holds the designer name). */
	private static final int STATE_KEY = 0x7e0a0001;
	private MapState state;

	@Override
	public void innerInitialize(final BA ba, String eventName, boolean keepOldObject) {
		final View view = getObject();
		MapState s = (MapState) view.getTag(STATE_KEY);
		if (s == null) {
			s = new MapState(view, ba, eventName.toLowerCase());
			view.setTag(STATE_KEY, s);
			final MapState st = s;
			view.setOnTouchListener((v, e) -> {
				if (e.getActionMasked() == MotionEvent.ACTION_DOWN || e.getActionMasked() == MotionEvent.ACTION_UP) {
					st.tapX = e.getX();
					st.tapY = e.getY();
					st.tapped = true;
				}
				return false;
			});
			view.setOnClickListener(v -> st.click());
			view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
				if (r - l != or - ol || b - t != ob - ot)
					v.post(st::placeAll);
			});
		}
		state = s;
		final MapState st = s;
		BA.handler().post(() -> {
			st.ready = true;
			st.ba.raiseEvent(MapFragmentWrapper.this, st.eventName + "_ready");
		});
	}

	/** The map; uninitialized until the map is ready. */
	public GoogleMapWrapper GetMap() {
		GoogleMapWrapper g = new GoogleMapWrapper();
		if (state != null && state.ready)
			g.setObject(state);
		return g;
	}

	/** The in-memory map of one placeholder view: camera, markers and the events' BA. */
	public static class MapState {
		final View view;
		final BA ba;
		final String eventName;
		boolean ready;
		Camera camera = new Camera(0, 0, 2);
		final ArrayList<Marker> markers = new ArrayList<>();
		float tapX, tapY;
		boolean tapped;

		MapState(View view, BA ba, String eventName) {
			this.view = view;
			this.ba = ba;
			this.eventName = eventName;
		}

		private float density() {
			return view.getResources().getDisplayMetrics().density;
		}

		private int width() {
			int w = view.getWidth();
			if (w <= 0 && view.getLayoutParams() != null)
				w = Math.max(0, view.getLayoutParams().width);
			return w;
		}

		private int height() {
			int h = view.getHeight();
			if (h <= 0 && view.getLayoutParams() != null)
				h = Math.max(0, view.getLayoutParams().height);
			return h;
		}

		/** World size in pixels at the camera's zoom: 256 dp * 2^zoom. */
		private double worldSize() {
			return 256 * density() * Math.pow(2, camera.zoom);
		}

		private static double worldX(double lon, double size) {
			return (lon + 180) / 360 * size;
		}

		private static double worldY(double lat, double size) {
			double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
			return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
		}

		/** The view point (pixels) of a position; the view centre is the camera target. */
		double[] toScreen(double lat, double lon) {
			double size = worldSize();
			double dx = worldX(lon, size) - worldX(camera.longitude, size);
			// the shorter way around the world
			if (dx > size / 2)
				dx -= size;
			else if (dx < -size / 2)
				dx += size;
			double dy = worldY(lat, size) - worldY(camera.latitude, size);
			return new double[] { width() / 2.0 + dx, height() / 2.0 + dy };
		}

		/** The position (degrees) of a view point (pixels). */
		LatLng fromScreen(double x, double y) {
			double size = worldSize();
			double wx = worldX(camera.longitude, size) + x - width() / 2.0;
			double wy = worldY(camera.latitude, size) + y - height() / 2.0;
			double lon = wx / size * 360 - 180;
			lon = ((lon + 180) % 360 + 360) % 360 - 180;
			double lat = 90 - Math.toDegrees(2 * Math.atan(Math.exp((wy / size - 0.5) * 2 * Math.PI)));
			return new LatLng(lat, lon);
		}

		void click() {
			float x = tapped ? tapX : width() / 2f;
			float y = tapped ? tapY : height() / 2f;
			tapped = false;
			if (!ready)
				return;
			LatLngWrapper p = new LatLngWrapper();
			p.setObject(fromScreen(x, y));
			ba.raiseEvent(view, eventName + "_click", p);
		}

		/** Raises MarkerClick; no info window is drawn, whatever the answer. */
		void markerClick(Marker m) {
			MarkerWrapper w = new MarkerWrapper();
			w.setObject(m);
			ba.raiseEvent(w, eventName + "_markerclick", w);
		}

		void add(Marker m) {
			m.map = this;
			markers.add(m);
			if (!(view instanceof ViewGroup))
				return;
			ImageView iv = new ImageView(view.getContext());
			int w, h;
			if (m.bitmap != null) {
				iv.setImageBitmap(m.bitmap);
				w = m.bitmap.getWidth();
				h = m.bitmap.getHeight();
			} else {
				// With no bitmap the marker shows as a red square 16 dp wide, not as Google's
				// default marker pin.
				iv.setImageDrawable(new ColorDrawable(Color.RED));
				w = h = (int) (16 * density());
			}
			iv.setContentDescription(m.title);
			iv.setOnClickListener(v -> markerClick(m));
			iv.setLayoutParams(new FrameLayout.LayoutParams(w, h));
			m.view = iv;
			place(m);
			((ViewGroup) view).addView(iv);
		}

		void remove(Marker m) {
			markers.remove(m);
			m.map = null;
			if (m.view != null && view instanceof ViewGroup)
				((ViewGroup) view).removeView(m.view);
			m.view = null;
		}

		/** Anchors the marker's view at its bottom centre on the marker's point. */
		void place(Marker m) {
			if (m.view == null)
				return;
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m.view.getLayoutParams();
			double[] p = toScreen(m.latitude, m.longitude);
			lp.leftMargin = (int) Math.round(p[0] - lp.width / 2.0);
			lp.topMargin = (int) Math.round(p[1] - lp.height);
			m.view.setLayoutParams(lp);
		}

		void placeAll() {
			for (Marker m : markers)
				place(m);
		}
	}

	/** A camera position: target and zoom. */
	public static class Camera {
		public final double latitude, longitude;
		public final float zoom;

		public Camera(double latitude, double longitude, float zoom) {
			this.latitude = latitude;
			this.longitude = longitude;
			this.zoom = zoom;
		}
	}

	/** A position in degrees. */
	public static class LatLng {
		public final double latitude, longitude;

		public LatLng(double latitude, double longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
		}

		@Override
		public String toString() {
			return "(" + latitude + ", " + longitude + ")";
		}
	}

	/** A marker's data; its view while it is on a map. */
	public static class Marker {
		double latitude, longitude;
		String title;
		Bitmap bitmap;
		MapState map;
		View view;
	}

	public static class GoogleMapWrapper extends AbsObjectWrapper<MapState> {

		/** The device's last known location (GPS, then network), uninitialized when none or not permitted. */
		public LatLngWrapper getMyLocation() {
			// Reads LocationManager's last known fix whether or not MyLocationEnabled was set,
			// whereas the real GoogleMap.MyLocation comes from the map's own location layer and
			// needs it enabled.
			LatLngWrapper r = new LatLngWrapper();
			Context ctx = getObject().view.getContext();
			if (ctx.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& ctx.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
				return r;
			LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
			if (lm == null)
				return r;
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				try {
					Location l = lm.getLastKnownLocation(provider);
					if (l != null) {
						r.Initialize(l.getLatitude(), l.getLongitude());
						return r;
					}
				} catch (SecurityException | IllegalArgumentException e) {
					// this provider is not available
				}
			}
			return r;
		}

		/** Does nothing: the stand-in draws no location. */
		public void setMyLocationEnabled(boolean enabled) {
		}

		/** Adds a marker shown as an ImageView of the bitmap (a Bitmap or a bitmap wrapper). */
		public MarkerWrapper AddMarker3(double lat, double lon, String title, Object bitmap) {
			if (bitmap instanceof ObjectWrapper)
				bitmap = ((ObjectWrapper<?>) bitmap).getObject();
			Marker m = new Marker();
			m.latitude = lat;
			m.longitude = lon;
			m.title = title;
			m.bitmap = (Bitmap) bitmap;
			getObject().add(m);
			MarkerWrapper w = new MarkerWrapper();
			w.setObject(m);
			return w;
		}

		/** Sets the camera at once (no tiles to animate). */
		public void AnimateCamera(Object cameraPosition) {
			MoveCamera(cameraPosition);
		}

		/** Sets the camera (a CameraPositionWrapper's object) and re-places the marker views. */
		public void MoveCamera(Object cameraPosition) {
			if (cameraPosition instanceof ObjectWrapper)
				cameraPosition = ((ObjectWrapper<?>) cameraPosition).getObject();
			getObject().camera = (Camera) cameraPosition;
			getObject().placeAll();
		}

		/** Removes all markers. */
		public void Clear() {
			MapState s = getObject();
			for (Marker m : new ArrayList<>(s.markers))
				s.remove(m);
		}
	}

	public static class MarkerWrapper extends AbsObjectWrapper<Marker> {

		/** Takes the marker off its map (the wrapper stays initialized). */
		public void Remove() {
			Marker m = getObject();
			if (m.map != null)
				m.map.remove(m);
		}

		/** Does nothing: the stand-in draws no info window. */
		public void setInfoWindowShown(boolean shown) {
		}

		/** Does nothing: the snippet shows only in an info window, and none is drawn. */
		public void setSnippet(String snippet) {
		}

		public void setTitle(String title) {
			Marker m = getObject();
			// The title only becomes the marker view's content description; the real map shows it
			// in the marker's info window, which this stub never draws.
			m.title = title;
			if (m.view != null)
				m.view.setContentDescription(title);
		}

		public String getTitle() {
			return getObject().title;
		}

		public void setPosition(LatLngWrapper position) {
			Marker m = getObject();
			m.latitude = position.getLatitude();
			m.longitude = position.getLongitude();
			if (m.map != null)
				m.map.place(m);
		}

		public LatLngWrapper getPosition() {
			LatLngWrapper p = new LatLngWrapper();
			p.Initialize(getObject().latitude, getObject().longitude);
			return p;
		}
	}

	public static class CameraPositionWrapper extends AbsObjectWrapper<Camera> {
		public void Initialize(double lat, double lon, float zoom) {
			setObject(new Camera(lat, lon, zoom));
		}
	}

	public static class LatLngWrapper extends AbsObjectWrapper<LatLng> {
		public void Initialize(double lat, double lon) {
			setObject(new LatLng(lat, lon));
		}

		public double getLatitude() {
			return getObject().latitude;
		}

		public double getLongitude() {
			return getObject().longitude;
		}
	}
}
