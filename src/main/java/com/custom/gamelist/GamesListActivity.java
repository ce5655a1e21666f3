/*
 * Shows a two-column grid of games, merged from local, store-listed and remote sources, and
 * launches the emulator activity with the path of a chosen game file. A tap opens a Play Store
 * page, downloads a URL through FileApi into the app's files directory, or runs a file that
 * already exists. A long press deletes the game's file off the main thread and removes its card.
 * The floating button lets the user pick a document, which is copied into private storage and then
 * launched. Download callbacks write into the txtProgress and hDialogBuilder fields that
 * showLoadingDialog sets, so that dialog is shown before each download starts; isRunning follows
 * onResume/onPause and is passed along when an interstitial is shown before launch.
 */
package com.custom.gamelist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvalix.enigma.EnigmaUtils;
import com.custom.ads.AdmobUtils;
import com.custom.data.LocalGames;
import com.custom.data.PlayStoreGames;
import com.custom.data.RemoteGames;
import com.custom.model.App;
import com.custom.model.DataModel;
import com.custom.service.fileDownload.DataManager;
import com.custom.service.fileDownload.HDialogBuilder;
import com.custom.service.fileDownload.fileload.FileApi;
import com.custom.service.fileDownload.fileload.FileCallback;
import com.custom.utilities.Promote;
import com.custom.utilities.Utils;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.seleuco.mame4droid.MAME4droid;
import com.seleuco.mame4droid.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class GamesListActivity extends AppCompatActivity implements GameAdapter.ItemListener {

    /**
     * Request code for the document picker; onActivityResult acts only on this code.
     */
    private static final int LOAD_GAME = 0;

    /**
     * Set true in onResume and false in onPause, and handed to AdmobUtils in runEmulator so the ad
     * helper knows whether the activity is in the foreground.
     */
    private Boolean isRunning = true;
    /**
     * Kept so that a new copy or delete can dispose the previous one, and so onDestroy can stop
     * pending work once the activity is gone.
     */
    private Disposable copyFileDisposable;
    private Disposable removeFileDisposable;

    private InterstitialAd admobInterstitial;

    /**
     * Replaced by each call to showLoadingDialog; updateProgress writes into whichever view was
     * created last.
     */
    private TextView txtProgress;
    private HDialogBuilder hDialogBuilder;
    private GameAdapter adapter;

    /**
     * Null until addSimilarAppsPromotions runs; onCreateOptionsMenu treats null and empty the same
     * way and hides the moreGames item.
     */
    private List<App> appsToPromoteList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        FloatingActionButton fab = findViewById(R.id.fab);

        // Opens the system picker for an openable document; the chosen file comes back through
        // onActivityResult with LOAD_GAME. If no app can handle the intent, the catch shows a
        // short toast instead.
        fab.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(EnigmaUtils.enigmatization(new byte[]{}));
            try {
                Toast.makeText(GamesListActivity.this,
                        EnigmaUtils.enigmatization(new byte[]{}), Toast.LENGTH_LONG).show();
                startActivityForResult(intent, LOAD_GAME);
            } catch (ActivityNotFoundException anf) {
                Toast.makeText(GamesListActivity.this,
                        EnigmaUtils.enigmatization(new byte[]{}),
                        Toast.LENGTH_SHORT).show();
            }
        });

        setSupportActionBar(toolbar);

        // Must run before downloadRemoteGame, because that download's success callback calls
        // refreshGameList, which uses the adapter created here.
        initGameList();

        Promote.setupSafeMode(this, isRunning);
        Promote.setupPromoteMode(this, isRunning);
        Promote.setupRateAndShare(this);

        downloadRemoteGame(this);

        addSimilarAppsPromotions();
    }

    /**
     * The menu is rebuilt only when there is something to promote, so that onCreateOptionsMenu
     * runs again and can show the moreGames item.
     */
    private void addSimilarAppsPromotions() {
        appsToPromoteList = Utils.getAppsList(this);
        if (!appsToPromoteList.isEmpty()) {
            invalidateOptionsMenu();
        }
    }

    /**
     * Downloads, once per install, the game whose URL is stored under the preference
     * remote_game_to_download, then refreshes the list so the new entry can appear.
     */
    private void downloadRemoteGame(Context context) {

        String fileUrl = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("remote_game_to_download", EnigmaUtils.enigmatization(new byte[]{}));
        boolean alreadyDownloaded = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("remote_game_already_downloaded", false);

        Log.e(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}) + Utils.isUrl(fileUrl));

        // The remote game is downloaded only once
        if (fileUrl != null && !fileUrl.isEmpty() && Utils.isUrl(fileUrl) && !alreadyDownloaded) {
            Log.e(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}));
            String destPath = context.getFilesDir() + EnigmaUtils.enigmatization(new byte[]{});
            String fileName = Utils.getDisplayName(fileUrl) + EnigmaUtils.enigmatization(new byte[]{});

            showLoadingDialog();
            // The flag is written before the download starts, so the download is not attempted
            // again on a later launch, whatever its outcome.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("remote_game_already_downloaded", true).apply();
            FileApi.getInstance(fileUrl).downloadFile(fileUrl, new FileCallback(destPath, fileName) {
                @Override
                public void onSuccess(File file) {
                    super.onSuccess(file);
                    // Rebuilds the whole list from every source rather than adding a single card,
                    // so the adapter matches what getGames now returns.
                    refreshGameList();
                    if (hDialogBuilder != null && hDialogBuilder.isShowing()) {
                        hDialogBuilder.dismiss();
                    }
                    Toast.makeText(context, R.string.downloadSuccess, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void progress(long progress, long total) {
                    updateProgress(progress, total);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (hDialogBuilder != null && hDialogBuilder.isShowing()) {
                        hDialogBuilder.dismiss();
                    }
                    Toast.makeText(context, R.string.downloadFailed, Toast.LENGTH_SHORT).show();
                    // Cancels the call after a failure so the request does no further work.
                    call.cancel();
                }
            });
        } else {
            Log.e(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (copyFileDisposable != null) {
            copyFileDisposable.dispose();
        }
        if (removeFileDisposable != null) {
            removeFileDisposable.dispose();
        }
    }

    /**
     * Builds a two-column grid; the adapter gets the empty-list TextView and this activity as its
     * click listener.
     */
    private void initGameList() {
        RecyclerView catList = findViewById(R.id.catlist);
        TextView tvEmpty = findViewById(R.id.empty_list);

        RecyclerView.LayoutManager lm = new GridLayoutManager(this, 2);

        List<DataModel> datalist = getGames();

        adapter = new GameAdapter(this, datalist, R.layout.card, tvEmpty, this);

        catList.setLayoutManager(lm);
        catList.setAdapter(adapter);
    }

    /**
     * Merges four sources in a fixed order: local, Play Store, the list at the remoteGames URL,
     * and the list at the local_remote_games URL. Before each later list is appended,
     * removeDuplicates strips entries already present, so the earliest source wins. Example: if a
     * local game and a remote game are equal by DataModel.equals, only the local one is kept.
     */
    private List<DataModel> getGames() {
        List<DataModel> dataModels = LocalGames.get(this);
        List<DataModel> playStoreGames = PlayStoreGames.get(this);

        removeDuplicates(dataModels, playStoreGames);

        dataModels.addAll(playStoreGames);

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String remoteUrl = defaultSharedPreferences.getString("remoteGames", EnigmaUtils.enigmatization(new byte[]{}));
        Log.e(EnigmaUtils.enigmatization(new byte[]{}), remoteUrl);
        List<DataModel> remoteGames = RemoteGames.get(remoteUrl);

        removeDuplicates(dataModels, remoteGames);

        dataModels.addAll(remoteGames);

        String localRemoteUrl = defaultSharedPreferences.getString("local_remote_games", EnigmaUtils.enigmatization(new byte[]{}));
        Log.e(EnigmaUtils.enigmatization(new byte[]{}), localRemoteUrl);
        List<DataModel> localRemoteGames = RemoteGames.get(localRemoteUrl);

        removeDuplicates(dataModels, localRemoteGames);

        dataModels.addAll(localRemoteGames);
        return dataModels;
    }

    /**
     * Removes from newGames, in place, every entry that dataModels already contains, using
     * DataModel.equals. Iterator.remove is used so removing during iteration does not throw
     * ConcurrentModificationException. Entries repeated inside newGames itself are not compared
     * with each other.
     */
    private void removeDuplicates(List<DataModel> dataModels, List<DataModel> newGames) {
        Iterator<DataModel> itNewGames = newGames.iterator();
        while(itNewGames.hasNext()) {
            DataModel newGame = itNewGames.next();
            if(dataModels.contains(newGame)) {
                itNewGames.remove();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setupAdmob();
    }

    /**
     * Runs on every onStart and is paired with AdmobUtils.destroy in onStop. If no ad id has been
     * stored, the literal default string is passed on.
     */
    private void setupAdmob() {
        String admobId = PreferenceManager.getDefaultSharedPreferences(this).
                getString("admobInterstitial", "NO_LOCAL_VALUE_SHOULD_BE_SET");
        admobInterstitial = AdmobUtils.initInterstitial(admobId, this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // A cancelled picker can return no intent, so nothing after this line runs in that case.
        if (resultData == null) return;

        switch (requestCode) {
            case LOAD_GAME:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = resultData.getData();

                    try {
                        InputStream inputStream = getContentResolver().openInputStream(uri);

                        // The copy goes into the app's files directory under the name worked out
                        // by getFileName.
                        String fileWhereToCopy = getFilesDir().getAbsolutePath() + EnigmaUtils.enigmatization(new byte[]{}) + getFileName(uri);

                        ProgressDialog progress = ProgressDialog.show(this, EnigmaUtils.enigmatization(new byte[]{}),
                                EnigmaUtils.enigmatization(new byte[]{}), true);

                        // Disposes any copy still running, so that only the latest pick can launch
                        // the emulator.
                        if (copyFileDisposable != null) {
                            copyFileDisposable.dispose();
                        }

                        // The copy runs on the computation scheduler and its result arrives on the
                        // main thread. The dialog is dismissed on either outcome, and the emulator
                        // starts only when isCopied is true.
                        copyFileDisposable = Utils.copyFile(inputStream, fileWhereToCopy).subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(isCopied -> {
                                            if (progress != null && progress.isShowing()) progress.dismiss();
                                            if (isCopied) {
                                                Intent intent = new Intent(GamesListActivity.this, MAME4droid.class);
                                                intent.putExtra(EnigmaUtils.enigmatization(new byte[]{}), fileWhereToCopy);
                                                startActivity(intent);
                                            }
                                        }
                                );
                    } catch (FileNotFoundException e) {
                        // openInputStream throws before the progress dialog is created, so there
                        // is no dialog to dismiss here.
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Re-reads all sources and swaps the adapter's data; it relies on initGameList having set the
     * adapter.
     */
    private void refreshGameList() {
        List<DataModel> datalist = getGames();
        adapter.setDatalist(datalist);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.isRunning = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the download dialog while the activity is not visible.
        if (hDialogBuilder != null && hDialogBuilder.isShowing()) {
            hDialogBuilder.dismiss();
        }
        AdmobUtils.destroy();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.game_list_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        // Sets the keyboard action to Done; filtering happens as the text changes, so submitting
        // adds nothing.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change of text reruns the adapter's filter. Returning false leaves the
                // SearchView's default handling in place.
                adapter.getFilter().filter(newText);
                return false;
            }
        });

        boolean shouldPromoteSimilarApps = appsToPromoteList != null && !appsToPromoteList.isEmpty();
        menu.findItem(R.id.moreGames).setVisible(shouldPromoteSimilarApps);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.moreGames:
                Utils.moreGames(this, appsToPromoteList);
                break;
            case R.id.rate:
                Utils.rateDialog(this);
                break;
        }
        // Returns true for every item, including ids that match no case.
        return true;
    }

    @Override
    public void onItemClick(DataModel item) {

        String game_link = item.getGame_link();

        if (game_link.startsWith("https://play.google.com/store/apps/details?id=")) {
            Utils.goToUrl(this, game_link);
        } else if (URLUtil.isValidUrl(game_link)) {
            startDownload(item, this);
        } else if (doFileExists(game_link)) {

            File file = new File(game_link);
            if (file.exists()) {
                Log.e(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}));
            }

            runEmulator(file);

        } else {
            Toast.makeText(getApplicationContext(), EnigmaUtils.enigmatization(new byte[]{}), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLongItemClick(DataModel item) {
        // Asks for confirmation. Delete removes the file off the main thread and, on success,
        // removes the card found by indexOf, which uses DataModel.equals.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setNegativeButton(EnigmaUtils.enigmatization(new byte[]{}), (dialog, which) -> dialog.dismiss());

        alertDialog.setPositiveButton("Delete", (dialog, which) -> {
            ProgressDialog progress = ProgressDialog.show(GamesListActivity.this,
                    EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}), true);

            String game_link = item.getGame_link();

            // Disposes an earlier delete that is still pending before starting a new one.
            if (removeFileDisposable != null) removeFileDisposable.dispose();
            removeFileDisposable = Utils.deleteFile(game_link).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(isDeleted -> {
                                if (progress != null && progress.isShowing()) progress.dismiss();
                                if (isDeleted) {
                                    List<DataModel> datalist = adapter.getDatalist();
                                    int atIndex = datalist.indexOf(item);
                                    // If the item is no longer in the adapter's list, indexOf
                                    // returns -1 and only the file deletion has taken effect.
                                    if (atIndex >= 0) {
                                        datalist.remove(atIndex);
                                        adapter.notifyItemRemoved(atIndex);
                                    }
                                }
                            }
                    );
        });

        alertDialog.setMessage(EnigmaUtils.enigmatization(new byte[]{}));

        AlertDialog dialog = alertDialog.create();

        dialog.show();
    }

    private boolean doFileExists(String game_link) {
        File file = new File(game_link);
        return file.exists();
    }

    /**
     * Downloads the game into the files directory. On success it launches the emulator, points the
     * item's game_link at the local copy, fetches the cover image next to it and may write a name
     * file.
     */
    private void startDownload(DataModel dataModel, Context context) {
        String linkUrl = dataModel.getGame_link();
        String destPath = context.getFilesDir() + EnigmaUtils.enigmatization(new byte[]{});
        String displayName = Utils.getDisplayName(dataModel.getGame_link());
        String fileName = displayName + EnigmaUtils.enigmatization(new byte[]{});

        showLoadingDialog();

        FileApi.getInstance(linkUrl).downloadFile(linkUrl, new FileCallback(destPath, fileName) {
            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);
                if (hDialogBuilder != null && hDialogBuilder.isShowing()) {
                    hDialogBuilder.dismiss();
                }
                Toast.makeText(context, R.string.downloadSuccess, Toast.LENGTH_SHORT).show();
                runEmulator(file);

                // After this change, a later tap on the item finds an existing local path instead
                // of a URL, so onItemClick launches the file without downloading it again.
                dataModel.setGame_link(destPath + fileName);

                // The image file name is derived from the game file name by a text replacement, so
                // both files share the same base name.
                downloadImage(dataModel.getImage(), destPath, fileName.replace(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{})));

                createFileContainingGameName(context, dataModel.getName(), displayName);

            }

            @Override
            public void progress(long progress, long total) {
                updateProgress(progress, total);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (hDialogBuilder != null && hDialogBuilder.isShowing()) {
                    hDialogBuilder.dismiss();
                }
                Toast.makeText(context, R.string.downloadFailed, Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }

    // Stores the game's real name next to the downloaded file when it differs from the file name
    private void createFileContainingGameName(Context context, String gameName, String displayName) {
        if (!displayName.equals(gameName)) {
            FileWriter fileWriter = null;

            try {
                // The path uses displayName, the same base name as the downloaded game file, so
                // the two files pair by name.
                String filePath = context.getFilesDir() + EnigmaUtils.enigmatization(new byte[]{}) + displayName + EnigmaUtils.enigmatization(new byte[]{});
                fileWriter = new FileWriter(filePath);
                fileWriter.write(gameName);
                fileWriter.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the image with FileCallback's default success handling; progress and failure are both
     * ignored, so a failed image download has no visible effect.
     */
    private void downloadImage(String imageUrl, String destPath, String fileName) {
        FileApi.getInstance(imageUrl).downloadFile(imageUrl, new FileCallback(destPath, fileName) {
            @Override
            public void progress(long progress, long total) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * The launch is passed as a callback to showInterstitialAd together with isRunning; the intent
     * carries the game file's absolute path.
     */
    private void runEmulator(File file) {
        AdmobUtils.showInterstitialAd(admobInterstitial, isRunning, this,
                () -> {
                    Intent intent = new Intent(this, MAME4droid.class);
                    Log.e(EnigmaUtils.enigmatization(new byte[]{}), file.getAbsolutePath());
                    intent.putExtra(EnigmaUtils.enigmatization(new byte[]{}), file.getAbsolutePath());
                    startActivity(intent);
                });
    }

    /**
     * Formats both byte counts through DataManager.getFormatSize into the dialog's text view.
     */
    private void updateProgress(long progress, long total) {
        txtProgress.setText(String.format(EnigmaUtils.enigmatization(new byte[]{}), DataManager.getFormatSize(progress), DataManager.getFormatSize(total)));
    }

    /**
     * Creates a new text view and dialog on every call and overwrites both fields, which the
     * download callbacks then read. The cancel button dismisses the dialog and calls
     * FileApi.cancelLoading.
     */
    private void showLoadingDialog() {
        txtProgress = (TextView) View.inflate(this, R.layout.layout_hd_dialog_custom_tv, null);

        hDialogBuilder = new HDialogBuilder(this);

        hDialogBuilder
                .setCustomView(txtProgress)
                .title("Download Progress")
                .nBtnText("cancel")
                .nBtnClickListener(v -> {
                    if (hDialogBuilder != null && hDialogBuilder.isShowing()) {
                        hDialogBuilder.dismiss();
                    }
                    FileApi.cancelLoading();
                }).show();
    }

    /**
     * For content URIs it asks the provider for DISPLAY_NAME; if that is missing, or the scheme is
     * something else, it falls back to the URI path.
     */
    private String getFileName(Uri uri) {
        String fileName = null;

        if (uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        if (fileName == null) {
            fileName = uri.getPath();
        }
        // Keeps only the text after the last slash; for example, /storage/roms/pacman.zip becomes
        // pacman.zip, and a name with no slash is returned unchanged.
        int cut = fileName.lastIndexOf('/');
        if (cut != -1) {
            fileName = fileName.substring(cut + 1);
        }
        return fileName;
    }
}
