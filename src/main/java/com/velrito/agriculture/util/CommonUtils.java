/*
 * Static helpers shared by the screens: random index picks, image loading through Picasso with a
 * placeholder, starting the web page screens with their intent extras, measuring and emptying the
 * app's cache folders, and hiding the soft keyboard. Cache size and clearing walk the internal and
 * external cache folders recursively through getFolderSize and deleteContents.
 */
package com.velrito.agriculture.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.velrito.agriculture.config.Constants;
import com.velrito.agriculture.ui.activity.WebViewActivity;
import com.velrito.agriculture.ui.activity.WebViewVideoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 功能：通用工具类
 */
public class CommonUtils {

    /**
     * Returns count distinct values from min to max inclusive, in random order. For example
     * (0, 2, 3) may give [2, 0, 1].
     */
    public static int[] getRandomArray(int min, int max, int count) {
        // count must be at most max - min + 1, or values.get throws IndexOutOfBoundsException. A
        // count of 0 gives an empty array, and a min above max leaves the list empty.
        List<Integer> values = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            values.add(i);
        }
        // Shuffling the whole range and taking the first count values gives distinct picks without
        // retries.
        Collections.shuffle(values);

        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = values.get(i);
        }
        return result;
    }

    /**
     * Loads url into imageView, showing placeholderRes meanwhile and on failure. An empty url
     * shows only the placeholder.
     */
    public static void showImage(Context context, ImageView imageView, int placeholderRes, String url) {
        if (TextUtils.isEmpty(url)) {
            // Cancelling first keeps an earlier load still pending for this view from replacing
            // the placeholder when it finishes.
            Picasso.with(context).cancelRequest(imageView);
            imageView.setImageResource(placeholderRes);
        } else {
            Picasso.with(context).load(url).placeholder(placeholderRes).error(placeholderRes)
                    .into(imageView);
        }
    }

    public static void jumpToWebView(Context context, String url) {
        // A null title leaves the web screen's title empty.
        jumpToWebView(context, url, null);
    }

    public static void jumpToWebView(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(Constants.EXTRA_URL, url);
        // The keys match those WebViewActivity reads back in initData.
        intent.putExtra(Constants.EXTRA_STRING, title);
        context.startActivity(intent);
    }

    public static void jumpToWebViewVideo(Context context, String url) {
        Intent intent = new Intent(context, WebViewVideoActivity.class);
        intent.putExtra(Constants.EXTRA_URL, url);
        // Only the address is passed; no title extra is set here.
        context.startActivity(intent);
    }

    /**
     * The size of the app's internal and external cache folders, e.g. "512B", "1.50KB", "2.25MB".
     */
    public static String getCacheSize(Context context) {
        // getExternalCacheDir may return null, which getFolderSize counts as 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fKB", size / 1024f);
        }
        return String.format(Locale.getDefault(), "%.2fMB", size / (1024f * 1024f));
    }

    /**
     * Deletes everything inside the internal and external cache folders, keeping the folders.
     */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is hidden through the given view's window token.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        if (file != null) {
            // listFiles returns null for a plain file or an unreadable folder, so that entry
            // counts by its own length; a folder adds only its children's sizes.
            File[] children = file.listFiles();
            if (children == null) {
                size = file.length();
            } else {
                for (File child : children) {
                    size += getFolderSize(child);
                }
            }
        }
        return size;
    }

    private static void deleteContents(File folder) {
        File[] children = folder == null ? null : folder.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first so each folder is already empty when delete is called on it,
                // since File.delete removes only empty folders. The top folder itself is never
                // deleted.
                deleteContents(child);
                child.delete();
            }
        }
    }
}
