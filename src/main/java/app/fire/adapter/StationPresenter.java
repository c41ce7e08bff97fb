/*
 * Lists fire stations with their name, contact person and a check mark; tapping a check mark
 * selects that station and clears any other. The selection lives in each FireHouses item's check
 * flag, so callers read the choice from the items.
 */
package app.fire.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dev.fireengine.R;
import com.dev.fireengine.module.model.FireHouses;
import app.base.BaseListAdapter;

public class StationPresenter extends BaseListAdapter<FireHouses> {
    public StationPresenter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public FireStationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FireStationViewHolder();
    }

    private final class FireStationViewHolder extends ViewHolder {

        private TextView stationNameView;
        private TextView contactView;
        private TextView checkView;

        FireStationViewHolder() {
            super(R.layout.item_fire_station);
            stationNameView = findViewById(R.id.tv_station);
            contactView = findViewById(R.id.tv_station_name);
            checkView = findViewById(R.id.check_station);
        }

        @Override
        public void onBindView(int position) {
            FireHouses bean = getItem(position);
            stationNameView.setText(bean.getName());
            contactView.setText(bean.getContactPerson());
            // The background follows the item's flag on every bind, so recycled rows stay in sync.
            if(bean.isCheck()){
                checkView.setBackgroundResource(R.drawable.checkbox_checked_ic);
            }else{
                checkView.setBackgroundResource(R.drawable.compound_normal_ic);
            }
            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only one station can be checked; clicking a checked one clears it
                    for(int i=0;i<getItems().size();i++){
                        // Example: flags [false, true, false] and a tap on position 0 clear item 1
                        // and set item 0. A tap on position 1 only clears it, because the checked
                        // branch is tested first. The position is the one captured when the row
                        // was bound.
                        if(getItems().get(i).isCheck()){
                            getItems().get(i).setCheck(false);
                        }else if(i == position){
                            getItems().get(i).setCheck(true);
                        }
                    }
                    // A full refresh rebinds every row so that all check marks are redrawn.
                    StationPresenter.this.notifyDataSetChanged();
                }
            });
        }
    }
}
