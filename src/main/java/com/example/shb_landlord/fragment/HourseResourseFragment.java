/*
 * Shows the logged-in landlord's rooms in a pull-to-refresh list that is loaded one page at a time
 * from a search request. From each row the landlord can delete a room, switch it online or
 * offline, or open an edit screen. bigList is the one list behind the adapter, and every network
 * callback edits it in place and then calls notifyDataSetChanged. indexPage and pageNums track
 * paging; they move forward on pull-up and back when a page fails or lies past the end. gif_bar is
 * shown while a request runs, and rl_empty is shown when there is nothing to list.
 */
package com.example.shb_landlord.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shb_landlord.R;
import com.example.shb_landlord.activity.ChangeHourseMsgActivity;
import com.example.shb_landlord.bean.OffLineResp;
import com.example.shb_landlord.bean.SearchResResp;
import com.example.shb_landlord.globe.BaseCallback;
import com.example.shb_landlord.tools.Methods;
import com.example.shb_landlord.tools.Urls;
import com.example.shb_landlord.tools.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class HourseResourseFragment extends Fragment {
	private PullToRefreshListView listView;
	/**
	 * The adapter keeps this same object as mList, so clearing or adding here changes the rows
	 * once notifyDataSetChanged is called.
	 */
	private ArrayList<SearchResResp.RoomListDtos> bigList;
	/**
	 * Stays null until the first page that contains rooms arrives, so the refresh and retry paths
	 * check it for null before notifying.
	 */
	private ListViewAdapter listViewAdapter;
	/**
	 * A 1-based page number. Pull-down and retry reset it to 1, pull-up raises it before the
	 * request, and callbacks lower it again when that page is not used.
	 */
	private int indexPage = 1;
	/**
	 * Holds totalPage from the last successful response; a later page is appended only while the
	 * requested page is no greater than this.
	 */
	private int pageNums;
	private RelativeLayout gif_bar;
	private RelativeLayout rl_empty;
	private TextView tv_ry;
	private View view_change;

	/**
	 * Builds a new bigList each time the view is created, wires the retry and refresh listeners,
	 * and starts the first load.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		bigList = new ArrayList<>();
		View view = inflater.inflate(R.layout.fragment_hourseresourse,
				container, false);
		gif_bar = (RelativeLayout) view.findViewById(R.id.gif_bar);
		rl_empty = (RelativeLayout) view.findViewById(R.id.rl_empty);
		tv_ry = (TextView) view.findViewById(R.id.tv_ry);
		tv_ry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry swaps the empty view for the loading view and reloads from page 1.
				rl_empty.setVisibility(View.GONE);
				gif_bar.setVisibility(View.VISIBLE);
				indexPage = 1;
				// Page 1 is only taken as a fresh list when bigList is empty.
				bigList.clear();
				if (listViewAdapter != null) {
					listViewAdapter.notifyDataSetChanged();
				}
				String username = Utils.getResultFromShared(getActivity(),
						"username");
				getHomeReourse(username, indexPage);
			}
		});
		view_change = view.findViewById(R.id.view_change);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view_change
				.getLayoutParams(); // 取控件当前的布局参数
		// On API levels above 19 the spacer gets a height of 20dp; on 19 and below it collapses to
		// 0.
		if (Build.VERSION.SDK_INT > 19) {
			linearParams.height = Utils.dp2px(getActivity(), 20);
			view_change.setLayoutParams(linearParams);
		} else {
			linearParams.height = Utils.dp2px(getActivity(), 0);
			view_change.setLayoutParams(linearParams);
		}

		listView = (PullToRefreshListView) view.findViewById(R.id.listview);

		String username = Utils.getResultFromShared(getActivity(), "username");

		getHomeReourse(username, indexPage);
		// BOTH turns on pull-down, which reloads from page 1, and pull-up, which fetches the next
		// page.
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				indexPage = 1;
				// Clearing first makes the callback treat the response as a fresh first load
				// rather than an append.
				bigList.clear();
				if (listViewAdapter != null) {
					listViewAdapter.notifyDataSetChanged();
				}
				String username = Utils.getResultFromShared(getActivity(),
						"username");

				getHomeReourse(username, indexPage);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Moves to the next page before the request, for example from 2 to 3; the callback
				// moves it back if page 3 is past totalPage or the request fails.
				indexPage++;
				String username = Utils.getResultFromShared(getActivity(),
						"username");

				getHomeReourse(username, indexPage);

			}

		});
		return view;
	}

	/**
	 * The final parameter is the page this request asked for, which can differ from the field by
	 * the time the response arrives. The callbacks compare and roll back using this captured
	 * value.
	 */
	private void getHomeReourse(String username, final int indexPage) {
		String url = Urls.SearchUrl + "roomListDto.username=" + username
				+ "&indexPage=" + indexPage;
		Methods.searchHourseReourseMethod(url,
				new BaseCallback<SearchResResp>(SearchResResp.class) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							SearchResResp searchResResp) {
						// The list and the loading state are updated only for status 200.
						if (statusCode == 200) {
							gif_bar.setVisibility(View.INVISIBLE);
							listView.onRefreshComplete();
							if (searchResResp != null) {

								// Only message code "0010" changes the list; any other code only
								// ends the loading state.
								if ("0010"
										.equals(searchResResp.resMessage.messageCode)) {
									pageNums = searchResResp.totalPage;
									// An empty bigList means a first load, so a new adapter is
									// built on bigList and set on the list; a page with no rooms
									// shows rl_empty instead.
									if (bigList.size() == 0) {

										if (searchResResp.roomListDtos == null
												|| searchResResp.roomListDtos
														.size() == 0) {
											rl_empty.setVisibility(View.VISIBLE);
										} else {
											bigList.addAll(searchResResp.roomListDtos);
											listViewAdapter = new ListViewAdapter(
													bigList);
											listView.setAdapter(listViewAdapter);
										}

									} else {
										// Appends only up to the last page: with totalPage 3, a
										// request for page 3 is appended, while a request for page
										// 4 sets the field back to 3 and shows a toast.
										if (indexPage <= pageNums) {
											bigList.addAll(searchResResp.roomListDtos);
											listViewAdapter
													.notifyDataSetChanged();
										} else {
											// Past the last page: the next pull-up asks for this page again.
											HourseResourseFragment.this.indexPage--;
											Utils.showToast(getActivity(),
													"添加更多吧");
										}
									}
								}
							} else {
								rl_empty.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg) {
						Utils.showToast(getActivity(), "链接失败");
						// The empty view is shown on any failure, even when rows are already
						// listed.
						rl_empty.setVisibility(View.VISIBLE);
						gif_bar.setVisibility(View.INVISIBLE);
						listView.onRefreshComplete();
						// A failed pull-up asks for the same page next time.
						if (indexPage > 1) {
							// Rolls back from the requested page rather than from the field, so a
							// failed request for page 3 always leaves the field at 2.
							HourseResourseFragment.this.indexPage = indexPage - 1;
						}
					}
				});
	}

	// 房源列表适配器
	class ListViewAdapter extends BaseAdapter {
		/**
		 * Holds the same list object as bigList; it is never copied.
		 */
		private ArrayList<SearchResResp.RoomListDtos> mList;

		public ListViewAdapter(ArrayList<SearchResResp.RoomListDtos> list) {
			mList = list;

		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows read mList by position directly, so no item object or id is exposed through
			// these methods.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a new row on every call without reusing convertView, so each row starts
			// from the layout defaults and every listener captures its own position.
			View view = View.inflate(getActivity(),
					R.layout.item_swipelistview, null);
			RelativeLayout rl_middle = (RelativeLayout) view
					.findViewById(R.id.rl_middle);

			rl_middle.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Opens the delete dialog for this row's sriId. Returning false leaves the
					// long press unconsumed.
					showDelDialog(mList.get(position).sriId);
					return false;
				}
			});
			// 房源图片
			ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);

			// Loads the room photo at 100x80 with a center crop, showing bg_photo while it loads
			// and if it fails.
			Picasso.with(getActivity())
					.load(mList.get(position).photoSrc)
					.resize(100, 80)
					.centerCrop()
					.skipMemoryCache()
					// 不使用内存缓存
					.placeholder(R.drawable.bg_photo)
					.error(R.drawable.bg_photo).into(iv_photo);

			// 标题
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_title.setText(mList.get(position).title);
			// 出租类型
			TextView tv_status1 = (TextView) view.findViewById(R.id.tv_status1);
			// Maps rentalType values 1 to 6 to labels; any other value leaves the text from the
			// layout.
			switch (mList.get(position).rentalType) {
			case 1:
				tv_status1.setText("整体出租");
				break;

			case 2:
				tv_status1.setText("单间出租(非隔断)");
				break;
			case 3:
				tv_status1.setText("单间出租(隔断)");
				break;
			case 4:
				tv_status1.setText("床位出租");
				break;
			case 5:
				tv_status1.setText("沙发出租");
				break;
			case 6:
				tv_status1.setText("其他");
				break;

			}
			TextView tv_status2 = (TextView) view.findViewById(R.id.tv_status2);
			// Maps status values -1, 0, 1, 2 and 3 to labels; any other value leaves the layout
			// text.
			switch (mList.get(position).status) {
			case -1:
				tv_status2.setText("状态:关闭");
				break;
			case 1:
				tv_status2.setText("状态:正常");
				break;
			case 0:
				tv_status2.setText("状态:待审核");
				break;
			case 2:
				tv_status2.setText("状态:审核未通过");
				break;
			case 3:
				tv_status2.setText("状态:草稿");
				break;

			}
			// 价格
			TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
			tv_price.setText("￥" + mList.get(position).price + "起");
			// 上下线
			TextView tv_hourse_status = (TextView) view
					.findViewById(R.id.tv_hourse_status);
			// A closed room (-1) gets the online action, which passes target status 1. Only a
			// normal room (1) gets the offline action, which passes -1. Rooms in states 0, 2 and 3
			// show the offline label with no click action.
			if (mList.get(position).status == -1) {
				tv_hourse_status.setText("房源上线");

				tv_hourse_status.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// 弹出选择菜单
						showDialog(1, mList.get(position).sriId);
					}
				});
			} else {
				tv_hourse_status.setText("房源下线");
				if (mList.get(position).status == 1) {

					tv_hourse_status.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							showDialog(-1, mList.get(position).sriId);
						}
					});
				}
				// 修改房源信息
				TextView tv_changeHourse = (TextView) view
						.findViewById(R.id.tv_changeHourse);
				// The edit action is wired only in this branch, so closed rooms cannot be opened
				// for editing from the list.
				tv_changeHourse.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								ChangeHourseMsgActivity.class);
						// ChangeHourseMsgActivity receives the room's sriId and title as extras.
						intent.putExtra("sriId", mList.get(position).sriId);
						intent.putExtra("title", mList.get(position).title);
						startActivity(intent);
					}
				});
			}

			return view;

		}
	}

	/**
	 * status is the target state sent to the server: 1 picks the online labels, and any other
	 * value picks the offline labels.
	 */
	private void showDialog(final int status, final String sriId) {
		// 房源上下线提示对话框
		View view = View.inflate(getActivity(), R.layout.dialog_hourse_status,
				null);

		final Dialog dialog = new Dialog(getActivity(),
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// Setting windows style
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		// Set the width and height
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		// The buttons are looked up after show(); they already exist because the content view was
		// set above.
		dialog.show();

		Button btn_photo = (Button) view.findViewById(R.id.btn_photo);
		Button btn_carema = (Button) view.findViewById(R.id.btn_carema);
		if (1 == status) {
			btn_photo.setText("房源上线设置");
			btn_carema.setText("房源上线");
		} else {
			btn_photo.setText("房源下线设置");
			btn_carema.setText("房源下线");
		}
		btn_carema.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes as soon as the request is sent; gif_bar stays visible until a
				// callback hides it.
				gif_bar.setVisibility(View.VISIBLE);
				hourseOff(status, sriId);

				dialog.dismiss();
			}
		});
		view.findViewById(R.id.btn_cancle).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	// 房源上下线
	private void hourseOff(final int status, final String sriId) {

		// The query carries the stored username, the room's sriId and the target status.
		String url = Urls.offLineUrl
				+ "username="
				+ Utils.getResultFromShared(getActivity(), "username")
				+ "&sriId=" + sriId + "&status=" + status;
		Methods.offLineMethod(url,
				new BaseCallback<OffLineResp>(OffLineResp.class) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							OffLineResp offLineResp) {
						if (statusCode == 200) {
							gif_bar.setVisibility(View.INVISIBLE);
							if (offLineResp != null) {
								if ("0010"
										.equals(offLineResp.resMessage.messageCode)) {
									Utils.showToast(getActivity(), "操作成功");
									// Found by its id: the list may have been reloaded since the tap.
									for (SearchResResp.RoomListDtos room : bigList) {
										if (room.sriId.equals(sriId)) {
											// Writing the target status back changes the next
											// rendering of the row; for example, -1 becomes 1 and
											// the row then shows the offline action.
											room.setStatus(status);
										}
									}
									listViewAdapter.notifyDataSetChanged();
								} else {
									Utils.showToast(getActivity(), "操作失败");
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg) {
						Utils.showToast(getActivity(), "链接失败");
						gif_bar.setVisibility(View.INVISIBLE);
					}
				});
	}

	/**
	 * The AlertDialog is shown first and then restyled: transparent background, dim of 0.8 behind
	 * it, the dialog_del content, centered.
	 */
	public void showDelDialog(final String sriId) {
		// 删除房源提示对话框
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_del, null);

		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);

		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.dimAmount = 0.8f;
		window.setAttributes(attributes);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setContentView(view);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.Dialog_del);

		view.findViewById(R.id.tv_del).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 删除房源
				gif_bar.setVisibility(View.VISIBLE);
				delHourse(sriId);

				// Cancels right after the delete request is sent; the list changes only when the
				// server reports success.
				dialog.cancel();
			}
		});
		view.findViewById(R.id.tv_cancle).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
	}

	private void delHourse(final String sriId) {
		String url = Urls.delHourseUrl
				+ "username="
				+ Utils.getResultFromShared(getActivity(), "username")
				+ "&sriId=" + sriId;
		Methods.delHourseMethod(url,
				new BaseCallback<OffLineResp>(OffLineResp.class) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							OffLineResp offLineResp) {
						if (statusCode == 200) {
							gif_bar.setVisibility(View.INVISIBLE);
							if (offLineResp != null) {
								if ("0010"
										.equals(offLineResp.resMessage.messageCode)) {
									Utils.showToast(getActivity(), "操作成功");
									// Found by its id: the list may have been reloaded since the tap.
									for (int i = bigList.size() - 1; i >= 0; i--) {
										if (bigList.get(i).sriId.equals(sriId)) {
											bigList.remove(i);
										}
									}
									// When the last room is removed, the empty view is shown over
									// the now-empty list.
									if (bigList.size() == 0) {
										listViewAdapter.notifyDataSetChanged();
										rl_empty.setVisibility(View.VISIBLE);
									} else {
										listViewAdapter.notifyDataSetChanged();
									}

								} else {
									Utils.showToast(getActivity(), "操作失败");
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg) {
						Utils.showToast(getActivity(), "链接失败");
						gif_bar.setVisibility(View.INVISIBLE);
					}
				});
	}

}
