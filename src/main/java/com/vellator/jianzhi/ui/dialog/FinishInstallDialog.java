/*
 * Shows a themed dialog with two tappable views. The bottom text dismisses the dialog and, if an
 * app with a fixed package name is installed, launches it; the close icon only dismisses.
 */
package com.vellator.jianzhi.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vellator.jianzhi.R;

public class FinishInstallDialog extends Dialog implements View.OnClickListener{
    TextView bottomText ;

    public FinishInstallDialog(Context context) {
        // Defaults to the MyDialogStyleMiddle theme.
        this(context, R.style.MyDialogStyleMiddle);
    }

    public FinishInstallDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finish_installl_dialog);

        bottomText = (TextView) findViewById(R.id.bottom);

        bottomText.setOnClickListener(this);
        findViewById(R.id.phone_pic_dialog_close).setOnClickListener(this);

    }

    public void init(Activity mContext) {
    }

    public void setText(String s) {
        // bottomText exists only after onCreate, so before that the call does nothing.
        if(bottomText != null) bottomText.setText(s);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.bottom) {
            // Dismissed before the launch attempt, so the dialog closes even when no launch
            // follows.
            dismiss();
            String myPackageName = getContext().getPackageName();
            PackageInfo mPackageInfo = null;
            try {
                // This lookup of the app's own package only gates the launch below; the
                // PackageInfo is not read otherwise.
                mPackageInfo = getContext().getApplicationContext().getPackageManager().getPackageInfo(
                        myPackageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (mPackageInfo != null) {
                Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("com.tianci.xueshengzhuan");
                // null when that app is not installed
                if (intent != null) {
                    getContext().startActivity(intent);
                }
            }
            return;
        }
        if(v.getId() == R.id.phone_pic_dialog_close) {
            dismiss();
            return;
        }
    }
}
