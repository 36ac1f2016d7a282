package app.fcm.callback;

/**
 * The game's callback, as FcmManager holds it; SdkCallback is the one it calls.
 */
public interface EventCallback {

}
