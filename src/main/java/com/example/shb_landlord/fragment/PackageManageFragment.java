/*
 * Lists the packages of one room, named by the sriId of the host ChangeHourseMsgActivity, and lets
 * the user add, edit, re-price or delete them. searchPackage fetches the packages into bigList,
 * which the adapter shares. The retry button and a successful return from SettingPackageActivity
 * clear that list before calling searchPackage again. Swiping a row reveals one delete item that
 * opens a confirmation dialog, whose confirm button calls delPackage; the row leaves bigList only
 * after the server reports status 1. Every getActivity() cast assumes the host is a
 * ChangeHourseMsgActivity.
 */
package com.example.shb_landlord.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shb_landlord.R;
import com.example.shb_landlord.activity.ChangeHourseMsgActivity;
import com.example.shb_landlord.activity.ChangePriceActivity;
import com.example.shb_landlord.activity.SettingPackageActivity;
import com.example.shb_landlord.bean.DelPackageResp;
import com.example.shb_landlord.bean.PakcageResp;
import com.example.shb_landlord.globe.BaseCallback;
import com.example.shb_landlord.thirdPackage.swipeMenuListView.SwipeMenu;
import com.example.shb_landlord.thirdPackage.swipeMenuListView.SwipeMenuCreator;
import com.example.shb_landlord.thirdPackage.swipeMenuListView.SwipeMenuItem;
import com.example.shb_landlord.thirdPackage.swipeMenuListView.SwipeMenuListView;
import com.example.shb_landlord.tools.Methods;
import com.example.shb_landlord.tools.Urls;
import com.example.shb_landlord.tools.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class PackageManageFragment extends Fragment {

	private SwipeMenuListView frag_sm_listview;
	private SwipeListViewAdapter swipeListViewAdapter;
	/**
	 * Rows shown by the list; the same object is passed to each SwipeListViewAdapter, so removals
	 * and clears here change what the adapter reports.
	 */
	ArrayList<PakcageResp.RoomPackageDtos> bigList = new ArrayList<PakcageResp.RoomPackageDtos>();
	private RelativeLayout rl_empty;
	private TextView tv_ry;
	private RelativeLayout gif_bar;
	private TextView tv_addpackage;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so the layout parameters on the XML root are not resolved
		// against the container.
		View view = View
				.inflate(getActivity(), R.layout.fragment_packagemanage, null);
		gif_bar = (RelativeLayout) view.findViewById(R.id.gif_bar);
		rl_empty = (RelativeLayout) view.findViewById(R.id.rl_empty);
		tv_ry = (TextView) view.findViewById(R.id.tv_ry);
		tv_ry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry hides the empty view, shows the loading bar and empties bigList first,
				// because searchPackage appends to whatever bigList holds.
				rl_empty.setVisibility(View.GONE);
				gif_bar.setVisibility(View.VISIBLE);
				bigList.clear();
				if (swipeListViewAdapter != null) {
					swipeListViewAdapter.notifyDataSetChanged();
				}
				searchPackage(((ChangeHourseMsgActivity)getActivity()).sriId);
			}
		});

		frag_sm_listview = (SwipeMenuListView) view
				.findViewById(R.id.frag_sm_listview);

		// The first load runs before the swipe menu is set up; bigList starts empty here, so
		// nothing is duplicated.
		searchPackage(((ChangeHourseMsgActivity)getActivity()).sriId);
		// 设置滑动菜单
		setMenu();
		// 设置菜单监听
		setMenuClick();
		tv_addpackage = (TextView) view.findViewById(R.id.tv_addpackage);
		tv_addpackage.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				// The button shrinks to 80% about its centre over 500 ms. The launch is delayed by
				// the same 500 ms so it starts once the animation ends, and since the animation
				// keeps no end state the button returns to full size.
				ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.80f,	
				        1.0f, 0.80f, 	
				        Animation.RELATIVE_TO_SELF, 0.5f,
				        Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setDuration(500);
				v.startAnimation(scaleAnimation);
				tv_addpackage.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Intent intent = new Intent(getActivity(), SettingPackageActivity.class);
						// Extra "do" is 1 for a new package, sent with the room's sriId; editing a
						// row sends 0 and the package fields. Both use request code 1, which
						// onActivityResult checks.
						intent.putExtra("do", 1);
						intent.putExtra("sriId", ((ChangeHourseMsgActivity)getActivity()).sriId);
						startActivityForResult(intent, 1);
					}
				}, 500);
			}
		});
		return view;
	}

	/**
	 * Gives every row's swipe menu a single red delete item, 90 dp wide converted to pixels,
	 * titled in white at size 18.
	 */
	private void setMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				deleteItem.setBackground(R.color.red);
				deleteItem.setWidth(Utils.dp2px(getActivity(), 90));//设置按钮宽度
				// set item title
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				
				menu.addMenuItem(deleteItem);
			}
		};
		frag_sm_listview.setMenuCreator(creator);
	}

	private void setMenuClick() {
		frag_sm_listview
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// Index 0 is the only menu item, the delete one; the package at that row's
						// position in bigList supplies the srpId.
						switch (index) {
						case 0:
							// Delete
							showDelDialog(position, bigList.get(position).srpId);
							break;
						}
						return false;
					}
				});
		
	}

	/**
	 * Shows a centred confirmation dialog with its own layout; confirm starts the delete and shows
	 * the loading bar, while cancel or a touch outside just closes it.
	 */
	public void showDelDialog(final int position, final String srpId) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_del, null);
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.create();
		dialog.setCanceledOnTouchOutside(true);
		// show() comes before setContentView because AlertDialog installs its own layout when
		// first shown, which would replace a view set earlier.
		dialog.show();
		Window window = dialog.getWindow(); 
		// A transparent window background removes the default dialog frame behind the custom
		// layout, and dimAmount 0.8 with FLAG_DIM_BEHIND darkens the screen behind it.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();  
		attr.dimAmount = 0.8f;  
		dialog.getWindow().setAttributes(attr);  
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  
		dialog.setContentView(view);
		window.setGravity(Gravity.CENTER);
		// 设置弹出动画
		window.setWindowAnimations(R.style.Dialog_del);
		view.findViewById(R.id.tv_del).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delPackage(position, srpId);
				gif_bar.setVisibility(View.VISIBLE);
				dialog.cancel();
			}
		});
		view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Fetches the packages of room sriRid and appends them to bigList; callers empty bigList
	 * first, since the answer is added to what is already there.
	 */
	public void searchPackage(String sriRid) {
		String req = Urls.SearchPackageUrl + "sriRid="
				+ sriRid;
		Methods.searchPackageMethod(req,
				new BaseCallback<PakcageResp>(PakcageResp.class) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							PakcageResp res) {
						// Answers that arrive after the fragment has left its activity are
						// dropped, since getActivity() would be null for the toasts.
						if (getActivity() == null) {
							return;
						}
						if (statusCode == 200) {
							gif_bar.setVisibility(View.INVISIBLE);
							if (res != null) {
									// An empty result only shows the empty view; bigList, emptied
									// before the request, and the current adapter are left as they are.
									if (res.roomPackageDtos.size() == 0) {
										rl_empty.setVisibility(View.VISIBLE);
									} else {
										// A new adapter is set on each non-empty answer, which
										// also resets the list view to the current bigList.
										bigList.addAll(res.roomPackageDtos);
										swipeListViewAdapter = new SwipeListViewAdapter(
												bigList);
										frag_sm_listview.setAdapter(swipeListViewAdapter);
									}
							} else {
								rl_empty.setVisibility(View.VISIBLE);
								Utils.showToast(getActivity(), "请稍后重试");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg) {
						if (getActivity() == null) {
							return;
						}
						Utils.showToast(getActivity(), "链接失败");
						gif_bar.setVisibility(View.INVISIBLE);
						rl_empty.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * Deletes package srpId on the server and, on status 1, removes the row at position from
	 * bigList; the position is the one swiped when the dialog opened.
	 */
	public void delPackage(final int position, String srpId) {
		String req = Urls.delPackageUrl + "srpId=" + srpId;
		Methods.delPackageMethod(req,
				new BaseCallback<DelPackageResp>(DelPackageResp.class) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							DelPackageResp res) {
						if (getActivity() == null) {
							return;
						}
						if (statusCode == 200) {
							gif_bar.setVisibility(View.INVISIBLE);
							if (res != null) {
									if (res.status == 1) {
										bigList.remove(position);
										if (bigList.size() == 0) {
											// Setting the same adapter again makes the list
											// rebuild its rows from bigList, which now lacks the
											// deleted package; with none left the empty view shows
											// too.
											frag_sm_listview
													.setAdapter(swipeListViewAdapter);
											rl_empty.setVisibility(View.VISIBLE);
										} else {
											frag_sm_listview
											.setAdapter(swipeListViewAdapter);
										}
										Utils.showToast(getActivity(), "操作成功");
									} else {
										Utils.showToast(getActivity(), "操作失败");
									}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg) {
						if (getActivity() == null) {
							return;
						}
						Utils.showToast(getActivity(), "链接失败");
						gif_bar.setVisibility(View.INVISIBLE);
					}
				});
	}
	

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with result code 1 and an Intent whose "status" extra is 1 triggers
		// a reload; a missing extra reads as -1 and is ignored.
		if (requestCode == 1 && resultCode == 1 && data !=null) {
			if (data.getIntExtra("status", -1) == 1) {
				rl_empty.setVisibility(View.GONE);
				gif_bar.setVisibility(View.VISIBLE);
				bigList.clear();
				if (swipeListViewAdapter != null) {
					swipeListViewAdapter.notifyDataSetChanged();
				}
				searchPackage(((ChangeHourseMsgActivity)getActivity()).sriId);
			}
		}
	}

	/**
	 * Plain adapter over bigList; each row shows name, minimum days and starting price and carries
	 * edit and price buttons.
	 */
	class SwipeListViewAdapter extends BaseAdapter {
		ArrayList<PakcageResp.RoomPackageDtos> mlist;

		public SwipeListViewAdapter(ArrayList<PakcageResp.RoomPackageDtos> mlist) {
			this.mlist = mlist;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row is inflated and its five TextViews are cached in a ViewHolder tag; reused
			// rows take them from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView=View.inflate(getActivity(), R.layout.item_frag_swipelistview, null);
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tv_days = (TextView) convertView.findViewById(R.id.tv_days);
				viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				viewHolder.tv_changepackage = (TextView) convertView.findViewById(R.id.tv_changepackage);
				viewHolder.tv_changeprice = (TextView) convertView.findViewById(R.id.tv_changeprice);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 复用的行也要按当前position重新填充
			viewHolder.tv_title.setText(mlist.get(position).packageName);
			viewHolder.tv_days.setText("起订天数"+mlist.get(position).openNums+"天");
			viewHolder.tv_price.setText("￥"+mlist.get(position).miniPrice+"起");
			// Listeners are set again on every binding so they capture this call's position rather
			// than one from an earlier use of the row.
			viewHolder.tv_changepackage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), SettingPackageActivity.class);
					intent.putExtra("do", 0);
					intent.putExtra("srpId", mlist.get(position).srpId);
					intent.putExtra("packageName", mlist.get(position).packageName);
					intent.putExtra("miniPrice", mlist.get(position).miniPrice);
					intent.putExtra("openNums", mlist.get(position).openNums);
					startActivityForResult(intent, 1);
				}
			});
			viewHolder.tv_changeprice.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The price screen gets the package id, the room title from the host activity
					// and the package name; it is started without a result, so nothing reloads
					// after it.
					Intent intent = new Intent(getActivity(), ChangePriceActivity.class);
					intent.putExtra("srpId", mlist.get(position).srpId);
					intent.putExtra("title", ((ChangeHourseMsgActivity)getActivity()).title);
					intent.putExtra("title2", mlist.get(position).packageName);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds one row's TextViews so getView looks them up only when the row is first inflated.
	 */
	static class ViewHolder {
		private TextView tv_title;
		private TextView tv_days;
		private TextView tv_price;
		private TextView tv_changepackage;
		private TextView tv_changeprice;
	}

}
