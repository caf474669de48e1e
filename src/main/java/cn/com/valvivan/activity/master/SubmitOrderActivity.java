/*
 * Hosts the order form. The "type" extra picks the long-term form for "long" and the temporary
 * form for anything else, including a missing extra. Both the title and the fragment follow that
 * choice, and the "ClearFragment" event puts the form in place again.
 */
package cn.com.valvivan.activity.master;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.valvivan.R;
import cn.com.valvivan.activity.fragment.child.OrderOneFragment;
import cn.com.valvivan.activity.fragment.child.OrderTwoFragment;
import cn.com.valvivan.base.CoreActivity;
import cn.com.valvivan.base.util.ViewUtil;

import java.util.Arrays;

import rx.functions.Action1;

/**
 * 机主下单：extras type "temp" 为临时订单（OrderOneFragment），"long" 为长期订单（OrderTwoFragment）
 */
public class SubmitOrderActivity extends CoreActivity implements View.OnClickListener {
    private TextView tv_back;
    private TextView tv_title;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submitorder);
        ViewUtil.autoFind(this);
        type = getIntent().getStringExtra("type");
        // Follows the same rule as showForm: only "long" gives the long-term title.
        tv_title.setText("long".equals(type) ? "发布长期订单" : "发布临时订单");
        setClickViews(Arrays.<View>asList(tv_back), this);
        showForm();
        // 订单发出后换上一张空白的表单
        on("ClearFragment", new Action1<Object>() {
            @Override
            public void call(Object o) {
                showForm();
            }
        });
    }

    private void showForm() {
        // replace swaps out any form already in fl_order, so calling this again does not stack
        // forms.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_order, "long".equals(type) ? OrderTwoFragment.getInstance() : OrderOneFragment.getInstance())
                .commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
