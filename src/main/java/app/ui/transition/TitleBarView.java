/*
 * Title bar that inflates the title layout into itself and applies the app's regular font to the
 * title and subtitle text views. Only the back view and the title view are kept in fields, and
 * callers reach the back view through getBack to attach their own handling.
 */
package app.ui.transition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.LayoutIds;
import app.res.ViewIds;
import app.bitmapcache.AppUtil;
import app.ad.BaseActivity;

public class TitleBarView extends RelativeLayout {
    public View backView;
    public TextView titleView;

    public TitleBarView(BaseActivity context) {
        super(context);
        initViews(context);
    }

    public final void initViews(BaseActivity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.view_title_bar, this, true);

        // The subtitle gets its font here but is not kept in a field.
        TextView subtitle = this.<TextView>findViewById(ViewIds.title_sub_tv);
        backView = findViewById(ViewIds.back_iv);

        titleView = this.<TextView>findViewById(ViewIds.title_tv);
        titleView.setTypeface(AppUtil.fontRegular);
        subtitle.setTypeface(AppUtil.fontRegular);
    }

    public View getBack() {
        return backView;
    }
}
