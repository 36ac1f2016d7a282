/*
 * A plain holder of an app key, a nonce and a signature, with no methods.
 */
package app.sdk.model.sign;

public class SignInfo {
    public String appKey;
    public String nonce;
    public String signature;
}
