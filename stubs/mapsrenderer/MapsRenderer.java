// Stand-in for the maps renderer that Google Play services hands the Maps SDK (its ICreator and the map, camera,
// projection, marker and shape delegates behind GoogleMap, SupportMapFragment, CameraUpdateFactory and
// BitmapDescriptorFactory), which Robolectric lacks. It draws nothing: markers, shapes, settings and the camera are
// kept as data, getMapAsync and the camera's callbacks are delivered on the main looper, and the host's clicks
// (clickMarker, clickPolygon, clickMap) and pinch reach the listeners the app set. install() hands it to the Maps SDK, as the
// Play services app does on a device. The delegates' short names are those of play-services-maps 19.0.0.
package mapsrenderer;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzah;
import com.google.android.gms.internal.maps.zzam;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.internal.zzan;
import com.google.android.gms.maps.internal.zzat;
import com.google.android.gms.maps.internal.zzav;
import com.google.android.gms.maps.internal.zzbh;
import com.google.android.gms.maps.internal.zzd;
import com.google.android.gms.maps.internal.zzf;
import com.google.android.gms.maps.internal.zzp;
import com.google.android.gms.maps.internal.zzt;
import com.google.android.gms.maps.internal.zzv;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

public final class MapsRenderer {

  /** The maps created since the start, the newest last. */
  public static final List<MapState> maps = new ArrayList<>();

  // the delegates' getters and setters by their short names, and the property each reads or writes
  private static final String MARKER = "zzd=alpha zze=rotation zzf=zIndex zzg=hash zzi=tag zzj=position zzk=id zzl=snippet"
      + " zzm=title zzn=hideInfo zzo=remove zzp=alpha zzq=anchor zzr=draggable zzs=flat zzt=icon zzv=infoAnchor"
      + " zzw=position zzx=rotation zzy=snippet zzz=tag zzA=title zzB=visible zzC=zIndex zzD=showInfo zzE=equals"
      + " zzF=draggable zzG=flat zzH=infoShown zzI=visible";
  private static final String POLYGON = "zzd=strokeWidth zze=zIndex zzf=fillColor zzg=strokeColor zzh=strokeJointType"
      + " zzi=hash zzj=tag zzk=id zzl=holes zzm=points zzn=strokePattern zzo=remove zzp=clickable zzq=fillColor"
      + " zzr=geodesic zzs=holes zzt=points zzu=strokeColor zzv=strokeJointType zzw=strokePattern zzx=strokeWidth"
      + " zzy=tag zzz=visible zzA=zIndex zzB=equals zzC=clickable zzD=geodesic zzE=visible";
  private static final String CIRCLE = "zzd=radius zze=strokeWidth zzf=zIndex zzg=fillColor zzh=strokeColor zzi=hash"
      + " zzj=tag zzk=center zzl=id zzm=strokePattern zzn=remove zzo=center zzp=clickable zzq=fillColor zzr=radius"
      + " zzs=strokeColor zzt=strokePattern zzu=strokeWidth zzv=tag zzw=visible zzx=zIndex zzy=equals zzz=clickable"
      + " zzA=visible";
  private static final String OVERLAY = "zzd=bearing zze=height zzf=transparency zzg=width zzh=zIndex zzi=hash zzj=tag"
      + " zzk=position zzl=bounds zzm=id zzn=remove zzo=bearing zzp=clickable zzq=width zzr=dimensions zzs=image"
      + " zzt=position zzu=bounds zzv=tag zzw=transparency zzx=visible zzy=zIndex zzz=equals zzA=clickable zzB=visible";
  /**
   * Polyline options are not read, and setters for a polyline's points, colour or width are
   * dropped, so their getters give zero or null; a real Polyline gives back what was set. Only its
   * id, tag, equality, hash and removal work here.
   */
  private static final String POLYLINE = "zzh=hash zzi=tag zzl=id zzp=remove zzz=tag zzD=equals";

  private static final Handler main = new Handler(Looper.getMainLooper());
  private static int ids;

  private MapsRenderer() {}

  /** Hands the renderer to the Maps SDK (its creator, as Play services' maps module gives it). */
  public static void install() {
    try {
      Field creator = Class.forName("com.google.android.gms.maps.internal.zzcc").getDeclaredField("zzc");
      creator.setAccessible(true);
      creator.set(null, proxy(zzf.class, (p, m, a) -> {
        switch (m.getName()) {
          case "zzd": return 1;
          case "zze": return proxy(ICameraUpdateFactoryDelegate.class, MapsRenderer::cameraUpdate);
          case "zzf": return new MapState().fragment;
          case "zzj": return proxy(com.google.android.gms.internal.maps.zzi.class, (q, n, b) -> ObjectWrapper.wrap(b == null ? n.getName() : b[0]));
          default: return null;
        }
      }));
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("the Maps SDK's renderer hook is not where play-services-maps 19.0.0 has it", e);
    }
  }

  /** Taps the marker whose title, snippet or tag reads text; false when none shows. */
  public static boolean clickMarker(String text) {
    MapState map = last();
    for (Shape s : new ArrayList<>(map.shapes))
      if (s.kind == MARKER && Boolean.TRUE.equals(s.values.get("visible")) && s.reads(text)) {
        zzav l = (zzav) map.listeners.get("setOnMarkerClickListener");
        try {
          // When no listener takes the click, the camera is only centred on the marker. The real
          // map also opens the marker's info window then, but here infoShown stays unset.
          if (l == null || !l.zzb((zzah) s.proxy)) map.apply(c -> new CameraPosition((LatLng) s.values.get("position"), c.zoom, c.tilt, c.bearing), null);
        } catch (android.os.RemoteException e) {
          throw new IllegalStateException(e);
        }
        return true;
      }
    return false;
  }

  /** Taps the clickable polygon whose tag reads text; false when none shows. */
  public static boolean clickPolygon(String text) {
    MapState map = last();
    for (Shape s : new ArrayList<>(map.shapes))
      if (s.kind == POLYGON && Boolean.TRUE.equals(s.values.get("visible")) && Boolean.TRUE.equals(s.values.get("clickable")) && s.reads(text)) {
        zzbh l = (zzbh) map.listeners.get("setOnPolygonClickListener");
        try {
          if (l != null) l.zzb((zzam) s.proxy);
        } catch (android.os.RemoteException e) {
          throw new IllegalStateException(e);
        }
        return true;
      }
    return false;
  }

  /** The user's pinch: the camera zooms about its target to the given level, as a gesture moves it. */
  public static void pinch(float zoom) {
    last().apply(c -> new CameraPosition(c.target, zoom, c.tilt, c.bearing), null, 1);
  }

  /** Taps the map at a place where no marker or polygon answers. */
  public static void clickMap(LatLng at) throws android.os.RemoteException {
    zzan l = (zzan) last().listeners.get("setOnMapClickListener");
    if (l != null) l.zzb(at);
  }

  private static MapState last() {
    if (maps.isEmpty()) throw new IllegalStateException("no map was created");
    return maps.get(maps.size() - 1);
  }

  @SuppressWarnings("unchecked")
  static <T> T proxy(Class<T> type, InvocationHandler handler) {
    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
      if (m.getDeclaringClass() == Object.class) {
        switch (m.getName()) {
          case "equals": return p == a[0];
          case "hashCode": return System.identityHashCode(p);
          default: return type.getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(p));
        }
      }
      if (m.getName().equals("asBinder")) return null;
      return handler.invoke(p, m, a);
    });
  }

  static Object none(Class<?> type) {
    if (type == boolean.class) return false;
    if (type == int.class) return 0;
    if (type == float.class) return 0f;
    if (type == double.class) return 0d;
    if (type == long.class) return 0L;
    return null;
  }

  /** A camera update is the change it makes to the camera. */
  private static Object cameraUpdate(Object p, Method m, Object[] a) {
    UnaryOperator<CameraPosition> change;
    switch (m.getName()) {
      case "newCameraPosition": change = c -> (CameraPosition) a[0]; break;
      case "newLatLng": change = c -> new CameraPosition((LatLng) a[0], c.zoom, c.tilt, c.bearing); break;
      case "newLatLngZoom": change = c -> new CameraPosition((LatLng) a[0], (Float) a[1], c.tilt, c.bearing); break;
      case "newLatLngBounds": change = c -> fit((LatLngBounds) a[0], 0, 0, (Integer) a[1]); break;
      case "newLatLngBoundsWithSize": change = c -> fit((LatLngBounds) a[0], (Integer) a[1], (Integer) a[2], (Integer) a[3]); break;
      case "zoomIn": change = c -> new CameraPosition(c.target, c.zoom + 1, c.tilt, c.bearing); break;
      case "zoomOut": change = c -> new CameraPosition(c.target, c.zoom - 1, c.tilt, c.bearing); break;
      case "zoomTo": change = c -> new CameraPosition(c.target, (Float) a[0], c.tilt, c.bearing); break;
      // zoomByWithFocus ignores its focus point and keeps the target. The real map zooms about
      // that screen point, which shifts the target.
      case "zoomBy": case "zoomByWithFocus": change = c -> new CameraPosition(c.target, c.zoom + (Float) a[0], c.tilt, c.bearing); break;
      case "scrollBy": change = c -> {
        // The scroll is taken along north and east with the camera's bearing ignored. The real map
        // scrolls in screen directions, which turn with the bearing.
        double scale = scale(c.zoom);
        return new CameraPosition(new LatLng(c.target.latitude - (Float) a[1] / scale, c.target.longitude + (Float) a[0] / scale), c.zoom, c.tilt, c.bearing);
      }; break;
      default: return null;
    }
    return ObjectWrapper.wrap(change);
  }

  /** Pixels per degree at a zoom level (256 pixels for the whole world at zoom 0; no Mercator stretch). */
  static double scale(float zoom) {
    return 256 * Math.pow(2, zoom) / 360;
  }

  /** The camera that shows bounds whole in a view of width x height pixels (the map's own size when 0). */
  private static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding) {
    MapState map = last();
    // When no size is given and the view has no size yet, 1080 by 1920 pixels are used here. The
    // real map throws an IllegalStateException for newLatLngBounds(bounds, padding) before the map
    // has been laid out.
    int w = (width > 0 ? width : map.width()) - 2 * padding, h = (height > 0 ? height : map.height()) - 2 * padding;
    double lat = bounds.northeast.latitude - bounds.southwest.latitude, lng = bounds.northeast.longitude - bounds.southwest.longitude;
    double zoom = Math.min(Math.log(Math.max(w, 1) * 360 / 256.0 / Math.max(lng, 1e-9)), Math.log(Math.max(h, 1) * 360 / 256.0 / Math.max(lat, 1e-9))) / Math.log(2);
    return new CameraPosition(bounds.getCenter(), (float) Math.min(zoom, map.maxZoom), 0, 0);
  }

  /** One map: its view, camera, settings, listeners and what the app added. */
  public static final class MapState {
    public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    public final List<Shape> shapes = new ArrayList<>();
    public final Map<String, Object> listeners = new HashMap<>();
    public final Map<String, Object> settings = new HashMap<>();
    float minZoom = 2, maxZoom = 21;
    View view;
    final IGoogleMapDelegate map = proxy(IGoogleMapDelegate.class, this::map);
    final IMapFragmentDelegate fragment = proxy(IMapFragmentDelegate.class, this::fragment);
    final IUiSettingsDelegate ui = proxy(IUiSettingsDelegate.class, (p, m, a) -> setting(m, a, "ui."));
    final IProjectionDelegate projection = proxy(IProjectionDelegate.class, this::projection);

    MapState() {
      maps.add(this);
    }

    int width() {
      return view != null && view.getWidth() > 0 ? view.getWidth() : 1080;
    }

    int height() {
      return view != null && view.getHeight() > 0 ? view.getHeight() : 1920;
    }

    private Object fragment(Object p, Method m, Object[] a) throws Exception {
      switch (m.getName()) {
        case "onCreateView":
          view = new FrameLayout(((LayoutInflater) ObjectWrapper.unwrap((IObjectWrapper) a[0])).getContext());
          return ObjectWrapper.wrap(view);
        case "getMap": return map;
        case "isReady": return true;
        case "getMapAsync": return map((Object) map, m, a);
        default: return none(m.getReturnType());
      }
    }

    private Object map(Object p, Method m, Object[] a) throws Exception {
      String name = m.getName();
      switch (name) {
        case "getMapAsync":
          zzat ready = (zzat) a[0];
          main.post(() -> {
            try {
              ready.zzb(map);
            } catch (android.os.RemoteException e) {
              throw new IllegalStateException(e);
            }
          });
          return null;
        case "getCameraPosition": return camera;
        case "getMaxZoomLevel": return maxZoom;
        case "getMinZoomLevel": return minZoom;
        case "setMinZoomPreference": minZoom = (Float) a[0]; return null;
        case "setMaxZoomPreference": maxZoom = (Float) a[0]; return null;
        case "resetMinMaxZoomPreference": minZoom = 2; maxZoom = 21; return null;
        case "getUiSettings": return ui;
        case "getProjection": return projection;
        case "moveCamera": apply(change(a[0]), null); return null;
        case "animateCamera": apply(change(a[0]), null); return null;
        case "animateCameraWithCallback": apply(change(a[0]), (zzd) a[1]); return null;
        case "animateCameraWithDurationAndCallback": apply(change(a[0]), (zzd) a[2]); return null;
        case "addMarker": return new Shape(this, MARKER, a[0]).proxy;
        case "addPolygon": return new Shape(this, POLYGON, a[0]).proxy;
        case "addCircle": return new Shape(this, CIRCLE, a[0]).proxy;
        case "addGroundOverlay": return new Shape(this, OVERLAY, a[0]).proxy;
        case "addPolyline": return new Shape(this, POLYLINE, a[0]).proxy;
        case "clear": shapes.clear(); return null;
        // setMapStyle always answers true without reading the style. The real map returns false
        // when it cannot parse the style.
        case "setMapStyle": case "setIndoorEnabled": settings.put(name.substring(3), a[0]); return true;
        default:
          if (name.startsWith("setOn") || name.equals("setInfoWindowAdapter") || name.equals("setLocationSource")) {
            listeners.put(name, a[0]);
            return null;
          }
          return setting(m, a, "");
      }
    }

    @SuppressWarnings("unchecked")
    private static UnaryOperator<CameraPosition> change(Object update) {
      return (UnaryOperator<CameraPosition>) ObjectWrapper.unwrap((IObjectWrapper) update);
    }

    /** Moves the camera at once (an animation has no frames here) and tells the camera's listeners as the map does. */
    void apply(UnaryOperator<CameraPosition> change, zzd callback) {
      apply(change, callback, 3);
    }

    /** The same, started for the reason given (1 a gesture, 3 the app's own move). */
    void apply(UnaryOperator<CameraPosition> change, zzd callback, int reason) {
      CameraPosition next = change.apply(camera);
      float zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
      LatLng target = next.target;
      LatLngBounds limit = (LatLngBounds) settings.get("LatLngBoundsForCameraTarget");
      if (limit != null && !limit.contains(target))
        target = new LatLng(Math.max(limit.southwest.latitude, Math.min(limit.northeast.latitude, target.latitude)),
            Math.max(limit.southwest.longitude, Math.min(limit.northeast.longitude, target.longitude)));
      camera = new CameraPosition(target, zoom, next.tilt, next.bearing);
      main.post(() -> {
        try {
          zzv started = (zzv) listeners.get("setOnCameraMoveStartedListener");
          if (started != null) started.zzb(reason);
          zzt moving = (zzt) listeners.get("setOnCameraMoveListener");
          if (moving != null) moving.zzb();
          if (callback != null) callback.zzb();
          zzp idle = (zzp) listeners.get("setOnCameraIdleListener");
          if (idle != null) idle.zzb();
        } catch (android.os.RemoteException e) {
          throw new IllegalStateException(e);
        }
      });
    }

    /** setX keeps a value that isX / getX give back. */
    private Object setting(Method m, Object[] a, String prefix) {
      String name = m.getName();
      if (name.startsWith("set") && a != null && a.length == 1) {
        settings.put(prefix + name.substring(3), a[0]);
        return none(m.getReturnType());
      }
      Object value = settings.get(prefix + name.replaceFirst("^(is|get)", ""));
      return value != null ? value : none(m.getReturnType());
    }

    /**
     * Points are placed with the flat scale, and the camera's tilt and bearing are ignored, so the
     * visible region is always a north-aligned rectangle. The real projection turns and tilts it
     * with the camera.
     */
    private Object projection(Object p, Method m, Object[] a) {
      double scale = scale(camera.zoom);
      switch (m.getName()) {
        case "toScreenLocation": case "toScreenLocationWithAltitude":
          LatLng at = (LatLng) a[0];
          return ObjectWrapper.wrap(new Point((int) Math.round(width() / 2.0 + (at.longitude - camera.target.longitude) * scale),
              (int) Math.round(height() / 2.0 - (at.latitude - camera.target.latitude) * scale)));
        case "fromScreenLocation":
          return place((Point) ObjectWrapper.unwrap((IObjectWrapper) a[0]), scale);
        case "getVisibleRegion":
          LatLng nearLeft = place(new Point(0, height()), scale), nearRight = place(new Point(width(), height()), scale);
          LatLng farLeft = place(new Point(0, 0), scale), farRight = place(new Point(width(), 0), scale);
          return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
        default: return null;
      }
    }

    private LatLng place(Point point, double scale) {
      return new LatLng(camera.target.latitude - (point.y - height() / 2.0) / scale, camera.target.longitude + (point.x - width() / 2.0) / scale);
    }
  }

  /** A marker, polygon, circle, ground overlay or line: its properties as the options gave them and the app set them. */
  public static final class Shape {
    final String kind;
    final MapState map;
    final Map<String, String> names = new HashMap<>();
    public final Map<String, Object> values = new HashMap<>();
    final Object proxy;

    Shape(MapState map, String kind, Object options) {
      this.map = map;
      this.kind = kind;
      for (String pair : kind.split(" ")) names.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
      for (String property : names.values()) {
        String cap = Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (String getter : new String[]{"get" + cap, "is" + cap}) {
          try {
            values.put(property, options.getClass().getMethod(getter).invoke(options));
          } catch (ReflectiveOperationException ignored) {
            // the options have no such property
          }
        }
      }
      values.put("id", (kind == MARKER ? "m" : "s") + ids++);
      values.put("tag", ObjectWrapper.wrap(null));
      Class<?> type = kind == MARKER ? zzah.class : kind == POLYGON ? zzam.class : kind == CIRCLE ? com.google.android.gms.internal.maps.zzl.class
          : kind == OVERLAY ? com.google.android.gms.internal.maps.zzv.class : com.google.android.gms.internal.maps.zzap.class;
      proxy = proxy(type, this::invoke);
      map.shapes.add(this);
    }

    boolean reads(String text) {
      Object tag = ObjectWrapper.unwrap((IObjectWrapper) values.get("tag"));
      return text.equals(values.get("title")) || text.equals(values.get("snippet")) || (tag != null && text.equals(tag.toString()));
    }

    private Object invoke(Object p, Method m, Object[] a) {
      String property = names.get(m.getName());
      if (property == null) return none(m.getReturnType());
      switch (property) {
        case "hash": return System.identityHashCode(proxy);
        case "equals": return a[0] == proxy;
        case "remove": map.shapes.remove(this); return null;
        case "showInfo": values.put("infoShown", true); return null;
        case "hideInfo": values.put("infoShown", false); return null;
        default:
          if (a == null || a.length == 0) {
            Object value = values.get(property);
            return value != null ? value : none(m.getReturnType());
          }
          values.put(property, a.length == 1 ? a[0] : a.clone());
          return none(m.getReturnType());
      }
    }
  }
}
