/*
 * Shows an agreement prompt whose text holds two tappable spans that open the terms and privacy
 * pages. onCreate inflates the layout, blocks back-key and outside dismissal, sets the spanned
 * text and sizes the window like NameAuthDialog, 70% of screen width in landscape and 90% in
 * portrait. Accepting dismisses the dialog, stores USER_AGREEMENT = "1" through
 * Utils.savePreferenceData and calls onConfirm; declining calls onReject and leaves the dialog
 * showing.
 */
package com.lanridex.starsdk.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.utils.Utils;

public class UserAgreementDialog extends Dialog
{
    private Activity _activity;
    private UserAgreementListener _listener;
    /**
     * activity supplies screen width and orientation; listener may be null, in which case the
     * buttons act without notifying anyone.
     */
    public UserAgreementDialog(@NonNull Context context, Activity activity, UserAgreementListener listener) {
        super(context);
        _activity = activity;
        _listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_user_agreement, null);
        setContentView(view);

        setCancelable(false);
        this.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        TextView tvMessage = view.findViewById(R.id.tv_message);
        // LinkMovementMethod is what routes taps to the ClickableSpans below; it is set again
        // after setText.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableString spannableString = new SpannableString("\u4eb2\u7231\u7684\u73a9\u5bb6\uff1a\n\n\t\t\t\t\u60a8\u597d\uff0c\u611f\u8c22\u60a8\u4f7f\u7528\u672c\u6e38\u620f\uff0c\u5728\u5f00\u59cb\u6e38\u620f\u4e4b\u524d\uff0c\u9700\u8981\u4f60\u9605\u8bfb\u5e76\u540c\u610f\u300a\u7528\u6237\u534f\u8bae\u300b\u53ca\u300a\u9690\u79c1\u534f\u8bae\u300b\uff0c\u82e5\u60a8\u62d2\u7edd\u5c06\u65e0\u6cd5\u7ee7\u7eed\u6e38\u620f\u3002");

        //링크용
        ClickableSpan userServiceClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Clearing focus and redrawing drops the tap highlight on the span. A bundled
                // term.html in the assets root is opened through openTermsURLInternal, otherwise
                // openTermsURL is used; both receive the key "term".
                tvMessage.clearFocus();
                tvMessage.invalidate();
                if (Utils.checkAssetFileExists(getContext(), "term.html")) {
                    StarSDKCore.getInstance().openTermsURLInternal("term");
                } else {
                    StarSDKCore.getInstance().openTermsURL("term");
                }
            }
        };

        ClickableSpan privacyAgreeClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                tvMessage.clearFocus();
                tvMessage.invalidate();
                // Same choice for the privacy page, keyed by priv.html and "priv".
                if (Utils.checkAssetFileExists(getContext(), "priv.html")) {
                    StarSDKCore.getInstance().openTermsURLInternal("priv");
                } else {
                    StarSDKCore.getInstance().openTermsURL("priv");
                }
            }
        };

        // Offsets are char indexes into the text above with an exclusive end, so 40..46 covers six
        // chars; any edit to the text means moving these ranges to match.
        spannableString.setSpan(userServiceClickableSpan, 40, 46, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyAgreeClickableSpan, 47, 53, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMessage.setText(spannableString);
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

        view.findViewById(R.id.btn_decline).setOnClickListener(v ->
        {
            // Declining does not dismiss, so the dialog stays until the listener acts.
            if(_listener != null)
                _listener.onReject();
        });

        view.findViewById(R.id.btn_accept).setOnClickListener(v ->
        {
            // The flag is saved before onConfirm runs; apply() writes it in the background.
            dismiss();
            Utils.savePreferenceData("USER_AGREEMENT", "1");
            if(_listener != null)
                _listener.onConfirm();
        });

        Display display = _activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // Get the current orientation
        int orientation = _activity.getResources().getConfiguration().orientation;

        // Set the dialog size dynamically based on orientation
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());

        // Same sizing rule as NameAuthDialog; the width comes from the activity's display, not
        // from the dialog.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Set smaller width for landscape orientation
            params.width = (int) (width * 0.7);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        else
        {
            // Set normal width for portrait orientation
            params.width = (int) (width * 0.9);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        getWindow().setAttributes(params);
    }

    public interface UserAgreementListener
    {
        void onConfirm();

        void onReject();
    }
}
