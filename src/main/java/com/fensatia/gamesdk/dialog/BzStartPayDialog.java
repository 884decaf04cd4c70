/*
 * Shows the payment screen for the order and pay parameters held by BzControlCenter, lets the user
 * pick a pay channel, and starts payment on that channel. The "alipay" channel fetches a pay URL
 * over OkHttp, then a Handler passes it to the Ipaynow plugin, whose result comes back in
 * onIpaynowTransResult. Every other channel opens the URL in FensatiaWebActivity and checks the
 * order in onActivityResult. Results go to the game through BzSDK.onResult: checkOrder reports 10
 * and closes the dialog when the server returns 200, and failures on either path report 11.
 */
package com.fensatia.gamesdk.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fensatia.game.sdk.BzSDK;
import com.fensatia.game.sdk.api.BzPayParams;
import com.fensatia.gamesdk.activity.FensatiaWebActivity;
import com.fensatia.gamesdk.adapter.PayChannelAdapter;
import com.fensatia.gamesdk.base.BzBaseInfo;
import com.fensatia.gamesdk.connect.BzControlCenter;
import com.fensatia.gamesdk.entity.AlipayInfo;
import com.fensatia.gamesdk.net.api.BzPayAPI;
import com.fensatia.gamesdk.net.bean.BaseResponse;
import com.fensatia.gamesdk.net.bean.OrderData;
import com.fensatia.gamesdk.net.callback.BzHttpCallback;
import com.fensatia.gamesdk.utils.BzUtils;
import com.fensatia.gamesdk.utils.ToastUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;

import java.io.IOException;

public class BzStartPayDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener, ReceivePayResult{


    private ImageView back;
    private ImageView service;
    private TextView role;
    private TextView money;
    private Button pay;
    private ListView mListView;
    private PayChannelAdapter mAdapter;
    private String name;
    private BzPayParams params;
    private OrderData data;
    /**
     * Pay URL shared between the OkHttp callback and the Handler. It is set just before message 2
     * is sent and read when that message is handled.
     */
    private String url;
    /**
     * Created in initView with the dialog's context and released in onDestroy.
     */
    private IpaynowPlugin mIpaynowPlugin;

    @Override
    public void initView(View view) {
        // The order and pay params must already be stored in BzControlCenter before the dialog
        // shows, because both are used straight away.
        data = BzControlCenter.getInstance().getOrder();
        params = BzControlCenter.getInstance().getPayParams();

        back = view.findViewById(BzUtils.addRInfo(mContext, "id", "fensatia_pay_iv_back"));
        service = view.findViewById(BzUtils.addRInfo(mContext, "id", "fensatia_pay_iv_service"));
        role = view.findViewById(BzUtils.addRInfo(mContext, "id", "fensatia_tv_pay_role"));
        money = view.findViewById(BzUtils.addRInfo(mContext, "id", "fensatia_tv_pay_money"));
        pay = view.findViewById(BzUtils.addRInfo(mContext, "id", "fensatia_btn_pay"));

        mListView = view.findViewById(BzUtils.addRInfo(mContext, "id", "fensatia_lv_pay"));

        role.setText(params.getRoleName());
        // The price is shown as returned, with a yuan suffix, on both the label and the button.
        money.setText(params.getPrice() + "元");
        pay.setText("立即充值" + params.getPrice() + "元");

        mAdapter = new PayChannelAdapter(getActivity(), data.getPay_channel());
        // Channel 0 is preselected and its paytype is stored in name, so paying without a tap uses
        // the first channel. The list must hold at least one entry.
        mAdapter.setSelectedItem(0);
        name = data.getPay_channel().get(0).getPaytype();
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        back.setOnClickListener(this);
        service.setOnClickListener(this);
        pay.setOnClickListener(this);

        mIpaynowPlugin = IpaynowPlugin.getInstance().init(mContext);


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Selection and name are updated together, so name always matches the highlighted row.
        mAdapter.setSelectedItem(position);
        name = data.getPay_channel().get(position).getPaytype();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v == pay) {
            // Pays with whatever channel name currently holds.
            intent(name);
            Log.d("fensatia", "name: " + name);
        } else if (v == back) {
            dismiss();
        } else if (v == service) {
            String serviceQq;
            // The support number comes from gData's pay app id when it is non-empty, else from a
            // fixed fallback.
            if (!TextUtils.isEmpty(BzBaseInfo.gData.getPay_app_id())) {
                serviceQq = BzBaseInfo.gData.getPay_app_id();
            } else {
                serviceQq = "1234567890";
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            dialog.setTitle("客服界面");
            dialog.setMessage("如遇到充值问题联系客服QQ：" + serviceQq);
            dialog.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void intent(String name) {
        // Example: name "bank" with order id 42 ends in
        // ?paytype=bank&order_id=42&sdk_ver=3.3.0&isApp=1.
        String baseUrl = "https://api.gamesdk.example//order/pay?paytype=" + name + "&order_id=" + data.getOrder_id()
                + "&sdk_ver=3.3.0&isApp=1";
        Log.i("baseUrl", baseUrl);
        Log.i("payname", name);
        // Only "alipay" goes through the plugin. Every other channel opens the same URL in
        // FensatiaWebActivity.
        if (name.equals("alipay")) {

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(baseUrl).build();
            // enqueue runs this callback on an OkHttp worker thread, so the results travel through
            // the handler instead of touching views here.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = response.body().string();
                    Log.i("body", body);
                    AlipayInfo info;
                    try {
                        // A JSON parse error is caught and treated the same as a missing data
                        // block.
                        info = new Gson().fromJson(body, AlipayInfo.class);
                    } catch (JsonSyntaxException e) {
                        info = null;
                    }
                    // An error answer carries no data: message 1 reports it.
                    if (info == null || info.getData() == null) {
                        handler.sendEmptyMessage(1);
                        return;
                    }
                    url = info.getData().getAli_url();
                    Log.i("pay_url", url);
                    handler.sendEmptyMessage(2);
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("body", "失败");
                    handler.sendEmptyMessage(1);
                }
            });



        } else {
            // Same URL as baseUrl, kept in url for the web activity.
            url = "https://api.gamesdk.example//order/pay?paytype=" + name + "&order_id=" + data.getOrder_id()
                    + "&sdk_ver=3.3.0&isApp=1";
            Log.i("pay_url", url);
            Intent intent = new Intent(getActivity(), FensatiaWebActivity.class);
            intent.putExtra("pay_url", url);
            // Requests a result so that onActivityResult runs once the web page closes.
            startActivityForResult(intent, 123);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request and result code, and the order check alone decides the outcome.
        super.onActivityResult(requestCode, resultCode, data);
        // 从支付页面返回后重新检查订单状态
        checkOrder();
    }

    private void checkOrder() {
        // this.data is needed because the Intent parameter of onActivityResult is also named data.
        // Code 200 reports 10 and dismisses; any other code or a network failure reports 11 and
        // leaves the dialog open.
        BzPayAPI.checkOrder(this.data.getOrder_id(), new BzHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (response.getCode() == 200) {
                    BzSDK.getInstance().onResult(10, response.getMsg());
                    dismiss();
                } else {
                    BzSDK.getInstance().onResult(11, response.getMsg());
                }
            }

            @Override
            public void onFailed(String message) {
                BzSDK.getInstance().onResult(11, message);
            }
        });
    }

    @Override
    public void onIpaynowTransResult(ResponseParams params) {
        // Only "00" passes to checkOrder and returns without a toast. "02", "01", "03" and any
        // other code build a status text that is reported with 11 and shown as a toast.
        String respCode = params.respCode; //响应码
        String errorCode = params.errorCode; //错误码
        String respMsg = params.respMsg; //响应信息
        StringBuilder str = new StringBuilder();
        // 支付成功
        if (respCode.equals("00")) {
            str.append("交易状态:成功");
            checkOrder();
            return;
        } else if (respCode.equals("02")) {
            str.append("交易状态:取消");
        } else if (respCode.equals("01")) {
            str.append("交易状态:失败");
            str.append("\n");
            str.append("错误码:").append(errorCode);
            str.append("原因:" +respMsg);
        } else if (respCode.equals("03")) {
            str.append("交易状态:未知");
            str.append("\n");
            str.append("原因:" +respMsg);
        } else {
            str.append("respCode=").append(respCode);
            str.append("\n");
            str.append("respMsg=").append(respMsg);
        }
        BzSDK.getInstance().onResult(11, str.toString());
        Toast.makeText(mContext, "onIpaynowTransResult:" + str.toString(), Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the plugin release its state together with the dialog.
        mIpaynowPlugin.onActivityDestroy();
    }

    /*
     *handler获取状态
     *
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 reports a URL error as 11. Message 2 starts plugin payment with the url set
            // by the alipay response just before sending.
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort(mContext, "支付地址错误");
                    BzSDK.getInstance().onResult(11, "支付地址错误");
                    break;
                case 2:
                    // The plugin's default loading view is relabelled and shown, then installed as
                    // the custom loading view before pay starts with this dialog as the result
                    // receiver.
                    IpaynowLoading loading = mIpaynowPlugin.getDefaultLoading();
                    loading.setLoadingMsg("正在生成订单");
                    loading.show();
                    mIpaynowPlugin
                            .setCustomLoading(loading)
                            .setCallResultReceiver(BzStartPayDialog.this)
                            .pay(url);
                    break;
                default:
            }
        }
    };

    @Override
    public String getLayoutId() {
        return "fensatia_dialog_pay";
    }
}
