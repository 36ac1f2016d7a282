/*
 * Typed wrapper over one private SharedPreferences file. getValue and putValue choose the typed
 * getter or putter from the runtime class of the value passed in. The named methods fix the keys
 * for the open flag, a per-day open flag, orientation and a last-page index. Writes go through
 * apply, so they are queued to disk while reads straight after already see the new value.
 */
package app.fcm.session;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    public static class PrefsHolder{
        public static final PrefsStore instance = new PrefsStore();
    }

    /**
     * defObject chooses the type and must not be null. Any type other than Integer, Boolean,
     * Float, Long or String returns null. A stored value of a different type under the same key
     * makes the typed getter throw ClassCastException.
     */
    public final Object getValue(Context context, String key, Object defObject) {
        SharedPreferences sp = context.getSharedPreferences("hykb_single_fcm",Context.MODE_PRIVATE);
        String type = defObject.getClass().getSimpleName();
        if ("Integer".equals(type))
            return sp.getInt(key,(Integer)defObject);
        if ("Boolean".equals(type))
            return sp.getBoolean(key,(Boolean)defObject);
        if ("Float".equals(type))
            return sp.getFloat(key,(Float)defObject);
        if ("Long".equals(type))
            return sp.getLong(key,(Long)defObject);
        if ("String".equals(type))
            return sp.getString(key,(String)defObject);
        return null;
    }
    /**
     * Values of unlisted types write nothing, though apply still runs.
     */
    public final void putValue(Context context, String key, Object defObject) {
        String type = defObject.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences("hykb_single_fcm",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        if ("Integer".equals(type))
            edit.putInt(key,(Integer) defObject);
        else if ("Boolean".equals(type))
            edit.putBoolean(key,(Boolean)defObject);
        else if ("Float".equals(type))
            edit.putFloat(key,(Float)defObject);
        else if("Long".equals(type))
            edit.putLong(key,(Long)defObject);
        else if("String".equals(type))
            edit.putString(key,(String)defObject);
        edit.apply();
    }


    public void saveLastPage(Context mContext, int index) {
        // The int is boxed to Integer, so it is stored with putInt.
        putValue(mContext,"key_test_last_page", index);
    }

    public boolean isFcmOpenSaved(Context context, boolean defVal) {
        // defVal is boxed to Boolean, so the read always goes through getBoolean.
        return (Boolean) getValue(context, "hykb_fcm_open", defVal);
    }

    public void saveLong(Context context, String key, long seconds) {
        // The long is boxed to Long, so it is stored with putLong and must be read back with a
        // Long default.
        putValue(context,key,seconds);
    }

    public boolean isFcmOpenFor(Context mContext, String day) {
        // The day string is placed in front of the plain open key, so each day has its own flag
        // defaulting to false.
        return (Boolean) getValue(mContext, day + "hykb_fcm_open", false);
    }

    public void setFcmOpen(Context mContext,boolean open) {
        putValue(mContext, "hykb_fcm_open",open);
    }

    public Integer getOrientation(Context mContext, int defVal) {
        return (Integer) getValue(mContext, "key_fcm_orientation", defVal);
    }

    public void setOrientation(Context mContext,int value) {
        putValue(mContext, "key_fcm_orientation",value);
    }
}
