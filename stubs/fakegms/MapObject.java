// Stand-in for the Google Play services host of play-services-maps 17.0.0 (from maps-host-standin): one marker, polyline, polygon, circle or overlay on a FakeMap.
package fakegms;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.BitmapDescriptor;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * One object drawn on a FakeMap (marker, polyline, polygon, circle, ground or tile overlay). It
 * starts from the getters of the options it was added with and then keeps whatever the client sets.
 */
public final class MapObject extends Delegate {
    public final String kind;
    public final String id;
    private final FakeMap map;
    private IObjectWrapper tag;
    public int tileCacheClears;
    public boolean infoWindowShown;

    MapObject(FakeMap map, String kind, String id, Class<?> iface, Object options) {
        super(iface);
        this.map = map;
        this.kind = kind;
        this.id = id;
        for (Method g : options.getClass().getMethods()) {
            String n = g.getName();
            if (g.getParameterCount() != 0 || Modifier.isStatic(g.getModifiers())
                    || g.getDeclaringClass() != options.getClass()) continue;
            String key = n.startsWith("get") ? n.substring(3) : n.startsWith("is") ? n.substring(2) : null;
            if (key == null) continue;
            try {
                props.put(key, g.invoke(options));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (props.get("Icon") instanceof BitmapDescriptor) {
            props.put("Icon", ObjectWrapper.unwrap(((BitmapDescriptor) props.get("Icon")).zzb()));
        }
    }

    /** A property by the name of its options getter, e.g. "Position", "Title", "Points". */
    public Object get(String key) {
        return props.get(key);
    }

    public boolean isRemoved() {
        return !map.objects.contains(this);
    }

    /** The client-side wrapper hands this proxy to listeners; it is the Marker's own delegate. */
    public Object delegate() {
        return proxy;
    }

    @Override
    Object call(String n, Object[] a, Method m) {
        switch (n) {
            case "remove": map.objects.remove(this); return null;
            case "getId": return id;
            // The real TileOverlay drops its cached tiles so they are requested again from the
            // TileProvider; here the call is only counted.
            case "clearTileCache": tileCacheClears++; return null;
            case "showInfoWindow": infoWindowShown = map.showInfoWindow(this); return null;
            case "hideInfoWindow": infoWindowShown = false; return null;
            case "isInfoWindowShown": return infoWindowShown;
            case "zzk": return tag;                                   // getTag
            case "zze": tag = (IObjectWrapper) a[0]; return null;     // setTag
            case "zzg":                                               // Marker.setIcon
            case "zzf":                                               // GroundOverlay.setImage
                props.put("Icon", ObjectWrapper.unwrap((IObjectWrapper) a[0]));
                return null;
            case "zzj": if (a.length == 0) return System.identityHashCode(proxy); break;
            default: break;
        }
        // equalsRemote(sameInterface other), whatever its obfuscated name
        if (a.length == 1 && m.getParameterTypes()[0] == m.getDeclaringClass()) return proxy == a[0];
        return UNHANDLED;
    }
}
