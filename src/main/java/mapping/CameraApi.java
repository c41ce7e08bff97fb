/*
 * Moves the camera of one AMap instance, either with a CameraUpdate built by the caller or by one
 * zoom step in or out. Every change is applied immediately through moveCamera, without animation.
 */
package mapping;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;

/**
 * 地图镜头操作：移动、放大、缩小
 */
public class CameraApi {
    private final AMap aMap;

    public CameraApi(AMap aMap) {
        this.aMap = aMap;
    }

    public void moveCamera(CameraUpdate update) {
        aMap.moveCamera(update);
    }

    public void zoomIn() {
        aMap.moveCamera(CameraUpdateFactory.zoomIn());
    }

    public void zoomOut() {
        aMap.moveCamera(CameraUpdateFactory.zoomOut());
    }
}
