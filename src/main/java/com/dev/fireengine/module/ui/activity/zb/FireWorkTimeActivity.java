/*
 * Shows the duty hours of one fire engine as one row per firefighter. initData resolves the engine
 * id from the "fireEngineId_KEY" extra, falling back to the logged-in user's fire engine. Every
 * page request then fetches the scheduling detail for the current station and that engine.
 * Schedulings with status 1 and at least one fireman are flattened so that each fireman's shifts
 * merge into one "HH:mm-HH:mm, ..." string. A non-empty result is handed to the adapter with the
 * last-page flag set to true.
 */
package com.dev.fireengine.module.ui.activity.zb;

import android.view.LayoutInflater;
import android.view.View;

import app.adapter.RefreshListPage;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.CheckingFiremanItem;
import com.dev.fireengine.module.model.FireEngineBean;
import com.dev.fireengine.module.model.FireSchedulings;
import com.dev.fireengine.module.model.SchedulingBean;
import com.dev.fireengine.module.ui.activity.BaseListActivity;

import app.base.BaseListAdapter;
import app.fire.adapter.FireScheduleAdapter;
import callback.ApiCallback;
import app.ui.common.TitleBarHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FireWorkTimeActivity extends BaseListActivity<FireSchedulings> implements RefreshListPage.PageRequestListener {
	/**
	 * This id is sent to the detail API. It stays -1 when neither the extra nor the user's fire
	 * engine supplies one.
	 */
	private int fireEngineId;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fire_checking;
	}

	@Override
	public void onPageRequested(int page) {
		adapter.checkEmpty();;
		// The page number is ignored, so every request reloads the full detail for the current
		// station and engine.
		loadSchedulingDetail(App.getInstance().getStation().getId()  + "", fireEngineId);
	}

	private void loadSchedulingDetail(String id, int fireEngineId) {
		ApiCall.schedulingDetail(id, String.valueOf(fireEngineId), new ApiCallback<SchedulingBean>() {
			@Override
			public void onStart(int requestId) {

			}

			@Override
			public void onSuccess(int requestId, SchedulingBean bean) {
				if (isFinishing()) {
					return;
				}

				// Wrapping the single bean in a list lets the emptiness check below also cover a
				// null response.
				List<SchedulingBean> list = new ArrayList<>();
				if (bean != null) {
					list.add(bean);

				}
				if (list.isEmpty()) {
					adapter.finishLoading();
				} else {
						List<SchedulingBean.Schedulings> schedulingsList = bean.getSchedulings();
					// A null scheduling list is treated as empty, which leads to finishLoading
					// below.
					if (schedulingsList == null) {
						schedulingsList = new ArrayList<>();
					}
					Map<Integer,FireSchedulings> mapList = new LinkedHashMap<>();

							for (SchedulingBean.Schedulings schedulings : schedulingsList) {
								// Schedulings whose status is not 1, or that have no firemen, are
								// skipped.
								if (schedulings.getSchedulingStatus()!=1 || schedulings.getFiremans()==null || schedulings.getFiremans().isEmpty()){
									continue;
								}
								List<CheckingFiremanItem> firemansList = schedulings.getFiremans();
								for (CheckingFiremanItem fireman : firemansList) {
									String onTime = formatTime(schedulings.getOnworkTime());
									String offTime = formatTime(schedulings.getOffworkTime());
									// Same merge as the admin list. A fireman with shifts
									// 08:00:00–12:00:00 and 14:00:00–18:00:00 gets "08:00-12:00,
									// 14:00-18:00", and the order is the 0-based index of first
									// appearance.
									if (mapList.containsKey(fireman.getId())){
										FireSchedulings row = mapList.get(fireman.getId());
										row.setOnworkTime(row.getOnworkTime() + ", " +onTime+"-"+offTime);
									}else{
										String onWorkTime = onTime+"-"+offTime;
										FireSchedulings row = new FireSchedulings();
										row.setOnworkTime(onWorkTime);
										row.setFiremans(fireman);
										row.setOrder(mapList.size());
										mapList.put(fireman.getId(),row);
									}
								}
							}

					List<FireSchedulings> lists = new ArrayList<>(mapList.values());
					if (!lists.isEmpty()) {
						// Passed as the last page, because this screen builds its rows from one
						// unpaged response.
						adapter.setData(true, lists);
					}else {
						adapter.finishLoading();
					}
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
		fireEngineId = getIntent().getIntExtra("fireEngineId_KEY", -1);
		// The -1 default marks a missing extra. If the user has no fire engine either, -1 is what
		// gets sent.
		if (fireEngineId == -1) {
			FireEngineBean fire = App.getInstance().getUserBean().getFireengine();
			if (fire != null) {
				fireEngineId = fire.getId();
			}
		}

		adapter.setHintContent(R.mipmap.zwxx,R.string.work_no_data,"");
		setTitle("值班时间");

		View headerView = LayoutInflater.from(this)
				.inflate(R.layout.item_fire_work_time_header, adapter.getRecyclerView(), false);
		adapter.addHeader(headerView);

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
	 * Converts "HH:mm:ss" to "HH:mm", for example "18:00:00" becomes "18:00". On any parse
	 * failure, including null input, the original string is returned.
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
