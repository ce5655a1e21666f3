/*
 * Static Android helpers used across the app: prompts for rating and sharing, opening links or the
 * store page, copying raw resources and streams to files, reading a JSON asset, checking installed
 * packages, and posting a notification. Several methods share the default SharedPreferences.
 * onExit, rateDialog and share clear boolean flags there, and loadGames moves data between string
 * keys. The rating paths all go through rate, then goToMarket, then goToGooglePlay, and fall back
 * to goToUrl when no store activity exists. File work runs inside RxJava Observables:
 * extractFileToPath starts at once on the computation scheduler, while copyFile and deleteFile
 * wait for their first subscriber.
 */
package com.custom.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvalix.enigma.EnigmaUtils;
import com.custom.gamelist.GamesListActivity;
import com.custom.model.App;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seleuco.mame4droid.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class Utils {

    /**
     * Log tag shared by the file-copy and delete helpers, built once from
     * EnigmaUtils.enigmatization.
     */
    private static final String TAG = EnigmaUtils.enigmatization(new byte[]{});

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private Utils() {

    }

    /**
     * Writes false under a preference key before the chooser opens, so a flag is cleared even if
     * the user backs out of sharing.
     */
    public static void share(Context context) {

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefs.edit().putBoolean(EnigmaUtils.enigmatization(new byte[]{}), false).apply();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(EnigmaUtils.enigmatization(new byte[]{}));

        String link = EnigmaUtils.enigmatization(new byte[]{});

        // The text is built from decoded pieces, the app's visible label, a decoded link prefix
        // and the package name, in that order.
        String shareBody = EnigmaUtils.enigmatization(new byte[]{}) + context.getApplicationInfo().loadLabel(context.getPackageManager()).toString() + EnigmaUtils.enigmatization(new byte[]{}) + link + context.getApplicationContext().getPackageName() + EnigmaUtils.enigmatization(new byte[]{});

        String shareEnd = EnigmaUtils.enigmatization(new byte[]{});
        intent.putExtra(Intent.EXTRA_SUBJECT, EnigmaUtils.enigmatization(new byte[]{}));
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        context.startActivity(Intent.createChooser(intent, shareEnd));
    }

    public static Map<String, String> getQueryMap(String query) {
        // Each parameter must contain the decoded name/value separator; one without it makes the
        // [1] index throw. A repeated name keeps the value that comes last.
        String[] params = query.split(EnigmaUtils.enigmatization(new byte[]{}));
        Map<String, String> map = new HashMap<>();
        for (String param : params) {
            String name = param.split(EnigmaUtils.enigmatization(new byte[]{}))[0];
            String value = param.split(EnigmaUtils.enigmatization(new byte[]{}))[1];
            map.put(name, value);
        }
        return map;
    }

    /**
     * Shows the rating layout on its own, while onExit shows it only as part of the exit dialog.
     */
    public static void rateDialog(Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog = li.inflate(R.layout.sub_rank_dialog, null);
        final RatingBar rate = dialog.findViewById(R.id.dialog_ratingbar);
        builder.setView(dialog);

        builder.setPositiveButton("Rate", (dialogInterface, i) -> {

            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            mPrefs.edit().putBoolean(EnigmaUtils.enigmatization(new byte[]{}), false).apply();

            // Only ratings strictly above 3 open the store: 4 stars goes to rate, while 3 or 3.5
            // stars only shows a toast.
            if (rate.getRating() > 3.0)
                Utils.rate(context.getApplicationContext(), context.getApplicationContext().getPackageName());
            else {
                Toast.makeText(context,
                        EnigmaUtils.enigmatization(new byte[]{}), Toast.LENGTH_SHORT).show();
            }
        });
        builder.setMessage(R.string.Rating);
        builder.create().show();
    }

    /**
     * Any exception from the store or browser launch is caught and logged, so a tap on Rate never
     * crashes the dialog.
     */
    public static void rate(Context context, String packageName) {
        try {
            goToMarket(context, packageName);
        } catch (Exception e) {
            Log.e(EnigmaUtils.enigmatization(new byte[]{}), e.getMessage());
        }
    }

    /**
     * Copies a raw resource to filePath in the background and returns nothing to the caller.
     * autoConnect(0) connects the replayed source at once, so the copy runs without any
     * subscriber.
     */
    public static void extractFileToPath(final Context context, String filePath, int sourceId) {

        Observable.fromCallable(() -> {
            InputStream in = context.getResources().openRawResource(sourceId);

            File file = new File(filePath);

            try {
                Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + in.available());
                Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + file.length());
                // A file whose size differs from the resource's available() byte count is deleted
                // so it can be copied again. A file of equal size is kept as it is.
                if (file.exists() && (in.available() != file.length())) {
                    Log.d(TAG, filePath + EnigmaUtils.enigmatization(new byte[]{}));
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }
            } catch (IOException e) {
                Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + e.toString());
            }

            if (!file.exists()) {
                // The try-with-resources closes both the resource stream and the output file.
                // Errors are only logged, so a failed copy can leave a partial file.
                try (in; OutputStream out = new FileOutputStream(filePath)) {
                    // A zero-length buffer would make read() return 0 forever
                    byte[] buffer = new byte[Math.max(in.available(), 1)];
                    Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + filePath);
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + filePath);
                        out.write(buffer, 0, read);
                    }
                    out.flush();
                } catch (Exception e) {
                    Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + e.getCause());
                }
            } else {
                // No copy is needed, but the resource stream still has to be closed here.
                in.close();
            }

            return null;
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .replay(1)
                .autoConnect(0);
    }

    /**
     * Emits true when the file already matches in size or the copy succeeds, and false when the
     * size check or the copy fails. The caller's stream is always closed on the success and
     * copy-failure paths. replay(1).autoConnect(1) runs the work once, on the first subscriber,
     * and hands the same result to later ones.
     */
    public static Observable<Boolean> copyFile(final InputStream in, final String filePath) {

        return Observable.fromCallable(() -> {
            Log.e(TAG, EnigmaUtils.enigmatization(new byte[]{}));

            File file = new File(filePath);

            try {
                Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + in.available());
                Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + file.length());
                // Same size-based check as extractFileToPath: for example, a 1000-byte stream and
                // a 900-byte file lead to deletion and a fresh copy.
                if (file.exists() && (in.available() != file.length())) {
                    Log.d(TAG, filePath + EnigmaUtils.enigmatization(new byte[]{}));
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }
            } catch (IOException e) {
                Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + e.toString());
                return false;
            }

            if (!file.exists()) {
                try (in; OutputStream out = new FileOutputStream(filePath)) {
                    // A zero-length buffer would make read() return 0 forever
                    byte[] buffer = new byte[Math.max(in.available(), 1)];
                    Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + filePath);
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + filePath);
                        out.write(buffer, 0, read);
                    }
                    out.flush();
                } catch (Exception e) {
                    Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + e.getCause());
                    return false;
                }
            } else {
                in.close();
            }

            return true;
        }).replay(1).autoConnect(1);
    }

    /**
     * Emits the result of File.delete, so a path that does not exist yields false. Like copyFile,
     * it runs once on the first subscriber and replays the result.
     */
    public static Observable<Boolean> deleteFile(final String filePath) {
        return Observable.fromCallable(() -> {
            File file = new File(filePath);
            try {
                boolean deleted = file.delete();
                Log.e(TAG, EnigmaUtils.enigmatization(new byte[]{}) + deleted);
                return deleted;
            } catch (Exception e) {
                Log.e(TAG, EnigmaUtils.enigmatization(new byte[]{}) + e.getMessage());
                return false;
            }

        }).replay(1).autoConnect(1);
    }

    /**
     * Returns true when it shows a dialog, either the rate prompt or the share prompt, and false
     * when both flags are cleared so the caller can exit on its own. When hideExit is false, the
     * context must be an Activity, because the negative button casts it in order to finish it.
     */
    public static boolean onExit(final Context context, final boolean hideExit) {

        final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        AlertDialog.Builder adb = new AlertDialog.Builder(
                context);

        if (!hideExit)
            adb.setNegativeButton(EnigmaUtils.enigmatization(new byte[]{}),
                    (dialog, which) -> ((Activity) context).finish());

        // The rate prompt takes priority. The share prompt appears only once the "Rate" flag is
        // false.
        if (mPrefs.getBoolean("Rate", true)) {
            LayoutInflater li = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialog = li.inflate(R.layout.sub_rank_dialog, null);
            final RatingBar rate = dialog.findViewById(R.id.dialog_ratingbar);
            adb.setView(dialog);

            adb.setPositiveButton("Rate", (dialogInterface, i) -> {

                // The flag is written when Rate is pressed, whatever rating was chosen.
                mPrefs.edit().putBoolean(EnigmaUtils.enigmatization(new byte[]{}), false).apply();

                if (rate.getRating() > 3.0)
                    Utils.rate(context.getApplicationContext(), context.getApplicationContext().getPackageName());
                else {
                    Toast.makeText(context,
                            EnigmaUtils.enigmatization(new byte[]{}), Toast.LENGTH_SHORT).show();
                }
            });
            adb.setMessage(R.string.Rating);
            adb.create().show();
            return true;

        } else if (mPrefs.getBoolean("Share", true)) {
            adb.setPositiveButton("Share",
                    (dialog, which) -> {
                        // Clears a flag before sharing, and share itself clears a flag again.
                        mPrefs.edit().putBoolean(EnigmaUtils.enigmatization(new byte[]{}), false).apply();
                        share(context);
                    });

            adb.setMessage(EnigmaUtils.enigmatization(new byte[]{}));
            adb.create().show();

            return true;
        }

        return false;
    }


    /**
     * The whole string is tested against the URL pattern. Anything that does not match is treated
     * as a package name for the store.
     */
    public static void redirectTo(Context context, String url) {
        if (isUrl(url)) {
            goToUrl(context, url);
        } else {
            goToMarket(context, url);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows this to be started from an application context, which is what
     * rate passes in.
     */
    public static void goToUrl(Context context, String url) {
        Intent openUrlIntent = new Intent(EnigmaUtils.enigmatization(new byte[]{}), Uri.parse(url));
        openUrlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(openUrlIntent);
    }

    public static boolean isUrl(String url) {
        // The pattern is compiled again on every call. matches() requires the entire string to
        // match, not just a prefix.
        Pattern URL_PATTERN = Pattern.compile(EnigmaUtils.enigmatization(new byte[]{}));
        return URL_PATTERN.matcher(url).matches();
    }

    /**
     * When no activity handles the explicit store intent, it falls back to a browser link made of
     * a decoded prefix plus the package name. Exceptions from that fallback are not caught here.
     */
    public static void goToMarket(Context context, String packageName) {
        try {
            goToGooglePlay(context, packageName);
        } catch (android.content.ActivityNotFoundException anfe) {
            goToUrl(context, EnigmaUtils.enigmatization(new byte[]{}) + packageName);
        }
    }

    /**
     * Targets one fixed component through setClassName, so it throws ActivityNotFoundException
     * when that component is absent. goToMarket relies on this.
     */
    private static void goToGooglePlay(Context context, String packageName) {
        Intent intent = new Intent(EnigmaUtils.enigmatization(new byte[]{}));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(EnigmaUtils.enigmatization(new byte[]{}),
                EnigmaUtils.enigmatization(new byte[]{}));
        intent.setData(Uri.parse(EnigmaUtils.enigmatization(new byte[]{}) + packageName));
        context.startActivity(intent);
    }


    /**
     * Lists packages that have a launcher activity. An app with several launcher activities
     * appears once for each of them, because duplicates are not removed.
     */
    public static List<String> getInstalledApps(Context context, boolean isIgnoreSystemsPackages) {

        ArrayList<String> result = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PackageManager man = context.getPackageManager();
        List<ResolveInfo> apps = man.queryIntentActivities(intent, 0);

        for (ResolveInfo resolveInfo : apps) {
            final ActivityInfo activity = resolveInfo.activityInfo;
            if (isIgnoreSystemsPackages) {
                if (!isSystemPackage(resolveInfo)) {
                    result.add(activity.applicationInfo.packageName);
                }
            } else {
                result.add(activity.applicationInfo.packageName);
            }
        }

        return result;
    }

    /**
     * True when the FLAG_SYSTEM bit is set in the owning application's flags.
     */
    private static boolean isSystemPackage(ResolveInfo resolveInfo) {

        return ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * Takes the last path segment, URL-decodes it and removes a trailing part and an extension. If
     * decoding is unsupported, the stack trace is printed and the undecoded name is used.
     */
    public static String getDisplayName(String absolutePath) {
        File file = new File(absolutePath);
        String fileNameWithExt = file.getName();
        try {
            //noinspection CharsetObjectCanBeUsed
            fileNameWithExt = URLDecoder.decode(fileNameWithExt, EnigmaUtils.enigmatization(new byte[]{}));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (fileNameWithExt.contains("?")) {
            fileNameWithExt = fileNameWithExt.substring(0, fileNameWithExt.lastIndexOf(EnigmaUtils.enigmatization(new byte[]{})));
        }

        int dotIndex = fileNameWithExt.lastIndexOf(EnigmaUtils.enigmatization(new byte[]{}));
        // The name is cut only when the separator sits at index 2 or later. For example, a
        // separator at index 5 keeps the first 5 characters, while one at index 0 or 1 leaves the
        // name whole.
        fileNameWithExt = dotIndex > 1 ? fileNameWithExt.substring(0, dotIndex) : fileNameWithExt;
        return fileNameWithExt;
    }


    /**
     * Reads the names of the generated R.raw fields by reflection and drops the five decoded names
     * listed here.
     */
    public static List<String> getRawFilesNames() {

        List<String> exeptions = Arrays.asList(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}));

        Field[] fields = R.raw.class.getFields();
        List<String> rawFiles = new ArrayList<>();
        for (Field field : fields) {
            String fileName = field.getName();
            if (!exeptions.contains(fileName))
                rawFiles.add(fileName);
        }

        return rawFiles;
    }

    public static List<String> getZipFilesToIgnore() {
        return Collections.singletonList(EnigmaUtils.enigmatization(new byte[]{}));
    }

    /**
     * Does nothing unless "unUsedRemoteGames" holds a non-empty string. An absent key also returns
     * early, because its default is "".
     */
    public static void loadGames(Context context) {

        final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        if (mPrefs.getString("unUsedRemoteGames", "").isEmpty())
            return;

        SharedPreferences.Editor editor = mPrefs.edit();

        // Stores the bundled games.json text. If the asset cannot be read, loadJSONFromAsset
        // returns null and the key is written as null.
        editor.putString("local_remote_games", Utils.loadJSONFromAsset(context, "games.json")).apply();

        editor.putString("remoteGames", mPrefs.getString("unUsedRemoteGames", EnigmaUtils.enigmatization(new byte[]{}))).apply();

        showNotification(context.getString(R.string.notification_update_games), context);

        // Cleared last, after the copies and the notification, so a caller checking
        // "should_load_games" sees false only after that work is done.
        mPrefs.edit().putBoolean("should_load_games", false).apply();
    }

    /**
     * Reads available() bytes with a single read call and decodes them with a decoded charset
     * name. Returns null on any IOException.
     */
    public static String loadJSONFromAsset(Context context, String fileToLoad) {
        String json;
        try {
            InputStream is = context.getAssets().open(fileToLoad);

            // Read json file data to String
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, EnigmaUtils.enigmatization(new byte[]{}));

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Uses only non-system launcher packages, via getInstalledApps(context, true).
     */
    public static boolean isAuthorized(Context context) {
        List<String> apps = Utils.getInstalledApps(context, true);
        boolean decompiled = false;
        // Stops at the first package whose name contains the decoded substring, so later packages
        // are not checked.
        for (int index = 0; !decompiled && index < apps.size(); index++) {
            String packageName = apps.get(index);
            decompiled = packageName.contains(EnigmaUtils.enigmatization(new byte[]{}));
        }
        // Authorized only if no user app matches and more than one user app is installed
        return !decompiled && apps.size() > 1;
    }

    /**
     * Returns without posting when the app has no launch intent.
     */
    public static void showNotification(String message, Context context) {

        String CHANNEL_ID = EnigmaUtils.enigmatization(new byte[]{});

        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());

        if (intent == null)
            return;

        intent.putExtra(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}));

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        // The back stack built from GamesListActivity's declared parents sits under the launch
        // intent, so Back from the opened screen goes through those parents.
        taskStackBuilder.addParentStack(GamesListActivity.class);
        taskStackBuilder.addNextIntent(intent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent across calls and
        // updates its extras.
        PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder starts without a channel. The channel ID is set later, after the channel
        // exists on Android O and above.
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, (String) null);

        b.setContentTitle(EnigmaUtils.enigmatization(new byte[]{}))
                .setSmallIcon(R.drawable.icon)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setContentText(message);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence NOTIFICATION_CHANNEL = context.getString(R.string.app_name);
            // Creating a channel with an existing ID is allowed by the platform and does not make
            // a second channel.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, NOTIFICATION_CHANNEL, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(message);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{});
            notificationManager.createNotificationChannel(notificationChannel);
        } else {
            // On versions before O, this second title replaces the decoded one set above, and
            // priority, vibration and lights are set on the notification instead of a channel.
            b.setContentTitle(context.getString(R.string.app_name))
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setColor(ContextCompat.getColor(context, R.color.transparent))
                    .setVibrate(new long[]{100, 250})
                    .setLights(Color.YELLOW, 500, 5000);
        }

        b.setChannelId(CHANNEL_ID);
        // The fixed ID 1 makes each new notification replace the previous one.
        notificationManager.notify(1, b.build());
    }

    /**
     * Shows the given apps in a RecyclerView inside a dialog.
     */
    public static void moreGames(Context context, List<App> apps) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog
                .Builder(context);
        builder.setTitle(R.string.similarApps);
        LayoutInflater li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.recycler_view_apps, null);

        AppAdapter adapter = new AppAdapter(view.getContext(),
                apps,
                R.layout.card,
                app -> {
                    String url = app.getLink();
                    // Only links that start with the store-details prefix are opened. Any other
                    // link shows a decoded toast.
                    if (url.startsWith("https://play.google.com/store/apps/details?id="))
                        Utils.goToUrl(view.getContext(), url);
                    else
                        Toast.makeText(view.getContext(), EnigmaUtils.enigmatization(new byte[]{}), Toast.LENGTH_LONG).show();
                });

        RecyclerView recyclerView = view.findViewById(R.id.catlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(adapter);

        builder.setView(view);
        // The empty listener still closes the dialog, since dialog buttons dismiss it by default.
        builder.setNegativeButton(EnigmaUtils.enigmatization(new byte[]{}), (dialogInterface, i) -> {
        });
        builder.create().show();
    }

    /**
     * Parses the "promoteApps" JSON into App objects with Gson's TypeToken. A null or empty string
     * gives an empty list. Malformed JSON lets Gson's parse exception pass to the caller.
     */
    public static List<App> getAppsList(Context context) {

        final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String appsJson = mPrefs.getString("promoteApps",
                EnigmaUtils.enigmatization(new byte[]{}));
        List<App> similarApps = new ArrayList<>();

        if (appsJson != null && !appsJson.isEmpty()) {
            similarApps.addAll(new Gson().fromJson(appsJson,
                    new TypeToken<List<App>>() {
                    }.getType()));
        }

        return similarApps;
    }
}
