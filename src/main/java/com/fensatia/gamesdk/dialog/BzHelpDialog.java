/*
 * The dialog is filled once, in initView, from BzBaseInfo.gData, so it shows whichever init answer
 * was stored when it opened.
 */
package com.fensatia.gamesdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.fensatia.gamesdk.base.BzBaseInfo;
import com.fensatia.gamesdk.utils.BzUtils;

/** The service contact (the init answer's pay_app_id), from the login dialog's help icon. */
public class BzHelpDialog extends BaseDialogFragment {

    @Override
    public void initView(View view) {
        TextView service = view.findViewById(BzUtils.addRInfo(mContext, "id", "fensatia_tv_help_service"));
        String contact = BzBaseInfo.gData.getPay_app_id();
        // A missing contact shows the label with nothing after it, rather than the text null.
        service.setText("客服QQ：" + (contact == null ? "" : contact));
        // No field keeps the back icon, because only its click is needed.
        view.findViewById(BzUtils.addRInfo(mContext, "id", "fensatia_help_iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public String getLayoutId() {
        return "fensatia_dialog_help";
    }
}
