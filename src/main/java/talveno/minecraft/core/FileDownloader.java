/*
 * Fetches a URL over HttpURLConnection and streams the body into a file, creating parent folders
 * and replacing any file already there; the connection is disconnected whether or not it succeeds.
 */
package talveno.minecraft.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileDownloader {

    /**
     * Saves what the URL answers into the file. Any answer but 200 throws.
     */
    public void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Download of " + url + " failed: " + connection.getResponseCode());
            }
            // Folders are made only after a 200, so any other answer creates no folders or file.
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } finally {
            connection.disconnect();
        }
    }
}
