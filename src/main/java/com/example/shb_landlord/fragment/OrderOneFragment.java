/*
 * Shows the orders of the user saved under "username" with status "3", labelled as paid, in a
 * paged list with pull-to-refresh, load-more and swipe-to-delete rows. onCreateView wires the
 * retry text, the list listeners and item clicks, then asks for the first page. searchOrder
 * fetches one page and either builds the adapter or appends to mList, and delOrder removes a row
 * once the server confirms it. The fields beginPage, pages and mList are shared by all these
 * callbacks. After the first non-empty page, the adapter holds the very same list object as mList.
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

/**
 * 已支付订单
 */
public class OrderOneFragment extends Fragment{


    /**
     * gif_bar is the loading overlay shown while a request runs; rl_empty is the empty or error
     * view, and its tv_ry text starts a retry.
     */
    private RelativeLayout gif_bar,rl_empty;
    private TextView tv_ry;
    private ZListView zlistview;

    private ZlAdapter zlAdapter;
    /**
     * beginPage is the page last asked for, starting at 1; pages is the page count from the last
     * good answer and bounds onLoadMore.
     */
    private int beginPage = 1;
    private int pages;
    /**
     * Starts as an empty list so that size checks and clear() work before any answer; the first
     * non-empty page replaces it with the response's own list.
     */
    private ArrayList<OrderResp.Order> mList=new ArrayList<OrderResp.Order>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_order_one, container, false);

        gif_bar = (RelativeLayout) view.findViewById(R.id.gif_bar);

        rl_empty = (RelativeLayout) view.findViewById(R.id.rl_empty);
        tv_ry = (TextView) view.findViewById(R.id.tv_ry);
        // Retry restarts from a first-page load: the empty view goes and the loading bar shows.
        tv_ry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_empty.setVisibility(View.GONE);
                gif_bar.setVisibility(View.VISIBLE);
                beginPage = 1;
                // Page 1 is only taken as a fresh list when mList is empty.
                mList.clear();
                if (zlAdapter != null) {
                    // The adapter exists only once a non-empty first page has come, so it may
                    // still be null here.
                    zlAdapter.notifyDataSetChanged();
                }
                searchOrder("3", beginPage);
            }
        });
        zlistview = (ZListView) view.findViewById(R.id.zlistview);
        zlistview.setXListViewListener(new ZListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Clearing first lets the page-1 answer take the fresh-list branch in searchOrder
                // instead of being appended.
                mList.clear();
                if (zlAdapter != null) {
                    zlAdapter.notifyDataSetChanged();
                }
                beginPage = 1;
                searchOrder("3", beginPage);
            }

            @Override
            public void onLoadMore() {
                // Example: with pages 3 and beginPage 3, a pull makes it 4, which fails the check,
                // so the footer stops and a toast shows with no request; beginPage stays raised.
                beginPage++;
                if (beginPage <= pages) {
                    searchOrder("3", beginPage);
                } else {
                    zlistview.stopLoadMore();
                    Utils.showToast(getActivity(), "暂无更多订单");
                }
            }
        });
        // Turns on the load-more footer so onLoadMore can fire.
        zlistview.setPullLoadEnable(true);

        zlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                // position 0 is the list header
                intent.putExtra("stoId", mList.get(position - 1).soId);
                startActivity(intent);
            }
        });
        // First load for the view, using the current beginPage, which is 1 on a new fragment.
        searchOrder("3", beginPage);
        return view;
    }


    /**
     * Builds the query URL, runs it through Methods.orderMethod and updates the list in the
     * callback. The final parameter beginPage shadows the field, so the callbacks see the page
     * this call asked for.
     */
    private void searchOrder(String status, final int beginPage) {
        // Example: status "3" and page 2 append "username=<stored name>&status=3&beginPage=2" to
        // Urls.OrderkUrl.
        String url = Urls.OrderkUrl+"username="+ Utils.getResultFromShared(getActivity(),"username") +"&status=" + status + "&beginPage=" + beginPage;

        Methods.orderMethod(url, new BaseCallback<OrderResp>(OrderResp.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, OrderResp orderResp) {
                // Any other status code reaching onSuccess changes nothing, so the loading bar and
                // the header and footer stay as they were.
                if (statusCode == 200) {
                    gif_bar.setVisibility(View.INVISIBLE);
                    // Whatever the answer, the refresh header and the load-more footer stop.
                    zlistview.stopRefresh();
                    zlistview.stopLoadMore();
                    if(orderResp !=null) {
                        // Only message code "0010" updates pages or the list. Other codes only
                        // hide the loading bar and stop the header and footer.
                        if ("0010".equals(orderResp.resMessage.messageCode)) {
                            // roomSize is used as the page count that onLoadMore compares
                            // beginPage against.
                            pages = orderResp.roomSize;
                            // An empty mList means a first page: with no pages the empty view
                            // shows, else the list is built; otherwise the page is appended.
                            if (mList.size() == 0) {
                                if (pages == 0) {
                                    rl_empty.setVisibility(View.VISIBLE);
                                } else {
                                    // From here mList is the response's list and the new adapter
                                    // holds the same object, so later addAll and remove calls on
                                    // mList are what the adapter shows.
                                    mList = orderResp.listr;
                                    zlAdapter = new ZlAdapter(getActivity(), mList);
                                    zlistview.setAdapter(zlAdapter);
                                }
                            } else {
                                // Later pages add to the shared list; zlAdapter was made when the
                                // list first filled.
                                mList.addAll(orderResp.listr);
                                zlAdapter.notifyDataSetChanged();
                            }
                        }
                    }else{
                        // A null answer shows the empty view and a retry-later toast.
                        rl_empty.setVisibility(View.VISIBLE);
                        Utils.showToast(getActivity(),"请稍后重试");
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
                    // The field must be reached through OrderOneFragment.this because the
                    // parameter hides it. Example: page 3 fails, the field goes back to 2, and the
                    // next pull raises it to 3 again.
                    OrderOneFragment.this.beginPage = beginPage - 1;
                }
                rl_empty.setVisibility(View.VISIBLE);
                Utils.showToast(getActivity(),"链接失败");
            }
        });
    }

    /**
     * Asks the server to delete order stoId; position indexes mList as it stands at call time.
     */
    private void delOrder(final int position, String stoId) {
        // The order itself is kept, as rows may shift before the answer comes.
        final OrderResp.Order order = mList.get(position);
        String url = Urls.delOrderUrl+"stoId="+ stoId;

        Methods.delorderMethod(url, new BaseCallback<DelOrderResp>(DelOrderResp.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, DelOrderResp delOrderResp) {
                if (statusCode == 200) {
                    gif_bar.setVisibility(View.INVISIBLE);
                    if(delOrderResp !=null){
                        // Only message 1 removes the row; any other value just leaves the loading
                        // bar hidden.
                        if(1==delOrderResp.message){
                            Utils.showToast(getActivity(),"操作成功");
                            // The tapped order leaves mList, the adapter's own list, wherever it
                            // now is.
                            mList.remove(order);
                            // Removing the last row also brings up the empty view.
                            if(mList.size()==0){
                                zlAdapter.notifyDataSetChanged();
                                rl_empty.setVisibility(View.VISIBLE);
                            }else{
                                zlAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String msg) {
                // On failure the row stays and only a toast shows.
                gif_bar.setVisibility(View.INVISIBLE);
                Utils.showToast(getActivity(),"链接失败");
            }
        });
    }
    /**
     * Binds each Order in list to a swipeable row from item_zlistview whose right-edge swipe
     * reveals a delete control.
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
            // Follows the size of the shared list, so removals and appends show after
            // notifyDataSetChanged.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the Order; item clicks read mList directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            // The id of the ZSwipeItem inside each row layout.
            return R.id.swipe_item;
        }

        @Override
        public View generateView(int position, ViewGroup parent) {
            return context.getLayoutInflater().inflate(R.layout.item_zlistview, parent, false);
        }

        @Override
        public void fillValues(final int position, View convertView) {

            // Fills every view of the row at position from list and wires its delete control.
            final ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(R.id.swipe_item);
            TextView tv_code = (TextView) convertView.findViewById(R.id.tv_code);
            tv_code.setText("订单编号:" + list.get(position).soId);
            TextView tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            // Only status 3 sets a label; any other value leaves tv_status unchanged.
            switch (list.get(position).status) {
                case 3:
                    tv_status.setText("已支付");
                    break;
                default:
                    break;
            }
            ImageView iv_left = (ImageView) convertView.findViewById(R.id.iv_left);
            // Picasso loads photoSrc resized to 100 by 80 and center-cropped, skipping the memory
            // cache, with bg_photo shown while loading and on error.
            Picasso.with(getActivity()).load(list.get(position).photoSrc).resize(100, 80)
                    .centerCrop().skipMemoryCache()
                    .placeholder(R.drawable.bg_photo)
                    .error(R.drawable.bg_photo)
                    .into(iv_left);
            TextView tv_title= (TextView) convertView.findViewById(R.id.tv_title);
            tv_title.setText(list.get(position).title);
            TextView tv_time1 = (TextView) convertView.findViewById(R.id.tv_time1);
            tv_time1.setText("入住:" + list.get(position).startTime);
            TextView tv_time2 = (TextView) convertView.findViewById(R.id.tv_time2);
            tv_time2.setText("离店:" + list.get(position).endTime);
            TextView tv_nums = (TextView) convertView.findViewById(R.id.tv_nums);
            tv_nums.setText("预定:" + list.get(position).nums + "套");
            TextView tv_allprice= (TextView) convertView.findViewById(R.id.tv_allprice);
            tv_allprice.setText("总房费:￥" + list.get(position).total);
            TextView tv_payprice= (TextView) convertView.findViewById(R.id.tv_payprice);
            tv_payprice.setText("到店支付:￥" + list.get(position).depositPrice);
            LinearLayout ll_del = (LinearLayout) convertView.findViewById(R.id.ll_del);

            // The row's hidden layer is pulled out from the right edge, exposing ll_del.
            swipeItem.setShowMode(ShowMode.PullOut);
            swipeItem.setDragEdge(DragEdge.Right);

            ll_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The loading bar stays until delOrder's callback hides it; the row closes at
                    // once, before any answer.
                    gif_bar.setVisibility(View.VISIBLE);
                    delOrder(position, list.get(position).soId);
                    swipeItem.close();

                }
            });
        }
    }



}
