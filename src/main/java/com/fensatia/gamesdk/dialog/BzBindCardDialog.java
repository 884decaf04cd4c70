/*
 * Checks that a name and an ID number were entered, then posts them with the current uid to
 * user/realName. A 200 answer marks the user as verified, passes the data to BzSDK and closes the
 * dialog. Any other answer, or a failed request, leaves the form open and shows a toast.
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
import com.fensatia.gamesdk.net.bean.RealNameBean;
import com.fensatia.gamesdk.net.callback.BzHttpCallback;
import com.fensatia.gamesdk.utils.BzUtils;
import com.fensatia.gamesdk.utils.ToastUtil;

/**
 * Real-name form (name and ID number). When it is not cancelable the back icon is hidden, so
 * only a passed check closes it.
 */
public class BzBindCardDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView back;
    private EditText name;
    private EditText idNumber;
    private Button submit;
    private boolean mCancel = true;

    /**
     * Call this before showing the dialog. initView reads mCancel to hide the back icon, and
     * setCancelable stops the back key and outside taps from closing the dialog.
     */
    public void setCancel(boolean cancel) {
        mCancel = cancel;
        setCancelable(cancel);
    }

    @Override
    public void initView(View view) {
        back = view.findViewById(BzUtils.addRInfo(mContext, "id", "fensatia_card_iv_back"));
        name = view.findViewById(BzUtils.addRInfo(mContext, "id", "fensatia_et_card_name"));
        idNumber = view.findViewById(BzUtils.addRInfo(mContext, "id", "fensatia_et_card_id"));
        submit = view.findViewById(BzUtils.addRInfo(mContext, "id", "fensatia_btn_card_submit"));
        back.setVisibility(mCancel ? View.VISIBLE : View.GONE);
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back icon only closes the dialog; every other click comes from the submit button.
        if (v == back) {
            dismiss();
            return;
        }
        // Both fields are trimmed, so input made only of spaces counts as empty.
        String realName = name.getText().toString().trim();
        String id = idNumber.getText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            ToastUtil.showShort(mContext, "姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(id)) {
            ToastUtil.showShort(mContext, "身份证号不能为空");
            return;
        }
        BzLoginAPI.realName(mContext, realName, id, new BzHttpCallback<RealNameBean>() {
            @Override
            public void onSuccess(RealNameBean response) {
                // Only code 200 counts as verified. Anything else keeps the form open and shows
                // the server's message.
                if (response.getCode() == 200) {
                    // verified: binding a phone no longer opens this dialog
                    BzConstants.NEED_AUTH = false;
                    BzBaseInfo.gUser.setId_card(1);
                    BzSDK.getInstance().onRealNameResult(response.getData());
                    dismiss();
                } else {
                    ToastUtil.showShort(mContext, response.getMsg());
                }
            }

            @Override
            public void onFailed(String message) {
                // The form stays open so the user can try again.
                ToastUtil.showShort(mContext, message);
            }
        });
    }

    @Override
    public String getLayoutId() {
        return "fensatia_dialog_bind_card";
    }
}
