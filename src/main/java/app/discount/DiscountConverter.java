/*
 * Builds a DiscountItem from a billing product's details, taking the product id, a second value
 * and a percentage derived from the id's text.
 */
package app.discount;

import i6.a_2;

public class DiscountConverter {

    public DiscountItem toDiscountItem(a_2 productDetails) {
        return new DiscountItem(productDetails.getProductId().a(), productDetails.a(), parsePercent(productDetails.getProductId().a()));
    }

    /**
     * The first matching substring wins, so "sale_50" gives 50, an id containing both "30" and
     * "50" gives 30, and an id with none of these gives 0.
     */
    private int parsePercent(String discountId) {
        if (discountId.contains("30")) {
            return 30;
        } else if (discountId.contains("40")) {
            return 40;
        } else if (discountId.contains("50")) {
            return 50;
        } else if (discountId.contains("60")) {
            return 60;
        } else if (discountId.contains("80")) {
            return 80;
        }
        return 0;
    }
}
