/*
 * Shows a discounted payment dialog for the current order and carries the payment out by one of
 * two routes. initView reads the order and pay parameters from BzControlCenter, which must already
 * hold them, fills in the price, discount and payable amount, and preselects the first pay
 * channel. Pressing pay sends the selected paytype to intent. "alipay" fetches a link over HTTP
 * and passes it through the handler to the payment plugin, while any other type opens a web page
 * for a result. A plugin success, or any return from the web page, triggers checkOrder, which asks
 * the server for the order state and reports 10 or 11 to BzSDK.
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
import java.text.DecimalFormat;

public class BzStartPayDiscountDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener, ReceivePayResult {
    private ListView mListView;
    /**
     * Order from BzControlCenter; its pay_discount, pay_channel list and order_id feed the amount
     * display, the channel list and every pay or check request.
     */
    private OrderData data;
    private BzPayParams params;
    private PayChannelAdapter mAdapter;
    private ImageView back,service;
    private TextView role,money,discount,actualAmount;
    private Button pay;
    /**
     * Paytype of the selected channel; it starts as the first channel's type, follows onItemClick
     * and is what the pay button sends to intent.
     */
    private String name;
    private IpaynowPlugin mIpaynowPlugin;
    /**
     * Pay link shared between intent and the handler; it is written on the network thread before
     * message 2 is sent, or set directly before the web page is opened.
     */
    String url;

    @Override
    public void initView(View view) {
        // Both objects must be stored in BzControlCenter before the dialog is shown, because the
        // text setup below uses them without checks.
        data = BzControlCenter.getInstance().getOrder();
        params = BzControlCenter.getInstance().getPayParams();

        // Ids are looked up by resource name at runtime through BzUtils.addRInfo, so these names
        // must match the views in the layout named by getLayoutId.
        back = view.findViewById(BzUtils.addRInfo(mContext,"id", "fensatia_pay_iv_back"));
        service = view.findViewById(BzUtils.addRInfo(mContext,"id", "fensatia_pay_iv_service"));
        role = view.findViewById(BzUtils.addRInfo(mContext,"id", "fensatia_tv_pay_role"));
        money = view.findViewById(BzUtils.addRInfo(mContext,"id", "fensatia_tv_pay_money"));
        discount = view.findViewById(BzUtils.addRInfo(mContext,"id", "fensatia_tv_discount"));
        actualAmount = view.findViewById(BzUtils.addRInfo(mContext,"id", "fensatia_tv_pay_actual_amount"));
        pay = view.findViewById(BzUtils.addRInfo(mContext,"id", "fensatia_btn_pay"));
        mListView = view.findViewById(BzUtils.addRInfo(mContext, "id", "fensatia_lv_pay"));

        role.setText(params.getRoleName());
        money.setText(params.getPrice()+"元");

        DecimalFormat df = new DecimalFormat("0.00");
        // The discount is shown in tenths: a pay_discount of 0.8 formats to 8.00, followed by 折.
        String discountText= df.format(data.getPay_discount()*10);
        discount.setText(discountText+"折");
        Log.e("discount", "d ："+ discountText);

        // A price of 30 with a pay_discount of 0.8 formats to 24.00; the same string fills the
        // amount field and the pay button, so the two always agree.
        String actualAmountText = df.format(params.getPrice() * data.getPay_discount());
        actualAmount.setText(actualAmountText+"元");
        pay.setText("立即充值"+actualAmountText+"元");
        Log.e("discount", "m ："+ actualAmountText);

        //设置渠道
        mAdapter = new PayChannelAdapter(getActivity(),data.getPay_channel());
        // Highlight and name both start at index 0, so the channel list must hold at least one
        // entry or get(0) throws.
        mAdapter.setSelectedItem(0);
        name = data.getPay_channel().get(0).getPaytype();
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        back.setOnClickListener(this);
        service.setOnClickListener(this);
        pay.setOnClickListener(this);

        // The plugin is set up here for this view and released in onDestroy.
        mIpaynowPlugin = IpaynowPlugin.getInstance().init(mContext);
    }

    @Override
    public String getLayoutId() {
        return "fensatia_dialog_discount_pay";
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Keeps the adapter highlight and the paytype in step; notifyDataSetChanged redraws the
        // rows so the old highlight is cleared.
        mAdapter.setSelectedItem(i);
        name = data.getPay_channel().get(i).getPaytype();
        mAdapter.notifyDataSetChanged();
    }



    @Override
    public void onClick(View v) {
        if (v == pay) {
            //直接跳转
            intent(name);
            Log.d("gamesdk", "name: " + name);
        }else if(v==back){
            dismiss();
        }else  if(v==service){
            // Fallback shown when the base info carries no pay_app_id; a nonempty pay_app_id
            // replaces it.
            String serviceId="100000001";
            if(!TextUtils.isEmpty(BzBaseInfo.gData.getPay_app_id())){
                serviceId=BzBaseInfo.gData.getPay_app_id();
            }

            final AlertDialog.Builder normalDialog =
                    new AlertDialog.Builder(mContext);
            normalDialog.setTitle("客服界面");
            normalDialog.setMessage("如遇到充值问题联系客服QQ："+serviceId);
            normalDialog.setPositiveButton("关闭",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            normalDialog.show();
        }
    }

    private void intent(String payType) {
        // Pay URL built from the paytype and the order_id; the non-alipay branch builds the
        // identical string.
        String baseUrl = "https://api.gamesdk.example//order/pay?paytype=" + payType + "&order_id=" + data.getOrder_id() + "&sdk_ver=3.3.0&isApp=1";
        Log.i("baseUrl", baseUrl);
        Log.i("payname", payType);

        // Only "alipay" fetches a pay link from the server and hands it to the plugin. Every other
        // paytype opens the pay URL in FensatiaWebActivity.
        if (payType.equals("alipay")){
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder().url(baseUrl).build();
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("body","失败");
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Runs on OkHttp's worker thread, so UI work is left to the handler; string()
                    // reads the body and can be called only once.
                    String string = response.body().string();

                    Log.i("body",string);
                    Gson gson = new Gson();
                    AlipayInfo alipayInfo;
                    try {
                        alipayInfo = gson.fromJson(string, AlipayInfo.class);
                    } catch (JsonSyntaxException e) {
                        alipayInfo = null;
                    }
                    // An error answer carries no data: message 1 reports it.
                    if (alipayInfo == null || alipayInfo.getData() == null) {
                        handler.sendEmptyMessage(1);
                        return;
                    }
                    url = alipayInfo.getData().getAli_url();
                    Log.i("pay_url",url);
                    handler.sendEmptyMessage(2);

                }
            });
        }else {
            url = "https://api.gamesdk.example//order/pay?paytype=" + payType + "&order_id=" + data.getOrder_id() + "&sdk_ver=3.3.0&isApp=1";
            Log.i("pay_url",url);
            Intent intent = new Intent(getActivity(), FensatiaWebActivity.class);
            intent.putExtra("pay_url", url);
            // Request code 123 is not checked on return: onActivityResult verifies the order
            // whatever result arrives.
            startActivityForResult(intent,123);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the web page, paid or not, leads to a server check of the order.
        checkOrder();
    }


    private void checkOrder() {
        // A server code of 200 reports 10 to BzSDK and closes the dialog; any other code, or a
        // failed request, reports 11 and leaves the dialog open for another try.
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
            public void onFailed(String error) {
                BzSDK.getInstance().onResult(11, error);
            }

        });
    }

    /**
     * Message 1 shows an error toast and reports 11. Message 2 starts a plugin payment with url,
     * which must be set before the message is sent.
     */
    private Handler handler = new Handler() {

        // Runs on the looper of the thread that created the dialog, so the OkHttp callbacks can
        // hand the toast and the plugin calls over to it by message.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort(mContext, "支付地址错误");
                    BzSDK.getInstance().onResult(11, "支付地址错误");
                    break;
                case 2:
                    IpaynowLoading mIpaynowLoading = mIpaynowPlugin.getDefaultLoading();
                    mIpaynowLoading.setLoadingMsg("正在生成订单");
                    mIpaynowLoading.show();

                    // The dialog registers itself as the result receiver, so the plugin's outcome
                    // arrives in onIpaynowTransResult.
                    mIpaynowPlugin.setCustomLoading(mIpaynowLoading).setCallResultReceiver(BzStartPayDiscountDialog.this).pay(url);
                    break;
            }
        }
    };

    //该方法将返回最终是否支付成功。
    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {
        String respCode = responseParams.respCode;
        String errorCode = responseParams.errorCode;
        String respMsg = responseParams.respMsg;

        StringBuilder content = new StringBuilder();

        // Only 00 goes on to checkOrder and returns without a toast, which leaves the final report
        // to the server check; 01, 02, 03 and unknown codes each build a text that is reported as
        // 11 and shown as a toast.
        if (respCode.equals("00")) {
            content.append("交易状态:成功");
            checkOrder();
            return;
        } else if (respCode.equals("02")) {
            content.append("交易状态:取消");
        } else if (respCode.equals("01")) {
            content.append("交易状态:失败");
            content.append("\n");
            content.append("错误码:");
            content.append(errorCode);
            content.append("原因:" + respMsg);
        } else if (respCode.equals("03")) {
            content.append("交易状态:未知");
            content.append("\n");
            content.append("原因:" + respMsg);
        } else {
            content.append("respCode=").append(respCode).append("\n");
            content.append("respMsg=").append(respMsg);
        }
        BzSDK.getInstance().onResult(11, content.toString());

        Toast.makeText(mContext,"onIpaynowTransResult:"+content.toString(),Toast.LENGTH_LONG).show();
    }

    /**
     * 注销插件
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the plugin set up in initView.
        mIpaynowPlugin.onActivityDestroy();
    }
}
