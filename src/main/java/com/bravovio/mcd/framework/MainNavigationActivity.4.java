package com.bravovio.mcd.framework;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bravovio.mcd.R;
import com.bravovio.mcd.base.BaseFragmentActivity;
import com.bravovio.mcd.bean.Function;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.StorePickerView;
import com.bravovio.mcd.general.AccountInfoManager;
import java.util.List;

/**
 * Side-menu screen whose visible entries depend on the logged-in account role and, for some roles,
 * on the function ids stored in the local Function table.
 */
public class MainNavigationActivity extends BaseFragmentActivity {

	public static Context mContext;

	private Button btnRoster;

	private LinearLayout ll_menu_roster;
	private TextView tv_name;
	private View llBg;
	private View titleLine;
	private TextView btnArriveStore;

	private Button btn_ordersystem;
	private Button btn_orderquery;
	private Button btn_delivery_record;

	private Button btn_monitoring;
	private Button btnStoreMonitoring;
	private Button btnRealTime;
	private Button btnOverallTrend;
	private Button btnStoreTrend;

	private Button btnRiderStart;// 开始接单

	private Button btnJssSettlement;// Support Centre结算信息

	private Button btnMaterialReview;
	private Button btnMaterialReport;
	private Button btnMaterialRequisition;

	private Button btn_data_report;

	private Button btnHelp;// 帮助中心
	private Button btnLearningProgression;// My Learing Progression
	private Button btnFeedback;// Feedback

	private Button btn_horseman_manage;
	private Button btn_order_assigned;
	private Button btnTurnOrder;
	private Button btnTimeoutOrder;
	private Button btn_store_manage;
	private Button btn_car_manage;
	private Button btn_bill;

	private ScrollView sl_sidebar;

	private LinearLayout ll_delivery_record;
	private LinearLayout ll_data_report;
	private LinearLayout ll_horseman_manage;
	private LinearLayout ll_order_assigned;
	private LinearLayout menuTurnOrder;
	private LinearLayout menuTimeoutOrder;
	private LinearLayout ll_store_manage;
	private LinearLayout ll_car_manage;
	private LinearLayout ll_order_query;
	private LinearLayout ll_horseman_order;
	private LinearLayout ll_horseman_order_1;
	private LinearLayout menu_monitoring;// 监控
	private LinearLayout menuStoreMonitoring;// 门店停单监控
	private LinearLayout menuRealTime;// 哨岗实时监控
	private LinearLayout menuOverallTrend;// 整体派单趋势
	private LinearLayout menuStoreTrend;// 哨岗出勤趋势

	private LinearLayout riderStart;

	private LinearLayout menuJssSettlement;// Support Centre结算信息

	private LinearLayout menuMaterialReview;
	private LinearLayout menuMaterialReport;
	private LinearLayout menuMaterialRequisition;

	private LinearLayout menuLearningProgression;// My Learing Progression

	private TextView iv_add_car;// 每日登记车辆
	private TextView ivCopyingTexts;// 群发短信
	private TextView tvMaterialRequisition;

	private ImageView imgUserIcon;

	private LinearLayout linearLayoutStoreDeliveryMonitoring;// 门店出勤时效

	private LoadingProgressDialog loadingDialog;
	private StorePickerView storePickerView;

	private DrawerLayout mDrawerLayout;
	private LinearLayout ll_drawer;
	private LinearLayout left_drawer;

	private ImageView iv_drawer;

	private RelativeLayout rl_userInfo;
	private TextView tv_horsename;
	private TextView tv_horseno;
	private ImageView ivDeliveryToggle;// halal delivery开关按钮
	private TextView tvWorkState;

	private View refresh;
	private View notificationCenter;
	private View filtrate;
	private View ivSort;
	private TextView iv_send_email;
	private FrameLayout fl_advanced_setup;

	private int horsemanRole;
	private Button btn_personal_center;

	private TextView iv_horseman_manage_menu;

	/**
	 * 数据初始化、变量初始化
	 */
	private void findView() {
		// Uses the static mContext, so it must already hold a usable context when findView runs.
		loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
		storePickerView = new StorePickerView(MainNavigationActivity.this);

		btnRoster = (Button) findViewById(R.id.btn_roster);// 班次管理
		ll_menu_roster = (LinearLayout) findViewById(R.id.menu_roster);
		btnArriveStore = (TextView) findViewById(R.id.arrive_store);// 进店下班按钮

		tv_name = (TextView) findViewById(R.id.titleBar_title);// 账户名

		llBg = findViewById(R.id.ll_bg);
		titleLine = findViewById(R.id.title_line);

		btn_ordersystem = (Button) findViewById(R.id.btn_ordersystem);// 订单系统
		btn_orderquery = (Button) findViewById(R.id.btn_orderquery);// 订单查询
		btn_delivery_record = (Button) findViewById(R.id.btn_delivery_record);// 外卖配送记录
		btn_monitoring = (Button) findViewById(R.id.btn_monitoring);// 监控
		btnStoreMonitoring = (Button) findViewById(R.id.btn_store_monitoring);// 门店停单监控
		btnRealTime = (Button) findViewById(R.id.btn_real_time);// 哨岗实时监控
		btnOverallTrend = (Button) findViewById(R.id.btn_overall_trend);// 整体派单趋势
		btnStoreTrend = (Button) findViewById(R.id.btn_store_trend);// 哨岗出勤趋势
		btn_bill = (Button) findViewById(R.id.btn_bill);// 外卖配送费用

		btnRiderStart = (Button) findViewById(R.id.btn_rider_start);// 开始接单

		btnJssSettlement = (Button) findViewById(R.id.btn_jss_settlement);// 结算信息

		btnMaterialReview = (Button) findViewById(R.id.btn_material_review);// 物料审核
		btnMaterialReport = (Button) findViewById(R.id.btn_material_report);// 物料报表
		btnMaterialRequisition = (Button) findViewById(R.id.btn_material_requisition);// 哨岗领料申请

		btn_data_report = (Button) findViewById(R.id.btn_data_report);// 数据报表

		btnHelp = (Button) findViewById(R.id.btn_help);// 帮助中心
		btnLearningProgression = (Button) findViewById(R.id.btn_learning_progression);// My
																						// Learing
																						// Progression
		btnFeedback = (Button) findViewById(R.id.btn_feedback);// Feedback

		btn_horseman_manage = (Button) findViewById(R.id.btn_horseman_manage);// 骑手管理

		// 菜单栏
		sl_sidebar = (ScrollView) findViewById(R.id.sl_sidebar);
		btn_order_assigned = (Button) findViewById(R.id.btn_order_assigned);// 订单系统
		btnTurnOrder = (Button) findViewById(R.id.btn_turn_order);// 转单
		btnTimeoutOrder = (Button) findViewById(R.id.btn_timeout_order);// 超时单
		btn_store_manage = (Button) findViewById(R.id.btn_store_manage);// 门店管理
		btn_car_manage = (Button) findViewById(R.id.btn_car_manage);// 车辆管理

		ll_delivery_record = ((LinearLayout) findViewById(R.id.menu_3));// 配送记录
		ll_data_report = ((LinearLayout) findViewById(R.id.menu_4));// 数据报表
		ll_horseman_manage = ((LinearLayout) findViewById(R.id.menu_5));// 骑手管理
		ll_order_assigned = ((LinearLayout) findViewById(R.id.menu_1));// 订单系统

		menuTurnOrder = ((LinearLayout) findViewById(R.id.menu_turn_order));// 转单
		menuTimeoutOrder = ((LinearLayout) findViewById(R.id.menu_timeout_order));// 超时单

		ll_store_manage = ((LinearLayout) findViewById(R.id.menu_7));// 门店管理
		ll_car_manage = ((LinearLayout) findViewById(R.id.menu_8));// 车辆管理
		ll_order_query = ((LinearLayout) findViewById(R.id.menu_9));// 订单查询

		ll_horseman_order = ((LinearLayout) findViewById(R.id.menu_2));
		menu_monitoring = ((LinearLayout) findViewById(R.id.menu_monitoring));// 监控

		menuStoreMonitoring = ((LinearLayout) findViewById(R.id.menu_store_monitoring));// 门店停单监控
		menuRealTime = ((LinearLayout) findViewById(R.id.menu_real_time));// 哨岗实时监控
		menuOverallTrend = ((LinearLayout) findViewById(R.id.menu_overall_trend));// 整体派单趋势
		menuStoreTrend = ((LinearLayout) findViewById(R.id.menu_store_trend));// 哨岗出勤趋势

		ll_horseman_order_1 = ((LinearLayout) findViewById(R.id.menu_2_1));
		riderStart = ((LinearLayout) findViewById(R.id.rider_start));// 开始接单

		menuJssSettlement = ((LinearLayout) findViewById(R.id.menu_jss_settlement));// 结算信息

		menuMaterialReview = ((LinearLayout) findViewById(R.id.menu_11));// 物料审核
		menuMaterialReport = ((LinearLayout) findViewById(R.id.menu_12));// 物料报表
		menuMaterialRequisition = ((LinearLayout) findViewById(R.id.menu_13));// 哨岗领料申请

		menuLearningProgression = (LinearLayout) findViewById(R.id.menu_learning_progression);// My
																								// Learing
																								// Progression

		iv_add_car = (TextView) findViewById(R.id.iv_add_car);// 每日登记车辆
		ivCopyingTexts = (TextView) findViewById(R.id.iv_copying_texts);// 群发短信
		tvMaterialRequisition = (TextView) findViewById(R.id.tv_material_requisition);

		linearLayoutStoreDeliveryMonitoring = (LinearLayout) findViewById(R.id.menu_store_delivery_monitoring);// 门店出勤时效

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		ll_drawer = (LinearLayout) findViewById(R.id.ll_drawer);// drawer整体布局
		left_drawer = (LinearLayout) findViewById(R.id.left_drawer);// drawer_layout

		iv_drawer = (ImageView) findViewById(R.id.iv_drawer);// drawer箭头

		// DrawerLayout.closeDrawer throws if left_drawer is not set up as a drawer child of
		// drawer_layout. Starting closed keeps the menu out of view until opened.
		mDrawerLayout.closeDrawer(left_drawer);
		rl_userInfo = (RelativeLayout) findViewById(R.id.rl_userInfo);// userinfo整体布局

		imgUserIcon = (ImageView) findViewById(R.id.imgUserIcon);
		tv_horsename = (TextView) findViewById(R.id.tv_horsename);// 登录人名字
		tv_horseno = (TextView) findViewById(R.id.tv_horseno);// 登录人工号

		tv_horseno = (TextView) findViewById(R.id.tv_horseno);// 登录人工号
		ivDeliveryToggle = findViewById(R.id.iv_delivery_toggle);// halal开店开关
		tvWorkState = findViewById(R.id.tv_work_state);// 营业状态

		btn_personal_center = findViewById(R.id.btn_personal_center);// 个人中心

		// 顶部右上菜单
		ivSort = findViewById(R.id.iv_sort);// 排序
		notificationCenter = findViewById(R.id.notification_center);// 通知中心
		filtrate = findViewById(R.id.filtrate);// 筛选
		refresh = findViewById(R.id.refresh);// 刷新

		iv_horseman_manage_menu = findViewById(R.id.iv_horseman_manage_menu);

		iv_send_email = findViewById(R.id.iv_send_email);// 发送邮件
		fl_advanced_setup = findViewById(R.id.fl_advanced_setup);// 高级设置

		horsemanRole = AccountInfoManager.getHorsemanRole();
		// Role 0 hides nearly every management menu. Menus not listed here, such as help and
		// feedback, keep the layout's visibility.
		if (horsemanRole == 0) {// 门店账户

			// 设置picture
			imgUserIcon.setImageResource(R.drawable.padder);

			ll_data_report.setVisibility(View.GONE);
			linearLayoutStoreDeliveryMonitoring.setVisibility(View.GONE);// 门店出勤时效
			ll_horseman_manage.setVisibility(View.GONE);
			ll_order_assigned.setVisibility(View.GONE);
			menuTurnOrder.setVisibility(View.GONE);
			menuTimeoutOrder.setVisibility(View.GONE);
			ll_store_manage.setVisibility(View.GONE);
			ll_car_manage.setVisibility(View.GONE);

			ll_order_query.setVisibility(View.GONE);
			menu_monitoring.setVisibility(View.GONE);
			menuStoreMonitoring.setVisibility(View.GONE);// 门店停单监控
			menuRealTime.setVisibility(View.GONE);// 哨岗实时监控
			menuOverallTrend.setVisibility(View.GONE);// 整体派单趋势
			menuStoreTrend.setVisibility(View.GONE);// 哨岗出勤趋势
			ivDeliveryToggle.setVisibility(View.GONE);// halal delivery开关
			menuMaterialReview.setVisibility(View.GONE);// 物料审核
			menuMaterialReport.setVisibility(View.GONE);// 物料报表

			riderStart.setVisibility(View.GONE);// 开始接单

			menuLearningProgression.setVisibility(View.GONE);// My Learing
																// Progression
			ll_menu_roster.setVisibility(View.GONE);

			// With role permissions, the order and material menus start hidden, and only the
			// stored function ids can show them again.
			if (AccountInfoManager.isHasRole()) {
				// 有角色权限
				ll_horseman_order.setVisibility(View.GONE);
				ll_horseman_order_1.setVisibility(View.GONE);
				ll_delivery_record.setVisibility(View.GONE);// 外卖配送记录

				menuMaterialRequisition.setVisibility(View.GONE);// 哨岗领料申请

				// A null or empty list leaves every menu hidden above still hidden, so a
				// role-permission store account then sees only the menus this branch never
				// touches.
				List<Function> functionlist = HorseManApplication.getmDaoSession().getFunctionDao().queryBuilder().list();
				if(functionlist != null && !functionlist.isEmpty()) {
					for (Function function : functionlist) {
						// openFunction only ever sets menus to VISIBLE, so the hiding above must
						// come first. The id is narrowed to int, and an id with no matching case
						// changes nothing.
						openFunction(new Long(function.getId()).intValue());
					}
				}
			} else {
				// 无角色权限
				menuMaterialRequisition.setVisibility(
						AccountInfoManager.getAllowHorsemanApplyMaterial() == 0 ? View.GONE : View.VISIBLE);// 哨岗领料申请
			}

		} else if (horsemanRole == 1) {// 骑手账户

			// 设置picture
			imgUserIcon.setImageResource(R.drawable.padder_big);

			ll_horseman_order.setVisibility(View.GONE);
			ll_order_assigned.setVisibility(View.GONE);
			menuTurnOrder.setVisibility(View.GONE);
			menuTimeoutOrder.setVisibility(View.GONE);
			menu_monitoring.setVisibility(View.GONE);// 监控
			linearLayoutStoreDeliveryMonitoring.setVisibility(View.GONE);// 门店出勤时效
			menuStoreMonitoring.setVisibility(View.GONE);
			menuRealTime.setVisibility(View.GONE);// 哨岗实时监控
			menuOverallTrend.setVisibility(View.GONE);// 整体派单趋势
			menuStoreTrend.setVisibility(View.GONE);// 哨岗出勤趋势

			ll_horseman_order_1.setVisibility(View.GONE);
			riderStart.setVisibility(View.GONE);// 开始接单

			ll_delivery_record.setVisibility(View.GONE);
			ll_order_query.setVisibility(View.GONE);
			ll_store_manage.setVisibility(View.GONE);
			ll_horseman_manage.setVisibility(View.GONE);
			ll_car_manage.setVisibility(View.GONE);
			ll_data_report.setVisibility(View.GONE);// 数据报表

			menuMaterialReview.setVisibility(View.GONE);// 物料审核
			menuMaterialReport.setVisibility(View.GONE);// 物料报表
			menuMaterialRequisition.setVisibility(View.GONE);// 哨岗领料申请

			menuLearningProgression.setVisibility(View.GONE);// My Learing
																// Progression
			ll_menu_roster.setVisibility(View.GONE);

			// Everything openFunction can show has been hidden just above, so for a rider the
			// visible menus are exactly the granted function ids. An empty table leaves none of
			// them shown.
			List<Function> functionlist = HorseManApplication.getmDaoSession().getFunctionDao().queryBuilder().list();
			if(functionlist != null && !functionlist.isEmpty()) {
				for (Function function : functionlist) {
					openFunction(new Long(function.getId()).intValue());
				}
			}
		} else if (horsemanRole == 2) {// Support Centre账户

			// 设置picture
			imgUserIcon.setImageResource(R.drawable.padder_big);

			iv_add_car.setVisibility(View.GONE);// 每日登记车辆
			ivCopyingTexts.setVisibility(View.GONE);// 群发短信
			tvMaterialRequisition.setVisibility(View.GONE);

			ll_horseman_order.setVisibility(View.GONE);
			ll_horseman_order_1.setVisibility(View.GONE);
			riderStart.setVisibility(View.GONE);// 开始接单
			ll_menu_roster.setVisibility(View.GONE);
		}

		// This must run after the role branches and the openFunction calls, because it reads
		// ll_horseman_order's final visibility. Function id 1 shows that menu and opens
		// "orderSystem"; without it the password page opens. Any role other than 0, 1 and 2 skips
		// every branch above, so it lands here with the layout's own visibility.
		if (horsemanRole != 2) {
			if (ll_horseman_order.getVisibility() == View.GONE) {
				setCurrentShowFragment("orderUpdatePwd");// 密码修改
			} else {
				setCurrentShowFragment("orderSystem");
			}
		} else {
			// Role 2 opens on the report page whatever is visible, and swaps the rider-manage
			// header icon for the email and advanced-setup actions.
			setCurrentShowFragment("reportFormsFragment");
			fl_advanced_setup.setVisibility(View.VISIBLE);
			iv_horseman_manage_menu.setVisibility(View.GONE);
			iv_send_email.setVisibility(View.VISIBLE);
		}

		// 学习进度菜单
		menuLearningProgression.setVisibility(AccountInfoManager.hasLearn() || AccountInfoManager.hasExam() ? View.VISIBLE : View.GONE);
		// The learning-progression line above overrides whatever the role branches and
		// openFunction set for that menu, based only on hasLearn or hasExam. The settlement menu
		// is hidden for every role, including role 2.
		menuJssSettlement.setVisibility(View.GONE);// 结算信息

		// 设置名字和工号
		tv_horsename.setText(AccountInfoManager.getName() + "");
		tv_horseno.setText(AccountInfoManager.getNo() + "");
	}

	// 按功能ID显示对应菜单
	private void openFunction(int role){
		// The argument is a function id, not an account role. Ids 16, 17, 21 to 31, 33 to 38 and
		// 41 to 62, and any id above 63, map to no menu. Case order does not matter; 32 after 63
		// still works.
		switch (role){
			case 1:
				ll_horseman_order.setVisibility(View.VISIBLE);// 骑手订单系统
				break;
			case 2:
				ll_order_assigned.setVisibility(View.VISIBLE);// 订单系统
				break;
			case 3:
				menu_monitoring.setVisibility(View.VISIBLE);// 监控
				break;
			case 4:
				ll_horseman_order_1.setVisibility(View.VISIBLE);// 外卖订单系统
				break;
			case 5:
				ll_delivery_record.setVisibility(View.VISIBLE);
				break;
			case 6:
				ll_order_query.setVisibility(View.VISIBLE);
				break;
			case 7:
				ll_store_manage.setVisibility(View.VISIBLE);
				break;
			case 8:
				ll_car_manage.setVisibility(View.VISIBLE);
				break;
			case 9:
				ll_horseman_manage.setVisibility(View.VISIBLE);
				break;
			case 10:
				ll_data_report.setVisibility(View.VISIBLE);
				break;
			case 11:
				menuMaterialReview.setVisibility(View.VISIBLE);
				break;
			case 12:
				menuMaterialReport.setVisibility(View.VISIBLE);
				break;
			case 13:
				menuStoreMonitoring.setVisibility(View.VISIBLE);// 门店停单监控
				break;
			case 14:
				menuTurnOrder.setVisibility(View.VISIBLE);// 转单
				break;
			case 15:
				menuTimeoutOrder.setVisibility(View.VISIBLE);// 超时单
				break;
			case 18:
				menuRealTime.setVisibility(View.VISIBLE);// 哨岗实时监控
				break;
			case 19:
				menuOverallTrend.setVisibility(View.VISIBLE);// 整体派单趋势
				break;
			case 20:
				menuStoreTrend.setVisibility(View.VISIBLE);// 哨岗出勤趋势
				break;
			case 39:
				riderStart.setVisibility(View.VISIBLE);// 开始接单
				break;
			case 40:
				linearLayoutStoreDeliveryMonitoring.setVisibility(View.VISIBLE);// 门店出勤时效
				break;
			case 63:
				ll_menu_roster.setVisibility(View.VISIBLE);
				break;
			case 32:
				menuMaterialRequisition.setVisibility(View.VISIBLE);// 哨岗领料申请
				break;
		}
	}
	
}
