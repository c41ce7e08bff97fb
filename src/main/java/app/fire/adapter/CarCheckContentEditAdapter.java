/*
 * Renders an editable checklist of vehicle-check items, one row per CheckingplanItem, and writes
 * the user's edits straight back into those item objects. Each row shows a 1-based index, the
 * item, its requirement and its remark, plus two radio buttons that set the item's status to 0 or
 * 1. Tapping the remark opens an input dialog, and the confirmed text is stored on the item before
 * the whole list is rebound. The caller gets the results by reading back the same items it
 * supplied.
 */
package app.fire.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dev.fireengine.R;
import com.dev.fireengine.module.model.CheckingplanItem;
import com.hjq.base.BaseAdapter;
import com.hjq.base.BaseDialog;

import app.base.BaseListAdapter;
import app.dialog.InputDialog;
import app.dialog.OnInputListener;

public class CarCheckContentEditAdapter extends BaseListAdapter<CheckingplanItem> {


    public CarCheckContentEditAdapter(@NonNull Context context) {
        super(context);
    }


    @NonNull
    @Override
    public CarCheckContentEditViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CarCheckContentEditViewHolder();
    }

    /**
     * Holder for one checklist row. The view references are looked up once in the constructor and
     * reused each time the holder is rebound to another position.
     */
    private final class CarCheckContentEditViewHolder extends BaseAdapter.ViewHolder {
        private RadioGroup statusGroup;
        private RadioButton normalRadio;
        private RadioButton abnormalRadio;
        private TextView checkIndex;
        private TextView checkCategory;
        private TextView checkAsk;
        private TextView checkRemark;

        CarCheckContentEditViewHolder() {
            super(R.layout.activity_user_center_car_check_content_edit);
            bindViews();
        }

        private void bindViews() {
            statusGroup = findViewById(R.id.radio);
            normalRadio = findViewById(R.id.radio1);
            abnormalRadio = findViewById(R.id.radio2);
            checkIndex = findViewById(R.id.tv_car_check_index);
            checkCategory = findViewById(R.id.tv_car_check_category);
            checkAsk = findViewById(R.id.tv_car_check_ask);
            checkRemark = findViewById(R.id.tv_car_check_bak);

        }

        @Override
        public void onBindView(int position) {
            CheckingplanItem checkingplanItem = getItem(position);
            // The index shown is the position plus one, so the first row reads 1.
            checkIndex.setText(""+(position+1));
            checkCategory.setText(""+checkingplanItem.getItem());
            checkAsk.setText(""+checkingplanItem.getRequirement());
            // A null or empty remark shows the placeholder prompt instead, so the tappable label
            // never appears blank.
            checkRemark.setText(TextUtils.isEmpty(checkingplanItem.getRemark())?"点击备注":checkingplanItem.getRemark());
            (checkingplanItem.getStatus() == 0 ?abnormalRadio:normalRadio).setChecked(true);
            // Listeners are set again on every bind so that, once this holder is reused for
            // another row, clicks update the newly bound item rather than the earlier one. The
            // isChecked test changes the status only if the click left this button checked.
            normalRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (normalRadio.isChecked())checkingplanItem.setStatus(1);
                }
            });
            abnormalRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (abnormalRadio.isChecked())checkingplanItem.setStatus(0);
                }
            });
            checkRemark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String oldRemark = "";
                    if (!TextUtils.isEmpty(checkingplanItem.getRemark())) {
                        oldRemark = checkingplanItem.getRemark();
                    }
                    // The cast requires the adapter's context to be an Activity. The dialog starts
                    // from the current remark, or from an empty string when there is none.
                    new InputDialog.Builder((Activity)getContext())
                            .setTitle("提示")
                            .setHint("请输入备注内容")
                            // 输入框内容
                            .setContent(oldRemark)
                            // 确定按钮文本
                            .setConfirm(getString(R.string.common_confirm))
                            .setCancel(getString(R.string.common_cancel))
                            .setListener(new OnInputListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog, String content) {
                                    checkingplanItem.setRemark(content);
                                    // Rebinding every row makes the remark label show the new
                                    // text, or the placeholder if the confirmed text is empty.
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onCancel(BaseDialog dialog) {

                                }
                            })
                            .show();
                }
            });
        }
    }
}
