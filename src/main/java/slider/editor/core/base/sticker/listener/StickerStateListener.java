package slider.editor.core.base.sticker.listener;

import app.core.base.lib.sticker.model.BaseSticker;
import app.core.base.lib.sticker.model.StickerItem;

/**
 * What the sticker canvas reports while a sticker is touched, moved or reordered.
 */
public interface StickerStateListener {
    void onStickerStateChanged(BaseSticker sticker);

    void onStickerOrderChanged(StickerItem sticker);

    void onStickerMoveStart(StickerItem sticker);

    void onStickerMoveEnd(StickerItem sticker);

    void onStickerTouchDown(StickerItem sticker);
}
