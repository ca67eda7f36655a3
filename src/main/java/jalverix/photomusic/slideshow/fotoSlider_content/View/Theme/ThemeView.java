/*
 * Shows a horizontal list of slideshow themes with a title, a confirm button and an animated
 * upgrade badge, and reports user choices through a listener. The list data comes from
 * ThemeManger, while each row's icon and name come from two fixed arrays read by the same row
 * position. The inner adapter reads the outer view's fields directly: the theme list, both arrays,
 * the selected position and the listener. A tap on a row passes the choice to the listener and
 * moves the selection mark. changeSureIvState switches between the confirm button and the badge.
 */
package jalverix.photomusic.slideshow.fotoSlider_content.View.Theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;

import java.util.List;

import app.config.AdSwitchUtil;
import app.bitmapcache.AppUtil;
import app.res.AppIcons;
import app.res.AppIds;
import app.res.AppLayouts;
import app.res.AppStrings;
import app.res.DrawableRes;

public class ThemeView extends RelativeLayout {
    /**
     * Index of the row that shows the selection mark; it starts at 1, so the second theme is
     * marked before any tap.
     */
    public int selPos=1;
    public ThemeItemAdapter themeItemAdapter;
    private ImageView sureiv;
    public LottieAnimationView ivpro;
    private RecyclerView recyclerView;
    private List<ThemeBean2> themeBeans;
    private TextView title;

    public ImageView getSureiv() {
        return sureiv;
    }

    /**
     * Drawable ids for each row's icon, indexed by adapter position, so the list from ThemeManger
     * must have no more than its 19 entries.
     */
    private int []iconRes;
    
    /**
     * String ids for each row's name, parallel to iconRes: entry n names the theme drawn with icon
     * n.
     */
    private int[] stringNmae;

    private themeViewClickListener themeViewClickListener;

    public void setThemeViewClickListener(ThemeView.themeViewClickListener themeViewClickListener) {
        this.themeViewClickListener = themeViewClickListener;
    }

    public ThemeView(Context context) {
        super(context);
        init();
    }

    public ThemeView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public ThemeView(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors, so the view is fully built however it is inflated.
     */
    private void init(){
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view means the ids below are found inside the inflated layout.
        mInflater.inflate(AppLayouts.theme_view, this, true);
        recyclerView = findViewById(AppIds.theme_recycler);
        title = findViewById(AppIds.theme_title);
        // Order matters: position n in the theme list uses icon n and name n.
        iconRes = new int[] {
                DrawableRes.theme_icon_0, DrawableRes.theme_icon_1, DrawableRes.theme_icon_2,AppIcons.theme_icon_3, AppIcons.theme_icon_4,
                AppIcons.theme_icon_5, AppIcons.theme_icon_6, AppIcons.theme_icon_7, AppIcons.theme_icon_8,
                AppIcons.theme_icon_9,
                AppIcons.theme_icon_10, AppIcons.theme_icon_11,AppIcons.theme_icon_12, AppIcons.theme_icon_13,AppIcons.theme_icon_14,
                DrawableRes.theme_icon_15, DrawableRes.theme_icon_16, DrawableRes.theme_icon_17,DrawableRes.theme_icon_18};


                stringNmae=new int[]{
                AppStrings.theme_name_0,AppStrings.theme_name_1, AppStrings.theme_name_2, AppStrings.theme_name_3, AppStrings.theme_name_4,
                AppStrings.theme_name_5, AppStrings.theme_name_6, AppStrings.theme_name_7, AppStrings.theme_name_8,
                AppStrings.theme_name_9,
                AppStrings.theme_name_10,AppStrings.theme_name_11,AppStrings.theme_name_12,
                AppStrings.theme_name_13,AppStrings.theme_name_14,
                AppStrings.theme_name_15, AppStrings.theme_name_16,AppStrings.theme_name_17,AppStrings.theme_name_18};

        title.setTypeface(AppUtil.fontRegular);
        title.setText(AppStrings.theme_title_text);
        sureiv = findViewById(AppIds.theme_sure);
        ivpro=findViewById(AppIds.theme_pro_lottie);
        // Images referenced by the Lottie animation load from this assets folder.
        ivpro.setImageAssetsFolder("lottie_res");
        // The adapter must exist before changeSureIvState or setSelPos can refresh rows.
        inirec();
        ivpro.setOnClickListener(v -> onProClick(v));

        sureiv.setOnClickListener(v -> onSureClick(v));
    }

    /**
     * The badge reports clickSure, the same callback as the confirm button, so the listener cannot
     * tell which was tapped.
     */
    private void onProClick(View v) {
        if (themeViewClickListener!=null) {
            themeViewClickListener.clickSure();
        }
    }

    private void onSureClick(View v) {
        if (themeViewClickListener!=null) {
            themeViewClickListener.clickSure();
        }
    }

    private void inirec() {
        // The list is read once here; later changes to it appear only after the adapter is
        // notified.
        themeBeans = ThemeManger.getInstance().getHisListInfos();
        AppUtil.setupLinearLayout(recyclerView,true,false);

        themeItemAdapter = new ThemeItemAdapter();
        recyclerView.setAdapter(themeItemAdapter);

    }



    public class ThemeItemAdapter extends RecyclerView.Adapter<ThemeView.ThemeItemAdapter.Holder> {

        private ThemeItemAdapter() {
        }

        @NonNull
        @Override
        public ThemeView.ThemeItemAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with no parent, so the item's own layout params are lost and replaced on
            // the next line.
            LayoutInflater inflater = (LayoutInflater) AppUtil.appContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            View inflate = inflater.inflate( AppLayouts.theme_item, null);
            // Each row is 76 dp wide and as tall as the list.
            inflate.setLayoutParams(new RecyclerView.LayoutParams(AppUtil.dpToPx(76), ViewGroup.LayoutParams.MATCH_PARENT));
            return new Holder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull ThemeView.ThemeItemAdapter.Holder holder, int position) {

            // The bean supplies only the pro flag and the click payload; icon and name come from
            // the arrays at the same index.
            final ThemeBean2 themeBean2 = themeBeans.get( position );

            Glide.with(getContext()).load(iconRes[position]).into(holder.theme_icon);
            holder.theme_name.setText( stringNmae[position] );

            // Only the row equal to selPos shows the mark, so after a full rebind exactly one row
            // is marked.
            holder.theme_sel.setVisibility(selPos==position?VISIBLE:GONE);

            // the pro badge is hidden when ads are off or the theme is free
            holder.theme_pro.setVisibility(AdSwitchUtil.isAdFree(getContext()) || !themeBean2.isPro() ?GONE:VISIBLE);

            // The listener captures this bind's position, and a rebind replaces it with the
            // current one.
            holder.theme_icon.setOnClickListener(v -> onThemeItemClicked(position, themeBean2, v));
        }


        /**
         * Selection changes only when a listener is set; with no listener a tap does nothing. The
         * full rebind hides the mark on the old row and shows it on the new one.
         */
        private void onThemeItemClicked(int position, ThemeBean2 info, View v) {

            if (themeViewClickListener!=null) {
                themeViewClickListener.onItemClick(position,info);
                selPos=position;
                notifyDataSetChanged();
            }

        }


        @Override
        public int getItemCount() {
            // A null list gives an empty view instead of a crash.
            return themeBeans == null ? 0 : themeBeans.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            public ImageView theme_sel;
            public TextView theme_name;
            public ImageView theme_icon;
            public ImageView theme_pro;

            public Holder(View itemView) {
                super( itemView );
                theme_sel = itemView.findViewById(AppIds.theme_sel);
                theme_icon = itemView.findViewById(AppIds.theme_icon);
                theme_pro = itemView.findViewById(AppIds.theme_pro);
                theme_name = itemView.findViewById(AppIds.theme_name);
                theme_name.setTypeface(AppUtil.fontRegular);
            }
        }
    }

    public interface themeViewClickListener {
        void onItemClick(int pos, ThemeBean2  bean2);

        void clickSure();
    }

    /**
     * The confirm button and the badge are never visible at the same time. With a preview the
     * confirm icon shows, without one the badge shows. The rows are rebound so their pro badges
     * reflect the current state.
     */
    public void changeSureIvState(boolean hasPreview) {
        sureiv.setVisibility(hasPreview?VISIBLE:GONE);
        sureiv.setImageResource(DrawableRes.theme_sure_icon);

        ivpro.setVisibility(hasPreview?GONE:VISIBLE);

        themeItemAdapter.notifyDataSetChanged();
    }



    public LottieAnimationView getLottieIv() {
        return ivpro;
    }


    public int getSelPos() {
        return selPos;
    }

    /**
     * The null check lets this run safely before the adapter exists.
     */
    public void setSelPos(int selPos) {
        this.selPos = selPos;
        if (themeItemAdapter!=null) {
            themeItemAdapter.notifyDataSetChanged();
        }
    }
}
