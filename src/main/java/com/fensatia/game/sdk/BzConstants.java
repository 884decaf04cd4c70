package com.fensatia.game.sdk;

import com.fensatia.gamesdk.dialog.BzBindCardDialog;

public class BzConstants {
    // shared ID-card dialog, created on first use
    public static BzBindCardDialog BIND_CARD_DIALOG;
    // play time left (sdk/online); false makes the card dialog uncancelable
    public static boolean HAVE_TIME = true;
    // init answer's need_auth == 1
    public static boolean NEED_AUTH = false;
    // 1 while the bind-phone dialog shows
    public static int SHOWING_TYPE = 0;
    public static boolean IS_RESTART = false;
}
