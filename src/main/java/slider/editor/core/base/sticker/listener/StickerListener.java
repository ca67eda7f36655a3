package slider.editor.core.base.sticker.listener;

import app.core.base.lib.sticker.model.BaseSticker;

/**
 * What the sticker canvas reports about the stickers the user touches.
 */
public interface StickerListener {
    void onStickerUpdated(BaseSticker sticker);

    void onStickerSelected(BaseSticker sticker);

    void onNoStickerSelected();

    void onStickerDown(BaseSticker sticker);

    void onStickerDelete(BaseSticker sticker);

    void onStickerChoose(BaseSticker sticker);

    void onStickerDoubleTap(BaseSticker sticker);
}
