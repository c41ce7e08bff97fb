/*
 * Shows a paged list of duty hours with one row per firefighter. Each page request calls the
 * scheduling API for a station id and flattens the returned days into rows. Only schedulings with
 * status 1 and at least one fireman are kept. Each fireman's shifts are merged into a single
 * comma-separated "HH:mm-HH:mm" string. initData sets up the adapter, header and footer, registers
 * this activity as the page listener, and then requests page 1.
 */
package com.dev.fireengine.module.ui.activity.zb;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.adapter.RefreshListPage;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.CheckingFiremanItem;
import com.dev.fireengine.module.model.FireSchedulings;
import com.dev.fireengine.module.model.PageBean;
import com.dev.fireengine.module.model.SchedulingBean;
import com.dev.fireengine.module.ui.activity.BaseListActivity;

import app.base.BaseListAdapter;
import app.fire.adapter.FireScheduleAdapter;
import callback.ApiCallback;
import app.net.PageParams;
import app.ui.common.TitleBarHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdminWorkTimeActivity extends BaseListActivity<FireSchedulings> implements RefreshListPage.PageRequestListener {
	@Override
	protected int getLayoutId() {
		return R.layout.activity_fire_checking;
	}

	@Override
	public void onPageRequested(int page) {
		adapter.checkEmpty();
		String id = getIntent().getStringExtra("id");
		Map<String, String> params = PageParams.of(page);
		// When the "id" extra is missing or empty, the current station's id is used as the path id
		// and no fireHouseId parameter is sent. Otherwise the extra is used both as the path id
		// and as fireHouseId.
		if (TextUtils.isEmpty(id)) {
			id = App.getInstance().getStation().getId() + "";
		} else {
			params.put("fireHouseId",id);
		}

		ApiCall.scheduling(id, params, new ApiCallback<PageBean<SchedulingBean>>() {
			@Override
			public void onStart(int requestId) {

			}

			@Override
			public void onSuccess(int requestId, PageBean<SchedulingBean> bean) {
				// Results that arrive while the activity is finishing are dropped, so the adapter
				// is not touched after the screen closes.
				if (isFinishing()) {
					return;
				}
				if (bean == null) {
					adapter.finishLoadingWithError("data is null");
					return;
				}

				List<SchedulingBean> list = bean.getData();
				if (list == null || list.isEmpty()) {
					adapter.finishLoading();
				} else {
					// Keyed by fireman id, so each fireman gets one row across all beans of this
					// page. LinkedHashMap keeps rows in first-seen order. The map is rebuilt for
					// every page, so merging happens only within one response.
					Map<Integer,FireSchedulings> mapList = new LinkedHashMap<>();
					for (SchedulingBean schedulingBean : list) {
						List<SchedulingBean.Schedulings> schedulingsList = schedulingBean.getSchedulings();
						if (schedulingsList == null || schedulingsList.isEmpty()) {
							continue;
						}
						for (SchedulingBean.Schedulings schedulings : schedulingsList) {
							// Schedulings whose status is not 1, or that have no firemen, produce
							// no rows.
							if (schedulings.getSchedulingStatus()!=1 || schedulings.getFiremans()==null || schedulings.getFiremans().isEmpty()){
								continue;
							}
							List<CheckingFiremanItem> firemansList = schedulings.getFiremans();
							for (CheckingFiremanItem fireman : firemansList) {
								String onTime = formatTime(schedulings.getOnworkTime());
								String offTime = formatTime(schedulings.getOffworkTime());
								// Example: a fireman on 08:00:00–12:00:00 and later
								// 14:00:00–18:00:00 ends up with "08:00-12:00, 14:00-18:00".
								if (mapList.containsKey(fireman.getId())){
									FireSchedulings row = mapList.get(fireman.getId());
									row.setOnworkTime(row.getOnworkTime() + ", " +onTime+"-"+offTime);
								}else{
									String onWorkTime = onTime+"-"+offTime;
									FireSchedulings row = new FireSchedulings();
									row.setOnworkTime(onWorkTime);
									row.setFiremans(fireman);
									// The order is the 0-based insertion index, so the first
									// fireman seen gets 0, the next new one gets 1, and so on.
									row.setOrder(mapList.size());
									mapList.put(fireman.getId(),row);
								}
							}
						}
					}


					List<FireSchedulings> lists = new ArrayList<>(mapList.values());
					// When every scheduling was filtered out, finishLoading runs, and setData
					// still runs afterwards with the empty list and the page's last-page flag.
					if (lists.isEmpty()) {
						adapter.finishLoading();
					}
					adapter.setData(bean.isLastPage(), lists);
				}
			}

			@Override
			public void onFailed(int requestId, String code, String message) {
				if (isFinishing()) {
					return;
				}
				adapter.finishLoadingWithError(message);
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();

		adapter.setHintContent(R.mipmap.zwxx,R.string.work_no_data,"");
		loadPage(1);
		setTitle("值班时间");

		View headerView = LayoutInflater.from(this)
				.inflate(R.layout.item_fire_work_time_header, adapter.getRecyclerView(), false);
		adapter.addHeader(headerView);

		// 尾部信息
		View footView = LayoutInflater.from(this).inflate(R.layout.footview_tips,adapter.getRecyclerView(),false);
		adapter.addFooter(footView);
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
	protected BaseListAdapter<FireSchedulings> createDataSource() {
		return new FireScheduleAdapter(this);
	}

	/**
	 * Converts "HH:mm:ss" to "HH:mm", for example "07:45:00" becomes "07:45". Any parse failure,
	 * including a null input, is caught and the input is returned unchanged.
	 */
	private String formatTime(String time){
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
			Date date = formatter.parse(time);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			time = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
			return time;
		}
		return time;

	}
}
