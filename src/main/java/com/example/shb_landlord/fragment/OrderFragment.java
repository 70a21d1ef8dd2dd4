/*
 * Hosts four order-tab fragments in the container R.id.fl. A tab is switched by hiding every tab
 * already created and then showing or adding the chosen one, all in one transaction. Each tab
 * fragment is created the first time it is selected. After a recreation, tabs already present in
 * the activity's fragment manager are reused. onClick also recolors the tab labels and underlines.
 * showFragment, used at start-up, only switches the fragment.
 */
package com.example.shb_landlord.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shb_landlord.R;
import com.example.shb_landlord.thirdPackage.ZListView.ZListView;
import com.example.shb_landlord.tools.Utils;

public class OrderFragment extends Fragment implements View.OnClickListener {
	private RelativeLayout rl_order_one, rl_order_two, rl_order_three, rl_order_four;
	private TextView tv_order_one, tv_order_two, tv_order_three, tv_order_four;
	private View view_order_one, view_order_two, view_order_three, view_order_four;
	private OrderOneFragment orderOneFragment;
	private OrderTwoFragment orderTwoFragment;
	private OrderThreeFragment orderThreeFragment;
	private OrderFourFragment orderFourFragment;
	private FragmentManager fragmentManager;
	private ZListView lv_z;
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with no parent, so the container passed in is not used.
		View view = View.inflate(getActivity(), R.layout.fragment_order, null);
		View view_change = view.findViewById(R.id.view_change);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view_change.getLayoutParams();
		// The spacer at the top is 20dp high on API levels above 19 and 0dp otherwise, so it
		// collapses on API 19.
		if (Build.VERSION.SDK_INT > 19) {
			linearParams.height = Utils.dp2px(getActivity(), 20);
			view_change.setLayoutParams(linearParams);
		} else {
			linearParams.height = Utils.dp2px(getActivity(), 0);
			view_change.setLayoutParams(linearParams);
		}
		rl_order_one = (RelativeLayout) view.findViewById(R.id.rl_order_one);
		rl_order_two = (RelativeLayout) view.findViewById(R.id.rl_order_two);
		rl_order_three = (RelativeLayout) view.findViewById(R.id.rl_order_three);
		rl_order_four = (RelativeLayout) view.findViewById(R.id.rl_order_four);
		tv_order_one = (TextView) view.findViewById(R.id.tv_order_one);
		tv_order_two = (TextView) view.findViewById(R.id.tv_order_two);
		tv_order_three = (TextView) view.findViewById(R.id.tv_order_three);
		tv_order_four = (TextView) view.findViewById(R.id.tv_order_four);
		view_order_one = view.findViewById(R.id.view_order_one);
		view_order_two = view.findViewById(R.id.view_order_two);
		view_order_three = view.findViewById(R.id.view_order_three);
		view_order_four = view.findViewById(R.id.view_order_four);
		rl_order_one.setOnClickListener(this);
		rl_order_two.setOnClickListener(this);
		rl_order_three.setOnClickListener(this);
		rl_order_four.setOnClickListener(this);
		// Uses the activity's fragment manager, not a child manager, so the tab fragments live
		// beside this fragment in the activity.
		fragmentManager = getActivity().getSupportFragmentManager();
		// After a recreation the restored tab fragments are picked up again rather than added twice.
		for (Fragment fragment : fragmentManager.getFragments()) {
			if (fragment instanceof OrderOneFragment) {
				orderOneFragment = (OrderOneFragment) fragment;
			} else if (fragment instanceof OrderTwoFragment) {
				orderTwoFragment = (OrderTwoFragment) fragment;
			} else if (fragment instanceof OrderThreeFragment) {
				orderThreeFragment = (OrderThreeFragment) fragment;
			} else if (fragment instanceof OrderFourFragment) {
				orderFourFragment = (OrderFourFragment) fragment;
			}
		}
		// The first tab is shown on creation. Its label colors stay as the layout sets them until
		// a tab is clicked.
		showFragment(R.id.rl_order_one);
		return view;
	}


	@Override
	public void onClick(View view) {
		// Hiding every created tab before showing one keeps exactly one visible. All changes apply
		// together at commit.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		int id = view.getId();
		switch (id) {
			case R.id.rl_order_one:
				// The selected tab gets the top_actionBar color for its text and underline. The
				// other three get black text and white underlines.
				tv_order_one.setTextColor(getResources().getColor(R.color.top_actionBar));
				tv_order_two.setTextColor(getResources().getColor(R.color.black));
				tv_order_three.setTextColor(getResources().getColor(R.color.black));
				tv_order_four.setTextColor(getResources().getColor(R.color.black));
				view_order_one.setBackgroundColor(getResources().getColor(R.color.top_actionBar));
				view_order_two.setBackgroundColor(getResources().getColor(R.color.white));
				view_order_three.setBackgroundColor(getResources().getColor(R.color.white));
				view_order_four.setBackgroundColor(getResources().getColor(R.color.white));
				// The first click on a tab creates and adds its fragment. Later clicks only show
				// it again, so its loaded list is kept.
				if (orderOneFragment == null) {
					orderOneFragment = new OrderOneFragment();
					transaction.add(R.id.fl, orderOneFragment);
				} else {
					transaction.show(orderOneFragment);
				}
				break;
			case R.id.rl_order_two:
				tv_order_one.setTextColor(getResources().getColor(R.color.black));
				tv_order_two.setTextColor(getResources().getColor(R.color.top_actionBar));
				tv_order_three.setTextColor(getResources().getColor(R.color.black));
				tv_order_four.setTextColor(getResources().getColor(R.color.black));
				view_order_one.setBackgroundColor(getResources().getColor(R.color.white));
				view_order_two.setBackgroundColor(getResources().getColor(R.color.top_actionBar));
				view_order_three.setBackgroundColor(getResources().getColor(R.color.white));
				view_order_four.setBackgroundColor(getResources().getColor(R.color.white));
				if (orderTwoFragment == null) {
					orderTwoFragment = new OrderTwoFragment();
					transaction.add(R.id.fl, orderTwoFragment);
				} else {
					transaction.show(orderTwoFragment);
				}
				break;
			case R.id.rl_order_three:
				tv_order_one.setTextColor(getResources().getColor(R.color.black));
				tv_order_two.setTextColor(getResources().getColor(R.color.black));
				tv_order_three.setTextColor(getResources().getColor(R.color.top_actionBar));
				tv_order_four.setTextColor(getResources().getColor(R.color.black));
				view_order_one.setBackgroundColor(getResources().getColor(R.color.white));
				view_order_two.setBackgroundColor(getResources().getColor(R.color.white));
				view_order_three.setBackgroundColor(getResources().getColor(R.color.top_actionBar));
				view_order_four.setBackgroundColor(getResources().getColor(R.color.white));
				if (orderThreeFragment == null) {
					orderThreeFragment = new OrderThreeFragment();
					transaction.add(R.id.fl, orderThreeFragment);
				} else {
					transaction.show(orderThreeFragment);
				}
				break;
			case R.id.rl_order_four:
				tv_order_one.setTextColor(getResources().getColor(R.color.black));
				tv_order_two.setTextColor(getResources().getColor(R.color.black));
				tv_order_three.setTextColor(getResources().getColor(R.color.black));
				tv_order_four.setTextColor(getResources().getColor(R.color.top_actionBar));
				view_order_one.setBackgroundColor(getResources().getColor(R.color.white));
				view_order_two.setBackgroundColor(getResources().getColor(R.color.white));
				view_order_three.setBackgroundColor(getResources().getColor(R.color.white));
				view_order_four.setBackgroundColor(getResources().getColor(R.color.top_actionBar));
				if (orderFourFragment == null) {
					orderFourFragment = new OrderFourFragment();
					transaction.add(R.id.fl, orderFourFragment);
				} else {
					transaction.show(orderFourFragment);
				}
				break;
		}
		// A click on a view with an unknown id still commits, leaving every tab hidden.
		transaction.commit();
	}

	/**
	 * 显示index对应的fragment
	 */
	public void showFragment(int index) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		hideFragments(ft);
		switch (index) {
			case R.id.rl_order_one:

				if (orderOneFragment != null) {
					ft.show(orderOneFragment);
				} else {
					orderOneFragment = new OrderOneFragment();
					ft.add(R.id.fl, orderOneFragment);
				}
				break;
			case R.id.rl_order_two:
				if (orderTwoFragment != null) {
					ft.show(orderTwoFragment);
				} else {
					orderTwoFragment = new OrderTwoFragment();
					ft.add(R.id.fl, orderTwoFragment);
				}
				break;
			case R.id.rl_order_three:
				if (orderThreeFragment != null) {
					ft.show(orderThreeFragment);
				} else {
					orderThreeFragment = new OrderThreeFragment();
					ft.add(R.id.fl, orderThreeFragment);
				}
				break;
			case R.id.rl_order_four:
				if (orderFourFragment != null) {
					ft.show(orderFourFragment);
				} else {
					orderFourFragment = new OrderFourFragment();
					ft.add(R.id.fl, orderFourFragment);
				}
				break;
		}
		ft.commit();
	}

	/**
	 * 当fragment已被实例化，就隐藏起来
	 */
	public void hideFragments(FragmentTransaction ft) {
		if (orderOneFragment != null) {
			ft.hide(orderOneFragment);
		}
		if (orderTwoFragment != null) {
			ft.hide(orderTwoFragment);
		}
		if (orderThreeFragment != null) {
			ft.hide(orderThreeFragment);
		}
		if (orderFourFragment != null) {
			ft.hide(orderFourFragment);
		}
	}

}
