/*
 * Binds one sell listing, given as a JSON object, into a list row by mapping it to a SellInfo bean
 * whose fields fill the title, price, year and hours, address, time and device photo. Tapping the
 * row opens SellInfoActivity with the id and the bean. The share button builds a link from the id
 * and uses the photo URL kept in im_dev's tag as its thumbnail. The edit box holds the delete and
 * list/unlist buttons and shows only when the row sits in a TabListActivity. Each of those buttons
 * asks for confirmation, calls the server, and on success posts delete_item or update_item with
 * the row position on RxBus.
 */
package cn.com.valvivan.activity.adapter.viewholder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvivan.Constant;
import cn.com.valvivan.DTApplication;
import cn.com.valvivan.DataServer;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.master.TabListActivity;
import cn.com.valvivan.activity.trade.SellInfoActivity;
import cn.com.valvivan.base.Api;
import cn.com.valvivan.base.IVH;
import cn.com.valvivan.base.ParamBuild;
import cn.com.valvivan.base.Task;
import cn.com.valvivan.base.rxandroid.RxBus;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.beans.SellInfo;
import cn.com.valvivan.beans.UpDateData;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 出售ViewHold
 *
 */
public class SellViewHolder extends RecyclerView.ViewHolder implements IVH {

    /**
     * None of these view fields is assigned in this class except through ViewUtil.autoFind(this,
     * v) in the constructor.
     */
    TextView tv_title;
    TextView tv_info;
    TextView tv_price;
    TextView tv_time;
    TextView tv_add;
    ImageView im_dev;
	
    TextView tv_changestate;
    TextView tv_del;
    LinearLayout ll_edit_box;
	TextView tv_share;

    public SellViewHolder(View v) {
        super(v);
        ViewUtil.autoFind(this,v);
    }

    @Override
    public int getType() {
        return R.layout.list_sell_item;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final JSONObject item) {
        // The JSON item is parsed into a fresh bean on every bind, and the bean, not the JSON,
        // feeds the texts and the click extras.
        final SellInfo mSellInfo = CommUtil.getObjByJson(item.toString(), SellInfo.class);
        tv_title.setText("出售" + DataServer.getNameByKey(mSellInfo.getDev_category(), DataServer.getDev_Type()) + " " + mSellInfo.getDev_model());
        // The price is shown as stored with 万 appended, so 12.5 shows 12.5万.
        tv_price.setText(mSellInfo.getPrice() + "万");
        // Only the first four characters of the produce date become the year, so a date 2015-06-01
        // with 3000 work hours reads 2015年|3000小时; the date needs at least four characters.
        tv_info.setText(mSellInfo.getProduce_date().substring(0, 4) + "年|" + mSellInfo.getWork_hour() + "小时");
        tv_add.setText(mSellInfo.getAddress());
        tv_time.setText(CommUtil.getMyTime(mSellInfo.getCreate_date()));
        // A photo is loaded only when the photo field splits on # into exactly two parts. The
        // first part plus 0.png, under Constant.DOMAIN, is the image URL, so a value a#b loads
        // DOMAIN + a0.png; any other number of parts takes the else branch.
        if (mSellInfo.getDev_photo().split("#").length == 2) {
            ImageLoader.getInstance().displayImage(Constant.DOMAIN + mSellInfo.getDev_photo().split("#")[0] + "0.png", im_dev, DTApplication.options);
		    // The tag keeps this URL so the share button can reuse it as the thumbnail.
		    im_dev.setTag(Constant.DOMAIN+mSellInfo.getDev_photo().split("#")[0] + "0.png");
        } else {
            // a recycled row drops the photo and share thumbnail of the item it showed before
            ImageLoader.getInstance().displayImage(null, im_dev, DTApplication.options);
            im_dev.setTag(null);
        }
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        // The id travels twice: as a plain extra and inside the serialized SellInfo bean.
		        Intent it=new Intent(v.getContext(),SellInfoActivity.class);
		        it.putExtra("id", mSellInfo.getId());
		    	Bundle mBundle=new Bundle();
		    	mBundle.putSerializable("mSellInfo", mSellInfo);
		    	it.putExtras(mBundle);
			    v.getContext().startActivity(it);
			}
		});

		// This compares the context's exact class name, so the edit box shows only when that
		// context's class is TabListActivity itself; a subclass or any other context hides it.
		ll_edit_box.setVisibility( (TabListActivity.class.getCanonicalName().equals(holder.itemView.getContext().getClass().getCanonicalName()))? View.VISIBLE:View.GONE);

		tv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				CommUtil.askToDo(v.getContext(), "确认删除？", new Task() {
					@Override
					public void onDo() {
						// the row's index when the user confirms; the holder may show another item
						// by the time the answer comes
						final int position = holder.getPosition();
						// On success this holder changes no view itself; the row goes away only
						// through whatever listens for delete_item. On failure the throwable's
						// message is toasted.
						Api.fetch("delMySellDevice", new ParamBuild()
                                .add("id", mSellInfo.getId())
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

				final String url = "http://wx.machinery-app.example/DbDeviceSell/detail.html"
                        +"?appid=1"
						+"&devicesellid="+mSellInfo.getId();
				// The share falls back to a fixed icon when no photo URL was stored in the tag at
				// bind time.
				String imageUrl = CommUtil.isEmpty((String) im_dev.getTag())?"http://cdn.machinery-app.example/js_driver_icon.png":(String) im_dev.getTag();

				CommUtil.share(v.getContext(), tv_title.getText().toString(), "上机械管家，查看更多精品二手机！",url ,imageUrl);
			}
		});
		
		// Status 0 shows 下架 and any other status shows 上架, and this label later decides which op
		// is sent.
		tv_changestate.setText(mSellInfo.getStatus().equals("0")?"下架":"上架");
		tv_changestate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommUtil.askToDo(v.getContext(),"确认"+tv_changestate.getText().toString()+"?",new Task(){
					@Override
					public void onDo() {
						// op comes from the button label at confirm time: 下架 sends "-1", anything
						// else sends "0". The row's index is taken then too.
						final String op = tv_changestate.getText().toString().equals("下架")?"-1":"0";
						final int position = holder.getPosition();
						Api.fetch("up_down_sell", new ParamBuild()
                                .add("id", mSellInfo.getId())
                                .add("op", op)
                                .build())
						.subscribe(new Action1<JSONObject>() {
									@Override
									public void call(JSONObject jsonObject) {
										ToastUtils.show("操作成功!");
                                        try {
                                            // The new status is written into the same JSON item
                                            // this bind received, and the item is posted with its
                                            // position so a listener can rebind the row with the
                                            // flipped label. A JSONException is only printed.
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
