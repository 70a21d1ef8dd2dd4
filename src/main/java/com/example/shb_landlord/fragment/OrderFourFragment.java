/*
 * Shows the order list for the status filter "0,7,9" in a swipe list, one server page at a time.
 * Pull-to-refresh, the retry link and the first load all clear mList and ask for page 1. Load-more
 * asks for the next page until pages is reached. searchOrder's callback either installs a new
 * adapter over the returned list or appends to mList, which the adapter shares. Tapping a row
 * opens OrderDetailsActivity. The row's delete button calls delOrder, which removes the order from
 * mList once the server confirms.
 */
package com.example.shb_landlord.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shb_landlord.R;
import com.example.shb_landlord.activity.OrderDetailsActivity;
import com.example.shb_landlord.bean.DelOrderResp;
import com.example.shb_landlord.bean.OrderResp;
import com.example.shb_landlord.globe.BaseCallback;
import com.example.shb_landlord.thirdPackage.BaseSwipeAdapter;
import com.example.shb_landlord.thirdPackage.ZListView.DragEdge;
import com.example.shb_landlord.thirdPackage.ZListView.ShowMode;
import com.example.shb_landlord.thirdPackage.ZListView.ZListView;
import com.example.shb_landlord.thirdPackage.ZListView.ZSwipeItem;
import com.example.shb_landlord.tools.Methods;
import com.example.shb_landlord.tools.Urls;
import com.example.shb_landlord.tools.Utils;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class OrderFourFragment extends Fragment {
	private RelativeLayout gif_bar, rl_empty;
	private TextView tv_ry;
	private ZListView zlistview;
	private ZlAdapter zlAdapter;
	/**
	 * beginPage is the page last requested, and pages is the page count taken from the server's
	 * roomSize. With pages = 3, once page 3 is loaded, load-more raises beginPage to 4, which is
	 * past 3, so it stops with a toast.
	 */
	private int beginPage = 1, pages;
	// 数据源
	private ArrayList<OrderResp.Order> mList = new ArrayList<OrderResp.Order>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_four, container, false);
		gif_bar = (RelativeLayout) view.findViewById(R.id.gif_bar);
		rl_empty = (RelativeLayout) view.findViewById(R.id.rl_empty);
		tv_ry = (TextView) view.findViewById(R.id.tv_ry);
		tv_ry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {//重试
				// Hides the empty view and shows the loading bar before reloading from page 1.
				rl_empty.setVisibility(View.GONE);
				gif_bar.setVisibility(View.VISIBLE);
				beginPage = 1;
				// Page 1 is only taken as a fresh list when mList is empty.
				mList.clear();
				// zlAdapter stays null until a first non-empty page has arrived, so it is checked
				// before use.
				if (zlAdapter != null) {
					zlAdapter.notifyDataSetChanged();
				}
				searchOrder("0,7,9", beginPage);
			}
		});
		zlistview = (ZListView) view.findViewById(R.id.zlistview);
		zlistview.setXListViewListener(new ZListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				mList.clear();
				if (zlAdapter != null) {
					zlAdapter.notifyDataSetChanged();
				}
				beginPage = 1;
				searchOrder("0,7,9", beginPage);
			}

			@Override
			public void onLoadMore() {
				// beginPage is advanced before the check, and onFailure steps it back if this
				// request fails.
				beginPage++;
				if (beginPage <= pages) {
					searchOrder("0,7,9", beginPage);
				} else {
					zlistview.stopLoadMore();
					Utils.showToast(getActivity(), "暂无更多订单");
				}
			}
		});
		zlistview.setPullLoadEnable(true);
		zlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
				// The clicked position is shifted down by one before indexing mList, so position 1
				// opens the first order.
				intent.putExtra("stoId", mList.get(position - 1).soId);
				startActivity(intent);
			}
		});
		// The first load runs as soon as the view is built, with beginPage still at 1.
		searchOrder("0,7,9", beginPage);
		return view;
	}

	/**
	 * 查询订单
	 */
	private void searchOrder(String status, final int beginPage) {
		// The username comes from shared storage through Utils and is joined straight into the
		// query string with the status and page.
		String url = Urls.OrderkUrl + "username=" + Utils.getResultFromShared(getActivity(), "username") + "&status=" + status + "&beginPage=" + beginPage;
		Methods.orderMethod(url, new BaseCallback<OrderResp>(OrderResp.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, OrderResp orderResp) {
				// Only a 200 status updates the screen.
				if (statusCode == 200) {
					gif_bar.setVisibility(View.INVISIBLE);
					// Whatever the answer, the refresh header and the load-more footer stop.
					zlistview.stopRefresh();
					zlistview.stopLoadMore();
					if (orderResp != null) {
						// Only messageCode "0010" is handled as a result. Any other code changes
						// nothing else on screen.
						if ("0010".equals(orderResp.resMessage.messageCode)) {
							// pages is refreshed on every successful answer, so load-more always
							// compares against the latest count.
							pages = orderResp.roomSize;
							// An empty mList marks this answer as the start of the list. A zero
							// page count shows the empty view. Otherwise mList is replaced by the
							// returned list, and a new adapter is built over that same list
							// object.
							if (mList.size() == 0) {
								if (pages == 0) {
									rl_empty.setVisibility(View.VISIBLE);
								} else {
									mList = orderResp.listr;
									zlAdapter = new ZlAdapter(getActivity(), mList);
									zlistview.setAdapter(zlAdapter);
								}
							} else {
								// Later pages are appended to the list the adapter already reads,
								// so notifying it is enough.
								mList.addAll(orderResp.listr);
								zlAdapter.notifyDataSetChanged();
							}
						}
					} else {
						rl_empty.setVisibility(View.VISIBLE);
						Utils.showToast(getActivity(), "请稍后重试");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg) {
				gif_bar.setVisibility(View.INVISIBLE);
				zlistview.stopRefresh();
				zlistview.stopLoadMore();
				// A failed load-more asks for the same page next time.
				if (beginPage > 1) {
					// If page 3 fails, the field goes back to 2, and the next load-more raises it
					// to 3 again.
					OrderFourFragment.this.beginPage = beginPage - 1;
				}
				rl_empty.setVisibility(View.VISIBLE);
				Utils.showToast(getActivity(), "链接失败");
			}
		});
	}

	/**
	 * 订单删除
	 */
	private void delOrder(final int position, String stoId) {
		// The order itself is kept, as rows may shift before the answer comes.
		final OrderResp.Order order = mList.get(position);
		// Only the order id is sent. position serves only to look up the order beforehand.
		String url = Urls.delOrderUrl + "stoId=" + stoId;
		Methods.delorderMethod(url, new BaseCallback<DelOrderResp>(DelOrderResp.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, DelOrderResp delOrderResp) {
				if (statusCode == 200) {
					gif_bar.setVisibility(View.INVISIBLE);
					// A message value of 1 is taken as success. Any other value only hides the
					// loading bar.
					if (delOrderResp != null && 1 == delOrderResp.message) {//删除成功
						Utils.showToast(getActivity(), "操作成功");
						// The tapped order leaves mList, which the adapter shares, wherever it now is.
						mList.remove(order);
						// Deleting the last remaining order also shows the empty view.
						if (mList.size() == 0) {
							zlAdapter.notifyDataSetChanged();
							rl_empty.setVisibility(View.VISIBLE);
						} else {
							zlAdapter.notifyDataSetChanged();
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg) {
				gif_bar.setVisibility(View.INVISIBLE);
				Utils.showToast(getActivity(), "链接失败");
			}
		});
	}

	/**
	 * Binds each order in the shared list to a swipeable row whose right-hand delete button calls
	 * delOrder.
	 */
	class ZlAdapter extends BaseSwipeAdapter {
		protected static final String TAG = "ListViewAdapter";
		private Activity context;
		protected ArrayList<OrderResp.Order> list;

		public ZlAdapter(Activity context, ArrayList<OrderResp.Order> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {

			// getItem and getItemId both return the position itself, so the order is always read
			// from the list by index.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			// Every row uses the same swipe container id, whatever the position.
			return R.id.swipe_item;
		}

		@Override
		public View generateView(int position, ViewGroup parent) {
			// Only inflates a fresh row. fillValues puts the order's values into it.
			return context.getLayoutInflater().inflate(R.layout.item_zlistview, parent, false);
		}

		@Override
		public void fillValues(final int position, View convertView) {
			final ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(R.id.swipe_item);
			TextView tv_code = (TextView) convertView.findViewById(R.id.tv_code);
			tv_code.setText("订单编号:" + list.get(position).soId);
			TextView tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			// The three codes are the ones named in the "0,7,9" filter. Any other code leaves the
			// status text as it was.
			switch (list.get(position).status) {
				case 0:
					tv_status.setText("已取消");
					break;
				case 7:
					tv_status.setText("退款中");
					break;
				case 9:
					tv_status.setText("已退款");
					break;
			}
			ImageView iv_left = (ImageView) convertView.findViewById(R.id.iv_left);
			// The photo is resized to 100 by 80 and center-cropped, and skips the memory cache.
			// The same drawable is shown while loading and on error.
			Picasso.with(getActivity()).load(list.get(position).photoSrc).resize(100, 80).centerCrop().skipMemoryCache().placeholder(R.drawable.bg_photo).error(R.drawable.bg_photo).into(iv_left);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			tv_title.setText(list.get(position).title);
			TextView tv_time1 = (TextView) convertView.findViewById(R.id.tv_time1);
			tv_time1.setText("入住:" + list.get(position).startTime);
			TextView tv_time2 = (TextView) convertView.findViewById(R.id.tv_time2);
			tv_time2.setText("离店:" + list.get(position).endTime);
			TextView tv_nums = (TextView) convertView.findViewById(R.id.tv_nums);
			tv_nums.setText("预定:" + list.get(position).nums + "套");
			TextView tv_allprice = (TextView) convertView.findViewById(R.id.tv_allprice);
			tv_allprice.setText("总房费:￥" + list.get(position).total);
			TextView tv_payprice = (TextView) convertView.findViewById(R.id.tv_payprice);
			tv_payprice.setText("到店支付:￥" + list.get(position).depositPrice);
			LinearLayout ll_del = (LinearLayout) convertView.findViewById(R.id.ll_del);
			// The delete button is pulled out by dragging from the row's right edge.
			swipeItem.setShowMode(ShowMode.PullOut);
			swipeItem.setDragEdge(DragEdge.Right);
			ll_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The loading bar is shown and the row closes at once, without waiting for the
					// server. delOrder's callback hides the bar again.
					gif_bar.setVisibility(View.VISIBLE);
					delOrder(position, list.get(position).soId);
					swipeItem.close();
				}
			});
		}
	}
}
