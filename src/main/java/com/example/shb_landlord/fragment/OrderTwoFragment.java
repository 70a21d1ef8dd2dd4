/*
 * Lists, page by page, the orders with status "4" for the username stored in shared preferences,
 * and deletes an order from a row's swipe action. onCreateView wires the retry button,
 * pull-to-refresh and load-more to searchOrder. searchOrder asks for one page and then shows the
 * empty view, builds the adapter for a first page, or appends a later page. mList is shared by
 * reference with ZlAdapter, so changing it changes what the list shows after notifyDataSetChanged.
 * beginPage and pages decide whether load-more fetches again, and delOrder removes an order only
 * after the server confirms it.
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

public class OrderTwoFragment extends Fragment {

	private ZlAdapter zlAdapter;
	private ZListView zlistview;
	/**
	 * Page to request next, starting at 1; refresh and retry reset it to 1, each load-more raises
	 * it by one, and a failed load lowers it back.
	 */
	private int beginPage = 1;
	/**
	 * Page count taken from roomSize of the last answer with code "0010"; load-more stops once
	 * beginPage passes it.
	 */
	private int pages;
	/**
	 * After the first non-empty page this field is replaced by the answer's own list, which
	 * ZlAdapter also reads, so later clear and addAll calls reach the adapter.
	 */
	private ArrayList<OrderResp.Order> mList = new ArrayList<>();
	private RelativeLayout gif_bar;
	private TextView tv_ry;
	private RelativeLayout rl_empty;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_two, container, false);
		gif_bar = (RelativeLayout) view.findViewById(R.id.gif_bar);
		rl_empty = (RelativeLayout) view.findViewById(R.id.rl_empty);
		tv_ry = (TextView) view.findViewById(R.id.tv_ry);
		tv_ry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry starts over from page 1: the old rows are cleared and the adapter is told
				// before the request, so the answer takes the mList.size() == 0 path and builds a
				// new adapter.
				rl_empty.setVisibility(View.GONE);
				gif_bar.setVisibility(View.VISIBLE);
				beginPage = 1;
				mList.clear();
				if (zlAdapter != null) {
					zlAdapter.notifyDataSetChanged();
				}
				searchOrder("4", beginPage);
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
				searchOrder("4", beginPage);
			}

			@Override
			public void onLoadMore() {
				// Example: with pages = 3 and beginPage = 3, the increment gives 4, which fails
				// the test, so the footer stops and the no-more toast shows; beginPage stays above
				// pages until a refresh resets it.
				beginPage++;
				if (beginPage <= pages) {
					searchOrder("4", beginPage);
				} else {
					zlistview.stopLoadMore();
					Utils.showToast(getActivity(), "暂无更多订单");
				}
			}
		});
		zlistview.setPullLoadEnable(true);
		zlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
				// The position passed here is one more than the index into mList, so 1 is
				// subtracted; the order's soId goes to the details screen as the "stoId" extra.
				intent.putExtra("stoId", mList.get(position - 1).soId);
				startActivity(intent);
			}
		});
		//搜索已入住数据
		searchOrder("4", beginPage);
		return view;
	}


	/**
	 * Requests one page of orders with the given status; the final beginPage parameter shadows the
	 * field, so the failure callback can set the field back to the page before the one asked for.
	 */
	private void searchOrder(String status, final int beginPage){
		// The query string is built by plain concatenation of the stored username, the status and
		// the page number.
		String req = Urls.OrderkUrl + "username="
				+ Utils.getResultFromShared(getActivity(), "username") + "&status="
				+ status + "&beginPage=" + beginPage;
		Methods.orderMethod(req, new BaseCallback<OrderResp>(OrderResp.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					OrderResp res) {
				if (statusCode == 200) {
					gif_bar.setVisibility(View.INVISIBLE);
					// Whatever the answer, the refresh header and the load-more footer stop.
					zlistview.stopRefresh();
					zlistview.stopLoadMore();
					if (res != null) {
						// Only message code "0010" updates the list; any other code only hides the
						// loading bar and stops the header and footer.
						if ("0010".equals(res.resMessage.messageCode)) {
							pages = res.roomSize;
							// An empty mList marks a first page: with zero pages only the empty
							// view appears, otherwise a new adapter is made over the answer's
							// list. A non-empty mList means load-more, so the page is appended to
							// the list the adapter already holds.
							if (mList.size() == 0) {
								if (pages == 0) {
									rl_empty.setVisibility(View.VISIBLE);
								} else {
									mList = res.listr;
									zlAdapter = new ZlAdapter(getActivity(), mList);
									zlistview.setAdapter(zlAdapter);
								}
							} else {
								mList.addAll(res.listr);
								zlAdapter
										.notifyDataSetChanged();
							}
						}
					} else {
						// A null body counts as an error: the empty view and a retry toast appear,
						// and the list keeps its rows.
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
					OrderTwoFragment.this.beginPage = beginPage - 1;
				}
				rl_empty.setVisibility(View.VISIBLE);
				Utils.showToast(getActivity(), "链接失败");
			}
		});
	}
	
	
	/**
	 * Asks the server to delete the order with the given stoId and removes it from mList only when
	 * the answer's message is 1; the loading bar shown by the caller is hidden on a 200 answer or
	 * on failure.
	 */
	private void delOrder(final int position, String stoId) {
		// The order itself is kept, as rows may shift before the answer comes.
		final OrderResp.Order order = mList.get(position);
		String req = Urls.delOrderUrl + "stoId=" + stoId;
		Methods.delorderMethod(req,
				new BaseCallback<DelOrderResp>(DelOrderResp.class) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							DelOrderResp res) {
						if (statusCode == 200) {
							gif_bar.setVisibility(View.INVISIBLE);
							if (res != null) {
								if (1 == res.message) {
									Utils.showToast(getActivity(), "操作成功");
									mList.remove(order);
									// When the last order goes, the empty view is shown after the
									// adapter is told, so the list and the empty view agree.
									if (mList.size() == 0) {
										zlAdapter
												.notifyDataSetChanged();
										rl_empty.setVisibility(View.VISIBLE);
									} else {
										zlAdapter
												.notifyDataSetChanged();
									}
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg) {
						gif_bar.setVisibility(View.INVISIBLE);
						Utils.showToast(getActivity(), "链接失败");
					}
				});
	}

	/**
	 * Swipe adapter over the same list object as mList; each row is a ZSwipeItem whose right edge
	 * pulls out a delete area.
	 */
	class ZlAdapter extends BaseSwipeAdapter {
		protected static final String TAG = "ListViewAdapter";
		/**
		 * 上下文对象
		 */
		private Activity context;

		/**
		 * 数据
		 */
		protected ArrayList<OrderResp.Order> list;

		public ZlAdapter(Activity context, ArrayList<OrderResp.Order> list) {
			this.context = context;
			this.list = list;
		}

		/**
		 * listView的view的个数
		 */
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the order; item clicks read mList directly.
			return position;
		}

		/**
		 * 每个对象对应的id值（这里position下标就是item的id）
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 返回swipeLayout的id
		 */
		@Override
		public int getSwipeLayoutResourceId(int position) {
			// Every row uses the same swipe_item view as its swipe layout.
			return R.id.swipe_item;
		}

		/**
		 * 生成一个新的view
		 */
		@Override
		public View generateView(int position, ViewGroup parent) {
			return context.getLayoutInflater().inflate(
					R.layout.item_zlistview, parent, false);
		}

		/**
		 * 填充控件的数据和监听事件
		 */
		@Override
		public void fillValues(final int position, View convertView) {
			final ZSwipeItem swipeItem=(ZSwipeItem) convertView.findViewById(R.id.swipe_item);
			TextView tv_code = (TextView) convertView
					.findViewById(R.id.tv_code);
			tv_code.setText("订单编号:"+list.get(position).soId);
			TextView tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			// Only status 4 sets a label, the status this screen asks the server for.
			switch (list.get(position).status) {
			case 4:
				tv_status.setText("已入住");
				break;
			default:
				break;
			}
			
			ImageView iv_left = (ImageView) convertView
					.findViewById(R.id.iv_left);
			// Picasso loads the photo resized to 100 by 80 and center-cropped, skips its memory
			// cache, and shows bg_photo while loading and on error.
			Picasso.with(getActivity()).load(list.get(position).photoSrc)
					.resize(100, 80).centerCrop().skipMemoryCache()
					.placeholder(R.drawable.bg_photo) 
					.error(R.drawable.bg_photo).into(iv_left);
					
			TextView tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			tv_title.setText(list.get(position).title);
			
			TextView tv_time1 = (TextView) convertView
					.findViewById(R.id.tv_time1);
			tv_time1.setText("入住:"+list.get(position).startTime);
			
			TextView tv_time2 = (TextView) convertView
					.findViewById(R.id.tv_time2);
			tv_time2.setText("离店:"+list.get(position).endTime);
			
			TextView tv_nums = (TextView) convertView
					.findViewById(R.id.tv_nums);
			tv_nums.setText("预定:"+list.get(position).nums+"套");
			
			TextView tv_allprice = (TextView) convertView
					.findViewById(R.id.tv_allprice);
			tv_allprice.setText("总房费:￥"+list.get(position).total);
			
			TextView tv_payprice = (TextView) convertView
					.findViewById(R.id.tv_payprice);
			tv_payprice.setText("到店支付:￥"+list.get(position).depositPrice);
			
			LinearLayout ll_del = (LinearLayout) convertView
					.findViewById(R.id.ll_del);
			// PullOut with a right drag edge slides the row left to reveal the delete area ll_del.
			swipeItem.setShowMode(ShowMode.PullOut);
			swipeItem.setDragEdge(DragEdge.Right);
			ll_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gif_bar.setVisibility(View.VISIBLE);
					// The position is captured when the row is bound; delOrder keeps the order it
					// points at, and that order leaves mList after the server answers.
					delOrder(position, list.get(position).soId);
					swipeItem.close();
				}
			});
		}
	}
}
