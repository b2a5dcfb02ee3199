/*
 * Stand-in for the Google Play services font provider (authority com.google.android.gms.fonts),
 * a program this machine lacks. It answers FontsContract queries ("name=<family>") with the font
 * file that fontconfig's fc-match finds closest to the family among the machine's fonts, and
 * opens that file.
 */
package com.google.android.gms.fonts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.core.provider.FontsContractCompat.Columns;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class GmsFontsProvider extends ContentProvider {
    private final List<String> files = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * selectionArgs[0] is the request's query, "name=<family>".
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{Columns._ID, Columns.FILE_ID, Columns.TTC_INDEX,
                Columns.VARIATION_SETTINGS, Columns.WEIGHT, Columns.ITALIC, Columns.RESULT_CODE});
        String query = selectionArgs[0];
        String family = query.startsWith("name=") ? query.substring("name=".length()) : query;
        String file = match(family);
        if (file == null) {
            cursor.addRow(new Object[]{0, 0, 0, null, 400, 0, Columns.RESULT_CODE_FONT_NOT_FOUND});
            return cursor;
        }
        synchronized (files) {
            if (!files.contains(file)) files.add(file);
            int fileId = files.indexOf(file);
            // Every match is reported as weight 400, upright, and face 0 of its file, whatever the
            // file holds, whereas the Google provider reports each served font's own style.
            cursor.addRow(new Object[]{fileId, fileId, 0, null, 400, 0, Columns.RESULT_CODE_OK});
        }
        return cursor;
    }

    /**
     * The file fc-match picks for the family, or null when fontconfig gives none.
     */
    private static String match(String family) {
        try {
            // Needs fontconfig's fc-match on the PATH. Without it, start() throws IOException and
            // every family is reported not found.
            Process process = new ProcessBuilder("fc-match", "-f", "%{file}", family).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String path = reader.readLine();
                return path != null && new File(path).isFile() ? path : null;
            }
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String file;
        synchronized (files) {
            file = files.get(Integer.parseInt(uri.getLastPathSegment()));
        }
        return ParcelFileDescriptor.open(new File(file), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
