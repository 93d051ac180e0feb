/*
 * Shows a modal dialog that cannot be cancelled; its body is a SpannableString that may hold
 * tappable links, and it reports which of its two buttons was pressed. The constructor sets the
 * layout, finds the views, fills in the text and then wires the buttons, in that order, because
 * each step uses the views found by the step before. When isAgree is false, initData replaces the
 * title and both button labels. Otherwise the layout's own texts stay. The OK button passes true
 * to the listener and the cancel button passes false, and each then dismisses the dialog.
 */
package org.cocos2dx.cpp.xieyi;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.shengtu.twltcs.R;

public class FXAlertDialog extends Dialog {
    private Button btn_ok;
    private Button btn_cancel;
    private Context context;
    private SpannableString message;
    private FXCallback fxCallback;
    private TextView tv_content;
    private TextView tv_title;
    private boolean isAgree;

    public FXAlertDialog(Context context, SpannableString message, boolean isAgree) {
        super(context, R.style.FXDialog);
        this.setCancelable(false);
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.setContentView(R.layout.fx_alert_dialog);
        this.context = context;
        this.message = message;
        this.isAgree = isAgree;
        this.initView();
        this.initData();
        this.initEvent();
    }

    /**
     * Must be called before either button is tapped, because both click handlers call fxCallback
     * without a null check.
     */
    public void setListener(FXCallback fxCallback) {
        this.fxCallback = fxCallback;
    }

    private void initView() {
        this.btn_ok = this.findViewById(R.id.btn_ok);
        this.btn_cancel = this.findViewById(R.id.btn_cancel);
        this.tv_content = this.findViewById(R.id.tv_content);
        this.tv_title = this.findViewById(R.id.tv_title);
    }

    private void initData() {
        if (!isAgree) {
            tv_title.setText("温馨提示");
            btn_cancel.setText("取消授权");
            btn_ok.setText("我再想想");
        }
        this.tv_content.setText(this.message);
        // Without LinkMovementMethod, ClickableSpan regions in the message would only show their
        // colour and would not react to taps.
        this.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initEvent() {
        this.btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FXAlertDialog.this.fxCallback.onResult(true);
                FXAlertDialog.this.dismiss();
            }
        });
        this.btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FXAlertDialog.this.fxCallback.onResult(false);
                FXAlertDialog.this.dismiss();
            }
        });
    }
}
