/*
 * Maps a fence record from JSON to a named four-cornered area given by latitude and longitude
 * pairs. Gson's @SerializedName annotations bind each snake_case JSON key to its field, and every
 * value is boxed (Long, Double), so a key missing from the JSON leaves its field null rather than
 * 0. isValid reports whether all eight corner values arrived, and toString prints each corner as a
 * (latitude,longitude) pair.
 */
package com.dev.fireengine.module.model;

import com.google.gson.annotations.SerializedName;

/**
 * 围栏坐标模型类
 * 用于封装围栏四个角点的经纬度坐标数据
 */
public class FenceCoordinates {
    /**
     * Long rather than long, so an absent id stays null; isValid checks neither id nor name.
     */
    @SerializedName("id")
    private Long id;

    @SerializedName("name")
    private String name;

    /**
     * 左上角经度
     */
    @SerializedName("fence_top_left_longitude")
    private Double fenceTopLeftLongitude;
    
    /**
     * 左上角纬度
     */
    @SerializedName("fence_top_left_latitude")
    private Double fenceTopLeftLatitude;
    
    /**
     * 右上角经度
     */
    @SerializedName("fence_top_right_longitude")
    private Double fenceTopRightLongitude;
    
    /**
     * 右上角纬度
     */
    @SerializedName("fence_top_right_latitude")
    private Double fenceTopRightLatitude;
    
    /**
     * 右下角经度
     */
    @SerializedName("fence_bottom_right_longitude")
    private Double fenceBottomRightLongitude;
    
    /**
     * 右下角纬度
     */
    @SerializedName("fence_bottom_right_latitude")
    private Double fenceBottomRightLatitude;
    
    /**
     * 左下角经度
     */
    @SerializedName("fence_bottom_left_longitude")
    private Double fenceBottomLeftLongitude;
    
    /**
     * 左下角纬度
     */
    @SerializedName("fence_bottom_left_latitude")
    private Double fenceBottomLeftLatitude;


    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    // 围栏坐标的getter和setter
    public Double getFenceTopLeftLongitude() {
        // Getters return the boxed Double, so unboxing a null result into a double throws
        // NullPointerException; check isValid first.
        return fenceTopLeftLongitude;
    }

    public Double getFenceTopLeftLatitude() {
        return fenceTopLeftLatitude;
    }

    public Double getFenceTopRightLongitude() {
        return fenceTopRightLongitude;
    }

    public Double getFenceTopRightLatitude() {
        return fenceTopRightLatitude;
    }

    public Double getFenceBottomRightLongitude() {
        return fenceBottomRightLongitude;
    }

    public Double getFenceBottomRightLatitude() {
        return fenceBottomRightLatitude;
    }

    public Double getFenceBottomLeftLongitude() {
        return fenceBottomLeftLongitude;
    }

    public Double getFenceBottomLeftLatitude() {
        return fenceBottomLeftLatitude;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }



    /**
     * Setters accept null, which makes isValid return false until a value is set again.
     */
    public void setFenceTopLeftLongitude(Double fenceTopLeftLongitude) {
        this.fenceTopLeftLongitude = fenceTopLeftLongitude;
    }

    public void setFenceTopLeftLatitude(Double fenceTopLeftLatitude) {
        this.fenceTopLeftLatitude = fenceTopLeftLatitude;
    }

    public void setFenceTopRightLongitude(Double fenceTopRightLongitude) {
        this.fenceTopRightLongitude = fenceTopRightLongitude;
    }

    public void setFenceTopRightLatitude(Double fenceTopRightLatitude) {
        this.fenceTopRightLatitude = fenceTopRightLatitude;
    }

    public void setFenceBottomRightLongitude(Double fenceBottomRightLongitude) {
        this.fenceBottomRightLongitude = fenceBottomRightLongitude;
    }

    public void setFenceBottomRightLatitude(Double fenceBottomRightLatitude) {
        this.fenceBottomRightLatitude = fenceBottomRightLatitude;
    }

    public void setFenceBottomLeftLongitude(Double fenceBottomLeftLongitude) {
        this.fenceBottomLeftLongitude = fenceBottomLeftLongitude;
    }

    public void setFenceBottomLeftLatitude(Double fenceBottomLeftLatitude) {
        this.fenceBottomLeftLatitude = fenceBottomLeftLatitude;
    }
    
    /**
     * 验证坐标数据是否完整
     * 
     * @return 是否有效
     */
    public boolean isValid() {
        // True only when all eight corner values are non-null; it checks presence alone, so any
        // numbers pass, including 0.0, out-of-range values or corners that do not form a proper
        // shape. For example, a record with seven corners set and fence_bottom_left_latitude
        // missing returns false.
        return fenceTopLeftLongitude != null && fenceTopLeftLatitude != null &&
               fenceTopRightLongitude != null && fenceTopRightLatitude != null &&
               fenceBottomRightLongitude != null && fenceBottomRightLatitude != null &&
               fenceBottomLeftLongitude != null && fenceBottomLeftLatitude != null;
    }
    
    @Override
    public String toString() {
        // Each corner is printed latitude first, then longitude, the reverse of the field order: a
        // top-left latitude of 30.5 and longitude of 120.1 give topLeft=(30.5,120.1). Missing
        // values print as null.
        return "FenceCoordinates{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", topLeft=(" + fenceTopLeftLatitude + "," + fenceTopLeftLongitude + ")" +
                ", topRight=(" + fenceTopRightLatitude + "," + fenceTopRightLongitude + ")" +
                ", bottomRight=(" + fenceBottomRightLatitude + "," + fenceBottomRightLongitude + ")" +
                ", bottomLeft=(" + fenceBottomLeftLatitude + "," + fenceBottomLeftLongitude + ")" +
                '}';
    }

}
