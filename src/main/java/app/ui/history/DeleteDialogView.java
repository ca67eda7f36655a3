/*
 * Builds a delete-confirmation panel: a title, a cancel button and a delete button, with text and
 * fonts set from app resources. Cancel hides the panel itself; the delete button gets no handler
 * here, so callers attach one through getDeltv.
 */
package app.ui.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.bitmapcache.AppUtil;

public class DeleteDialogView extends RelativeLayout {
    public TextView canceltv;
    public TextView deltv;
    public DeleteDialogView(Context context) {
        super(context);

        initViews();
    }


    public final void initViews() {
        // The inflater and strings come from AppUtil.appContext rather than the context passed to
        // the constructor.
        LayoutInflater inflater = (LayoutInflater) AppUtil.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.deleteDialog,this,true);
        TextView delTitle= (TextView) findViewById(ViewIds.delTitleTv);
        delTitle.setTypeface(AppUtil.fontRegular);
        delTitle.setText(AppUtil.appContext.getString(StringRes.deleteTitle));
        canceltv = (TextView) findViewById(ViewIds.cancelTv);
        canceltv.setTypeface(AppUtil.fontBold);
        canceltv.setText(AppUtil.appContext.getString(StringRes.cancel));
        deltv = (TextView) findViewById(ViewIds.delTv);
        deltv.setTypeface(AppUtil.fontBold);
        deltv.setText(AppUtil.appContext.getString(StringRes.delete));

        canceltv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides only this view with GONE; the panel stays in its parent and can be shown
                // again with setVisibility.
                setVisibility(GONE);
            }
        });

    }

    public TextView getCanceltv(){
        return canceltv;
    }

    public TextView getDeltv() {
        return deltv;
    }
}
