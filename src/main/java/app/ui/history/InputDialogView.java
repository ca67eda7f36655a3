/*
 * Builds a rename input panel with a title, a text field and OK and cancel buttons, setting fonts,
 * hint and labels from app resources. It attaches no click handlers; callers reach the field and
 * buttons through the getters to read the text and respond.
 */
package app.ui.history;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.bitmapcache.AppUtil;

public class InputDialogView extends RelativeLayout {

    public EditText inputEdit;
    public TextView okText;
    public TextView cancelText;

    public InputDialogView(Context context) {
        super(context);
        initViews();
    }



    /**
     * Final, so the constructor always runs this version; every lookup depends on the inflate call
     * before it.
     */
    public final void initViews() {
        // Unlike DeleteDialogView, this inflater comes from the view's own context.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.inputDialog,this,true);
        inputEdit = (EditText) findViewById(ViewIds.inputEt);
        okText = (TextView) findViewById(ViewIds.okTv);
        cancelText = (TextView) findViewById(ViewIds.cancelTv);
        TextView renameTitle = findViewById(ViewIds.renameTitleTv);
        inputEdit.setTypeface(AppUtil.fontRegular);
        okText.setTypeface(AppUtil.fontBold);
        cancelText.setTypeface(AppUtil.fontBold);
        renameTitle.setTypeface(AppUtil.fontBold);
        inputEdit.setHintTextColor(Color.parseColor("#33000000"));
        inputEdit.setHint(StringRes.inputHint);
        String okStr = getContext().getString(StringRes.ok);
        // toUpperCase() without a Locale uses the device's default locale, so the OK label follows
        // that locale's casing rules.
        okText.setText(okStr.toUpperCase());
        cancelText.setText(getContext().getString(StringRes.cancel));


        
    }

    public TextView getCanceltv(){
        return cancelText;
    }

    public TextView getOktv() {
        return okText;
    }

    public EditText getMyet() {
        return inputEdit;
    }
}
