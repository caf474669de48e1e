/*
 * Lists Voucher beans as coupon rows showing amount, minimum spend, expiry and type, and greys
 * expired rows. When AppCache's store has isGetmVoucher set, the adapter also works as a chooser.
 * The voucher under the "mVoucher" cache key is marked, and rows are greyed when the cached
 * "pay_amount" is below the voucher's limit. A tap then deselects, refuses with a toast, or stores
 * the voucher in the cache and finishes the host activity. Outside that mode, rows are
 * display-only.
 */
package cn.com.valvivan.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvivan.AppCache;
import cn.com.valvivan.R;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.beans.Voucher;

import java.util.ArrayList;
import java.util.List;

public class VoucherListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Replaced by setBeans and appended to by addBeans; it starts empty so getCount works before
     * any data arrives.
     */
    private List<Voucher> mVouchers = new ArrayList<>();

    public VoucherListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mVouchers.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // The click listener captures this voucher, so each listener acts on its own row's
        // voucher.
        final Voucher mVoucher = mVouchers.get(position);
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_voucher_item, null);
            holder = new ViewHolder();
            ViewUtil.autoFind(holder, view);
            view.setTag(holder);
        }
        // The selection mark is only updated in chooser mode.
        if (AppCache.getAppStore().isGetmVoucher) {
            // Selection is matched by getCoupon_num rather than object identity, so a reloaded
            // copy of the chosen voucher still shows as marked.
            if (AppCache.getCache("mVoucher") != null && ((Voucher) AppCache.getCache("mVoucher")).getCoupon_num().equals(mVoucher.getCoupon_num())) {
                Log.e("mVoucher--getView", ((Voucher) AppCache.getCache("mVoucher")).getCoupon_num());
                holder.im.setBackgroundResource(R.drawable.order_circle_full);
            } else {
                holder.im.setBackgroundResource(R.drawable.order_circle_empty);
            }
        }
        holder.tv_money.setText(mVoucher.getMoney());
        holder.tv_limit.setText("满" + mVoucher.getLimit_money() + "可用");
        // substring(0, 10) keeps the first ten characters of the expiry; a shorter string throws
        // StringIndexOutOfBoundsException.
        holder.tv_time.setText("有效期至" + mVoucher.getExpire_time().substring(0, 10));
        holder.tv_type.setText("代班券");
        // A true result from CommUtil.isAfter(expiry, today) is treated as expired. Both sides are
        // cut to ten characters, so only those characters are compared.
        if (CommUtil.isAfter(mVoucher.getExpire_time().substring(0, 10), CommUtil.getDate().substring(0, 10))) {
            //过期了
            holder.ll_bg.setBackgroundResource(R.drawable.bg_voucher_off);
            holder.tv_money.setTextColor(Color.parseColor("#999999"));
            holder.tv_moneytype.setTextColor(Color.parseColor("#999999"));
            holder.tv_time.setText("有效期至" + mVoucher.getExpire_time().substring(0, 10) + "(已过期)");
        } else {
            //没过期可以用
            if (AppCache.getAppStore().isGetmVoucher) {
                // The integer checks come first, so the short-circuit && reaches parseInt only for
                // strings that CommUtil.isInteger accepts. For example, pay_amount "50" with limit
                // "30" gets the active style, while "20" with "30" gets the grey one.
                if (CommUtil.isInteger((String) AppCache.getCache("pay_amount")) && CommUtil.isInteger(mVoucher.getLimit_money()) && Integer.parseInt((String) AppCache.getCache("pay_amount")) >= Integer.parseInt(mVoucher.getLimit_money())) {

                    holder.ll_bg.setBackgroundResource(R.drawable.bg_voucher_on);
                    holder.tv_money.setTextColor(Color.parseColor("#ff7200"));
                    holder.tv_moneytype.setTextColor(Color.parseColor("#ff7200"));
                } else {
                    //没达到代金券使用金额
                    holder.ll_bg.setBackgroundResource(R.drawable.bg_voucher_off);
                    holder.tv_money.setTextColor(Color.parseColor("#999999"));
                    holder.tv_moneytype.setTextColor(Color.parseColor("#999999"));
                }
            } else {
                holder.ll_bg.setBackgroundResource(R.drawable.bg_voucher_on);
                holder.tv_money.setTextColor(Color.parseColor("#ff7200"));
                holder.tv_moneytype.setTextColor(Color.parseColor("#ff7200"));
            }
        }
        // Final copy for the listener, which changes this row's mark.
        final ViewHolder holder1 = holder;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing outside chooser mode.
                if (AppCache.getAppStore().isGetmVoucher) {
                    // Tapping the voucher already chosen clears the cached choice and the mark
                    // instead of selecting it again.
                    if (AppCache.getCache("mVoucher") != null && ((Voucher) AppCache.getCache("mVoucher")).getCoupon_num().equals(mVoucher.getCoupon_num())) {
                        //同一张可以取消选择
                        AppCache.removeCache("mVoucher");
                        holder1.im.setBackgroundResource(R.drawable.order_circle_empty);
                    } else {
                        // Same expiry test as in binding, applied again because the tap does not
                        // rely on the row's style.
                        if (CommUtil.isAfter(mVoucher.getExpire_time().substring(0, 10), CommUtil.getDate().substring(0, 10))) {
                            //过期了
                            ToastUtils.show("过期代金券不能使用!");
                        } else {
                            //没过期可以用
                            if (CommUtil.isInteger((String) AppCache.getCache("pay_amount")) && CommUtil.isInteger(mVoucher.getLimit_money()) && Integer.parseInt((String) AppCache.getCache("pay_amount")) >= Integer.parseInt(mVoucher.getLimit_money())) {
                                // The voucher is stored under "mVoucher" before finishing, so the
                                // choice remains in AppCache after this activity closes.
                                holder1.im.setBackgroundResource(R.drawable.order_circle_full);
                                AppCache.addCache("mVoucher", mVoucher);
                                ((Activity) mContext).finish();
                            } else {
                                //没达到代金券使用金额
                                ToastUtils.show("未达到代金券使用金额!");
                            }
                        }
                    }
                }
            }
        });
        return view;
    }

    public class ViewHolder {
        TextView tv_money;
        TextView tv_moneytype;
        TextView tv_limit;
        TextView tv_time;
        LinearLayout ll_bg;
        TextView tv_type;
        ImageView im;
    }

    /**
     * Keeps the caller's list itself, so a later addBeans appends into that same list.
     */
    public void setBeans(List<Voucher> mVouchers) {
        this.mVouchers = mVouchers == null ? new ArrayList<Voucher>() : mVouchers;
        notifyDataSetChanged();
    }

    public void addBeans(List<Voucher> mVouchers) {
        // Only the parameter is reassigned, so a null argument appends nothing.
        mVouchers = mVouchers == null ? new ArrayList<Voucher>() : mVouchers;
        this.mVouchers.addAll(mVouchers);
        notifyDataSetChanged();
    }
}
