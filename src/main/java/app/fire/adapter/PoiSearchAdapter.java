package app.fire.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dev.fireengine.R;
import com.dev.fireengine.module.model.PoiSearchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for place search results. The part of each name that matches the current keyword is
 * drawn in color.
 */
public class PoiSearchAdapter extends BaseAdapter {

    private List<PoiSearchBean> items = new ArrayList<>();
    private String keyword;
    private int selectedPosition = -1;
    private Context context;

    public PoiSearchAdapter(Context context) {
        super();
        this.context = context;

    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the list.
     */
    public void clear() {
        this.items.clear();
    }

    @Override
    public PoiSearchBean getItem(int position) {
        return items.get(position);
    }

    /**
     * Copies the given entries into this adapter's own list, so later changes to the argument list
     * are not seen here. Does not notify; call notifyDataSetChanged afterwards.
     */
    public void replaceItems(List<PoiSearchBean> items, String keyword) {
        this.items.clear();
        this.items.addAll(items);
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across replaceItems.
        return position;
    }

    static class PoiViewHolder {
        public TextView nameView;
        public TextView addressView;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        PoiViewHolder viewHolder;

        if (view == null) {
            viewHolder = new PoiViewHolder();
            view = View.inflate(context, R.layout.map_search_result_item, null);
            viewHolder.nameView = view.findViewById(R.id.name);
            viewHolder.addressView = view.findViewById(R.id.address);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PoiViewHolder) view.getTag();
        }
        String poiNameStr = "";
        String addrStr = "";
        poiNameStr = items.get(position).name;
        addrStr = items.get(position).address;

        viewHolder.addressView.setText(addrStr);

        // keyword must be set through replaceItems before the first bind.
        int keyIndex[] = new int[keyword.length()];
        if (poiNameStr.contains(keyword)) {
            // Each keyword character maps to its index within the first match of the keyword in
            // the name. The span runs from the first character's index to the last character's
            // index plus one. Example: name "xabcab" with keyword "ab" gives indexes 1 and 2,
            // coloring positions 1 to 3.
            int matchStart = poiNameStr.indexOf(keyword);
            for (int i = 0; i < keyword.length(); i++) {
                keyIndex[i] = matchStart + i;
            }

            SpannableString ss = new SpannableString(poiNameStr);

            ForegroundColorSpan colorSpan = null;
            //添加属性 2 蓝色颜色
            try {
                colorSpan = new ForegroundColorSpan(Color.parseColor("#5C86FF"));
                ss.setSpan(colorSpan,
                        keyIndex[0],
                        keyIndex[keyword.length() - 1] + 1,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                // If the span is rejected, ss carries no span and the name shows uncolored. This
                // happens with an empty keyword.
                viewHolder.nameView.setText(poiNameStr);
            }
            viewHolder.nameView.setText(ss);
        } else {
            viewHolder.nameView.setText(poiNameStr);
        }

        return view;
    }
}
