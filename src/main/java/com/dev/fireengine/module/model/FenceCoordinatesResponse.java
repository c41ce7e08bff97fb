/*
 * Turns a fence payload that may carry its four corners in two shapes, a nested box of named
 * points or eight flat latitude and longitude fields, into a FenceCoordinates object keyed by
 * firehouse id and name. The Gson names fixed by @SerializedName decide which shape gets filled.
 * getData then calls toFenceCoordinates, which checks FenceCoordinateBox.isValid and takes all
 * eight values from one shape only. The payload itself stays reachable through getPayload for
 * fields the conversion does not carry over, such as fenceVersion.
 */
package com.dev.fireengine.module.model;

import com.google.gson.annotations.SerializedName;

import base.ApiResponse;

public class FenceCoordinatesResponse extends ApiResponse {

    private FenceCoordinatesPayload data;

    /**
     * Builds a fresh FenceCoordinates on every call rather than caching one, so edits made to a
     * returned object are lost on the next call. Null data gives null, not an empty object.
     */
    public FenceCoordinates getData() {
        return data != null ? data.toFenceCoordinates() : null;
    }

    /**
     * Unlike getData, returns the same stored object each time, so changes made to it show up in
     * later getData results.
     */
    public FenceCoordinatesPayload getPayload() {
        return data;
    }

    public void setData(FenceCoordinatesPayload data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "FenceCoordinatesResponse{" +
                "data=" + data +
                '}';
    }

    public static class FenceCoordinatesPayload {
        @SerializedName("fenceCoordinates")
        private FenceCoordinateBox fenceCoordinates;

        @SerializedName("fenceVersion")
        private String fenceVersion;

        @SerializedName("firehouseId")
        private Long firehouseId;

        @SerializedName("firehouseName")
        private String firehouseName;

        @SerializedName("fence_bottom_left_latitude")
        private Double fenceBottomLeftLatitude;

        @SerializedName("fence_bottom_left_longitude")
        private Double fenceBottomLeftLongitude;

        @SerializedName("fence_bottom_right_latitude")
        private Double fenceBottomRightLatitude;

        @SerializedName("fence_bottom_right_longitude")
        private Double fenceBottomRightLongitude;

        @SerializedName("fence_top_left_latitude")
        private Double fenceTopLeftLatitude;

        @SerializedName("fence_top_left_longitude")
        private Double fenceTopLeftLongitude;

        @SerializedName("fence_top_right_latitude")
        private Double fenceTopRightLatitude;

        @SerializedName("fence_top_right_longitude")
        private Double fenceTopRightLongitude;

        /**
         * Id and name are copied first so both branches return them. Corner values are never mixed
         * across the two shapes: the box is used only as a whole.
         */
        public FenceCoordinates toFenceCoordinates() {
            FenceCoordinates coordinates = new FenceCoordinates();
            coordinates.setId(firehouseId);
            coordinates.setName(firehouseName);
            // 四个角点都完整时优先使用嵌套坐标，否则使用平铺字段
            if (fenceCoordinates != null && fenceCoordinates.isValid()) {
                // Compass names map to corners as northWest to top left, northEast to top right,
                // southEast to bottom right and southWest to bottom left. The early return keeps
                // the flat fields from overwriting these.
                coordinates.setFenceTopLeftLatitude(fenceCoordinates.northWest.latitude);
                coordinates.setFenceTopLeftLongitude(fenceCoordinates.northWest.longitude);
                coordinates.setFenceTopRightLatitude(fenceCoordinates.northEast.latitude);
                coordinates.setFenceTopRightLongitude(fenceCoordinates.northEast.longitude);
                coordinates.setFenceBottomRightLatitude(fenceCoordinates.southEast.latitude);
                coordinates.setFenceBottomRightLongitude(fenceCoordinates.southEast.longitude);
                coordinates.setFenceBottomLeftLatitude(fenceCoordinates.southWest.latitude);
                coordinates.setFenceBottomLeftLongitude(fenceCoordinates.southWest.longitude);
                return coordinates;
            }

            // Flat values are copied without null checks, so a corner the server left out stays
            // null in the result. A box with three complete points and one missing latitude also
            // lands here, and its three good points are ignored.
            coordinates.setFenceTopLeftLatitude(fenceTopLeftLatitude);
            coordinates.setFenceTopLeftLongitude(fenceTopLeftLongitude);
            coordinates.setFenceTopRightLatitude(fenceTopRightLatitude);
            coordinates.setFenceTopRightLongitude(fenceTopRightLongitude);
            coordinates.setFenceBottomRightLatitude(fenceBottomRightLatitude);
            coordinates.setFenceBottomRightLongitude(fenceBottomRightLongitude);
            coordinates.setFenceBottomLeftLatitude(fenceBottomLeftLatitude);
            coordinates.setFenceBottomLeftLongitude(fenceBottomLeftLongitude);
            return coordinates;
        }

        @Override
        public String toString() {
            return "FenceCoordinatesPayload{" +
                    "firehouseId=" + firehouseId +
                    ", firehouseName='" + firehouseName + '\'' +
                    ", fenceVersion='" + fenceVersion + '\'' +
                    ", fenceCoordinates=" + fenceCoordinates +
                    '}';
        }
    }

    public static class FenceCoordinateBox {
        @SerializedName("northEast")
        private FencePoint northEast;

        @SerializedName("northWest")
        private FencePoint northWest;

        @SerializedName("southEast")
        private FencePoint southEast;

        @SerializedName("southWest")
        private FencePoint southWest;

        /**
         * A point counts only when it exists and has both coordinates; its description plays no
         * part.
         */
        private boolean isPointValid(FencePoint point) {
            return point != null && point.longitude != null && point.latitude != null;
        }

        /**
         * Requires all four corners, so one incomplete point sends the whole conversion to the
         * flat fields.
         */
        public boolean isValid() {
            return isPointValid(northEast) && isPointValid(northWest)
                    && isPointValid(southEast) && isPointValid(southWest);
        }

        @Override
        public String toString() {
            return "FenceCoordinateBox{" +
                    "northEast=" + northEast +
                    ", northWest=" + northWest +
                    ", southEast=" + southEast +
                    ", southWest=" + southWest +
                    '}';
        }
    }

    public static class FencePoint {
        @SerializedName("description")
        private String description;

        @SerializedName("latitude")
        private Double latitude;

        @SerializedName("longitude")
        private Double longitude;

        @Override
        public String toString() {
            return "FencePoint{" +
                    "longitude=" + longitude +
                    ", latitude=" + latitude +
                    ", description='" + description + '\'' +
                    '}';
        }
    }
}
