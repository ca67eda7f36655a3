package mobi.alriro.textsticker.newText;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.Map;

import app.ad.BaseActivity;
import app.core.base.lib.sticker.model.BaseSticker;
import app.slideshow.base.libs.font.FontManager;
import dravotor.videomaker.slideshow.fotoslider.R;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import mobi.alriro.textsticker.newText.view.AddTextView;
import mobi.alriro.textsticker.newText.view.TextStickerView;
import text.kit.widget.sticker.view.StrokeTextView;

/**
 * The text editor: the user writes a text over the captured frame and the editor screen adds it
 * as a text sticker on return (textResult). Opened with "isEdit" false for a new text; for an
 * edit the editor screen posts the text and its bean on the EventBus as an "edit_text" map.
 */
public class AddTextActivity extends BaseActivity {
    /** The tab the editor opens on when a text sticker is edited: the text itself. */
    public static int editType = 0;
    /** The editor surface holding the finished text, read once by the editor screen on resume. */
    public static AddTextView textResult;

    public AddTextView addTextView;
    public EditText input;
    public TextStickerView textView;
    public boolean isEdit;

    @Override
    public int getview() {
        return R.layout.activity_add_text;
    }

    @Override
    public String getname() {
        return "AddTextActivity";
    }

    @Override
    public int getRootView() {
        return R.id.add_text_root;
    }

    @Override
    public void init() {
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        addTextView = findViewById(R.id.add_text_view);
        // The surface takes the sticker canvas size, so positions carry over to the canvas.
        if (BaseSticker.stickerWidth > 0 && BaseSticker.stickerHeight > 0) {
            ViewGroup.LayoutParams params = addTextView.getLayoutParams();
            params.width = BaseSticker.stickerWidth;
            params.height = BaseSticker.stickerHeight;
            addTextView.setLayoutParams(params);
        }
        addTextView.showFrame();
        input = findViewById(R.id.add_text_input);
        findViewById(R.id.add_text_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.add_text_ok).setOnClickListener(v -> onDone());
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textView != null) {
                    textView.setNormalText(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        if (!isEdit) {
            TextInfoBean bean = new TextInfoBean();
            bean.textName = "text_" + System.currentTimeMillis();
            // Texts are shown in the editor at 0.8, the scale the sticker bitmap is drawn at.
            bean.scale = 0.8f;
            bean.textColor = Color.WHITE;
            bean.setGravityType(2);
            bean.setNormalText("");
            showText(bean, null);
        }
        EventBus.getDefault().register(this);
    }

    /** The text to edit, posted by the editor screen with its current pose. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditText(Map<String, Object> map) {
        if (!"edit_text".equals(map.get("type"))) {
            return;
        }
        TextInfoBean bean = (TextInfoBean) map.get("textStickeBean");
        if (bean != null) {
            showText(bean, (StrokeTextView) map.get("text_sticker"));
            input.setText(bean.getNormalText());
            input.setSelection(input.getText().length());
        }
    }

    /** Puts the text on the surface, at the pose of the sticker being edited when there is one. */
    public void showText(TextInfoBean bean, StrokeTextView pose) {
        textView = new TextStickerView(this, bean);
        textView.setText(bean.getNormalText());
        textView.setTextColor(bean.getTextColor());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        // The font is the added or bundled one whose file is named as the bean's font; the
        // alignment 1 is left, 2 centre and any other right, as the text renderer draws it.
        FontManager fonts = FontManager.getInstance();
        for (int i = 0; i < fonts.getCount(); i++) {
            String file = new File(fonts.getRes(i).getName()).getName();
            if (file.substring(0, file.lastIndexOf('.') < 0 ? file.length() : file.lastIndexOf('.')).equals(bean.getTypeFaceName())) {
                textView.setTypeface(fonts.getRes(i).createTypeface(this));
            }
        }
        textView.setGravity(bean.getGravityType() == 1 ? Gravity.LEFT : bean.getGravityType() == 2 ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT);
        addTextView.setTextView(textView);
        if (pose != null) {
            textView.setTranslationX(pose.getTranslationX());
            textView.setTranslationY(pose.getTranslationY());
            textView.setScaleX(pose.getScaleX());
            textView.setScaleY(pose.getScaleY());
            textView.setRotation(pose.getRotation());
        } else {
            textView.setScaleX(bean.scale);
            textView.setScaleY(bean.scale);
            textView.setRotation(bean.rotate);
        }
    }

    /** Writes the text's size and pose into its bean and hands it back. */
    public void onDone() {
        // A new text left empty adds nothing; an edited text cleared to empty is handed back.
        if (textView == null || (!isEdit && input.getText().length() == 0)) {
            finish();
            return;
        }
        TextInfoBean bean = textView.textInfoBean;
        textView.setNormalText(input.getText().toString());
        bean.width = textView.getWidth();
        bean.height = textView.getHeight();
        bean.translationX = textView.getLeft() + textView.getTranslationX();
        bean.translationY = textView.getTop() + textView.getTranslationY();
        bean.scale = textView.getScaleX();
        bean.rotate = textView.getRotation();
        textResult = addTextView;
        finish();
    }

    @Override
    public void dodestory() {
        EventBus.getDefault().unregister(this);
    }
}
