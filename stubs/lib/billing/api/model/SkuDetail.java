// Stand-in for the billing library's product details (lib.billing.api.model.SkuDetail): id, type
// ("subs" or "inapp") and formatted price of a store product.
package lib.billing.api.model;

public class SkuDetail {

    private final String productId;
    private final String type;
    private final String price;

    public SkuDetail(String productId, String type, String price) {
        this.productId = productId;
        this.type = type;
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }
}
