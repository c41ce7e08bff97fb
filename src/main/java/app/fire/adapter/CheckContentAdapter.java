/*
 * Shows a read-only list of check items as numbered rows with the item, its requirement, a result
 * and a remark. A constructor flag decides, once for the whole adapter, whether rows show their
 * pass/fail result or a plain placeholder. The last row gets a distinct background.
 */
package app.fire.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dev.fireengine.R;
import com.dev.fireengine.module.model.CheckingplanItem;
import com.hjq.base.BaseAdapter;

import app.base.BaseListAdapter;

public class CheckContentAdapter extends BaseListAdapter<CheckingplanItem> {
    /**
     * Fixed at construction. When false, every row shows placeholder text and no result icon.
     */
    boolean showResults;
    public CheckContentAdapter(@NonNull Context context, boolean showResults) {
        super(context);
        this.showResults = showResults;

    }


    @NonNull
    @Override
    public CheckContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CheckContentViewHolder();
    }

    private final class CheckContentViewHolder extends BaseAdapter.ViewHolder {
        private LinearLayout checkBackground;
        private TextView checkIndex;
        private TextView checkType;
        private TextView checkDesc;
        private TextView checkResult;
        private TextView checkRemark;

        CheckContentViewHolder() {
            super(R.layout.item_check_content);
            bindViews();
        }

        private void bindViews() {
            checkBackground = findViewById(R.id.ll_check_bg);
            checkIndex = findViewById(R.id.tv_check_index);
            checkType = findViewById(R.id.tv_check_type);
            checkDesc = findViewById(R.id.tv_check_desc);
            checkResult = findViewById(R.id.tv_check_result);
            checkRemark = findViewById(R.id.tv_check_bak);

        }

        @Override
        public void onBindView(int position) {
            CheckingplanItem checkingplanItem = getItem(position);
            checkIndex.setText(""+(position+1));
            checkType.setText(""+checkingplanItem.getItem());
            checkDesc.setText(""+checkingplanItem.getRequirement());
            // Each branch sets both the text and the icon, so a reused row never keeps an icon
            // from its previous item. Passing 0 for every side removes all compound drawables.
            if (!showResults){
                checkResult.setText("无");
                checkResult.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
            }else{
                // Status 0 counts as not conforming. Any other value, not only 1, shows the
                // conforming icon and text.
                if (checkingplanItem.getStatus() == 0){
                    checkResult.setText("不符合");
                    checkResult.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.no,0,0,0);
                }else{
                    checkResult.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.yes,0,0,0);
                    checkResult.setText("符合");
                }
            }
            if(TextUtils.isEmpty(checkingplanItem.getRemark())){
                checkRemark.setText("无");
            }else{
                checkRemark.setText(String.valueOf(checkingplanItem.getRemark()));
            }
            // Only the final position gets the board_bg5 drawable, and every other row is reset to
            // white, so a recycled holder that was once last does not keep that background.
            if (position == getItemCount() - 1) {
                checkBackground.setBackgroundResource(R.drawable.board_bg5);
            } else {
                checkBackground.setBackgroundColor(getColor(R.color.white));
            }
        }
    }
}
