package com.melnenix.android.tam.ui.utility;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.melnenix.android.base.utils.Logger;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class FileUtil {

    /**
     * Saves a source to the Downloads folder
     * @param context the context
     * @param subfolder the subfolder inside the TaM folder
     */
    public static Uri saveSourceToDownloads(Context context, String subfolder, String fileName, String mimeType, Source source) throws IOException {
        File targetDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS + "/TaM" + subfolder);
        // Returns null rather than throwing when the folder is missing and cannot be created.
        if (!targetDir.exists() && !targetDir.mkdirs()) return null;

        if (fileName == null) fileName = "file";
        // Throws if mimeType is null; only PDFs get an extension appended, e.g. "ticket" becomes
        // "ticket.pdf".
        if (mimeType.equals("application/pdf")) {
            if (!fileName.endsWith(".pdf"))
                fileName = fileName + ".pdf";
        }

        File targetFile = new File(targetDir, fileName);
        // An existing file of the same name is replaced; failing to delete or create it returns
        // null.
        if ((targetFile.exists() && !targetFile.delete()) || !targetFile.createNewFile()) {
            Logger.e("Unable to download the file");
            return null;
        }

        BufferedSink sink = null;
        try {
            sink = Okio.buffer(Okio.sink(targetFile));
            // Copy and close errors are logged and rethrown, so a partly written file is never
            // returned as a URI.
            sink.writeAll(source);
        } catch (IOException e) {
            Logger.e("Exception copying from source", e);
            throw e;
        } finally {
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException e) {
                    Logger.e("Can't  close file while copying", e);
                    throw e;
                }
            }
        }
        // The authority string must match the provider declared for the app, or this call fails.
        return FileProvider.getUriForFile(context, "com.melnenix.android.tam.provider", targetFile);
    }

}
