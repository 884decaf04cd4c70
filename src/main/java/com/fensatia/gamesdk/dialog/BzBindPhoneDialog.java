/*
 * Collects a phone number and verification code, then asks the server for a code or binds the
 * number, each through BzLoginAPI with toast feedback. onClick routes three buttons: get-code and
 * bind first check the trimmed input, then call getCode or bindPhone. A successful bind, or the
 * back button, ends in checkBindCard, which may show the shared BzBindCardDialog before this
 * dialog closes. Each call to dismiss resets BzConstants.SHOWING_TYPE to 0.
 */
package com.fensatia.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fensatia.game.sdk.BzConstants;
import com.fensatia.game.sdk.BzSDK;
import com.fensatia.gamesdk.base.BzBaseInfo;
import com.fensatia.gamesdk.net.api.BzLoginAPI;
import com.fensatia.gamesdk.net.bean.BaseResponse;
import com.fensatia.gamesdk.net.callback.BzHttpCallback;
import com.fensatia.gamesdk.utils.BzUtils;
import com.fensatia.gamesdk.utils.CodeCountDownUtils;
import com.fensatia.gamesdk.utils.ToastUtil;

/**
 * Binds a phone number with a verification code. After binding, or on back, it hands off to the
 * ID-card dialog when checkBindCard requires it.
 */
public class BzBindPhoneDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView back;
    private EditText phone;
    private EditText code;
    private Button getCode;
    private Button bind;
    /**
     * Last trimmed number read from the field, refreshed on every get-code or bind click.
     */
    private String phoneNum;

    /**
     * A new one is built on each successful code request, with 60000 ms in total and a 1000 ms
     * step, and is given the get-code button.
     */
    protected CodeCountDownUtils mCodeCountDown;

    /**
     * True only while a code request is in flight. getCode sets it and both callbacks clear it, so
     * a second tap before the answer shows the busy toast instead of sending again.
     */
    private boolean isSend = false;

    @Override
    public void initView(View view) {
        back = view.findViewById(BzUtils.addRInfo(mContext, "id", "fensatia_bind_iv_back"));
        phone = view.findViewById(BzUtils.addRInfo(mContext, "id", "fensatia_et_bind_phone_number"));
        code = view.findViewById(BzUtils.addRInfo(mContext, "id", "fensatia_et_bind_phone_code"));
        getCode = view.findViewById(BzUtils.addRInfo(mContext, "id", "fensatia_btn_bind_phone_getcode"));
        bind = view.findViewById(BzUtils.addRInfo(mContext, "id", "fensatia_btn_bind_phone"));

        back.setOnClickListener(this);
        getCode.setOnClickListener(this);
        bind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // These are separate ifs, not else-if, but v is a single view, so at most one branch runs.
        if (v == back) {
            checkBindCard();
        }
        if (v == getCode) {
            phoneNum = phone.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNum)) {
                ToastUtil.showShort(mContext, "电话号码不能为空");
                return;
            }

            if (isSend) {
                ToastUtil.showShort(mContext, "操作频繁，请稍后再试");
                return;
            }

            getCode(phoneNum);

        }
        if (v == bind) {
            phoneNum = phone.getText().toString().trim();
            String verifyCode = code.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNum)) {
                ToastUtil.showShort(mContext, "电话号码不能为空");
                return;
            }

            if (TextUtils.isEmpty(verifyCode)) {
                ToastUtil.showShort(mContext, "验证码不能为空");
                return;
            }

            bindPhone(phoneNum, verifyCode);
        }
    }

    private void getCode(String phone) {
        // Set before the asynchronous call so that a quick repeat tap is caught by the isSend
        // check in onClick.
        isSend = true;
        BzLoginAPI.getBindCode(mContext, phone, new BzHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (response.getCode() == 200) {
                    ToastUtil.showShort(mContext, response.getMsg());
                    // The countdown starts only on code 200. Any other code, or a network failure,
                    // only shows the message.
                    mCodeCountDown = new CodeCountDownUtils(60 * 1000, 1000,getCode);
                    mCodeCountDown.start();
                } else {
                    ToastUtil.showShort(mContext, response.getMsg());
                }
                isSend = false;
            }

            @Override
            public void onFailed(String message) {
                ToastUtil.showShort(mContext, message);
                isSend = false;
            }
        });
    }

    private void bindPhone(String phone, String verifyCode) {
        BzLoginAPI.bindPhone(mContext, phone, verifyCode, new BzHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (response.getCode() == 200) {
                    ToastUtil.showShort(mContext, response.getMsg());
                    // Reports code 20 with the server message to BzSDK before the card check runs.
                    BzSDK.getInstance().onResult(20, response.getMsg());
                    //认证绑定界面
                    checkBindCard();
                } else {
                    ToastUtil.showShort(mContext, response.getMsg());
                }
            }

            @Override
            public void onFailed(String message) {
                ToastUtil.showShort(mContext, message);
            }
        });
    }

    /*
         * 判断是否认证
         */
    private void checkBindCard() {

        // When getId_card() returns 2 the card dialog always shows; otherwise it shows only if
        // BzConstants.NEED_AUTH is set. In both cases the single BzBindCardDialog kept in
        // BzConstants is created lazily and reused, receives HAVE_TIME through setCancel, and this
        // dialog then closes. BzBaseInfo.gUser must be set.
        if (BzBaseInfo.gUser.getId_card() == 2) {
            if (BzConstants.BIND_CARD_DIALOG == null) {
                BzConstants.BIND_CARD_DIALOG = new BzBindCardDialog();
            }
            BzConstants.BIND_CARD_DIALOG.setCancel(BzConstants.HAVE_TIME);
            BzConstants.BIND_CARD_DIALOG.show(mContext.getFragmentManager(), "bindCardDialog");
            dismiss();
        } else {
            if (BzConstants.NEED_AUTH) {
                if (BzConstants.BIND_CARD_DIALOG == null) {
                    BzConstants.BIND_CARD_DIALOG = new BzBindCardDialog();
                }
                BzConstants.BIND_CARD_DIALOG.setCancel(BzConstants.HAVE_TIME);
                BzConstants.BIND_CARD_DIALOG.show(mContext.getFragmentManager(), "bindCardDialog");
            }

            dismiss();
        }

    }

    @Override
    public void dismiss() {
        // Cleared before super.dismiss, so every call to dismiss, including the ones in
        // checkBindCard, resets the showing type.
        BzConstants.SHOWING_TYPE = 0;
        super.dismiss();
    }

    @Override
    public String getLayoutId() {
        return "fensatia_dialog_bind_phone";
    }
}
