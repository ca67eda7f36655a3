package app.core.base.lib.sticker.model;

/**
 * Base of the stickers that show text: it tracks whether the text is being edited and whether it
 * changed since history last recorded it.
 */
public class TextBaseSticker extends BaseSticker {
    public boolean editing;
    public boolean textChanged;

    public TextBaseSticker(int layer) {
        super(layer);
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public boolean isEditing() {
        return editing;
    }

    public boolean isTextChanged() {
        return textChanged;
    }

    public void setTextChanged(boolean textChanged) {
        this.textChanged = textChanged;
    }
}
