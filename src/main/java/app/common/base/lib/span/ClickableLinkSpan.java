package app.common.base.lib.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A tappable link inside a text: underlined, in the text's own colour. Subclasses act on the tap
 * and call super.onClick first, which redraws the text so the pressed state clears.
 */
public class ClickableLinkSpan extends ClickableSpan {

    @Override
    public void onClick(View widget) {
        widget.invalidate();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(true);
    }
}
