/*
 * Behaves exactly as RefreshedTipListener under its own type and adds nothing.
 */
package app.fcm.session;

public class CreatedTipListener extends RefreshedTipListener {

    public CreatedTipListener(FcmManager manager) {
        super(manager);
    }
}
