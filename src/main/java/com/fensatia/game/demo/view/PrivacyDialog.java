/*
 * Builds a dialog that cannot be cancelled, from the bz_privacy_dialog layout. Its text shows two
 * bracketed keywords in a fixed color and makes them tappable, and each of its two buttons closes
 * it before calling an optional listener. Builder inflates the layout and finds the views in its
 * constructor, setContent and the listener setters fill it in, and create wires the buttons and
 * returns the dialog. matcherKeyWord does the span work, and clickOf wraps each caller span so
 * that every match gets its own span object.
 */
package com.fensatia.game.demo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensatia.gamesdk.utils.ResourcesUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivacyDialog extends Dialog {
    public PrivacyDialog(Context context) {
        super(context);
    }

    public PrivacyDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds one dialog and its inflated views from construction on, so every call to create
     * returns the same dialog instance.
     */
    public static class Builder {

        private PrivacyDialog mDialog;
        private View mLayout;
        private View.OnClickListener mLeftClickListener,mRightClickListener;
        private TextView mLeft,mRight,mTitle,mContent;

        private Activity activity;

        public Builder(Activity context) {
            this.activity = context;
            // Style, layout and view ids are looked up by name through ResourcesUtils instead of R
            // constants, so the host app must contain fensatia_CustomDialog, bz_privacy_dialog and
            // the ids bz_left, bz_right and bz_content.
            mDialog = new PrivacyDialog(context, ResourcesUtils.getStyleID("fensatia_CustomDialog",context));
            mLayout = ((LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourcesUtils.getLayoutID("bz_privacy_dialog",context), null, false);
            mDialog.addContentView(mLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mLeft = mLayout.findViewById(ResourcesUtils.getID("bz_left",activity));
            mRight = mLayout.findViewById(ResourcesUtils.getID("bz_right",activity));
            mContent = mLayout.findViewById(ResourcesUtils.getID("bz_content",activity));
        }

        public Builder setContent(String content, ClickableSpan userService, ClickableSpan privacySpan) {
            // Without LinkMovementMethod the TextView does not pass taps to ClickableSpans, so the
            // keywords would be colored but not clickable.
            mContent.setMovementMethod(LinkMovementMethod.getInstance());
            int color = Color.parseColor("#ff3c2a");
            // Each occurrence of the first keyword triggers userService and each occurrence of the
            // second triggers privacySpan. A null span leaves its keyword colored only.
            SpannableString spannableString = matcherKeyWord(color, content, "《用户协议》", "《隐私政策》", userService, privacySpan);
            mContent.setText(spannableString);
            return this;
        }

        public Builder setLeftClickListener(View.OnClickListener listener) {
            mLeftClickListener = listener;
            return this;
        }

        public Builder setRightClickListener(View.OnClickListener listener) {
            mRightClickListener = listener;
            return this;
        }

        public PrivacyDialog create() {
            // Both buttons dismiss the dialog first and then forward the tap, so a listener always
            // sees the dialog already closed. The listener fields are read at tap time, so setters
            // called after create still take effect.
            mLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (mLeftClickListener != null) {
                        mLeftClickListener.onClick(v);
                    }
                }
            });
            mRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (mRightClickListener != null) {
                        mRightClickListener.onClick(v);
                    }
                }
            });
            mDialog.setContentView(mLayout);
            // With cancel and outside-touch both disabled, the back key and taps outside do
            // nothing, so only one of the two buttons can close the dialog.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            return mDialog;
        }
    }

    /*
    * 设置部分文字点击事件
    */
    public static SpannableString matcherKeyWord(int spanColor, String text, String matcher1, String matcher2, ClickableSpan what, ClickableSpan what2) {
        // Matching runs on a lowercased copy so that case does not matter, while the spans are set
        // on a SpannableString of the original text at the match offsets.
        String content = text.toLowerCase();
        String keyword1 = matcher1.toLowerCase();
        String keyword2 = matcher2.toLowerCase();
        // The keywords are compiled as regular expressions, so any regex metacharacters in them
        // act as pattern syntax, not as literal text.
        Pattern pattern = Pattern.compile(keyword1);
        Pattern pattern2 = Pattern.compile(keyword2);
        Matcher m = pattern.matcher(content);
        Matcher m2 = pattern2.matcher(content);
        SpannableString ss = new SpannableString(text);
        // Every match gets its own color span and click span. For example, text that holds the
        // first keyword twice ends up with two of each.
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            ForegroundColorSpan span = new ForegroundColorSpan(spanColor);
            ss.setSpan(span, start, end, 0);
            if (what != null) {
                ss.setSpan(clickOf(what), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The second keyword is scanned on its own, with its own matcher over the same lowercased
        // text.
        while (m2.find()) {
            int start = m2.start();
            int end = m2.end();
            ForegroundColorSpan span = new ForegroundColorSpan(spanColor);
            ss.setSpan(span, start, end, 0);
            if (what2 != null) {
                ss.setSpan(clickOf(what2), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    /** A span of its own for each match: setting one span object again only moves it. */
    private static ClickableSpan clickOf(final ClickableSpan what) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                what.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                what.updateDrawState(ds);
            }
        };
    }
}
