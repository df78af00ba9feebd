/*
 * Shows a dialog from the phone-bound layout whose two text buttons both report to this dialog,
 * which hands every click on to the listener given at construction. The dialog does not tell the
 * buttons apart; the listener must do so, for example by the view's id.
 */
package com.elberel.funchat.login.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elberel.funchat.R;

public class PhoneBoundDialog extends AlertDialog implements View.OnClickListener{
    private Context ctx;

    private LeavePhoneBindListener leavePhoneBindListener;

    public PhoneBoundDialog(Context context) {
        super(context);
    }

    /**
     * The only constructor that stores a context and a click listener; the one-argument
     * constructor leaves both unset.
     */
    public PhoneBoundDialog(Context context, int theme, LeavePhoneBindListener listener) {
        super(context, theme);
        ctx = context;
        leavePhoneBindListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fz_dialog_phonebound);

        TextView gotoLoginBtn = (TextView) findViewById(R.id.go_login);
        TextView gotoEnterBtn = (TextView) findViewById(R.id.to_enter_other);

        gotoLoginBtn.setOnClickListener(this);
        gotoEnterBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons reach this method, so the listener gets the tapped view and chooses the
        // action from it (R.id.go_login or R.id.to_enter_other).
        leavePhoneBindListener.onClick(v);
    }

    public interface LeavePhoneBindListener{
        void onClick(View v);
    }
}
