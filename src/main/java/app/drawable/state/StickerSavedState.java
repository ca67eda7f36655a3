/*
 * Saves a long-array snapshot for each drawable when view state is saved, and hands each snapshot
 * back on restore. The constructor asks each GifDecoder's nativeHandle for its state.
 * writeToParcel writes the superclass state, then the count, then each array, and the Parcel
 * constructor reads them back in that order. restoreDrawable matches snapshots to drawables by
 * index.
 */
package app.drawable.state;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/** {@link Parcelable} state holding the saved state of each {@link GifDecoder} drawable. */
public class StickerSavedState extends View.BaseSavedState {
  /**
   * Same length and order as the drawables given to the constructor. An entry is null where that
   * drawable was not a GifDecoder, and a Parcel round-trips a null array as null.
   */
  public final long[][] states;

  public static final Parcelable.Creator<StickerSavedState> CREATOR =
      new Parcelable.Creator<StickerSavedState>() {
        @Override
        public StickerSavedState createFromParcel(Parcel source) {
          return new StickerSavedState(source);
        }

        @Override
        public StickerSavedState[] newArray(int size) {
          return new StickerSavedState[size];
        }
      };

  public StickerSavedState(Parcelable state, Drawable... drawables) {
    super(state);

    states = new long[drawables.length][];

    for (int i = 0; i < drawables.length; i++) {
      Drawable drawable = drawables[i];

      if (drawable instanceof GifDecoder) {
        states[i] = ((GifDecoder) drawable).nativeHandle.saveState();
      } else {
        states[i] = null;
      }
    }
  }

  public StickerSavedState(Parcel dest) {
    super(dest);

    states = new long[dest.readInt()][];

    for (int i = 0; i < states.length; i++) states[i] = dest.createLongArray();
  }

  public void restoreDrawable(Drawable drawable, int i) {
    if (states[i] != null && drawable instanceof GifDecoder) {
      GifDecoder gif = (GifDecoder) drawable;
      gif.resumeFrom(gif.nativeHandle.restoreState(states[i], gif.frameBuffer));
    }
  }

  @Override
  public void writeToParcel(Parcel destination, int flags) {
    super.writeToParcel(destination, flags);
    destination.writeInt(states.length);

    for (long[] state : states) destination.writeLongArray(state);
  }
}
