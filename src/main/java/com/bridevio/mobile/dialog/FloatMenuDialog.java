/*
 * Builds the user-center grid opened from the floating menu, made of fixed account entries,
 * server-configured link entries and setting-gated entries. Each tap is routed to a dialog, a web
 * page, a payment web screen, logout or account deletion. onCreate binds the views, fills the
 * adapter list and then loads the username and session id, and the same userCenterBeanList backs
 * both the adapter and the position lookups in onItemClick. Request parameters for the news page
 * are captured in fields when the dialog is constructed, while role and server data for the
 * payment screens are read from SPUtil at tap time.
 */
package com.bridevio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridevio.mobile.OcAPI;
import com.bridevio.mobile.activity.WebPayActivity;
import com.bridevio.mobile.activity.WebViewActivity;
import com.bridevio.mobile.adapter.FloatMenuAdapter;
import com.bridevio.mobile.base.OcSDK;
import com.bridevio.mobile.bean.BaseInfo;
import com.bridevio.mobile.bean.LoginReturn;
import com.bridevio.mobile.bean.OCPayParams;
import com.bridevio.mobile.bean.UserCenterBean;
import com.bridevio.mobile.control.LoginControl;
import com.bridevio.mobile.utils.AppUtils;
import com.bridevio.mobile.utils.DevicesUtil;
import com.bridevio.mobile.utils.SPUtil;
import com.bridevio.mobile.utils.StringUtils;
import com.bridevio.mobile.utils.ToastUtils;
import com.bridevio.mobile.widget.SpaceItemDecoration;
import com.octd99.gp.R;

import java.util.ArrayList;
import java.util.List;

public class FloatMenuDialog extends Dialog implements FloatMenuAdapter.OnItemClickListener, View.OnClickListener {
    private Activity activity;
    private ImageView mHeadBack, mHeadClose;
    private TextView mDeleteAccount, mAccount;
    private RecyclerView recyclerView;
    private String userName;
    private List<UserCenterBean> userCenterBeanList = new ArrayList<>();
    /**
     * These initializers run at construction, so BaseInfo must already hold a token and OcSDK must
     * be set up. userid, adjust_id and the device values are snapshots taken then and are not
     * re-read when a page opens.
     */
    private String phpsessid = "", userid = BaseInfo.getInstance().getOcToken().getUserID(), appid = OcSDK.getInstance().getAppID(), game_sign = "",
            adjust_id = BaseInfo.getInstance().getAdjustId(), uuid = "", long_id = DevicesUtil.getUniqueID(), bundle_id = AppUtils.getApkPkgName(),
            version = "", game_version = OcSDK.getInstance().getGameVersion(), sdk_version = "3.5.0", lang = DevicesUtil.getLocalLanguage();

    private FloatMenuAdapter floatMenuAdapter;

    public FloatMenuDialog(Activity context) {
        super(context, R.style.oc_LoginDialog_red);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.oc_person_center);
        initView();
        initAdapter();
        // setData has to run after initView because it writes into mAccount.
        setData();
    }

    protected void initView() {
        mHeadBack = findViewById(R.id.head_back);
        mHeadClose = findViewById(R.id.head_close);
        mDeleteAccount = findViewById(R.id.oc_delete_account_id);
        mAccount = findViewById(R.id.oc_account_id);
        recyclerView = findViewById(R.id.oc_recycler_view);
        mDeleteAccount.setOnClickListener(this);
        mHeadClose.setOnClickListener(this);
        mAccount.setOnClickListener(this);
        mHeadBack.setVisibility(View.GONE);
    }

    private void setData() {
        userName = BaseInfo.getInstance().getOcToken().getUsername();
        mAccount.setText(userName);
        LoginReturn bean = BaseInfo.getInstance().getSessionObj();
        // Without a session object phpsessid keeps its initial value, and the news URL is still
        // built.
        if (bean != null)
            phpsessid = bean.getSessionid();
    }

    private void initAdapter() {
        // Three columns. The order in which entries are added below is the display order, so
        // position n is the nth entry added.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(activity, 10));
        // The bind and switch entries always come first, at positions 0 and 1.
        userCenterBeanList.add(new UserCenterBean(activity.getResources().getString(R.string.oc_member_mail), R.drawable.oc_bind_icon));
        userCenterBeanList.add(new UserCenterBean(activity.getResources().getString(R.string.oc_member_swap), R.drawable.oc_member_swap_icon));
        // Server entries are appended in the order LoginControl holds them. Only the four known
        // keys are shown and any other key is dropped; each key must be non-null because equals is
        // called on it.
        for (UserCenterBean bean : LoginControl.getInstance().userCenterBeanList) {
            String key = bean.getKey();
            if (key.equals("oc_official_web")) {
                UserCenterBean userCenterBean = new UserCenterBean(activity.getResources().getString(R.string.oc_official_web), R.drawable.oc_web_icon);
                userCenterBean.setLink(bean.getLink());
                userCenterBeanList.add(userCenterBean);
            } else if (key.equals("oc_official_fans")) {
                UserCenterBean userCenterBean = new UserCenterBean(activity.getResources().getString(R.string.oc_official_fans), R.drawable.oc_fans_icon);
                userCenterBean.setLink(bean.getLink());
                userCenterBeanList.add(userCenterBean);
            } else if (key.equals("oc_official_recharge")) {
                UserCenterBean userCenterBean = new UserCenterBean(activity.getResources().getString(R.string.oc_official_recharge), R.drawable.oc_recharge_icon);
                userCenterBean.setLink(bean.getLink());
                userCenterBeanList.add(userCenterBean);
            } else if (key.equals("oc_discord")) {
                UserCenterBean userCenterBean = new UserCenterBean(activity.getResources().getString(R.string.oc_discord), R.drawable.oc_discord_icon);
                userCenterBean.setLink(bean.getLink());
                userCenterBeanList.add(userCenterBean);
            }
        }
        // The gift and customer entries appear only when the matching game setting is exactly 1,
        // and getGame_setting must be non-null.
        if (BaseInfo.getInstance().getOcToken().getGame_setting().getShow_gift_center() == 1)
            userCenterBeanList.add(new UserCenterBean(activity.getResources().getString(R.string.oc_member_gift), R.drawable.oc_gift_icon));
        if (BaseInfo.getInstance().getOcToken().getGame_setting().getShow_news_center() == 1) {
            String news_url = SPUtil.getString("news_url_link");
            // The news entry also needs a stored news_url_link; if the setting is on but the link
            // is empty, no entry is added.
            if (!TextUtils.isEmpty(news_url)) {
                UserCenterBean userCenterBean = new UserCenterBean(activity.getResources().getString(R.string.oc_member_msg), R.drawable.oc_msg_icon);
                userCenterBean.setLink(news_url);
                userCenterBeanList.add(userCenterBean);
            }
        }
        if (BaseInfo.getInstance().getOcToken().getGame_setting().getShow_customer_center() == 1)
            userCenterBeanList.add(new UserCenterBean(activity.getResources().getString(R.string.oc_member_client), R.drawable.oc_customer_icon));
        // The adapter gets this same list, so onItemClick can map a position back to an entry's
        // link.
        floatMenuAdapter = new FloatMenuAdapter(userCenterBeanList);
        floatMenuAdapter.setItemClickListener(this);
        recyclerView.setAdapter(floatMenuAdapter);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onItemClick(int drawbleID, int position) {
        if (drawbleID == R.drawable.oc_bind_icon) {
            dismiss();
            BindAccountDialog bindAccountDialog = new BindAccountDialog(activity);
            bindAccountDialog.show();
        } else if (drawbleID == R.drawable.oc_customer_icon) {
            dismiss();
            // The customer page uses the stored aihelp_url, because the customer entry is created
            // without a link.
            startCustomerPage(SPUtil.getString("aihelp_url"));
        } else if (drawbleID == R.drawable.oc_fans_icon) {
            dismiss();
            // The fans entry ignores its server link and opens the stored facebook_fans_group
            // value instead.
            AppUtils.openFacebookGroupPage(SPUtil.getString("facebook_fans_group"));
        } else if (drawbleID == R.drawable.oc_member_swap_icon) {
            dismiss();
            // Switching account is a logout through OcAPI, done after this dialog is closed.
            OcAPI.getInstance().ocLogout();
        } else if (drawbleID == R.drawable.oc_recharge_icon) {
            dismiss();
            startRechargePage(position);
        } else if (drawbleID == R.drawable.oc_gift_icon) {
            dismiss();
            GiftDialog giftDialog = new GiftDialog(activity);
            giftDialog.show();
        } else if (drawbleID == R.drawable.oc_msg_icon) {
            dismiss();
            String link = userCenterBeanList.get(position).getLink();
            // "?" is always appended, so the stored link must not carry its own query. Values go
            // in URL-encoded. A session "abc" yields "...?from=u8&phpsessid=abc&username=...".
            String url = link + "?from=u8&phpsessid=" + Uri.encode(phpsessid) + "&username=" + Uri.encode(userName) + "&userid=" + Uri.encode(userid) + "&appid=" + Uri.encode(appid)
                    + "&game_sign=" + Uri.encode(game_sign) + "&adjust_id=" + Uri.encode(adjust_id) + "&long_id=" + Uri.encode(long_id) + "&bundle_id=" + Uri.encode(bundle_id) + "&os=android" + "&channelID=1" + "&game_version=" + Uri.encode(game_version)
                    + "&sdk_version=" + Uri.encode(sdk_version) + "&lang=" + Uri.encode(lang);
            WebviewDialog webviewDialog = new WebviewDialog(activity, url);
            webviewDialog.show();
        } else {
            dismiss();
            // Web and discord entries, plus any icon not matched above, open their server link in
            // WebViewActivity.
            startWeb(userCenterBeanList.get(position).getLink());
        }
    }

    private void startWeb(String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.head_close) {
            dismiss();
        } else if (v.getId() == R.id.oc_account_id) {
            // Tapping the account name copies the username loaded in setData and confirms with a
            // toast.
            StringUtils.copyMsgToClipboard(userName);
            ToastUtils.toastShow(activity, R.string.oc_gift_copy_suc);
        } else if (v.getId() == R.id.oc_delete_account_id) {
            dismiss();
            // Deletion is handed to OcAPI with the activity, after this dialog is closed.
            OcAPI.getInstance().ocDelete(activity);
        }
    }

    /**
     * Recharge page: web_type 0 with stored server and role data. startCustomerPage sends web_type 1
     * and also adds role level and money.
     */
    private void startRechargePage(int position) {
        // Server and role values are read from preferences at tap time, so they reflect whatever
        // was last stored under these keys.
        OCPayParams payParams = new OCPayParams();
        payParams.setServerId(SPUtil.getString("oc_serverid"));
        payParams.setServerName(SPUtil.getString("oc_servername"));
        payParams.setRoleId(SPUtil.getString("oc_roleid"));
        payParams.setRoleName(SPUtil.getString("oc_role"));
        Intent intent = new Intent(activity, WebPayActivity.class);
        intent.putExtra("bean", payParams);
        intent.putExtra("web_type", 0);
        // The URL is the tapped recharge entry's server link, looked up by the position passed
        // from onItemClick.
        intent.putExtra("web_url", userCenterBeanList.get(position).getLink());
        activity.startActivity(intent);
    }

    private void startCustomerPage(String url) {
        OCPayParams payParams = new OCPayParams();
        payParams.setServerId(SPUtil.getString("oc_serverid"));
        payParams.setServerName(SPUtil.getString("oc_servername"));
        payParams.setRoleId(SPUtil.getString("oc_roleid"));
        payParams.setRoleName(SPUtil.getString("oc_role"));
        payParams.setRoleLevel(SPUtil.getInt("oc_rolelevel"));
        payParams.setMoney(SPUtil.getString("oc_money"));
        Intent intent = new Intent(activity, WebPayActivity.class);
        intent.putExtra("bean", payParams);
        intent.putExtra("web_type", 1);
        // The URL comes from the aihelp_url preference passed in by onItemClick rather than from a
        // list entry.
        intent.putExtra("web_url", url);
        activity.startActivity(intent);
    }
}
