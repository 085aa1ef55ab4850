/*
 * Shows a centered dialog in the loading_dialog style. Its content is an inflated layout with one
 * text label, which setLoadText replaces with a string or a string resource id.
 */
package com.brilevik.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norleren.app.R;

public class LoadingDialog extends Dialog {

    private Context mContext;
    private LayoutInflater inflater;

    private WindowManager.LayoutParams lp;
    private TextView loadtext;

    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
        mContext = context;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.loading_dialog_ll, null);
        loadtext = (TextView) view.findViewById(R.id.loading_text);
        setContentView(view);

        // Attributes are changed after setContentView and written back: dimAmount 0.5 half-darkens
        // what is behind, while alpha 1 keeps the dialog itself opaque.
        lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.5f;
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }

    public void setLoadText(String str) {
        loadtext.setText(str);
    }
    /**
     * The int is taken as a string resource id, not as a number to print.
     */
    public void setLoadText(int str) {
        loadtext.setText(str);
    }
}
