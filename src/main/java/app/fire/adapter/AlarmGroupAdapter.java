/*
 * Lists groups of fire alarms; each row shows every alarm in its group as a freshly inflated child
 * view, or an empty-state tip chosen by the group title. addAll merges incoming groups into
 * existing rows with the same title instead of adding duplicate rows. Each child shows the status
 * steps, the station and the alarm source. Tapping a child opens a detail or supplement screen
 * chosen by the viewer's role, the alarm status and whether the viewer raised the alarm. The user
 * id is read once in the constructor, while the role is resolved again on every tap.
 */
package app.fire.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.module.model.FireAlarmBean;
import com.dev.fireengine.module.model.FireRecordGroupBean;
import com.dev.fireengine.module.model.UserBean;
import com.dev.fireengine.module.ui.activity.detail.FireDetailAdminActivity;
import com.dev.fireengine.module.ui.activity.detail.FireDetailFiremenActivity;
import com.dev.fireengine.module.ui.activity.login.LoginSupplementDataActivity;
import com.dev.fireengine.utils.RoleUtils;
import app.base.BaseListAdapter;
import json.JsonUtils;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AlarmGroupAdapter extends BaseListAdapter<FireRecordGroupBean> {

    /**
     * Read once from the logged-in user in the constructor and compared with each alarm's caller
     * id to decide whether the viewer raised it; a later change of user does not update it.
     */
    private String currentUserId ;

    public AlarmGroupAdapter(Context context) {
        super(context);
        currentUserId = App.getInstance().getUserBean().getId();
    }

    /**
     * Merges by group title: an incoming group whose title matches an existing row has its alarms
     * appended to that row's list in place, and the other groups are added as new rows. Titles are
     * matched only against rows already present, so two incoming groups with the same new title
     * both become rows. Example: existing [A] and incoming [A, B, B] give A with both alarm lists
     * joined, then B and B. When getItems() returns null, nothing is added and no refresh happens.
     */
    @Override
    public void addAll(List<FireRecordGroupBean> list) {
        List<FireRecordGroupBean> olds = getItems();
        List<FireRecordGroupBean> news = new ArrayList<>();
        if(olds!=null){
            for(int i=0;i<list.size();i++){
                FireRecordGroupBean newbean = list.get(i);
                boolean flag = true;
                for(int j=0;j<olds.size();j++){
                    FireRecordGroupBean oldbean = olds.get(j);
                    if(TextUtils.equals(oldbean.getGroupTitle(),newbean.getGroupTitle())){
                        // Mutates the existing group's alarm list, so that list must be
                        // modifiable.
                        oldbean.getFireAlarmBeanList().addAll(newbean.getFireAlarmBeanList());
                        flag = false;
                        break;
                    }
                }
                if(flag){
                    news.add(newbean);
                }
            }
            olds.addAll(news);
            // One full refresh covers both the merged rows and the new ones.
            notifyDataSetChanged();
        }
    }

    @Override
    public @NonNull
    FireRecordGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FireRecordGroupViewHolder();
    }

    private final class FireRecordGroupViewHolder extends ViewHolder{

        private TextView groupTitleView;
        private ImageView checkIcon;
        private LinearLayout groupContainer;
        private LinearLayout childContainer;
        private View groupLine;

        FireRecordGroupViewHolder() {
            super(R.layout.item_home_record_group2);
            groupLine = findViewById(R.id.view_group_line);
            groupTitleView = findViewById(R.id.tv_tv_fire_type);
            checkIcon = findViewById(R.id.img_check);
            childContainer = findViewById(R.id.ll_child);
            groupContainer = findViewById(R.id.ll_group);
        }

        /**
         * Fills a child view that was just inflated, so any view not set here keeps its layout
         * default; this includes the status area for a status outside 0 to 3. isLast hides the
         * divider under the last alarm of the group.
         */
        private void bindChildItem(boolean isLast,FireAlarmBean bean,View child){
            TextView fireNoView = child.findViewById(R.id.tv_tv_fire_id);
            LinearLayout fireStatusLayout = child.findViewById(R.id.ll_fire_status);
            ImageView fireStatusImg = child.findViewById(R.id.img_fire_status);
            TextView fireStatusView = child.findViewById(R.id.tv_fire_status);
            TextView firePositionView = child.findViewById(R.id.tv_tv_fire_position);
            LinearLayout statusContainer = child.findViewById(R.id.ll_fire_status_container);
            TextView status1View = child.findViewById(R.id.tv_status_1);
            TextView status2View = child.findViewById(R.id.tv_status_2);
            TextView status3View = child.findViewById(R.id.tv_status_3);
            TextView fireTimeView = child.findViewById(R.id.tv_tv_fire_time);
            TextView fireStationView = child.findViewById(R.id.tv_tv_fire_station);
            TextView fireTypeView = child.findViewById(R.id.tv_tv_fire_type);
            View childLine = child.findViewById(R.id.view_child_line);

            fireNoView.setText(bean.getNumber());
            if(isLast){
                childLine.setVisibility(View.GONE);
            }else {
                childLine.setVisibility(View.VISIBLE);
            }

            // The three step labels light up cumulatively: status 0 lights none, 1 the first, 2
            // the first two and 3 all three. Statuses 1 and 2 share the in-task badge.
            if(bean.getStatus() == 0){
                fireStatusLayout.setBackgroundResource(R.drawable.fire_status_wait);
                fireStatusImg.setImageResource(R.mipmap.icon_dd);
                fireStatusView.setText("等待");
                fireStatusView.setTextColor(Color.parseColor("#fff82400"));
                status1View.setTextColor(getContext().getResources().getColor(R.color.gray_1));
                status1View.setBackgroundResource(R.drawable.fire_status_bg2);
                status2View.setTextColor(getContext().getResources().getColor(R.color.gray_1));
                status2View.setBackgroundResource(R.drawable.fire_status_bg2);
                status3View.setTextColor(getContext().getResources().getColor(R.color.gray_1));
                status3View.setBackgroundResource(R.drawable.fire_status_bg2);
            }else if(bean.getStatus() ==1 || bean.getStatus() ==2){
                fireStatusLayout.setBackgroundResource(R.drawable.fire_status_tasking);
                fireStatusImg.setImageResource(R.mipmap.icon_fire_car);
                fireStatusView.setText("任务中");
                fireStatusView.setTextColor(Color.parseColor("#ff00ca95"));
                status1View.setTextColor(getContext().getResources().getColor(R.color.white));
                status1View.setBackgroundResource(R.drawable.fire_status_bg);
                if(bean.getStatus() ==2){
                    status2View.setTextColor(getContext().getResources().getColor(R.color.white));
                    status2View.setBackgroundResource(R.drawable.fire_status_bg);
                }else {
                    status2View.setTextColor(getContext().getResources().getColor(R.color.gray_1));
                    status2View.setBackgroundResource(R.drawable.fire_status_bg2);
                }
                status3View.setTextColor(getContext().getResources().getColor(R.color.gray_1));
                status3View.setBackgroundResource(R.drawable.fire_status_bg2);
            }else if(bean.getStatus() ==3){
                fireStatusLayout.setBackgroundResource(R.drawable.fire_status_finish);
                fireStatusImg.setImageResource(R.mipmap.icon_fire_water);
                fireStatusView.setText("已完成");
                fireStatusView.setTextColor(Color.parseColor("#ff5c86ff"));
                status1View.setTextColor(getContext().getResources().getColor(R.color.white));
                status1View.setBackgroundResource(R.drawable.fire_status_bg);
                status2View.setTextColor(getContext().getResources().getColor(R.color.white));
                status2View.setBackgroundResource(R.drawable.fire_status_bg);
                status3View.setTextColor(getContext().getResources().getColor(R.color.white));
                status3View.setBackgroundResource(R.drawable.fire_status_bg);
            }



            firePositionView.setText(bean.getAddress());
            fireTimeView.setText(bean.getAlarmTime());
            // Starts as the unknown-station placeholder and takes the logged-in station's name
            // only for the fireman role. Any exception while reading the user or the station
            // resets it to the placeholder.
            String stationName = "未知站点";
            try {
                UserBean user = null;
                if(App.getInstance()!=null){
                    user = App.getInstance().getUserBean();
                }
                if(user!=null){
                    RoleUtils.RoleType roleType = RoleUtils.resolveRoleType(user);
                    if (roleType == RoleUtils.RoleType.FIREMAN) {
                        if (App.getInstance().getStation()!=null && !TextUtils.isEmpty(App.getInstance().getStation().getName())) {
                            stationName = App.getInstance().getStation().getName();
                        }
                    }
                }
            }catch (Exception e){
                stationName = "未知站点";
            }
            // The fallback runs while the placeholder is still set and uses the first firehouse on
            // the alarm if that firehouse has a name. Example: a non-fireman viewing an alarm
            // whose first firehouse is named X sees X.
            if("未知站点".equals(stationName)){
                if(bean.getFirehouse() != null && !bean.getFirehouse().isEmpty() && bean.getFirehouse().get(0) != null &&
                        !TextUtils.isEmpty(bean.getFirehouse().get(0).getName())){
                    stationName = bean.getFirehouse().get(0).getName();
                }
            }

            fireStationView.setText(stationName);
            // Source codes 1, 2 and 3 map to the supplemented, one-key and AI alarm labels. Empty,
            // non-numeric or other values keep the unknown-type label.
            String strFireType = bean.getSource();
            String source = "未知类型";
            if (!TextUtils.isEmpty(strFireType)) {
                try {
                    int s = Integer.parseInt(strFireType);
                    if (s == 1) {
                        source = "补录警情";
                    } else if (s == 2) {
                        source = "一键报警";
                    } else if (s==3) {
                        source = "AI报警";
                    }
                } catch (NumberFormatException e) {
                    source = "未知类型";
                }
            }


            fireTypeView.setText(source);

            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context must be an Activity, since it is cast before startActivity.
                    Intent intent;
                    // The role is resolved at tap time from the current user, while the caller
                    // check uses the id stored in the constructor.
                    RoleUtils.RoleType roleType = RoleUtils.resolveRoleType(App.getInstance().getUserBean());

                    // Guests reach the supplement screen in every case but one: an alarm at status
                    // 2 or later that they raised opens the fireman detail screen read-only, by
                    // id. Below status 2 the supplement screen is editable. At status 2 or later,
                    // when someone else raised the alarm, it is read-only and gets the alarm JSON.
                    // Example: a guest, status 3 and a caller id equal to the stored user id give
                    // FireDetailFiremenActivity with isEdit false, the id and fromType 1.
                    if (roleType == RoleUtils.RoleType.GUEST) {
                        intent = new Intent(getContext(), LoginSupplementDataActivity.class);
                        if(bean.getStatus()>=2){
                            intent.putExtra("isEdit", false);
                            if(TextUtils.equals(currentUserId,bean.getCallerId())){
                                intent = new Intent(getContext(), FireDetailFiremenActivity.class);
                                intent.putExtra("isEdit", false);
                                intent.putExtra("firealarmId", ""+bean.getId());
                            }else {
                                intent.putExtra("alarmJson", JsonUtils.toJson(bean));
                            }
                        }else {
                            intent.putExtra("isEdit", true);
                            intent.putExtra("alarmJson", JsonUtils.toJson(bean));
                        }
                        // Added to whichever intent the guest branch chose, including the fireman
                        // detail one.
                        intent.putExtra("fromType", 1);
                    } else {
                        // The fireman role and the listed admin roles share one rule: they open
                        // the admin detail screen, except that an alarm below status 2 raised by
                        // the viewer opens the editable supplement screen. Both intents carry the
                        // alarm JSON.
                        if (roleType == RoleUtils.RoleType.FIREMAN) {
                            intent = new Intent(getContext(), FireDetailAdminActivity.class);
                            if(bean.getStatus()<2){
                                if(TextUtils.equals(currentUserId,bean.getCallerId())) {
                                    intent = new Intent(getContext(), LoginSupplementDataActivity.class);
                                    intent.putExtra("isEdit", true);
                                    intent.putExtra("fromType", 1);
                                }
                            }
                            intent.putExtra("alarmJson", JsonUtils.toJson(bean));
                        }else {
                            if (roleType == RoleUtils.RoleType.SUPER_ADMIN
                                    || roleType == RoleUtils.RoleType.GENERAL_ADMIN
                                    || roleType == RoleUtils.RoleType.DISTRICT_OFFICER
                                    || roleType == RoleUtils.RoleType.DISPATCH_CENTER
                                    || roleType == RoleUtils.RoleType.PLATFORM_MANAGE_CENTER) {
                                intent = new Intent(getContext(), FireDetailAdminActivity.class);
                                if(bean.getStatus()<2){
                                    if(TextUtils.equals(currentUserId,bean.getCallerId())) {
                                        intent = new Intent(getContext(), LoginSupplementDataActivity.class);
                                        intent.putExtra("isEdit", true);
                                        intent.putExtra("fromType", 1);
                                    }
                                }
                                intent.putExtra("alarmJson", JsonUtils.toJson(bean));
                            }else {
                                // Any other role gets a toast and no navigation.
                                ToastUtils.show("当前角色无权限查看");
                                return;
                            }
                        }
                    }
                    ((Activity) getContext())
                            .startActivity(intent);
                }
            });
        }

        /**
         * The group header and its line are always hidden and only the child list is shown.
         * Children are removed and rebuilt on every bind, so a recycled row never keeps another
         * group's alarms. The alarm list must not be null.
         */
        @Override
        public void onBindView(int position) {
            FireRecordGroupBean bean = getItem(position);
            groupTitleView.setText(bean.getGroupTitle());
            groupContainer.setVisibility(View.GONE);
            groupLine.setVisibility(View.GONE);
            childContainer.setVisibility(View.VISIBLE);
            if (bean.getFireAlarmBeanList().size()>0) {
                childContainer.removeAllViews();
                for (int j = 0; j < bean.getFireAlarmBeanList().size(); j++) {
                    FireAlarmBean record = bean.getFireAlarmBeanList().get(j);
                    // 注意：inflate 第三个参数设为 false，否则会自动添加到父容器并报错
                    View childView = LayoutInflater.from(getContext())
                            .inflate(R.layout.item_home_record_child, childContainer, false);
                    // Only the last index gets isLast, which hides its divider. Example: three
                    // alarms give false, false and true.
                    bindChildItem(j==bean.getFireAlarmBeanList().size()-1,record,childView);

                    childContainer.addView(childView);

                }
            }else {
                // The container is cleared before the title check, so a title with no tip leaves
                // it empty.
                childContainer.removeAllViews();
                View empty = LayoutInflater.from(getContext())
                        .inflate(R.layout.item_home_empty_tips, childContainer, false);
                ImageView imageView = empty.findViewById(R.id.iv_hint_icon);
                TextView tipTextView = empty.findViewById(R.id.iv_hint_text);
                TextView tipTextView2 = empty.findViewById(R.id.iv_hint_text2);
                String tipText2;
                int resId;
                // The empty-state tip depends on the group title; the two personal titles share
                // the no-alarm text.
                if (TextUtils.equals(bean.getGroupTitle(), "我的报警") || TextUtils.equals(bean.getGroupTitle(), "我的出警")) {
                    resId = R.mipmap.zwxx;
                    tipText2 = "加强消防宣传，提高全民防火安全意识！";
                    imageView.setImageResource(resId);
                    tipTextView.setText("当前无火警信息");
                }  else if (TextUtils.equals(bean.getGroupTitle(), "出警记录")) {
                    resId = R.mipmap.zwls;
                    tipText2 = "珍爱生命从防火做起，杜绝火患从我做起！";
                    imageView.setImageResource(resId);
                    tipTextView.setText("当前无历史记录");
                } else if (TextUtils.equals(bean.getGroupTitle(), "园区警情")) {
                    resId = R.mipmap.zwls;
                    tipText2 = "珍爱生命从防火做起，杜绝火患从我做起！";
                    imageView.setImageResource(resId);
                    tipTextView.setText("当前无火警信息");
                }else {
                    // Titles other than these show no tip at all.
                    return;
                }
                tipTextView2.setText(tipText2);
                childContainer.addView(empty);
            }




        }
    }
}
