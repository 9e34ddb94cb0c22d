/*
 * Shows a two-pane category browser for one top-level category, picked by the "position" extra as
 * an index into Database.TYPE_LIST. That category's "children" fill the left list, and the right
 * list shows the children of whichever left item is selected, starting with the first. Both panes
 * share the `two` and `three` lists with their TypeAdapter instances. A left item with no
 * children, or any right item, opens CommonGoodsListActivity with its name and id. onCreate must
 * set `postion` before initview runs, since initview reads it.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.R;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.adapter.TypeAdapter;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.ArrayList;

/**
 * 分类中listview的二级
 */

public class TypeActivity extends BaseActivity implements View.OnClickListener{
    private View top;
    private RelativeLayout left_return_btn;
    private ListView left_listView, right_listView;
    private TextView the_title, title_name;
    /**
     * Index into Database.TYPE_LIST, taken from the "position" extra; it defaults to 0 when the
     * extra is absent.
     */
    private int postion;
    private TypeAdapter adapter1, adapter2;
    /**
     * `two` holds the selected category's children (the left pane). `three` holds the children of
     * the selected left item (the right pane).
     */
    private ArrayList<LinkedHashTreeMap<String, Object>> two, three;

    @SuppressWarnings("unchecked")
    private void initview() {
        top = findViewById(R.id.title_bar);
        top.setBackgroundColor(HomeActivity.TITLE_COLOR);
        left_return_btn = (RelativeLayout) findViewById(R.id.left_return_btn);
        left_return_btn.setVisibility(View.VISIBLE);
        the_title = (TextView) findViewById(com.mx.store55611.R.id.the_title);
        the_title.setVisibility(View.GONE);
        title_name = (TextView) findViewById(com.mx.store55611.R.id.title_name);
        title_name.setVisibility(View.VISIBLE);//显示头标题
        title_name.setText(getResources().getString(com.mx.store4247.R.string.category));//设置头标题文字
        left_return_btn.setOnClickListener(this);
        left_listView = (ListView) findViewById(com.mx.store55611.R.id.left_listview);
        right_listView = (ListView) findViewById(com.mx.store55611.R.id.right_listview);
        // `three` is created once and then only cleared and refilled, so it stays the same list
        // object that is later passed to adapter2.
        three = new ArrayList<LinkedHashTreeMap<String, Object>>();//三级列表
        two = Database.TYPE_LIST.get(postion).get("children");//列表
        adapter1 = new TypeAdapter(two, 1);
        left_listView.setAdapter(adapter1);
        // The right pane is filled up front only when the first left item has a non-empty
        // "children" list. Otherwise the right list has no adapter until a left item is clicked.
        if (two != null && two.size() != 0 && two.get(0).get("children")!= null && ((ArrayList<LinkedHashTreeMap<String, Object>>) two.get(0).get("children")).size() != 0) {
            for (int i = 0; i < ((ArrayList<LinkedHashTreeMap<String, Object>>) two.get(0).get("children")).size(); i++) {
                three.add(i, ((ArrayList<LinkedHashTreeMap<String, Object>>) two.get(0).get("children")).get(i));
            }

            if (adapter2 == null) {
                adapter2 = new TypeAdapter(three, 2);
                right_listView.setAdapter(adapter2);
            } else {
                adapter2.notifyDataSetChanged();
            }
        }
        left_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//一级监听
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Marks the tapped row in adapter1 before redrawing, so the left pane shows which
                // item is selected.
                adapter1.setbiaoshi(position);
                adapter1.notifyDataSetChanged();
                // A missing "children" entry is treated as an empty list. That empties the right
                // pane and leads to the goods-list jump below.
                ArrayList<LinkedHashTreeMap<String, Object>> list = two.get(position).get("children") != null ? (ArrayList<LinkedHashTreeMap<String, Object>>) two.get(position).get("children") : new ArrayList<LinkedHashTreeMap<String, Object>>();
                // Clears `three` in place instead of replacing it, keeping the list object
                // adapter2 was built with.
                three.removeAll(three);
                for (int j = 0; j < list.size(); j++) {//三级
                    three.add(j, list.get(j));
                }
                if (adapter2 == null) {
                    adapter2 = new TypeAdapter(three, 2);
                    right_listView.setAdapter(adapter2);
                } else {
                    adapter2.notifyDataSetChanged();
                }
                //如果三级列表为空，就点击跳转商品列表
                if (list.size() == 0) {
                    Intent intent = new Intent(TypeActivity.this, CommonGoodsListActivity.class);
                    intent.putExtra("name", two.get(position).get("name").toString());
                    intent.putExtra("from", 0);
                    intent.putExtra("cid", two.get(position).get("id").toString());
                    startActivity(intent);
                }
            }
        });
        right_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//二级监听
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Each right-pane item is a leaf, so tapping one always opens its goods list,
                // using the entry at the same index in `three`.
                Intent intent = new Intent(TypeActivity.this, CommonGoodsListActivity.class);//打开商品列表
                intent.putExtra("name", three.get(position).get("name").toString());
                intent.putExtra("from", 0);
                intent.putExtra("cid", three.get(position).get("id").toString());
                startActivity(intent);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_return_btn:// 左边返回键
                // Plays the button's zoom animation and then closes the screen, returning to the
                // previous activity.
                ServiceDialog.ButtonClickZoomInAnimation(left_return_btn,0.75f);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mx.store4247.R.layout.type_layout);
        // Must run before initview, which uses `postion` to choose the category from
        // Database.TYPE_LIST.
        postion = getIntent().getIntExtra("position", 0);
        initview();
    }


}
