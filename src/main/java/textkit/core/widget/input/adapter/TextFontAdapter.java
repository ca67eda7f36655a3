/*
 * Backs a list of font rows, one per TextFontBean, each a plain TextView built in code and reused
 * through convertView. Because rows are reused, each bind sets typeface, text and color anew, so a
 * recycled row never keeps another font's look. A null font list counts as empty.
 */
package textkit.core.widget.input.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import app.bitmapcache.AppUtil;
import dravotor.videomaker.slideshow.fotoslider.R;
import textkit.core.widget.input.bean.TextFontBean;

/**
 * Font list of the text editor. Each row shows its font's name in that font; the selected row is
 * highlighted. Row 0 has no typeface and reads "add font".
 */
public class TextFontAdapter extends BaseAdapter {

    public Activity activity;
    public List<? extends TextFontBean> fonts;

    public TextFontAdapter(Activity activity, List<? extends TextFontBean> fonts) {
        this.activity = activity;
        this.fonts = fonts;
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, so getItem and getView are never asked for a position.
        return fonts == null ? 0 : fonts.size();
    }

    @Override
    public Object getItem(int position) {
        return fonts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because every recycled view is a TextView this adapter built.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(activity);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.dpToPx(48.0f)));
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setSingleLine(true);
        }
        TextFontBean bean = fonts.get(position);
        // A bean without a typeface becomes the add-font row in the app's regular font; both
        // branches set the typeface so a reused row drops the previous one.
        if (bean.typeface == null) {
            row.setTypeface(AppUtil.fontRegular);
            row.setText(R.string.add_font);
        } else {
            row.setTypeface(bean.typeface);
            row.setText(bean.name);
        }
        // The color is set in both states for the same reuse reason: a row once selected would
        // otherwise stay pink.
        row.setTextColor(bean.selected ? Color.parseColor("#F769EF") : Color.WHITE);
        return row;
    }
}
