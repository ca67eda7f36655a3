package app.common.base.lib.billing;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.billing.api.model.SkuDetail;

/**
 * One product offered on the pro screen, built from the store's details of a subscription or an
 * in-app product.
 */
public class BillingBean {

    private SkuDetail detail;
    private boolean subscription;

    public void setSubsDetail(SkuDetail detail) {
        this.detail = detail;
        this.subscription = true;
    }

    public void setInappDetail(SkuDetail detail) {
        this.detail = detail;
        this.subscription = false;
    }

    public String getSubscriptionId() {
        return subscription ? detail.getProductId() : null;
    }

    public String getProductId() {
        return detail.getProductId();
    }

    public String getSkuType() {
        return detail.getType();
    }

    public String getPrice() {
        return detail.getPrice();
    }

    /**
     * The yearly price spread over 12 months, in the same currency text: "US$12.00" gives
     * "US$1.00". A price without a number is returned unchanged.
     */
    public String getMonthlyPrice() {
        String price = detail.getPrice();
        Matcher matcher = Pattern.compile("\\d+([.,]\\d+)?").matcher(price);
        if (!matcher.find()) {
            return price;
        }
        String number = matcher.group();
        float monthly = Float.parseFloat(number.replace(',', '.')) / 12f;
        return price.substring(0, matcher.start()) + String.format(Locale.US, "%.2f", monthly) + price.substring(matcher.end());
    }
}
