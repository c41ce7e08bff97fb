// Stand-in for AMap's CameraUpdate (com.amap.api:3dmap): a change of the camera (new target and/or zoom).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target; // null: keep the target
    private final float zoom;    // NaN: keep the zoom
    private final float zoomBy;

    CameraUpdate(LatLng target, float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    /** The camera after this update; zoom stays within the map's levels 3..20. */
    CameraPosition applyTo(CameraPosition camera) {
        float z = (Float.isNaN(zoom) ? camera.zoom : zoom) + zoomBy;
        return new CameraPosition(target != null ? target : camera.target, Math.max(3f, Math.min(20f, z)));
    }
}
