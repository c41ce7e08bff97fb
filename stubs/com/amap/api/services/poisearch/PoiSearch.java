// Stand-in for AMap's PoiSearch (com.amap.api:search). AMap searches places on its servers; here the
// keyword is matched against the names and addresses of the places the stand-in knows (Places),
// within the query's city when it is city-limited, one page of pageSize items. Answers come on the
// main looper.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;
        private boolean cityLimit;

        /**
         * The category argument is ignored here, so results are not narrowed by place type as
         * AMap's query would narrow them.
         */
        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.city = city == null ? "" : city;
        }

        public String getQueryString() { return query; }

        public void setPageSize(int pageSize) { this.pageSize = pageSize; }

        /** Pages count from 1; 0 is the first page too. */
        public void setPageNum(int pageNum) { this.pageNum = pageNum; }

        public void setCityLimit(boolean cityLimit) { this.cityLimit = cityLimit; }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        if (query == null) throw new AMapException("无效的参数 - IllegalArgumentException");
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        // The whole match runs at once on the calling thread and only the callback is posted,
        // whereas AMap sends the search to its servers and answers later.
        String keyword = query.query == null ? "" : query.query.trim();
        ArrayList<PoiItem> found = new ArrayList<>();
        for (int i = 0; i < Places.ALL.size() && !keyword.isEmpty(); i++) {
            Places p = Places.ALL.get(i);
            boolean inCity = !query.cityLimit || query.city.isEmpty() || p.city.startsWith(query.city) || query.city.startsWith(p.city);
            if (inCity && (p.name.contains(keyword) || p.address().contains(keyword))) {
                found.add(new PoiItem("P" + i, new LatLonPoint(p.latitude, p.longitude), p.name, p.address()));
            }
        }
        int from = (Math.max(query.pageNum, 1) - 1) * query.pageSize;
        final PoiResult result = new PoiResult(query, new ArrayList<>(
                found.subList(Math.min(from, found.size()), Math.min(from + query.pageSize, found.size()))));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
