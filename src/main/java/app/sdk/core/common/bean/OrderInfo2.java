/*
 * Immutable holder of six values for one purchase, all set once in the constructor: two order ids,
 * the purchase's original JSON and its signature, the product id, and a token. The one-letter
 * getters return them in turn: a gives sdkOrderId, c flowOrderId, d originalJson, h signature, i
 * productId and j token.
 */
package app.sdk.core.common.bean;

/**
 * A Google Play order kept for its receipt check.
 */
public class OrderInfo2 {
    private final String sdkOrderId;
    private final String flowOrderId;
    private final String originalJson;
    private final String signature;
    private final String productId;
    private final String token;

    public OrderInfo2(String sdkOrderId, String flowOrderId, String originalJson, String signature, String productId, String token) {
        this.sdkOrderId = sdkOrderId;
        this.flowOrderId = flowOrderId;
        this.originalJson = originalJson;
        this.signature = signature;
        this.productId = productId;
        this.token = token;
    }

    public String a() { return sdkOrderId; }
    public String c() { return flowOrderId; }
    public String d() { return originalJson; }
    public String h() { return signature; }
    public String i() { return productId; }
    public String j() { return token; }
}
