/*
 * Shows the signed-in user's warranty cards. When opened with "from" set to "myactivity", it asks
 * the server for the cards using the stored uid and token. The request runs through
 * WarrantyCardDetailTask, and its callback either shows the empty-state button or fills the list
 * through MyAdapter. MyAdapter binds one card per row: name, unique label, start time, warranty
 * length in months, description, and an online/offline icon. addGoods wires a per-row toggle that
 * shows or hides the card's repair records, inflating the record rows on the first expand.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.R;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.UnNetWork;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.WarrantyCardDetailTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 保修卡
 */
public class WarrantyCardActivity extends BaseActivity implements View.OnClickListener {
    private View top;
    private RelativeLayout left_return_btn;
    private MyAdapter adapter;
    private ListView listView;
    private TextView title_name, the_title;
    private Button no_warranty_card;
    /**
     * Value of the "from" extra. It decides in initview whether to fetch, and is passed to
     * MyAdapter, where it changes the row count.
     */
    private String FROM;
    private UnNetWork netWork;//网络处理
    /**
     * Card list from the last successful task result; it stays null until onSucceed runs.
     */
    private ArrayList<LinkedHashTreeMap<String, Object>> WARRANTY_CARD = null;

    @SuppressWarnings("unchecked")
    private void initview() {
        top = findViewById(R.id.title_bar);
        top.setBackgroundColor(HomeActivity.TITLE_COLOR);
        left_return_btn = (RelativeLayout) findViewById(R.id.left_return_btn);
        left_return_btn.setVisibility(View.VISIBLE);
        the_title = (TextView) findViewById(com.mx.store55611.R.id.the_title);
        the_title.setVisibility(View.VISIBLE);
        the_title.setText(getResources().getString(com.mx.store4247.R.string.my_warranty_card));//显示头标题
        title_name = (TextView) findViewById(com.mx.store55611.R.id.title_name);
        title_name.setVisibility(View.GONE);
        listView = (ListView) findViewById(com.mx.store55611.R.id.result_bxk_listview);
        no_warranty_card = (Button) findViewById(com.mx.store55611.R.id.no_warranty_card);
        // Only the "myactivity" entry point triggers a fetch; any other "from" value leaves the
        // list without an adapter.
        if (FROM.equals("myactivity")) {
            String token = "";
            // Sends an empty token when there is no user map, no "token" key, or an empty token
            // string.
            if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null && Database.USER_MAP.get("token").length() != 0) {
                token = Database.USER_MAP.get("token");
            }
            getWarrantyCardDetails("",Constant.UID,token,getResources().getString(com.mx.store4247.R.string.warranty_card),null);
        }
        left_return_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_return_btn:// 左边返回键
                ServiceDialog.ButtonClickZoomInAnimation(left_return_btn,0.75f);
                finish();
                break;
            default:
                break;
        }
    }


    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mx.store4247.R.layout.warranty_card);
        // Read before initview, which compares FROM against "myactivity".
        FROM = (String) getIntent().getExtras().get("from");
        initview();
    }

    /**
     * listview子控件适配器
     *
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        private ArrayList<LinkedHashTreeMap<String, Object>>list;
        private String from;

        public MyAdapter(Context context, ArrayList<LinkedHashTreeMap<String, Object>> list, String from) {
            this.mInflater = LayoutInflater.from(context);
            this.list = list;
            this.from = from;
        }

        @Override
        public int getCount() {
            int i = 0;
            if (from.equals("qrcode")) {
                if (list != null) {
                    i = 1;
                }
            } else {
                if (list != null) {
                    i = list.size();
                }
            }
            return i;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // The holder caches the child views, so findViewById runs once per inflated row rather
            // than on every bind.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(com.mx.store4247.R.layout.warranty_card_children, null);
                holder.image_view = (ImageView) convertView.findViewById(com.mx.store55611.R.id.image_view);
                holder.product_name = (TextView) convertView.findViewById(com.mx.store55611.R.id.product_name);
                holder.product_labeling = (TextView) convertView.findViewById(com.mx.store55611.R.id.product_labeling);
                holder.starting_time = (TextView) convertView.findViewById(com.mx.store55611.R.id.starting_time);
                holder.warranty_time = (TextView) convertView.findViewById(com.mx.store55611.R.id.warranty_time);
                holder.product_description = (TextView) convertView.findViewById(com.mx.store55611.R.id.product_description);
                holder.warranty_record = (TextView) convertView.findViewById(com.mx.store55611.R.id.warranty_record);
                holder.warranty_record_lay = (LinearLayout) convertView.findViewById(com.mx.store55611.R.id.warranty_record_lay);
                holder.have_record = (LinearLayout) convertView.findViewById(com.mx.store55611.R.id.have_record);
                holder.but_hidden = (Button) convertView.findViewById(com.mx.store55611.R.id.but_hidden);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Recycled rows may still show the expanded look from an earlier item. The record
            // toggle is therefore reset to its collapsed text, background and colour, and the
            // record section is hidden, on every bind.
            holder.warranty_record.setText(getResources().getString(com.mx.store4247.R.string.view_repair_record));
            holder.warranty_record.setBackgroundResource(com.mx.store4247.R.drawable.my_list_selector_orange);
            holder.warranty_record.setTextColor(0xff838281);
            holder.warranty_record_lay.setVisibility(View.GONE);
            if (list.get(position).get("goods_name") != null) {
                holder.product_name.setText(String.valueOf(list.get(position).get("goods_name")));
            }
            if (list.get(position).get("good_unique") != null) {
                holder.product_labeling.setText(String.valueOf(list.get(position).get("good_unique")));
            }
            if (list.get(position).get("addtime") != null) {
                holder.starting_time.setText(String.valueOf(list.get(position).get("addtime")));
            }
            if (list.get(position).get("warrant") != null) {
                // The warranty length may come as a float string. It is parsed and truncated to an
                // int, so "12.0" shows as 12 and "6.5" as 6, followed by a tab and the localized
                // "months" word.
                String warrant = String.valueOf((int) Float.parseFloat(String.valueOf(list.get(position).get("warrant"))));//保修时长，后台传过来的可能是字符串形式的浮点型
                holder.warranty_time.setText(warrant + "\t" + getResources().getString(com.mx.store4247.R.string.months));
            }
            if (list.get(position).get("description") != null) {
                holder.product_description.setText(String.valueOf(list.get(position).get("description")));
            }
            // Clears the previous image before choosing a new one, because the view may be
            // recycled.
            holder.image_view.setImageResource(0);//先清空图片资源
            // A "gid" equal to 0 gets the offline icon. Any other value, or a missing "gid", gets
            // the online icon.
            if (list.get(position).get("gid") != null && Integer.valueOf(String.valueOf(list.get(position).get("gid"))) == 0) {
                holder.image_view.setImageResource(com.mx.store4247.R.drawable.offline);//0代表线下
            } else {
                holder.image_view.setImageResource(com.mx.store4247.R.drawable.online);//线上
            }
            // m_log stays null unless the card has a non-empty "m_log" list. A null value makes
            // addGoods show the "no repair record" row instead of records.
            ArrayList<LinkedHashTreeMap<String, Object>> m_log = null;
            if (list.get(position).get("m_log") != null && !list.get(position).get("m_log").equals("")) {
                LinkedHashTreeMap<String, Object> items = list.get(position);
                if (items != null && !items.equals("")) {
                    @SuppressWarnings("unchecked")
                    ArrayList<LinkedHashTreeMap<String, Object>>arr = (ArrayList<LinkedHashTreeMap<String, Object>>) items.get("m_log");
                    if (arr.size() > 0) {
                        m_log = arr;
                    }
                }
            }
            // addGoods only inflates records when this container has no children. Emptying it here
            // keeps a recycled row from showing the previous card's records and lets this card's
            // records be added.
            holder.have_record.removeAllViews();//移除所有子视图
            addGoods(m_log, holder.warranty_record, holder.warranty_record_lay, holder.have_record, holder.but_hidden);
            return convertView;
        }

        /**
         * 动态添加视图
         * @param record
         * 记录
         * @param layout
         * 点击视图
         * @param layout2
         * 需要隐藏布局
         * @param have_record
         * 父视图
         * @param button
         * 隐藏按钮
         */
        public void addGoods(final ArrayList<LinkedHashTreeMap<String, Object>> record, final TextView layout, final LinearLayout layout2, final LinearLayout have_record, Button button) {
            // Expanding switches the toggle to the "repair record" label in white on light grey,
            // shows the hidden section and fills it if it is still empty. Because of the
            // child-count checks, repeated expands reuse the existing rows instead of adding
            // duplicates.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout.setText(getResources().getString(com.mx.store4247.R.string.repair_record));
                    layout.setBackgroundColor(Color.LTGRAY);
                    layout.setTextColor(Color.WHITE);
                    layout2.setVisibility(View.VISIBLE);
                    if (record != null && !record.equals("")) {
                        if (have_record.getChildCount() <= 0) {
                            LayoutInflater inflate = getLayoutInflater();
                            // One warranty_card_record row is added per entry, showing its
                            // "addtime" and "info" values. For example, two log entries give two
                            // rows.
                            for (int i = 0; i < record.size(); i++) {
                                View viewGuid = inflate.inflate(com.mx.store4247.R.layout.warranty_card_record, null);
                                TextView warranty_time = (TextView) viewGuid.findViewById(com.mx.store55611.R.id.record_warranty_time);
                                TextView warranty_describe = (TextView) viewGuid.findViewById(com.mx.store55611.R.id.record_warranty_describe);
                                warranty_time.setText(String.valueOf(record.get(i).get("addtime")));
                                warranty_describe.setText(String.valueOf(record.get(i).get("info")));
                                have_record.addView(viewGuid);
                            }
                        }
                    } else {
                        // With no records, a single record layout is inflated with only its "no
                        // repair record" text made visible.
                        if (have_record.getChildCount() <= 0) {
                            LayoutInflater inflate = getLayoutInflater();
                            View viewGuid = inflate.inflate(com.mx.store4247.R.layout.warranty_card_record, null);
                            TextView no_warranty = (TextView) viewGuid.findViewById(com.mx.store55611.R.id.no_record_warranty);
                            no_warranty.setVisibility(View.VISIBLE);
                            no_warranty.setText(getResources().getString(com.mx.store4247.R.string.no_repair_record));
                            have_record.addView(viewGuid);
                        }
                    }
                }
            });
            // Collapsing restores the collapsed label, the orange selector background and the grey
            // text, and hides the section. Rows already added stay in place for the next expand.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout.setText(getResources().getString(com.mx.store4247.R.string.view_repair_record));
                    layout.setBackgroundResource(com.mx.store4247.R.drawable.my_list_selector_orange);
                    layout.setTextColor(0xff838281);
                    layout2.setVisibility(View.GONE);
                }
            });
        }

        /**
         * Holds one row's child views; it is stored as the row's tag and fetched again when the
         * row is recycled.
         */
        public final class ViewHolder {
            public ImageView image_view;
            public TextView product_name;//商品名称
            public TextView product_labeling;//商品编号
            public TextView starting_time;
            public TextView warranty_time;//保修期时间
            public TextView product_description;//商品描述
            public TextView warranty_record;//保修记录
            public LinearLayout warranty_record_lay;
            public LinearLayout have_record;
            public Button but_hidden;
        }
    }

    /**
     * Builds a JSON request of the form {"request":"UFIXS","param":{"uid":…,"token":…}} and runs
     * WarrantyCardDetailTask against the warranty_card container. The UI is then updated from the
     * task's callback. Only uid and token go into the request.
     */
    public void getWarrantyCardDetails(final String merchant_id, String uid, String token, String parent_view, final ViewGroup parent) {
        // The UnNetWork helper is created on first use and reused by later calls.
        if (netWork==null){
            netWork=new UnNetWork();
        }

        HashMap<String,Object> param=new HashMap<String,Object>();
        param.put("uid", uid);
        param.put("token", token);

        HashMap<String,Object> request=new HashMap<String,Object>();
        request.put("request", "UFIXS");
        request.put("param", param);
        String json=JsonHelper.toJson(request);
        final WarrantyCardDetailTask warrantyCardDetailTask = new WarrantyCardDetailTask("",WarrantyCardActivity.this,(ViewGroup)findViewById(com.mx.store55611.R.id.warranty_card),json);
        warrantyCardDetailTask.execute(new TaskCallback(){
            @Override
            public void onFailed() {
                // On failure, the list is hidden, the empty-state button is shown, and a short
                // network-failure toast appears. The helper is then given the current
                // WARRANTY_CARD, which may still be null.
                no_warranty_card.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                Toast.makeText(WarrantyCardActivity.this, getResources().getString(com.mx.store4247.R.string.network_failed), Toast.LENGTH_SHORT).show();
                netWork.setNetWorkParameter(null, com.mx.store55611.R.id.warranty_card, WARRANTY_CARD, 1);
            }

            @Override
            public void onSucceed() {
                // Copies the task's parsed card list into the activity field before choosing what
                // to show.
                WARRANTY_CARD = warrantyCardDetailTask.WARRANTY_CARD;
                // Code 1001 shows the empty-state button and 1000 shows the list. Any other code
                // leaves both views as they were but still updates the helper below.
                if(warrantyCardDetailTask.code==1001){
                    no_warranty_card.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }else if(warrantyCardDetailTask.code==1000){
                    no_warranty_card.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // The first success creates the adapter on WARRANTY_CARD and attaches it.
                    // Later successes only call notifyDataSetChanged on the existing adapter.
                    if (adapter == null) {
                        adapter = new MyAdapter(WarrantyCardActivity.this, WARRANTY_CARD, FROM);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }

                // Runs after every success, whatever the code, with the card list just received.
                netWork.setNetWorkParameter(null, com.mx.store55611.R.id.warranty_card, WARRANTY_CARD, 1);
            }
        });
    }
}
