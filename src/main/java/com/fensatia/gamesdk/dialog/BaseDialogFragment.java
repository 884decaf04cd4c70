/*
 * Base for the SDK's dialogs. onCreate keeps the host activity and sets the style; onCreateView
 * then inflates the layout whose name the subclass returns and passes the view to initView before
 * it is shown. Subclasses look up their widgets by name through BzUtils.addRInfo.
 */
package com.fensatia.gamesdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fensatia.gamesdk.utils.BzUtils;

/**
 * The SDK's dialogs: a layout looked up by name, shown in the fensatia_CustomDialog style.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Activity mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept here because both the style and the layout lookup need a context.
        mContext = getActivity();
        setStyle(DialogFragment.STYLE_NO_TITLE, BzUtils.addRInfo(mContext, "style", "fensatia_CustomDialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(BzUtils.addRInfo(mContext, "layout", getLayoutId()), container, false);
        initView(view);
        return view;
    }

    public abstract void initView(View view);

    public abstract String getLayoutId();
}
