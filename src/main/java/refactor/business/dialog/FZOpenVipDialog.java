/*
 * Shows a VIP offer dialog in the OpenVipDialog style; its open button starts the VIP payment
 * screen and then dismisses the dialog.
 */
package refactor.business.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import aptintent.lib.AptIntent;

import com.elberel.funchat.R;

import refactor.business.FZIntentCreator;

public class FZOpenVipDialog extends AlertDialog {
    public FZOpenVipDialog(Context context) {
        super(context, R.style.OpenVipDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fz_dialog_open_vip);

        findViewById(R.id.tv_open_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent comes from the FZIntentCreator obtained through AptIntent.create and
                // carries no extras; the activity is started before dismiss runs.
                getContext().startActivity(AptIntent.create(FZIntentCreator.class).vipPayActivity(getContext()));
                dismiss();
            }
        });
    }
}
