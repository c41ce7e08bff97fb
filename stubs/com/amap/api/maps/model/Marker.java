// Stand-in for AMap's Marker (com.amap.api:3dmap): a point on the map with its title, icon, bound
// object, visibility and info-window state. Nothing is drawn; the map keeps it in its marker list.
package com.amap.api.maps.model;

import android.graphics.RectF;

import java.util.List;

public class Marker {
    private final List<Marker> owner; // the map's markers, one info window shown at a time
    private final MarkerOptions options;
    private Object object;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, List<Marker> owner) {
        this.options = options;
        this.owner = owner;
    }

    public LatLng getPosition() { return options.position; }

    public String getTitle() { return options.title; }

    public boolean isVisible() { return options.visible; }

    public Object getObject() { return object; }

    public void setObject(Object object) { this.object = object; }

    public void setIcon(BitmapDescriptor icon) { options.icon = icon; }

    public void remove() {
        owner.remove(this);
        infoWindowShown = false;
    }

    public void showInfoWindow() {
        for (Marker m : owner) m.infoWindowShown = false;
        infoWindowShown = owner.contains(this) && options.title != null;
    }

    public void hideInfoWindow() { infoWindowShown = false; }

    public boolean isInfoWindowShown() { return infoWindowShown; }

    /**
     * Screen area of the icon when its position is drawn at (x, y), the icon being 48x48 without one.
     */
    public RectF bounds(float x, float y) {
        float w = options.icon != null ? options.icon.bitmap.getWidth() : 48;
        float h = options.icon != null ? options.icon.bitmap.getHeight() : 48;
        float left = x - options.anchorU * w, top = y - options.anchorV * h;
        return new RectF(left, top, left + w, top + h);
    }
}
