/*
 * Shows service outlets on a map. The outlet list arrives in the intent, and the map opens at zoom
 * 14 centred on the first outlet. Picking an outlet from the list hides the list panel and shows
 * the address bar. It moves the shared marker overlay to the chosen point, recentres the map and
 * pins a tappable bubble there. The map manager lives in the application object: it is created on
 * first use here, started in onResume and stopped in onPause.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.adapter.MapAddressAdapter;
import aia.service.app.MyApplication;
import aia.service.bean.AddressInfo;
import aia.service.utils.AppContents;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * 服务网点地图活动界面
 */

public class ServiceCenterActivity extends BaseActivity {
	
	private ImageView iv_show_addressList;
	private MapView mMapView = null;
	private LinearLayout ll_net_map, ll_salesman;
	/**
	 * Replaced in onCreate by the "cityName" extra; entry 0 supplies the initial label and centre,
	 * so the list must not be empty.
	 */
	private ArrayList<AddressInfo> infoList = new ArrayList<AddressInfo>();
	private ListView lv_address;
	private TextView tv_show_address;
	private BMapManager mBMapMan = null;
	private MapController mMapController;
	private RelativeLayout layout_show_address,rl_address;
	private ImageView iv_show_select;
	private Drawable marker;
	/**
	 * A single overlay object serves every selection; it is detached and re-attached on each pick.
	 */
	private OverItemT ov;
	private OverlayItem ovItem;
	private MyApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle = this.getIntent().getExtras();
		// The list is read before init, and tv_show_address is only used after init, once
		// setupView has found the views.
		infoList = (ArrayList<AddressInfo>) bundle.getSerializable("cityName");
		init(R.layout.activity_service_center);
		tv_show_address.setText(infoList.get(0).addressName);
		marker = res.getDrawable(R.drawable.icon_marka);
		ov = new OverItemT(marker, mMapView);
		
		//lv_address点击监听
		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				rl_address.setVisibility(View.GONE);
				layout_show_address.setVisibility(View.VISIBLE);
				tv_show_address.setText(infoList.get(position).addressName);
				// The overlay is detached here and re-added below, so the map holds it only once.
				if(ov.size() > 0){
					mMapView.getOverlays().remove(ov);
				}
				mMapView.refresh();
				
				// lat and lng are decimal-degree strings, and GeoPoint takes microdegrees: "31.5"
				// becomes 31500000.
				int lat = (int)(Double.parseDouble(infoList.get(position).lat)*1E6);
				int lon =(int)(Double.parseDouble(infoList.get(position).lng) * 1E6);
				GeoPoint gPoint = new GeoPoint(lat,lon);
				ovItem = new OverlayItem(gPoint, "item1", "item1");// 给item赋值为我们所需要显示的图片和文字
				ovItem.setMarker(getResources().getDrawable(R.drawable.icon_marka));
				//添加item到ov
				ov.addItem(ovItem);
				mMapView.getOverlays().add(ov);
				//将地图移动到相应位置
				mMapController.setCenter(gPoint);
				mMapView.refresh();
				//泡泡
				final Button button = new Button(ServiceCenterActivity.this);
				button.setBackgroundResource(R.drawable.popup);
				button.setText(infoList.get(position).addressName);
				button.setTextSize(10);
				// The -32 px offset lifts the bubble above the marker.
				MapView.LayoutParams layoutParam = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,// 控件宽,继承自ViewGroup.LayoutParams
						MapView.LayoutParams.WRAP_CONTENT,// 控件高,继承自ViewGroup.LayoutParams
						gPoint,// 使控件固定在某个地理位置
						0,// 相对地理位置横轴偏移量
						-32,// 相对地理位置纵轴偏移量
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);// 控件对齐方式(底部居中)
				mMapView.addView(button, layoutParam);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						mMapView.removeView(button);
					}
				});
			}
		});
		MapAddressAdapter adapter = new MapAddressAdapter(infoList, this);
		lv_address.setAdapter(adapter);

	}

	@Override
	protected void setupView() {
		setTitle(R.string.serviceCenter);
		mMapView = (MapView) findViewById(R.id.service_map_view);
		ll_salesman = (LinearLayout) findViewById(R.id.ll_salesman);
		ll_net_map = (LinearLayout) findViewById(R.id.ll_netmap);
		tv_show_address = (TextView) findViewById(R.id.tv_show_address);
		lv_address = (ListView) findViewById(R.id.lv_address);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		layout_show_address = (RelativeLayout) findViewById(R.id.layout_show_address);
		iv_show_addressList = (ImageView) findViewById(R.id.iv_show_addressList);
		iv_show_select = (ImageView)findViewById(R.id.iv_show_select);
	}

	@Override
	protected void setupData() {
		// All four views send clicks to onClick below, which also runs BaseActivity's handling.
		ll_salesman.setOnClickListener(this);
		ll_net_map.setOnClickListener(this);
		layout_show_address.setOnClickListener(this);
		iv_show_select.setOnClickListener(this);
		app = (MyApplication) this.getApplication();
		// mBMapMan is read after the null check, so a manager created below is the one that
		// onResume and onPause start and stop.
		if (app.mBMapManager == null) {
			// Built with this activity's context and stored on the application, so later visits
			// find it already set and skip this block.
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY",
					new MyApplication.MyGeneralListener());
			Log.e("ServiceCenterActivity init", "ServiceCenterActivity null");
		}
		mBMapMan = app.getBMapManager();
		mMapView.setBuiltInZoomControls(true); // 设置启用内置的缩放控件
		mMapController = mMapView.getController(); // 得到mMapView的控制权,可以用它控制和驱动平移和缩放
		// The same microdegree conversion as in the list click handler, applied to the first
		// outlet.
		int lat = (int) (Double.parseDouble(infoList.get(0).lat) * 1E6);// 输入要改变到的位置的经纬度
		int lon = (int) (Double.parseDouble(infoList.get(0).lng) * 1E6);
		GeoPoint point = new GeoPoint(lat, lon);
		mMapController.setCenter(point);// 设置地图中心为point
		mMapController.setZoom(14);// 设置地图zoom级别

	}

	@Override
	protected void onResume() {
		if (mBMapMan != null) {// 恢复时启动地图管理器
			mBMapMan.start();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {// 暂停时停止地图管理器
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's handling runs first, and then this screen's own cases.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_show_address:
			// Shows the list panel and hides the address bar; iv_show_select reverses this.
			rl_address.setVisibility(View.VISIBLE);
			layout_show_address.setVisibility(View.INVISIBLE);
			break;
			
		case R.id.iv_show_select:
			rl_address.setVisibility(View.GONE);
			layout_show_address.setVisibility(View.VISIBLE);
			break;
			
		case R.id.ll_salesman:
			// Sets the shared static flag to 1 before closing, so the screen that comes back into
			// view can read which tab was chosen.
			AppContents.isSell=1;
			finish();
			break;
		}
	}

	/**
	 * The marker overlay: tapping a marker is consumed without any action, and taps on the map go
	 * to the default handling.
	 */
	class OverItemT extends ItemizedOverlay {
		public OverItemT(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		protected boolean onTap(final int index) {
			return true;
		}

		@Override
		public boolean onTap(final GeoPoint pt, final MapView mapView) {
			return super.onTap(pt, mapView);
		}
	}

}
