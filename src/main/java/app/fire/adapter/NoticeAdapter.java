/*
 * Lists NoticeBean items as rows with a title, content and a checkbox. Which notices are checked
 * is tracked in an adapter-level set rather than in the row views, so checks survive scrolling and
 * view reuse.
 */
package app.fire.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import app.base.BaseListAdapter;
import com.dev.fireengine.R;
import com.dev.fireengine.module.model.NoticeBean;

/**
 * 选择消息通知
 * */
public class NoticeAdapter extends BaseListAdapter<NoticeBean> {

    /**
     * Membership is by reference, not equals(). The same bean object stays checked wherever it
     * moves in the list, while a new object for the same notice starts unchecked.
     */
    private final Set<NoticeBean> checkedNotices = Collections.newSetFromMap(new IdentityHashMap<>());

    public NoticeAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public NoticeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NoticeViewHolder();
    }

    private final class NoticeViewHolder extends ViewHolder {

        private TextView stationView;

        private TextView stationNameView;

        private CheckBox checkBox;

        NoticeViewHolder() {
            super(R.layout.item_fire_station);
            initViews();
        }

        private void initViews() {
            stationView = findViewById(R.id.tv_station);
            stationNameView = findViewById(R.id.tv_station_name);
            checkBox = findViewById(R.id.check_station);
        }

        /**
         * Both texts and the check state are set on every bind, so a recycled row never keeps a
         * previous notice's text or check mark.
         */
        @Override
        public void onBindView(int position) {
            NoticeBean item = getItem(position);
            stationView.setText(item.getTitle());
            stationNameView.setText(item.getContent());
            // The old listener is removed first; otherwise setChecked would fire the listener
            // bound for the row's previous notice and add or remove that bean instead.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(checkedNotices.contains(item));
            // The lambda captures this bind's item, so later toggles change the notice now shown.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    checkedNotices.add(item);
                } else {
                    checkedNotices.remove(item);
                }
            });
        }
    }
}
