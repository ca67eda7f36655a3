/*
 * Shows the settings screen as a RecyclerView of SettingBean rows, each inflated from
 * item_setting_slider. onBindViewHolder groups rows into rounded cards by fixed positions, fills
 * in the icon, name and an optional hint chosen by the bean id, and sends taps to the
 * ColorClickListener. getLanguageName turns the app's language code into the display name shown on
 * the language row. setListener must be called before any row other than id 9 is tapped, because
 * the click handler calls the listener directly.
 */
package app.setting.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dravotor.videomaker.slideshow.fotoslider.R;

import java.util.List;

import app.listener.ColorClickListener;
import app.bitmapcache.AppUtil;
import app.ui.transition.SettingBean;

import app.log.DebugLog;

import jalverix.photomusic.slideshow.baselibs.view.RCRelativeLayout.RCRelativeLayout;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.ItemHolder> {

    /**
     * Held by reference, not copied. The position checks in onBindViewHolder refer to indices in
     * this list.
     */
    public List<SettingBean> items;
    public Context context;
    /**
     * Receives the tapped bean's id, with null as the second argument.
     */
    public ColorClickListener listener;

    public SettingAdapter(List<SettingBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setListener(ColorClickListener listener) {
        this.listener = listener;
    }

    /**
     * Tests the constants in order and returns the resource string of the first one that starts
     * with the given code. Here the code is the prefix, not the constant, so a code that prefixes
     * several constants resolves to the earliest branch, and the order of the branches matters. A
     * null code throws NullPointerException from startsWith. Strings are read through
     * AppUtil.appContext, not the adapter's context.
     */
    public String getLanguageName(String language) {
        DebugLog.log("语言是 " + language);
        if (AppUtil.languageAzerbaijani.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_az);
        } else if (AppUtil.languageBulgarian.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_bg);
        } else if (AppUtil.languageCzech.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_cz);
        } else if (AppUtil.languageSerbian.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_rs);
        } else if (AppUtil.languageDanish.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_dk);
        } else if (AppUtil.languageGreek.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_gr);
        } else if (AppUtil.languageCroatian.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_hr);
        } else if (AppUtil.languageHungarian.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_hu);
        } else if (AppUtil.languageMalay.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_my);
        } else if (AppUtil.languageDutch.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_nl);
        } else if (AppUtil.languagePolish.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_pl);
        } else if (AppUtil.languageRomanian.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_ro);
        } else if (AppUtil.languageSlovak.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_sk);
        } else if (AppUtil.languageSwedish.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_se);
        } else if (AppUtil.languageThai.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_th);
        } else if (AppUtil.languagePersian.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_ir);
        } else if (AppUtil.languageHindi.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_hi_in);
        } else if (AppUtil.languageEnglish.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_en);
        } else if (AppUtil.languageSpanish.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_es);
        } else if (AppUtil.languagePortuguese.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_br);
        } else if (AppUtil.languageFrench.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_fr);
        } else if (AppUtil.languageItalian.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_it);
        } else if (AppUtil.languageGerman.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_de);
        } else if (AppUtil.languageRussian.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_ru);
        } else if (AppUtil.languageIndonesian.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_in);
        } else if (AppUtil.languageTurkish.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_tr);
        } else if (AppUtil.languageJapanese.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_ja);
        } else if (AppUtil.languageArabic.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_ar);
        } else if (AppUtil.languageKorean.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_ko);
        } else if (AppUtil.languageTaiwanese.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_tw);
        } else if (AppUtil.languageChinese.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_cn);
        } else if (AppUtil.languageZh.startsWith(language)) {
            return AppUtil.appContext.getResources().getString(R.string.language_zh);
        } else {
            // A code that matches no constant yields empty text, so the language row's hint shows
            // blank.
            return "";
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // only so the row's layout params are resolved.
        View view = LayoutInflater.from(context)
                .inflate(dravotor.videomaker.slideshow.fotoslider.R.layout.item_setting_slider, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {

        final SettingBean bean = items.get(position);

        // 12 dp converted to pixels, truncated. For example, a density of 3 gives 36 px.
        int radius = (int)(12 * AppUtil.pixelDensity);

        // Positions 0, 4 and 6 begin a card: top corners rounded, bottom square, no divider. This
        // branch is tested first, so with a list of 5 or 7 items the last row (index 4 or 6) gets
        // top rounding, not bottom.
        if(position==0||
                position==4||
                position==6)
        {
            holder.getContainerLayout().setTopRightRadius(radius);
            holder.getContainerLayout().setTopLeftRadius(radius);
            holder.getContainerLayout().setBottomLeftRadius(0);
            holder.getContainerLayout().setBottomRightRadius(0);
            holder.getBottomLine().setVisibility(View.GONE);
        }
        else if(position==3||
                position==5||
                position==items.size()-1
               )
        {
            holder.getContainerLayout().setTopRightRadius(0);
            holder.getContainerLayout().setTopLeftRadius(0);
            holder.getContainerLayout().setBottomLeftRadius(radius);
            holder.getContainerLayout().setBottomRightRadius(radius);
            holder.getBottomLine().setVisibility(View.VISIBLE);
        }
        else
        {
            // Rows inside a card are square. Every branch sets all four radii and the line's
            // visibility because holders are recycled and would otherwise keep the previous row's
            // shape.
            holder.getContainerLayout().setTopRightRadius(0);
            holder.getContainerLayout().setTopLeftRadius(0);
            holder.getContainerLayout().setBottomLeftRadius(0);
            holder.getContainerLayout().setBottomRightRadius(0);
            holder.getBottomLine().setVisibility(View.GONE);
        }



        holder.getIconView().setImageResource(bean.getImageResource());
        // For the row with id 3, the fixed substring in the resource text is replaced before
        // display. replaceAll takes a regex, but this pattern has no special characters, so the
        // match is literal.
        if(bean.getId()==3)
        {
            String name =context.getString(bean.getItemNameRes());
            holder.getNameView().setText(name.replaceAll("FotoPlay","FotoSlider"));
        }
        else
        {
            holder.getNameView().setText(context.getString(bean.getItemNameRes()));
        }
        // The arrow is hidden when the bean's status is true and shown otherwise.
        holder.getGoView().setVisibility(bean.getStatus() ? View.GONE : View.VISIBLE);
        // Picks the hint by id: 0 shows the current language's display name, 1 the bean's own item
        // name, 9 the version name, and any other id hides the hint. Each case sets the hint's
        // visibility explicitly so a recycled row does not keep a hint from another id.
        switch (bean.getId()) {
            case 0: {
                String language = AppUtil.appLanguage;
                String languageName = getLanguageName(language);
                holder.getHintView().setText(languageName);
                holder.getHintView().setVisibility(View.VISIBLE);
            }break;
            case 1:{
                holder.getHintView().setVisibility(View.VISIBLE);
                holder.getHintView().setText(bean.getItemName());
            }
            break;
            case 9:{
                holder.getHintView().setText(AppUtil.getVersionName());
                holder.getHintView().setVisibility(View.VISIBLE);
            }
            break;
            default:
                holder.getHintView().setVisibility(View.GONE);
                break;
        }
        // Each bind replaces the click listener left from the holder's previous row. The final
        // bean is captured so a tap reports this row's id.
        holder.getItemLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the row with id 9, the version row, are not reported.
                if (bean.getId() != 9) {
                    listener.Click(bean.getId(),null);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding does no searching. It
     * is a non-static inner class, so each holder keeps a reference to the adapter.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView nameView;
        public TextView hintView;
        public LinearLayout itemLayout;
        public ImageView goView;
        public View bottomLine;
        public RCRelativeLayout containerLayout;

        public ItemHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(dravotor.videomaker.slideshow.fotoslider.R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(dravotor.videomaker.slideshow.fotoslider.R.id.tv_name);
            hintView = (TextView) itemView.findViewById(dravotor.videomaker.slideshow.fotoslider.R.id.tv_name_hint);
            itemLayout = (LinearLayout) itemView.findViewById(dravotor.videomaker.slideshow.fotoslider.R.id.ll_item);
            goView = (ImageView) itemView.findViewById(dravotor.videomaker.slideshow.fotoslider.R.id.iv_go);
            // The font is the same for every row, so it is set once per holder rather than on each
            // bind.
            nameView.setTypeface(AppUtil.fontRegular);
            bottomLine = itemView.findViewById(dravotor.videomaker.slideshow.fotoslider.R.id.bottom_line);
            containerLayout = (RCRelativeLayout)itemView.findViewById(dravotor.videomaker.slideshow.fotoslider.R.id.setting_item_container) ;
        }

        public RCRelativeLayout getContainerLayout() {
            return containerLayout;
        }

        public View getBottomLine() {
            return bottomLine;
        }

        public ImageView getIconView() {
            return iconView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public ImageView getGoView() {
            return goView;
        }

        public TextView getHintView() {
            return hintView;
        }

        public LinearLayout getItemLayout() {
            return itemLayout;
        }
    }
}
