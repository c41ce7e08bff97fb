/*
 * Builds a dialog holding a ListView of strings with check boxes or radio buttons, and on confirm
 * hands the checked positions and texts to a SingleChoiceListener as a map. The ListView's choice
 * mode decides both the row layout, through bindItems, and how many rows can be checked. bindItems
 * must run again after any change to the items or the mode.
 */
package dialog;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dev.fireengine.R;
import com.hjq.base.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 列表选择对话框：默认多选，setSingleChoice() 后为单选
 */
public final class ListDialogBuilder extends BaseDialog.Builder<ListDialogBuilder> {

    private final ListView mListView;
    /**
     * Backing list for the adapter. setItems copies into it rather than keeping the caller's list.
     */
    private final List<String> mItems = new ArrayList<>();
    private SingleChoiceListener<String> mListener;

    public ListDialogBuilder(Context context) {
        super(context);
        setContentView(R.layout.dialog_common);
        mListView = new ListView(context);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        FrameLayout content = findViewById(R.id.fl_dialog_content);
        content.addView(mListView);
        setOnClickListener(this::onButtonClick, R.id.tv_dialog_confirm, R.id.tv_dialog_cancel);
        bindItems();
    }

    public ListDialogBuilder setTitle(String title) {
        return setText(R.id.tv_dialog_title, title);
    }

    public ListDialogBuilder setItems(List<String> items) {
        mItems.clear();
        mItems.addAll(items);
        bindItems();
        return this;
    }

    /**
     * 设置为单选模式
     */
    public ListDialogBuilder setSingleChoice() {
        // Choices are cleared before switching, so ticks made in multiple mode do not carry over
        // into single mode.
        mListView.clearChoices();
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        bindItems();
        return this;
    }

    public ListDialogBuilder setListener(SingleChoiceListener<String> listener) {
        mListener = listener;
        return this;
    }

    private void bindItems() {
        int itemLayout = mListView.getChoiceMode() == ListView.CHOICE_MODE_SINGLE
                ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice;
        mListView.setAdapter(new ArrayAdapter<>(getContext(), itemLayout, mItems));
    }

    private void onButtonClick(View view) {
        dismiss();
        if (mListener == null) {
            return;
        }
        if (view.getId() == R.id.tv_dialog_confirm) {
            HashMap<Integer, String> selected = new HashMap<>();
            SparseBooleanArray checked = mListView.getCheckedItemPositions();
            for (int i = 0; checked != null && i < checked.size(); i++) {
                // The array can hold false for rows that were unticked, so only entries whose
                // value is true count.
                if (checked.valueAt(i)) {
                    int position = checked.keyAt(i);
                    // Keys are list positions: items A, B and C with B and C ticked give {1: B, 2:
                    // C}. In single mode the map has at most one entry.
                    selected.put(position, mItems.get(position));
                }
            }
            mListener.onChoiceSelected(getDialog(), selected);
        } else {
            mListener.onCancel(getDialog());
        }
    }
}
