/*
 * Lists gifts in a dialog and shows the code for the one the user picks. Creating the dialog
 * requests the gift list. A reply with ret 1 stores the list and builds the RecyclerView adapter.
 * Tapping an item requests a code for that gift's hd. A code reply with ret 1 closes this dialog
 * and opens an alert that can copy the code to the clipboard.
 */
package com.bridevio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridevio.mobile.adapter.GiftListAdapter;
import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.bean.GiftBean;
import com.bridevio.mobile.bean.GiftCodeJBean;
import com.bridevio.mobile.callback.HttpCallBack;
import com.bridevio.mobile.control.HttpService;
import com.bridevio.mobile.utils.StringUtils;
import com.bridevio.mobile.utils.ToastUtils;
import com.bridevio.mobile.widget.SpaceItemDecoration;
import com.octd99.gp.R;

import java.util.List;

public class GiftDialog extends Dialog implements View.OnClickListener, GiftListAdapter.OnItemClickListener, HttpCallBack {
    private Activity mContext;
    private ImageView mHeadClose;
    private ImageView mHeadBack;
    private TextView mTitle;
    private RecyclerView recyclerView;

    private GiftListAdapter giftListAdapter;

    /**
     * Stays null until the gift-list reply arrives. Items can only be tapped after initAdapter has
     * run, and by then this list is set.
     */
    private List<GiftBean.GiftDatas> datas;

    public GiftDialog(Activity context) {
        super(context, R.style.oc_LoginDialog_red);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.oc_gift_dialog);
        initView();
        initListener();
        // The list request is sent only after the views exist, so its reply can fill recyclerView.
        initData();
    }

    private void initView() {
        mHeadClose = findViewById(R.id.head_close);
        mHeadBack = findViewById(R.id.head_back);
        mTitle = findViewById(R.id.title);
        recyclerView = findViewById(R.id.oc_recycler_view);
        // The close icon is hidden, so the back arrow is the visible way to close; both just
        // dismiss.
        mHeadClose.setVisibility(View.GONE);
    }

    private void initListener() {
        mHeadBack.setOnClickListener(this);
        mHeadClose.setOnClickListener(this);
    }

    private void initData() {
        HttpService.getGiftData(this);
    }

    private void getGiftCode(String hd) {
        HttpService.getGiftCodeData(hd, this);
    }

    private void initAdapter(List<GiftBean.GiftDatas> gifts) {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(mContext, 2));

        giftListAdapter = new GiftListAdapter(gifts);
        giftListAdapter.setItemClickListener(this);
        recyclerView.setAdapter(giftListAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.head_back) { // 回退
            dismiss();
        } else if (v.getId() == R.id.head_close) { // 关闭
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onItemClick(int position, int index) {
        // Looks the gift up by index in the stored list and requests a code with its hd.
        getGiftCode(datas.get(index).getHd());
    }

    @Override
    public void onResponse(int interfaceCmd, Object response) {
        switch (interfaceCmd) {
            // GIFT_DATA is the gift list and GIFT_CODE_DATA the gift code. Replies with ret other
            // than 1 change nothing.
            case Constants.GIFT_DATA:
                GiftBean giftBean = (GiftBean) response;
                if(giftBean.getRet() == 1) {
                    datas = giftBean.getData();
                    initAdapter(datas);
                }
                break;
            case Constants.GIFT_CODE_DATA:
                GiftCodeJBean data = (GiftCodeJBean) response;
                if(data.getRet() == 1) {
                    dismiss();
                    // The alert shows the code as its message. The first listener does nothing,
                    // and the second copies the code, confirms with a toast and closes the alert.
                    OcAlertDialog.showDialog(mContext, mContext.getString(R.string.oc_gift_code_title), data.getCode(), "", "", false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StringUtils.copyMsgToClipboard(data.getCode());
                            ToastUtils.toastShow(mContext, R.string.oc_gift_copy_suc);
                            dialog.dismiss();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onFailure(int interfaceCmd, String msg) {

    }
}
