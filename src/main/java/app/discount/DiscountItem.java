package app.discount;

/**
 * A product of the store as the store screen offers it: its id, its price text and its discount
 * percent.
 */
public class DiscountItem {
    private final String productId;
    private final String price;
    private final int percent;

    public DiscountItem(String productId, String price, int percent) {
        this.productId = productId;
        this.price = price;
        this.percent = percent;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public int getPercent() {
        return percent;
    }
}
