package melmera.sport.lemonrunning.util;

import android.content.SharedPreferences;

import melmera.sport.lemonrunning.LemonApplication;

/**
 * Singleton over the "lemonRun" preferences file. Every getter returns its default on exception or
 * when no preferences are available.
 */
public class SettingsStore {
    private static SharedPreferences preferences = null;
    private static SettingsStore instance = null;

    private SettingsStore() {
    }

    public static SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        // Opened once and cached. LemonApplication.getInstance() must be set before first use.
        if (preferences == null) {
            preferences = LemonApplication.getInstance().getSharedPreferences(
                    "lemonRun", 0);
        }
        return preferences;
    }

    public int getInt(final String key, final int def) {
        try {
            final SharedPreferences sp = this.getPreferences();
            if (sp != null) {
                // If the key holds a value of another type, getInt throws, and the catch returns
                // def.
                return sp.getInt(key, def);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    public long getLong(final String key, final long def) {
        try {
            final SharedPreferences sp = this.getPreferences();
            if (sp != null) {
                return sp.getLong(key, def);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    public String getString(final String key, final String def) {
        try {
            final SharedPreferences sp = this.getPreferences();
            if (sp != null) {
                return sp.getString(key, def);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    public boolean getBoolean(final String key, final boolean def) {
        try {
            final SharedPreferences sp = this.getPreferences();
            if (sp != null) {
                return sp.getBoolean(key, def);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    public void clear() {
        try {
            final SharedPreferences sp = this.getPreferences();
            if (sp != null) {
                // Removes every key in the file, including "sp_sound" read by SoundPlayer, so
                // sound falls back to its default of on.
                sp.edit().clear().commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putInt(final String key, final int value) {
        try {
            final SharedPreferences sp = this.getPreferences();
            if (sp != null) {
                final SharedPreferences.Editor editor = sp.edit();
                editor.putInt(key, value);
                // commit() writes synchronously on the calling thread, and its boolean result is
                // ignored.
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putLong(final String key, final long value) {
        try {
            final SharedPreferences sp = this.getPreferences();
            if (sp != null) {
                final SharedPreferences.Editor editor = sp.edit();
                editor.putLong(key, value);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putString(final String key, final String value) {
        try {
            final SharedPreferences sp = this.getPreferences();
            if (sp != null) {
                final SharedPreferences.Editor editor = sp.edit();
                editor.putString(key, value);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putBoolean(final String key, final boolean value) {
        try {
            final SharedPreferences sp = this.getPreferences();
            if (sp != null) {
                final SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(key, value);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
