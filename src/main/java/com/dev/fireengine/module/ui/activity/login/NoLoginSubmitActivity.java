/*
 * Screen for reporting a fire from a map, whether or not the user is logged in. The location
 * listener and the reverse-geocode callback set up in onCreate both write the shared location and
 * address fields, which confirmSubmit and submitAlarm then read. Tapping the submit area runs
 * confirmSubmit's checks and a confirmation dialog, then submitAlarm posts the alarm through
 * ApiCall and, on success, navigateToSupplement opens LoginSupplementDataActivity. Typing more
 * than two characters in the address box runs a POI search limited to the city label. Picking a
 * result moves the map camera.
 */
package com.dev.fireengine.module.ui.activity.login;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.lib.map.FireMapView;
import com.dev.fireengine.module.lib.map.GeocodeApi;
import com.dev.fireengine.module.model.FireAlarmBean;
import com.dev.fireengine.module.model.FireHouses;
import com.dev.fireengine.module.model.PoiSearchBean;
import com.dev.fireengine.module.model.PoliceListBean;
import com.dev.fireengine.module.ui.activity.station.StationListActivity;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;

import app.fire.adapter.PoiSearchAdapter;
import app.net.PhoneNumberValidator;
import app.ui.common.TitleBarHelper;

import dialog.AlarmDetailFragment;
import dialog.ConfirmListener;

import java.util.ArrayList;
import java.util.List;

import callback.ApiCallback;

import utils.KeyboardUtils;
import util.ToastUtils;

import log.Logger;

public class NoLoginSubmitActivity extends MyActivity{

    private TitleBar titleBar;
    private FireMapView mapView;

    private TextView cityText;
    private TextView provinceText;
    private EditText phoneEdit;
    private TextView stationText;

    private LinearLayout submitLayout;
    private LinearLayout stationLayout;
    /**
     * Phone number passed in the launching intent; used only to prefill the phone box.
     */
    private String phone;
    //这里获取当前状态
    private int statusCode;
    /**
     * Position sent with the alarm. It stays null until a valid fix arrives or the geocode
     * callback builds it from the dragged map point.
     */
    private Location location;
    /**
     * Address text sent with the alarm. submitAlarm refuses to post while it is null or empty.
     */
    private String address;

    private TextView locationCityText;
    private EditText addressEdit;
    private ListView suggestList;
    private PoiSearchAdapter suggestAdapter;

    /**
     * Maps each POI to a PoiSearchBean using its title, snippet and coordinates. A null list gives
     * an empty result. Each item must have a LatLonPoint, or this throws.
     */
    private List<PoiSearchBean> toPoiSearchBeans(List<PoiItem> poiItems) {
        List<PoiSearchBean> results = new ArrayList<PoiSearchBean>();
        if (poiItems != null) {
            for (int i = 0; i < poiItems.size(); i++) {
                PoiItem item = poiItems.get(i);
                PoiSearchBean bean = new PoiSearchBean();
                bean.setName(item.getTitle());
                bean.setAddress(item.getSnippet());
                bean.setLatitude(item.getLatLonPoint().getLatitude());
                bean.setLongitude(item.getLatLonPoint().getLongitude());
                results.add(bean);
            }
        }
        return results;
    }

    /**
     * Starts from the location's own extras, so keys such as Street and StreetNum written by the
     * geocode callback travel along. A fresh Bundle is used only when there are none. Requires
     * location to be non-null, which confirmSubmit checks before the dialog can lead here.
     */
    private void navigateToSupplement(String id) {
        Intent intent = new Intent(NoLoginSubmitActivity.this, LoginSupplementDataActivity.class);
        Bundle bundle = location.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("phone", phoneEdit.getText().toString());
        // The station is taken from the label text, not from the App station object.
        bundle.putString("station", stationText.getText().toString());
        bundle.putDouble("lat", location.getLatitude());
        bundle.putDouble("lon", location.getLongitude());
        bundle.putString("alarmId", id);
        bundle.putString("address", address);
        intent.putExtra("fire", bundle);
        intent.putExtra("status", statusCode);
        // When the supplement screen returns, this screen reports RESULT_OK and closes without
        // checking the returned code.
        startActivityForResult(intent, new OnActivityCallback() {
            @Override

            public void onActivityResult(int resultCode, Intent data) {

                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void showSuggestions(List<PoiSearchBean> list, String currentText) {
        updateSuggestions(list, currentText, false);
    }

    /**
     * The adapter is created lazily on first use. Hiding clears it and collapses the list, and
     * showing replaces its items. Both paths end by notifying the adapter so the list redraws.
     */
    private void updateSuggestions(List<PoiSearchBean> list, String currentText, boolean hide) {
        if (suggestAdapter == null) {
            suggestAdapter = new PoiSearchAdapter(this);
            suggestList.setAdapter(suggestAdapter);
        }

        if (hide) {
            suggestAdapter.clear();
            suggestList.setVisibility(View.GONE);
        } else {
            suggestAdapter.replaceItems(list, currentText);
            suggestList.setVisibility(View.VISIBLE);
        }
        suggestAdapter.notifyDataSetChanged();
    }

    private void hideSuggestions() {
        updateSuggestions(null, "", true);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Turns on location display and starts a request through the map's location API. Fixes come
     * back through the listener registered in onCreate.
     */
    private void requestLocation() {
        mapView.setLocation(true);
        mapView.getLocationApi().startLocation(0, 1000, true);
    }

    /**
     * Checks the address and station again, because they may have changed while the confirmation
     * dialog was open. The first failing check sets the toast text shown at the end.
     */
    private void submitAlarm() {
        String messageError = null;
        if (TextUtils.isEmpty(address)) {
            messageError = "当前火灾位置不能为空";
        } else {
            FireHouses station = App.getInstance().getStation();
            if (station == null) {
                messageError = "请选择消防站";
            } else {
                // The station id is turned into the string form the API calls expect.
                String fireCompany = "" + station.getId();
                PoliceListBean bean = new PoliceListBean();
                bean.setAddress(address);
                bean.setCallerMobile(phoneEdit.getText().toString());
                // A logged-in user's username is sent as the caller, and anyone else gets a fixed
                // unregistered-user label.
                String username = App.getInstance().isLoggedIn() ? App.getInstance().getUserBean().getUsername() : "未注册用户";
                bean.setCaller(username);
                // Coordinates are sent as strings built by concatenation.
                bean.setLatitude(location.getLatitude() + "");
                bean.setLongitude(location.getLongitude() + "");
                if(!App.getInstance().isLoggedIn()){
                    //判断这个人他有没有登陆或者没有注册
                    bean.setRegistrationId(App.getInstance().registrationId);
                    // The anonymous and logged-in calls share the same handling. Loading shows on
                    // start and hides on both outcomes, success passes the new alarm id on, and
                    // failure shows the server message.
                    ApiCall.firealarmAnonymous(fireCompany, bean, new ApiCallback<FireAlarmBean>() {
                        @Override
                        public void onSuccess(int requestCode, FireAlarmBean result) {
                            hideLoading();
                            navigateToSupplement(result.getId() + "");
                        }

                        @Override
                        public void onFailed(int requestCode, String code, String message) {
                            hideLoading();
                            ToastUtils.show(message);
                        }

                        @Override
                        public void onStart(int requestCode) {
                            showLoading();
                        }
                    });
                }else {
                    //调登陆的
                    ApiCall.firealarm(fireCompany, bean, new ApiCallback<FireAlarmBean>() {
                        @Override
                        public void onSuccess(int requestCode, FireAlarmBean result) {
                            hideLoading();
                            navigateToSupplement(result.getId() + "");
                        }

                        @Override
                        public void onFailed(int requestCode, String code, String message) {
                            hideLoading();
                            ToastUtils.show(message);
                        }

                        @Override
                        public void onStart(int requestCode) {
                            showLoading();
                        }
                    });
                }

                // Skips the error toast below, which is reached only when a check above failed.
                return;
            }
        }
        ToastUtils.show(messageError);
    }

    /**
     * Checks run in order: a location must exist, then a station, then a non-empty phone, then a
     * valid phone format. The first failure shows a toast and stops. Only when all pass does the
     * dialog appear, and only its confirm button leads to submitAlarm.
     */
    private void confirmSubmit() {

        if (location == null) {
            ToastUtils.show("定位失败,请打开GPS重试");
            return;
        }
        if (App.getInstance().getStation() == null) {
            ToastUtils.show("请选择消防站!");
            return;
        }
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            ToastUtils.show("请输入手机号码!");
            return;
        }
        if (!PhoneNumberValidator.isPhoneNumber(phoneEdit.getText().toString())) {
            ToastUtils.show("手机号码格式不正确!");
            return;

        }


        // The dialog shows the two address labels and the phone. Cancel does nothing, leaving the
        // screen as it was.
        new AlarmDetailFragment(this).setContent(provinceText.getText().toString(), cityText.getText().toString(), phoneEdit.getText().toString()).setMode(View.GONE).setListener(new ConfirmListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                submitAlarm();
            }

            @Override
            public void onCancel(BaseDialog dialog) {

            }
        }).show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fire_one_reigster;
    }

    /**
     * Builds a keyword query with an empty type, restricted to the city shown in locationCityText,
     * asking for the first page of at most 10 results. Every qualifying keystroke starts a new
     * asynchronous search.
     */
    protected void searchPoi(String text) {
        final PoiSearch.Query query = new PoiSearch.Query(text, "", locationCityText.getText().toString());
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);//设置查询页码
        query.setCityLimit(true);//设置仅返回当前city POI(true为返回)
        // 构造 PoiSearch 对象，并设置监听
        PoiSearch poiSearch;
        // If the search object cannot be built, the error is logged, a toast is shown and any old
        // suggestions are cleared.
        try {
            poiSearch = new PoiSearch(getApplicationContext(), query);
        } catch (AMapException e) {
            Logger.error("NoLoginSubmitActivity", "PoiSearch初始化失败: " + e.getMessage());
            ToastUtils.show("搜索初始化失败");
            hideSuggestions();
            return;
        }

        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }

            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                if (i == AMapException.CODE_AMAP_SUCCESS) {
                    if (poiResult != null && poiResult.getQuery() != null) {
                        // 只处理与当前输入和当前查询一致的结果
                        if (poiResult.getQuery().getQueryString().equals(addressEdit.getText().toString())
                                && poiResult.getQuery().equals(query)) {
                            List<PoiItem> poiItems = poiResult.getPois();
                            // An empty result list falls through to a not-found toast and hides
                            // the list.
                            if (poiItems != null && poiItems.size() > 0) {
                                List<PoiSearchBean> poiSearchBeans = toPoiSearchBeans(poiItems);
                                showSuggestions(poiSearchBeans, poiResult.getQuery().getQueryString());
                                return;
                            }
                            ToastUtils.show("没有搜索到");
                        } else {
                            return;
                        }
                    } else {
                        ToastUtils.show("没有搜索到");
                    }
                } else {
                    // A non-success code is shown in the toast, then the list is hidden.
                    ToastUtils.show("搜索失败" + i);
                }
                hideSuggestions();
            }
        });
        poiSearch.searchPOIAsyn();
    }

    @Override
    protected void initData() {
        // Defaults to -1 when the launcher gives no status. The value is only forwarded to the
        // supplement screen.
        statusCode=getIntent().getIntExtra("status",-1);
        phone = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
        }
        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Three or more characters trigger a search. Shorter text only hides the list and
                // keeps the adapter's old items.
                if(s.length()>2) {
                    searchPoi(s.toString());
                }else{
                    suggestList.setVisibility(View.GONE);
                }
            }
        });

        suggestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                suggestList.setVisibility(View.GONE);
                KeyboardUtils.hideKeyboard(addressEdit);
                // Only moves the camera to the chosen POI. The address and location fields are not
                // changed here.
                PoiSearchBean bean = suggestAdapter.getItem(position);
                mapView.moveCamera(bean.latitude,bean.longitude);

            }
        });
    }

    @Override
    protected void initView() {
        setTitle("提交信息");
        suggestList = findViewById(R.id.poi_search_suggest_lv);
        locationCityText = findViewById(R.id.tv_fire_location_city);
        addressEdit = findViewById(R.id.tv_fire_address);
        titleBar = findViewById(R.id.titleBar);
        mapView = findViewById(R.id.fire_map);
        cityText = findViewById(R.id.tv_fire_city);
        provinceText = findViewById(R.id.tv_fire_province);
        stationText = findViewById(R.id.tv_fire_station);
        phoneEdit = findViewById(R.id.tv_fire_phone);
        submitLayout = findViewById(R.id.ll_bj);
        submitLayout.setOnClickListener(this);
        stationLayout = findViewById(R.id.ll_station_select);
        stationLayout.setOnClickListener(this);
        // A logged-in user with an attached station has that station stored as the App station,
        // replacing any earlier choice. Otherwise the label shows the current App station, or a
        // prompt to choose one when there is none.
        if(App.getInstance().isLoggedIn()&&App.getInstance().getUserBean()!=null&&App.getInstance().getUserBean().getAttached()!=null){
           FireHouses fireHouses = App.getInstance().getUserBean().getAttached();
           App.getInstance().setStation(fireHouses);
            stationText.setText(fireHouses.getName());
        }else {
            FireHouses station = App.getInstance().getStation();
            if (station == null) {
                stationText.setText("请选择消防站");
            } else {
                stationText.setText(station.getName());
            }
        }
        // Lets the map be dragged and shows both the centre marker and the current position.
        mapView.setDisableDrag(false);
        mapView.setShowCenterPosition(true);
        mapView.setShowCurrentLocation(true);


    }


    @Override
    public void onClick(View view) {
        // The station screen's result code is ignored. Afterwards the label is refreshed from the
        // App station, and left as is when none is set.
        super.onClick(view);
        int viewId = view.getId();
        switch (viewId) {
            case R.id.ll_station_select:
                startActivityForResult(new Intent(this, StationListActivity.class), new OnActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        FireHouses station = App.getInstance().getStation();
                        if(station!=null) {
                            stationText.setText(station.getName());
                        }
                    }
                });
                break;
            case R.id.ll_bj:
                confirmSubmit();
                break;
            case R.id.img_nav:
                requestLocation();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapView is non-null here only if initView has already run inside super.onCreate.
        mapView.initialize(this, getIntent(), savedInstanceState, 17);
        mapView.setLocationListener(new FireMapView.FireLocationListener() {

            @Override
            public void onLocationChanged(Bundle bundle, Location location) {
                // Fixes that arrive while the screen is closing are ignored.
                if(isFinishing()){
                    return;
                }
                String responseText = "定位失败,请打开GPS重试";
                // A latitude of exactly 0 counts as a failed fix. On failure the location field
                // keeps its previous value, so an earlier fix or a point from the geocode callback
                // still counts.
                if (location != null && location.getLatitude() != 0) {
                    NoLoginSubmitActivity.this.location = location;
                    // Without a bundle, address and both labels come from the location's desc
                    // extra and the city label from City. The return skips the province update at
                    // the end. With no extras at all, address and all three labels are blanked.
                    if (bundle == null) {
                        Bundle extra = location.getExtras();
                        if (extra != null) {
                            String desc = extra.getString("desc");
                            String city = extra.getString("City");
                            address = desc == null ? "" : desc;
                            cityText.setText(address);
                            provinceText.setText(address);
                            locationCityText.setText(city == null ? "" : city);
                            return;
                        }else{
                            responseText = "";
                            address="";
                            cityText.setText(responseText);
                            provinceText.setText(responseText);
                            locationCityText.setText(responseText);
                            return;
                        }
                    } else {
                        String desc = bundle.getString("desc");
                        String street = bundle.getString("Street");
                        String streetNum = bundle.getString("StreetNum");
                        // Street is appended after a space and the street number with no space.
                        // For example, desc "A", Street "B" and StreetNum "12" give "A B12".
                        // Address itself keeps only desc.
                        responseText = address = desc == null ? "" : desc;
                        if (street != null && !street.isEmpty()) {
                            responseText += " " + street;
                        }
                        if (streetNum != null && !streetNum.isEmpty()) {
                            responseText += streetNum;
                        }

                        cityText.setText(responseText);

                    }
                } else {
                    // On failure both address labels show the GPS error text. The address field is
                    // not cleared.
                    cityText.setText(responseText);
                }

                provinceText.setText(responseText);
            }

        });
        requestLocation();
        // Reverse-geocode results overwrite the labels and the address with the formatted address.
        mapView.setGeocodeCallback(new GeocodeApi.ReverseGeocodeCallback() {
            @Override
            public void onAddressResult(RegeocodeAddress regeocodeAddress) {
                locationCityText.setText(regeocodeAddress.getCity());
                cityText.setText(String.format("%s %s %s", regeocodeAddress.getProvince(), regeocodeAddress.getCity(), regeocodeAddress.getDistrict()));
                provinceText.setText(regeocodeAddress.getFormatAddress());

                address = regeocodeAddress.getFormatAddress();

                // With a dragged point, location is created if missing, using an empty provider
                // and empty extras, so an alarm can be sent without a GPS fix. Its coordinates
                // move to the point. Street holds the formatted address and StreetNum is blanked,
                // and both reach the supplement screen through navigateToSupplement.
                LatLng point = mapView.getDragLatLng();
                if (point != null) {
                    if (location == null) {
                        location = new Location("");
                        location.setExtras(new Bundle());
                    }
                    if (location.getExtras() == null) {
                        location.setExtras(new Bundle());
                    }
                    location.getExtras().putString("StreetNum","");
                    location.getExtras().putString("Street", "" + regeocodeAddress.getFormatAddress());
                    location.setLatitude(point.latitude);
                    location.setLongitude(point.longitude);
                }
            }

            @Override
            public void onError(int reCode) {

            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Each lifecycle hook forwards to the map API before calling the superclass.
        mapView.getMapApi().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        mapView.getMapApi().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.getMapApi().onResume();
        super.onResume();
    }

    @Override
    public void onRightClick(View view) {
        // Title bar clicks are handled by the shared helper.
        TitleBarHelper.onRightClick(this, view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.getMapApi().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTitleClick(View view) {
        TitleBarHelper.onTitleClick(this, view);
    }


}
