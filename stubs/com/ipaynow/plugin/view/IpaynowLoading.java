// Stand-in for the pay plugin's loading view: only a message and a showing flag, no real dialog.
package com.ipaynow.plugin.view;

public class IpaynowLoading {
    private String msg;
    private boolean showing;

    public void setLoadingMsg(String msg) { this.msg = msg; }
    public void show() { showing = true; }
    public void dismiss() { showing = false; }
}
