// Stand-in for Aliyun fusion auth (not on Maven Central): the SMS page views. The number field, the privacy check box and
// the login button are tagged "number", "agree" and "login".
package com.alicom.fusion.auth.smsauth;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AlicomFusionVerifyCodeView {
    public static class InputView {
        private final RelativeLayout _inputNumberRootRL;
        private final RelativeLayout _privacyRL;
        private final EditText _inputNumberET;
        private final CheckBox _agreePrivacy;
        private final TextView _privacyTV;
        final Button loginButton;

        InputView(Context context) {
            _inputNumberRootRL = new RelativeLayout(context);
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            _inputNumberET = new EditText(context);
            _inputNumberET.setTag("number");
            _privacyRL = new RelativeLayout(context);
            LinearLayout privacyRow = new LinearLayout(context);
            _agreePrivacy = new CheckBox(context);
            _agreePrivacy.setTag("agree");
            _privacyTV = new TextView(context);
            privacyRow.addView(_agreePrivacy);
            privacyRow.addView(_privacyTV);
            _privacyRL.addView(privacyRow);
            loginButton = new Button(context);
            loginButton.setText("登录");
            loginButton.setTag("login");
            column.addView(_inputNumberET);
            column.addView(_privacyRL);
            column.addView(loginButton);
            _inputNumberRootRL.addView(column);
        }

        public RelativeLayout getInputNumberRootRL() {
            return _inputNumberRootRL;
        }

        public RelativeLayout getPrivacyRL() {
            return _privacyRL;
        }

        public CheckBox getAgreePrivacy() {
            return _agreePrivacy;
        }

        public TextView getPrivacyTV() {
            return _privacyTV;
        }

        public EditText getInputNumberET() {
            return _inputNumberET;
        }
    }

    public static class SendVerifyCodeView {
        private final RelativeLayout _sendsmsRootRl;
        private final TextView[] _codes = new TextView[4];

        SendVerifyCodeView(Context context) {
            _sendsmsRootRl = new RelativeLayout(context);
            LinearLayout row = new LinearLayout(context);
            for (int i = 0; i < _codes.length; i++) {
                _codes[i] = new TextView(context);
                row.addView(_codes[i]);
            }
            _sendsmsRootRl.addView(row);
        }

        public RelativeLayout getSendsmsRootRl() {
            return _sendsmsRootRl;
        }

        public TextView getFirstCode() {
            return _codes[0];
        }

        public TextView getSecondCode() {
            return _codes[1];
        }

        public TextView getThirdCode() {
            return _codes[2];
        }

        public TextView getFourCode() {
            return _codes[3];
        }
    }

    private final RelativeLayout _rootRl;
    private final RelativeLayout _titleRl;
    private final InputView _inputView;
    private final SendVerifyCodeView _sendVerifyCodeView;

    public AlicomFusionVerifyCodeView(Context context) {
        _rootRl = new RelativeLayout(context);
        _rootRl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        _titleRl = new RelativeLayout(context);
        _inputView = new InputView(context);
        _sendVerifyCodeView = new SendVerifyCodeView(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(_inputView.getInputNumberRootRL());
        column.addView(_sendVerifyCodeView.getSendsmsRootRl());
        _rootRl.addView(_titleRl);
        _rootRl.addView(column);
    }

    public RelativeLayout getRootRl() {
        return _rootRl;
    }

    public RelativeLayout getTitleRl() {
        return _titleRl;
    }

    public InputView getInputView() {
        return _inputView;
    }

    public SendVerifyCodeView getSendVerifyCodeView() {
        return _sendVerifyCodeView;
    }

    /** The login button of this page. */
    public Button loginButton() {
        return _inputView.loginButton;
    }
}
