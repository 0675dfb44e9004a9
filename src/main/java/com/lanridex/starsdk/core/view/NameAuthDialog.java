/*
 * A dialog that collects a name and an 18-char ID number, checks both locally and sends them to
 * the server as a "realname" packet. onCreate inflates the layout, blocks back-key and outside
 * dismissal, and sizes the window from the activity's screen width; the submit button runs
 * doNameAuth, which validates and then calls realName. The caller hears the outcome through
 * NameAuthListener: onSuccess after the server accepts, followed by dismiss, and onFail from the
 * close button. Validation and server errors show a message box and leave the dialog open.
 */
package com.lanridex.starsdk.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import com.lanridex.starsdk.common.model.PacketBase;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.networking.WebRequest;
import com.lanridex.starsdk.core.utils.Utils;

public class NameAuthDialog extends Dialog
{
    private Activity _activity;
    private View _view;
    private NameAuthListener _listener;
    private final String TAG = "STARSDK::NAMEAUTH:";
    /**
     * context builds the dialog; activity is used only for screen size and orientation.
     */
    public NameAuthDialog(@NonNull Context context, Activity activity, NameAuthListener listener) {
        super(context);

        _activity = activity;
        _listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A transparent background with no dimming lets the layout draw its own frame over the
        // activity.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_name_auth, null);
        setContentView(view);
        _view = view;

        setCancelable(false);
        // Returning true for KEYCODE_BACK consumes the back key, so together with
        // setCancelable(false) the user leaves only through submit or close.
        this.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        Button submitButton = _view.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(view1 -> doNameAuth());

        ImageButton closeButton = _view.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(v -> {
            // Only notifies the listener; the dialog is not dismissed here.
            _listener.onFail();
        });

        // Display size in pixels; only the width is used below.
        Display display = _activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // Get the current orientation
        int orientation = _activity.getResources().getConfiguration().orientation;

        // Set the dialog size dynamically based on orientation
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());

        // Landscape gets 70% of the width and portrait 90%; e.g. a 2400 px wide landscape screen
        // gives 1680 px. Height always wraps the content.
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

    private void doNameAuth()
    {
        // The name is checked before the ID, so only the first failing field is reported, each
        // with its own message box.
        String name = ((EditText) _view.findViewById(R.id.nameInput)).getText().toString();
        if (name == null || name.isEmpty() || !isValidChineseName(name))
        {
            //이름 실패
            //"이름이 입력되지 않았거나 형식에 맞지 않습니다."
            Utils.showMessageBox("姓名为空或格式非法");
            return;
        }

        String idNumber = ((EditText) _view.findViewById(R.id.idInput)).getText().toString();
        if (idNumber == null || idNumber.isEmpty() || !validateIdCard(idNumber))
        {
            //신분증 번호가 입력되지 않았거나 유효하지 않습니다.
            Utils.showMessageBox("身份证号码为空或格式非法");
            return;
        }

        realName(name, idNumber);
    }

    private boolean isValidChineseName(String name) {
        // Accepts only a string made entirely of CJK ideographs in U+4E00..U+9FA5 or whitespace;
        // any Latin letter or digit fails the whole match.
        return name.matches("^[\\u4e00-\\u9fa5\\s]+$");
    }

    /**
     * Requires exactly 18 chars, the first 17 decimal digits. Each digit is multiplied by
     * weight[i] and summed, and sum % 11 picks the expected last char: a sum of 167 gives 167 % 11
     * = 2, so the 18th char must be 'X'. A lowercase 'x' fails because the compare is exact.
     */
    private boolean validateIdCard(String id) {
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] validationChars = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;

        if (id.length() != 18) {
            return false;
        }

        for (int i = 0; i < 17; i++) {
            char c = id.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            int digit = c - '0';
            sum += digit * weight[i];
        }

        int mod = sum % 11;
        char lastChar = id.charAt(17);

        return validationChars[mod] == lastChar;
    }

    private void realName(String name, String idNumber)
    {
        //서버로 실명 정보 전송.
        Log.d(TAG,"Send to Server : RealName");
        // Sends the ID number as m_strUserCode and the name as m_strUserCodeName; the reply is
        // parsed into PacketBase.
        WebRequest.get().getContents(WebRequest.packet("realname")
                        .add("m_strUserCode", idNumber)
                        .add("m_strUserCodeName", name)
                , new WebRequest.InternetListener() {
                    @Override
                    public <T> void onLoadSuccess(T result)
                    {
                        PacketBase packetBase = (PacketBase) result;
                        // A non-empty ERROR_CODE means rejection: ERROR_DESC is shown, or a fixed
                        // fallback text when it is null, and the dialog stays open for another
                        // try.
                        if (packetBase.ERROR_CODE != null && !packetBase.ERROR_CODE.equals(""))
                        {
                            Utils.showMessageBox(packetBase.ERROR_DESC == null ? "认证错误" : packetBase.ERROR_DESC);
                            return;
                        }
                        //성공했음.
                        _listener.onSuccess();
                        dismiss();
                    }

                    @Override
                    public void onLoadFail(String error, String msg) {
                        // Transport failures show msg and keep the dialog open.
                        Utils.showMessageBox(msg);
                    }
                }, PacketBase.class, true);
    }

    public interface NameAuthListener
    {
        void onSuccess();
        void onFail();
    }
}
