/*
 * Keeps the session and a few settings in the app's default SharedPreferences. It stores the login
 * name and password, a logged-in flag, the notification switch, and the newest article as a Gson
 * JSON string. Writers use apply(), so the disk write happens in the background while later reads
 * in the same process see the new value at once. Readers return defaults when nothing is stored:
 * empty strings for the credentials, false for the flags and null for the article.
 */
package lab.brhm.moshaednet.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import lab.brhm.moshaednet.model.Article;

public class PrefManager {
    private static final String KEY_USER_FEEDS = "feeds";
    private static final String KEY_USER_NAME = "name";
    /**
     * Holds the logged-in flag that setLoggedIn writes and getLoggedIn reads.
     */
    private static final String KEY_USER_FIRST = "firstLaunch";
    private static final String KEY_NEWEST_ARTICLE = "new-article";
    private static final String KEY_NOTIFY_ENABLED = "notifyEnabled";
    private static final String KEY_USER_PASSWORD = "password";
    SharedPreferences pref;

    public PrefManager(Context context) {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Name and password go in one edit, so both are applied together.
     */
    public void saveUser(String name, String password) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(KEY_USER_NAME, name);
        edit.putString(KEY_USER_PASSWORD, password);
        edit.apply();
    }

    public String getUser() {
        return pref.getString(KEY_USER_NAME, "");
    }

    public String getPassword() {
        return pref.getString(KEY_USER_PASSWORD, "");
    }

    public void setLoggedIn() {
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(KEY_USER_FIRST, true);
        edit.apply();
    }

    public void setNotify(boolean notify) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(KEY_NOTIFY_ENABLED, notify);
        edit.apply();
    }

    /**
     * With no stored JSON it returns null; otherwise Gson rebuilds the Article from the string
     * written by setNewestArticle.
     */
    public Article getNewestArticle() {
        Article article = null;
        String json = pref.getString(KEY_NEWEST_ARTICLE, null);
        if (json != null) {
            Gson gson = new Gson();
            article = gson.fromJson(json, Article.class);
        }

        return article;
    }

    /**
     * A null article is written as the JSON text "null", which getNewestArticle reads back as
     * null.
     */
    public void setNewestArticle(Article article) {
        Gson gson = new Gson();
        String json = gson.toJson(article);

        SharedPreferences.Editor edit = pref.edit();
        edit.putString(KEY_NEWEST_ARTICLE, json);
        edit.apply();
    }

    public boolean notifyEnabled() {
        return pref.getBoolean(KEY_NOTIFY_ENABLED, false);
    }


    public boolean getLoggedIn() {
        return pref.getBoolean(KEY_USER_FIRST, false);
    }
}
