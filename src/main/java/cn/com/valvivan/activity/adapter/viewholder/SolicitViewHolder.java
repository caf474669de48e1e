/*
 * Binds one rent-request entry, given as JSON, into a list row through a SolicitInfo bean. The row
 * shows a title with the count and device type, the pay type, the publish time with the duration,
 * and the address. Tapping the row opens SolicitInfoActivity with the id and the bean, and share
 * sends a link built from the id with a fixed icon. The delete and list/unlist buttons appear only
 * when the row sits in a TabListActivity. Each asks for confirmation, calls the server, and on
 * success posts delete_item or update_item with the row position on RxBus.
 */
package cn.com.valvivan.activity.adapter.viewholder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvivan.DataServer;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.master.TabListActivity;
import cn.com.valvivan.activity.trade.SolicitInfoActivity;
import cn.com.valvivan.base.Api;
import cn.com.valvivan.base.IVH;
import cn.com.valvivan.base.ParamBuild;
import cn.com.valvivan.base.Task;
import cn.com.valvivan.base.rxandroid.RxBus;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.beans.SolicitInfo;
import cn.com.valvivan.beans.UpDateData;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 求租ViewHold
 */
public class SolicitViewHolder extends RecyclerView.ViewHolder implements IVH {
    /**
     * None of these view fields is assigned in this class except through ViewUtil.autoFind(this,
     * v) in the constructor.
     */
    TextView tv_title;
    TextView tv_time;
    TextView tv_add;
    TextView tv_type;
    TextView tv_paytype;
	
    TextView tv_changestate;
    TextView tv_del;
    LinearLayout ll_edit_box;
	TextView tv_share;

    public SolicitViewHolder(View v) {
        super(v);
        ViewUtil.autoFind(this,v);
    }

    @Override
    public int getType() {
        return R.layout.list_rent_item;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final JSONObject item) {
        // The whole JSON item is parsed into a new bean on every bind, and the bean drives the
        // texts and the click extras.
        final SolicitInfo mSolicitInfo= CommUtil.getObjByJson(item.toString(),SolicitInfo.class);
        // The title puts the requested count before the type name, which is looked up by category
        // key, so a count of 3 reads 求租3台 followed by that name.
        tv_title.setText("求租" + mSolicitInfo.getNumber() + "台" + DataServer.getNameByKey(mSolicitInfo.getDev_category(),DataServer.getDev_Type()));
        // A numeric pay type picks the mRentPayTypes entry at index |pay_type - 1|: 1 gives index
        // 0, 2 gives 1, and 0 also gives 1 through the absolute value. A value that is not an
        // integer clears the text, so a recycled row keeps no old pay type.
        if (CommUtil.isInteger(mSolicitInfo.getPay_type()))
        tv_paytype.setText(Arrays.asList(DataServer.mRentPayTypes).get(Math.abs(Integer.parseInt(mSolicitInfo.getPay_type()) - 1)));
        else
        tv_paytype.setText("");
        // The publish time and the duration share one line, so a 10-day job ends with 发布  工期10天.
        tv_time.setText(CommUtil.getMyTime(mSolicitInfo.getCreate_date()) + "发布  工期" + mSolicitInfo.getHow_long() + "天");
        tv_add.setText(mSolicitInfo.getAddress());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent it = new Intent(v.getContext(), SolicitInfoActivity.class);
                // The id is passed both as a plain extra and inside the serialized SolicitInfo
                // bean.
                it.putExtra("id", mSolicitInfo.getId());
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("mSolicitInfo", mSolicitInfo);
                it.putExtras(mBundle);
                v.getContext().startActivity(it);
			}
		});

        // The exact class name of the context is compared, so only a TabListActivity itself shows
        // the edit box, not a subclass.
        ll_edit_box.setVisibility(TabListActivity.class.getCanonicalName() .equals (holder.itemView.getContext().getClass().getCanonicalName())?View.VISIBLE:View.GONE);

		tv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommUtil.askToDo(v.getContext(),"确认删除？",new Task(){
					@Override
					public void onDo() {
                        // the row's index when the user confirms, not when the answer comes
                        final int position = holder.getPosition();
                        // On success the row disappears only through a delete_item listener. A
                        // failure just toasts the throwable's message.
                        Api.fetch("delMyRentDevice", new ParamBuild()
                                .add("id", mSolicitInfo.getId())
                                .build())
								.subscribe(new Action1<JSONObject>() {
									@Override
									public void call(JSONObject jsonObject) {
										ToastUtils.show("操作成功!");
										RxBus.$().post("delete_item", position);
									}
								}, new Action1<Throwable>() {
									@Override
									public void call(Throwable throwable) {
										ToastUtils.show(throwable.getMessage());
									}
								});
	
					}
				});
			}
		});
		tv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url="http://wx.machinery-app.example/DbDeviceRent/rentdetail.html"
						+"?appid=1"
						+"&rent_id="+mSolicitInfo.getId();
				// Unlike sell rows, the share thumbnail here is always the fixed icon.
				CommUtil.share(v.getContext(),tv_title.getText().toString(),"上机械管家，查看更多本地求租信息！",url,"http://cdn.machinery-app.example/js_driver_icon.png");
			}
		});
		// Status 0 shows 下架 and any other status shows 上架, and the op sent on confirm is read back
		// from this label.
		tv_changestate.setText(mSolicitInfo.getStatus().equals("0")?"下架":"上架");
		tv_changestate.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				
				
				CommUtil.askToDo(v.getContext(),"确认"+tv_changestate.getText().toString()+"?",new Task(){
					@Override
					public void onDo() {
						// op follows the button label when the user confirms: 下架 sends "-1",
						// otherwise "0". The row's index is taken then too.
						final String op = tv_changestate.getText().toString().equals("下架") ? "-1" : "0";
						final int position = holder.getPosition();
						Api.fetch("up_down_rent", new ParamBuild()
                                .add("id", mSolicitInfo.getId())
                                .add("op", op)
                                .build())
								.subscribe(new Action1<JSONObject>() {
									@Override
									public void call(JSONObject jsonObject) {
										ToastUtils.show("操作成功!");
                                        try {
                                            // The new status goes into the bound JSON item, which
                                            // is then posted with its position under update_item.
                                            // A JSONException is only printed, and nothing is
                                            // posted.
                                            item.put("status", op);
                                            RxBus.$().post("update_item", new UpDateData(position,item));
                                        } catch (JSONException e ){
                                            e.printStackTrace();
                                        }
									}
								}, new Action1<Throwable>() {
									@Override
									public void call(Throwable throwable) {
										ToastUtils.show(throwable.getMessage());
									}
								});
					}
				});
			}
		});
    }
}
