/*
 * Lets the user pick between the master and driver roles and sends the switch to the server.
 * onResume reads the stored role into oldRole and repaints it. A tap on a role row calls setRole,
 * which sends a request only when the tapped role differs from oldRole and then highlights the
 * tapped row at once. switchRole posts memberid and newRole through Api.fetch; its success handler
 * stores the result and posts "showMainPage" to MainActivity, while its failure handler repaints
 * the stored role. The static instance is cleared once a request is sent and on destroy, so
 * getInstance then creates a new fragment.
 */
package cn.com.valvivan.activity.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvivan.Constant;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.MainActivity;
import cn.com.valvivan.base.Api;
import cn.com.valvivan.base.CoreFragment;
import cn.com.valvivan.base.FetchListener;
import cn.com.valvivan.base.ParamBuild;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 选择角色界面
 */
public class ChangeRoleFragment extends CoreFragment implements View.OnClickListener {

    private static ChangeRoleFragment mInstance;
    private LinearLayout ll_master;
    private LinearLayout ll_driver;
    private TextView tv_back;
    private ImageView im_master;
    private ImageView im_driver;
    private TextView tv_master;
    private TextView tv_driver;
    /**
     * The role read from SpUtil on each resume; setRole compares against it to decide whether a
     * request is needed.
     */
    private String oldRole = "";
    /**
     * The role being requested; switchRole sends it and the success handler stores it, so it must
     * be set before switchRole runs.
     */
    private String newRole = "";

    public static Fragment getInstance() {
        if (mInstance == null) {
            mInstance = new ChangeRoleFragment();
        }
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_change, container, false);
        ViewUtil.autoFind(this, v);
        init(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        oldRole = SpUtil.get("role");
        // Because role equals oldRole here, this call only paints the rows and never sends a
        // request.
        setRole(oldRole);
    }

    private void init(View v) {
        setClickViews(Arrays.asList(new View[]{ll_master, ll_driver, tv_back}), this);
    }

    /**
     * 设置切换角色
     * 
     * @param role 角色
     */
    private void setRole(String role) {
        // For example, with the master role stored, tapping the driver row sends a request, while
        // tapping the master row again only repaints.
        if (!oldRole.equals(role)) {
            mCustomProgressDialog.show();
            newRole = role;
            switchRole();
            mInstance = null;
        }
        // The tapped role is painted before the server answers; a role that matches neither
        // constant leaves the colors as they were.
        if (role.equals(Constant.ROLE_MASTER)) {
            tv_master.setTextColor(Color.parseColor("#ff7200"));
            tv_driver.setTextColor(Color.parseColor("#333333"));
            im_master.setBackgroundResource(R.drawable.ball);

            im_driver.setBackgroundResource(R.color.transparent);
        } else if (role.equals(Constant.ROLE_DRIVER)) {
            tv_driver.setTextColor(Color.parseColor("#ff7200"));
            tv_master.setTextColor(Color.parseColor("#333333"));
            im_driver.setBackgroundResource(R.drawable.ball);

            im_master.setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_back:
            post(MainActivity.class.getName(), "fragmentBack");
            break;
        case R.id.ll_master:
            setRole(Constant.ROLE_MASTER);
            break;
        case R.id.ll_driver:
            setRole(Constant.ROLE_DRIVER);
            break;
        default:
            break;
        }
    }

    /**
     * On success the new role and the returned "infos" are stored before MainActivity is told to
     * show the main page. On failure nothing is stored and the stored role is painted again.
     * oldRole is not updated here, so picking the stored role again sends no request.
     */
    protected void switchRole() {
        Api.fetch("db_swich_master", new ParamBuild().add("memberid", SpUtil.get("memberid")).add("role", newRole).build(),
                new FetchListener() {
                    @Override
                    public void onSuccess(Message msg) {
                        mCustomProgressDialog.dismiss();
                        JSONObject obj = (JSONObject) msg.obj;
                        String infos = obj.optString("infos");
                        // The role is stored only here, after the server accepts it, so a later
                        // onResume reads the new value.
                        SpUtil.push("role", newRole);
                        SpUtil.push("userinfo", infos);
                        ToastUtils.show("切换成功");
                        mInstance = null;
                        ChangeRoleFragment.this.post(MainActivity.class.getName(), "showMainPage");
                    }

                    @Override
                    public void onFail(int resultCode, String message) {
                        mCustomProgressDialog.dismiss();
                        ToastUtils.show(message);
                        // the stored role is painted again
                        setRole(oldRole);
                    }
                });
    }

    @Override
    public void onDestroy() {
        mInstance = null;
        super.onDestroy();
    }
}
