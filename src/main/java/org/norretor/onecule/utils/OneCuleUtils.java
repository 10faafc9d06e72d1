/*
 * Static helpers that the activities call. Tile lists are read from JSON assets into ItemTileDTO
 * objects, and a connectivity check gates online work. Fragments are stacked over the activity's
 * content, and outgoing intents share text or open pages, mail and the store. One private
 * preferences file holds a press counter and three on/off settings. No state is kept in fields;
 * every call works through the Context passed in.
 */
package org.norretor.onecule.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.norretor.onecule.R;
import org.norretor.onecule.dto.ItemTileDTO;

/**
 * Static helpers: tile lists, the connection check, outgoing intents and the app's preferences.
 */
public class OneCuleUtils {

    public static String loadJSONStringFromAsset(Context context, String name) {
        // The \A delimiter matches only at the start of input, so next() returns the whole asset
        // as one string. An empty asset makes next() throw NoSuchElementException. The stream is
        // closed on every path.
        try (Scanner scanner = new Scanner(context.getAssets().open(name), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        } catch (IOException e) {
            // A missing asset surfaces as an unchecked exception carrying the asset name.
            throw new IllegalArgumentException(name, e);
        }
    }

    /** Reads a JSON array of tiles: {"title", "link", "isNested": "1" when link is a child list}. */
    public static ArrayList<ItemTileDTO> getTileArray(String json, boolean fullWidthTiles) {
        ArrayList<ItemTileDTO> tiles = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject tile = array.getJSONObject(i);
                // All three keys are required: getString throws on a missing one, so a single
                // incomplete entry fails the whole list with the raw JSON as the message. The one
                // fullWidthTiles flag is copied onto every tile. An empty array gives an empty
                // list.
                tiles.add(new ItemTileDTO(tile.getString("title"), tile.getString("link"),
                        tile.getString("isNested"), fullWidthTiles));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(json, e);
        }
        return tiles;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network means no connection at all; a network that is present may still be
        // connecting, so isConnected is checked as well.
        return network != null && network.isConnected();
    }

    /**
     * The context must be an AppCompatActivity or the cast fails. The fragment is added over
     * android.R.id.content and pushed onto the back stack under its tag, so Back pops it and plays
     * the popExit animation.
     */
    public static void attachFragment(Fragment fragment, Context context, String tag) {
        ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.attach_fragment, R.anim.detatch_fragment,
                        R.anim.attach_fragment, R.anim.detatch_fragment)
                .add(android.R.id.content, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    public static void shareTileLink(Context context, ItemTileDTO tile) {
        share(context, tile.getTitle() + "\n" + tile.getLink());
    }

    public static void shareApp(Context context) {
        share(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
    }

    private static void share(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser has no title, and the real send intent travels inside it as EXTRA_INTENT.
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void openFacebookPageHome(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.facebook_page_url))));
    }

    public static void openPlayStoreForReview(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }

    public static void sendFeedBackInEmail(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject));
        context.startActivity(intent);
    }

    private static SharedPreferences preferences(Context context) {
        // Each getter's default applies until the matching setter first writes its key.
        return context.getSharedPreferences("onecule", Context.MODE_PRIVATE);
    }

    public static int getFabPressCount(Context context) {
        return preferences(context).getInt("fabPressCount", 0);
    }

    public static void setFabPressCount(Context context, int count) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getter that follows already sees the new value.
        preferences(context).edit().putInt("fabPressCount", count).apply();
    }

    public static boolean getSplashSetting(Context context) {
        return preferences(context).getBoolean("splashAds", true);
    }

    public static void setSplashSetting(Context context, boolean enabled) {
        preferences(context).edit().putBoolean("splashAds", enabled).apply();
    }

    public static boolean getExitAdsSetting(Context context) {
        return preferences(context).getBoolean("exitAds", true);
    }

    public static void setExitAdsSetting(Context context, boolean enabled) {
        preferences(context).edit().putBoolean("exitAds", enabled).apply();
    }

    public static boolean getShowFabSetting(Context context) {
        return preferences(context).getBoolean("showFab", true);
    }

    public static void setShowFabSetting(Context context, boolean enabled) {
        preferences(context).edit().putBoolean("showFab", enabled).apply();
    }
}
