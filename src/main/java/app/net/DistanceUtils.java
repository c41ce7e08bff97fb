/*
 * Computes the great-circle distance in whole metres between two longitude/latitude points. It
 * places both points on a unit sphere, takes the straight chord between them and turns the chord
 * back into an arc.
 */
package app.net;

import com.amap.api.maps.model.LatLng;

public class DistanceUtils {
    /**
     * Each point is passed longitude first, then latitude.
     */
    public static int calculateDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
    	//角度转换成弧度
        double radiansAX = longitude1 * 0.01745329251994329;
        double radiansAY = latitude1 * 0.01745329251994329;
        double radiansBX = longitude2 * 0.01745329251994329;
        double radiansBY = latitude2 * 0.01745329251994329;
        
        //当前点的三维坐标
        double cos_y1 = Math.cos(radiansAY);
        double sin_y1 = Math.sin(radiansAY);
        double cos_x1 = Math.cos(radiansAX);
        double sin_x1 = Math.sin(radiansAX);
        
        //另一点的三维坐标
        double cos_y2 = Math.cos(radiansBY);
        double sin_y2 = Math.sin(radiansBY);
        double cos_x2 = Math.cos(radiansBX);
        double sin_x2 = Math.sin(radiansBX);
        
        //两点间的坐标向量
        double directionX=cos_y1 * cos_x1 - cos_y2 * cos_x2;
        double directionY=cos_y1 * sin_x1 - cos_y2 * sin_x2;
        double directionZ=sin_y1 - sin_y2;
        
        double length = Math.sqrt(directionX*directionX+directionY*directionY+directionZ*directionZ);  //计算三维向量长度
        // For a chord c the arc on a sphere of diameter D is D·asin(c/2); two equator points 1°
        // apart give c ≈ 0.017453 and about 111,195 m.
        double distance = Math.asin(length/2)*1.27420015798544E7; //计算两点间的距离，单位m（系数为地球直径，单位m）
        // The cast truncates toward zero, so distances under 1 m return 0.
        return (int)distance;
    }
    
    public static int calculateDistanceBetween(LatLng me, LatLng other) {
        return calculateDistance(me.longitude, me.latitude, other.longitude, other.latitude);
    }
}
