/*
 * Shows the agreement page in a WebView inside a dialog, loading a fixed remote URL as soon as the
 * view is set up. The back image only dismisses the dialog. Views are found by resource name
 * through BzUtils.addRInfo, so the layout must define both ids.
 */
package com.fensatia.gamesdk.dialog;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.fensatia.gamesdk.utils.BzUtils;

public class BzAgreementDialog extends BaseDialogFragment {

    private ImageView back;
    private WebView mWebView;
    @Override
    public void initView(View view) {
        back = view.findViewById(BzUtils.addRInfo(mContext, "id", "fensatia_agreement_iv_back"));
        mWebView = view.findViewById(BzUtils.addRInfo(mContext, "id", "fensatia_agreement_webview"));
        mWebView.loadUrl("https://api.gamesdk.example/sdk/agreement");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    public String getLayoutId() {
        return "fensatia_dialog_agreement";
    }
}
