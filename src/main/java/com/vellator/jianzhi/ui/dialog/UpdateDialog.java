/*
 * Shows a dialog built from the phone_pic_dialog layout, whose bottom text view works as a confirm
 * button and whose close view only dismisses. The constructors chain down to the three-argument
 * one, filling in a default theme and a null callback. The views exist only after onCreate, which
 * runs when the dialog is first shown, so setText takes effect only after show().
 */
package com.vellator.jianzhi.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vellator.jianzhi.R;

public class UpdateDialog extends AlertDialog implements
        View.OnClickListener {
    ClickCallback mClickCallback;
    TextView bottomText;
    public UpdateDialog(Context context) {
        this(context, R.style.MyDialogStyleMiddle);
    }

    public UpdateDialog(Context context, int theme) {
        this(context, theme, null);
    }

    public UpdateDialog(Context context, int theme, ClickCallback clickCallback){
        super(context, theme);
        mClickCallback = clickCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_pic_dialog);
        bottomText = ((TextView) findViewById(R.id.bottom));
        bottomText.setOnClickListener(this);
        findViewById(R.id.phone_pic_dialog_close).setOnClickListener(this);
    }

    public void init(Activity context){

    }

    public void setText(String message){
        if (bottomText != null) {
            bottomText.setText(message);
        }
    }

    public interface ClickCallback{
        public void sure();
    }

    /**
     * Dismisses before calling sure(), so the callback runs while the dialog is already closing.
     * With no callback, the bottom text acts like the close view.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.bottom){
            dismiss();
            if (mClickCallback != null){
                mClickCallback.sure();
            }
        } else if (v.getId() == R.id.phone_pic_dialog_close){
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
