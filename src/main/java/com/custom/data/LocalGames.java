/*
 * Builds the list of games stored in the app's internal files directory. `get` scans that
 * directory and keeps each file that `isGame` accepts. For each kept file it takes a display name
 * from `getStoredRomNameIfAny`, derives an image name by a string replacement on the file name,
 * and uses the file's absolute path as the game link. The methods share no state; each call
 * re-reads the directory.
 */
package com.custom.data;

import android.content.Context;
import android.util.Log;

import com.garvalix.enigma.EnigmaUtils;
import com.custom.model.DataModel;
import com.custom.utilities.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class LocalGames {
    public static List<DataModel> get(Context context) {
        File directory = context.getFilesDir();
        File[] files = directory.listFiles();
        List<DataModel> games = new ArrayList<>();

        // `listFiles` returns null when the directory cannot be listed, so an empty list is
        // returned instead of failing in the loop.
        if (files == null) return games;

        for (File file : files) {
            String fileName = file.getName();
            if (isGame(fileName)) {
                // The name passed on is the file name with one decoded substring swapped for
                // another. It is used both as a lookup key and as the fallback display name.
                String name = getStoredRomNameIfAny(context, fileName
                        .replace(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{})));
                String imageName = fileName.replace(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}));
                String gameLink = file.getAbsolutePath();
                DataModel game = new DataModel(name, imageName, gameLink);
                games.add(game);
            }
        }

        return games;
    }

    /**
     * The name is read from a companion file built from the files directory, decoded pieces and
     * `romName`. If that file is absent, or opening it fails, `romName` itself is returned
     * unchanged.
     */
    private static String getStoredRomNameIfAny(Context context, String romName) {
        String path = context.getFilesDir() + EnigmaUtils.enigmatization(new byte[]{}) + romName + EnigmaUtils.enigmatization(new byte[]{});
        File file = new File(path);
        if (!file.exists()) {
            return romName;
        }
        // Try-with-resources closes the scanner on both the return path and the exception path.
        // Only the first line of the companion file is used as the name.
        try (Scanner scanner = new Scanner(file)) {
            return scanner.nextLine();
        } catch (FileNotFoundException e) {
            Log.e(EnigmaUtils.enigmatization(new byte[]{}), e.toString());
        }
        return romName;
    }

    /**
     * A file counts as a game only if its name contains a decoded marker. After the same
     * replacement used for the display name, that name must also be absent from the list returned
     * by `Utils.getZipFilesToIgnore`.
     */
    private static boolean isGame(String fileName) {
        List<String> zipFilesToIgnore = Utils.getZipFilesToIgnore();
        return fileName.contains(EnigmaUtils.enigmatization(new byte[]{})) && !zipFilesToIgnore.contains(
                fileName
                        .replace(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{})));
    }
}
