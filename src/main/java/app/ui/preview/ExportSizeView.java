/*
 * Presents an export-size chooser. Two radio buttons store 720 or 1080 in selectedSize and report
 * the choice through onSizeSelected. Tapping the size container or the none option asks the
 * listener to export. The chosen size lives only in selectedSize, and the container's click hands
 * it to onExportRequested, so a 1080 export needs a radio tap before the container tap. The none
 * option sends -1 instead of a size. Callers register the listener with setOnExportClickListener
 * and may hide the 1080 choice or the whole options block.
 */
package app.ui.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bitmapcache.AppUtil;
import app.res.AppIds;
import app.res.AppLayouts;
import app.res.AppStrings;

import jalverix.photomusic.slideshow.baselibs.view.RCRelativeLayout.RCRelativeLayout;

public class ExportSizeView extends RelativeLayout {
    public RadioButton export1080Button;
    public RadioButton export720Button;
    public TextView exportSize;
    public ExportSizeListener exportListener;
    public View noneOption;
    public Button outStorageBtn;
    public RelativeLayout outStorageRl;
    public RCRelativeLayout sizeContainer;
    public TextView sizeTitle;
    /**
     * Starts at 720 in initViews, matching the pre-checked 720 button; only the two radio click
     * handlers change it.
     */
    public int selectedSize;
    public LinearLayout optionsLayout;


    public interface ExportSizeListener {
        void onExportRequested(int size);

        void onSizeSelected(int size);
    }

    public ExportSizeView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Runs once from the constructor, and every findViewById lookup below needs the inflated
     * layout to hold these ids. The handlers read fields through ExportSizeView.this, so they see
     * any listener set later.
     */
    public final void initViews() {
        selectedSize = 720;
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(AppLayouts.view_export_size, this, true);
        export720Button = (RadioButton) findViewById(AppIds.export_720);
        export1080Button = (RadioButton) findViewById(AppIds.export_1080);
        RadioGroup radioGroup = (RadioGroup) findViewById(AppIds.export_radio_group);
        sizeContainer = (RCRelativeLayout) findViewById(AppIds.size_container);
        noneOption = findViewById(AppIds.none_option);
        optionsLayout = (LinearLayout) findViewById(AppIds.options_layout);
        sizeTitle = (TextView) findViewById(AppIds.size_title);
        sizeTitle.setTypeface(AppUtil.fontBold);
        export720Button.setChecked(true);
        exportSize = (TextView) findViewById(AppIds.export_size);
        exportSize.setTypeface(AppUtil.fontRegular);
        export720Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExportSizeView.this.playClickAnimation(ExportSizeView.this.export720Button);
                ExportSizeView.this.selectedSize = 720;
                if (ExportSizeView.this.exportListener != null) {
                    ExportSizeView.this.exportListener.onSizeSelected(720);
                }
            }
        });
        export1080Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExportSizeView.this.playClickAnimation(ExportSizeView.this.export1080Button);
                ExportSizeView.this.selectedSize = 1080;
                if (ExportSizeView.this.exportListener != null) {
                    ExportSizeView.this.exportListener.onSizeSelected(1080);
                }
            }
        });
        // Unlike the radio handlers, this handler and the none-option handler call exportListener
        // with no null check, so setOnExportClickListener must run before the user can tap either
        // view.
        sizeContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExportSizeView.this.exportListener.onExportRequested(ExportSizeView.this.selectedSize);
            }
        });
        noneOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives the listener a value distinct from both real sizes, 720 and 1080, when the
                // none option is tapped.
                ExportSizeView.this.exportListener.onExportRequested(-1);
            }
        });
        outStorageBtn = (Button) findViewById(AppIds.out_storage_btn);
        outStorageBtn.setTypeface(AppUtil.fontRegular);
        outStorageBtn.setText(AppStrings.out_storage);
        TextView tx_tips_out_storage = (TextView) findViewById(AppIds.tx_tips_out_storage);
        tx_tips_out_storage.setTypeface(AppUtil.fontRegular);
        tx_tips_out_storage.setText(AppStrings.tips_out_storage);
        outStorageRl = (RelativeLayout) findViewById(AppIds.out_storage_rl);
    }

    public final void playClickAnimation(View view) {
        // Scales from 90% to full size around the view's centre over 100 ms. The pivot values use
        // integer division, so a 201x80 button pivots at (100, 40).
        ScaleAnimation animation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, view.getWidth() / 2, view.getHeight() / 2);
        animation.setDuration(100);
        view.startAnimation(animation);
    }

    /**
     * Only hides the button and leaves selectedSize as it was, so if 1080 was already picked it
     * stays 1080.
     */
    public void hide1080Option() {
        export1080Button.setVisibility(View.GONE);
    }

    public void setOnExportClickListener(ExportSizeListener listener) {
        exportListener = listener;
    }

    /**
     * The flag is inverted: true hides the options layout and false shows it.
     */
    public void setOptionsVisible(boolean isChooseExportzise) {
        optionsLayout.setVisibility(isChooseExportzise ? View.GONE : View.VISIBLE);
    }

    public RelativeLayout getOut_storage_rl() {
        return outStorageRl;
    }

    public TextView getExport_size() {
        return exportSize;
    }

    public Button getOut_storage_btn() {
        return outStorageBtn;
    }

    public RadioButton getmExport720() {
        return export720Button;
    }
}
