/*
 * Holds the parsed assets of one native ad response: text assets for sponsored, title,
 * description, ctaText and rating, a media asset, image assets for adChoices and icon, and the
 * click model. Plain getters and setters expose each asset, and any of them stays null until it is
 * set. The static Companion hands out one shared JsonAssetParser for this type.
 */
package ai.bellalin.rendering.models;

import ai.bellalin.common.utils.json.KeepFieldsAndConstructors;
import ai.bellalin.core.ArrayField;
import ai.bellalin.core.FieldDescriptor;
import ai.bellalin.core.JsonAssetParser;

import java.util.ArrayList;
import java.util.List;

@KeepFieldsAndConstructors
public final class NativeResponse {

  public static final Companion Companion = new Companion();

  /**
   * Built once when the class loads and shared by every caller of getConverter(); its only
   * registration pairs a clickTrackers descriptor on NativeOnClickModel with an ArrayField whose
   * supplier creates a new ArrayList for String elements.
   */
  private static final JsonAssetParser<NativeResponse> converter =
      new JsonAssetParser<NativeResponse>()
          .addField(
              new FieldDescriptor("clickTrackers", NativeOnClickModel.class),
              new ArrayField<String>(() -> new ArrayList<String>(), String.class));


  private NativeTextAsset sponsored;
  private NativeTextAsset title;
  private NativeTextAsset description;
  private NativeTextAsset ctaText;
  private NativeMediaAsset media;
  private NativeTextAsset rating;
  private NativeImageAsset adChoices;
  private NativeImageAsset icon;
  private NativeOnClickModel onClick;

  public NativeImageAsset getAdChoices() {
    return adChoices;
  }

  public NativeTextAsset getCtaText() {
    return ctaText;
  }

  public NativeTextAsset getDescription() {
    return description;
  }

  public NativeImageAsset getIcon() {
    return icon;
  }

  public NativeMediaAsset getMedia() {
    return media;
  }

  public NativeOnClickModel getOnClick() {
    return onClick;
  }

  public NativeTextAsset getRating() {
    return rating;
  }

  public void setAdChoices(NativeImageAsset adChoices) {
    this.adChoices = adChoices;
  }

  public NativeTextAsset getSponsored() {
    return sponsored;
  }

  public NativeTextAsset getTitle() {
    return title;
  }

  public void setCtaText(NativeTextAsset ctaText) {
    this.ctaText = ctaText;
  }

  public void setDescription(NativeTextAsset description) {
    this.description = description;
  }

  public void setIcon(NativeImageAsset icon) {
    this.icon = icon;
  }

  public void setMedia(NativeMediaAsset media) {
    this.media = media;
  }

  public void setOnClick(NativeOnClickModel onClick) {
    this.onClick = onClick;
  }

  public void setRating(NativeTextAsset rating) {
    this.rating = rating;
  }

  public void setSponsored(NativeTextAsset sponsored) {
    this.sponsored = sponsored;
  }

  public void setTitle(NativeTextAsset title) {
    this.title = title;
  }

  /**
   * The private constructor leaves the static Companion field as the only instance.
   */
  public static final class Companion {
    private Companion() {}

    /**
     * Returns the same parser object on every call.
     */
    public final JsonAssetParser<NativeResponse> getConverter() {
      return NativeResponse.converter;
    }
  }

}
