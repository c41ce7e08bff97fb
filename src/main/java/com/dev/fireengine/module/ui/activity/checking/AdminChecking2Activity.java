/*
 * Lists checking reports that the caller passes as a JSON array in the "checkList" extra, without
 * any network request. onPageRequested parses that extra, sorts it in the beans' natural order and
 * hands it to the adapter, so every refresh shows the same intent data again. Tapping a row opens
 * FireCheckingAdminReviewActivity with the record's id, the "stationId" extra and a finished flag
 * derived from the record's status.
 */
package com.dev.fireengine.module.ui.activity.checking;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RefreshListPage;

import app.base.BaseListAdapter;

import com.dev.fireengine.R;
import com.dev.fireengine.module.model.AdminCheckingBean;
import com.dev.fireengine.module.ui.activity.BaseListActivity;
import com.google.gson.reflect.TypeToken;
import com.hjq.base.BaseAdapter;
import com.scwang.smart.refresh.footer.ClassicsFooter;

import app.ui.common.TitleBarHelper;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import app.fire.adapter.CheckingListAdapter;

import json.JsonUtils;

public class AdminChecking2Activity extends BaseListActivity<AdminCheckingBean> implements RefreshListPage.PageRequestListener {

    /**
     * Filled from the intent in initData and passed on unchanged to the review screen. It is null
     * when the extra is absent.
     */
    String stationId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fire_checking;
    }

    @Override
    public void onPageRequested(int page) {
        adapter.checkEmpty();
        // TypeToken captures the generic List<AdminCheckingBean> type so the parser builds
        // AdminCheckingBean elements, which List.class alone cannot express.
        Type listType = new TypeToken<List<AdminCheckingBean>>() {}.getType();
        String checkListJsonStr = getIntent().getStringExtra("checkList");
        List<AdminCheckingBean> checkBeans = JsonUtils.fromJson(checkListJsonStr, listType);
        // A null parse result and an empty array both end in finishLoading and the empty hint.
        if (checkBeans == null || checkBeans.isEmpty()){
            adapter.finishLoading();
        }else {
            // A new footer is installed on each refresh, and its text carries the list size. For
            // 30 reports it says that only the latest 30 entries are shown.
            adapter.getRefreshLayout().setRefreshFooter(new NothingTipFooter(getContext(), checkBeans.size()).setDrawableSize(20));
            // Collections.sort needs AdminCheckingBean to be Comparable, and it reorders the
            // parsed list in place before display.
            Collections.sort(checkBeans);
            adapter.setData(true, checkBeans);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        stationId = getIntent().getStringExtra("stationId");
        adapter.setHintContent(R.mipmap.zwxx, R.string.check_no_data, "");
        loadDefaultPage();
        setTitle("车辆点检报告列表");
        setAdapterListener(this);
        onPageRequested(1);
    }

    @Override
    public void onRightClick(View view) {
        TitleBarHelper.onRightClick(this, view);
    }

    @Override
    public void onTitleClick(View view) {
        TitleBarHelper.onTitleClick(this, view);
    }

    @Override
    protected BaseListAdapter<AdminCheckingBean> createDataSource() {
        CheckingListAdapter checkingAdapter = new CheckingListAdapter(this);
        checkingAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                AdminCheckingBean item = checkingAdapter.getItem(position);
                Intent intent = new Intent(getContext(), FireCheckingAdminReviewActivity.class);
                intent.putExtra("checkId", item.getId());
                intent.putExtra("stationId", stationId);
                // statuses 1 and 2 open the review as not finished
                intent.putExtra("isFinished", !(item.getStatus() == 2 || item.getStatus() == 1));
                getContext().startActivity(intent);
            }
        });
        return checkingAdapter;
    }

    // Footer whose no-more-data text tells that only the latest entries are listed
    class NothingTipFooter extends ClassicsFooter{
        /**
         * Holds the count that the tip text was built from.
         */
        int limit = 0;
        public NothingTipFooter(Context context, int limit) {
            super(context);
            String tips = "只显示最近"+limit+"条数据，更多请登录后台查看";
            // mTextNothing is the inherited ClassicsFooter text shown when no more data can load.
            // Setting it in the constructor replaces the default text with the tip.
            mTextNothing = tips;
            this.limit = limit;
        }
    }
}
