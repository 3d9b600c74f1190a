/*
 * Returns a stable UUID string for a file path: the first call for a path reads the file if it
 * exists, otherwise writes a new random UUID to it, and the result goes into a static map so later
 * calls skip the disk. A null result from a failed read or write is not cached, so the next call
 * tries the file again.
 */
package com.tellenix.global;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Reads a UUID from a file, or creates the file with a new UUID; results are cached per path.
 */
class UuidFileStore {
    private static final Map<String, String> uuidCache = new HashMap<>();

    @Nullable
    public static synchronized String getOrCreateUuid(@NonNull String uuidFilePath) {
        // Null or empty paths throw despite the @NonNull annotation, so the check runs even
        // without lint.
        if (uuidFilePath == null || uuidFilePath.isEmpty()) {
            throw new IllegalArgumentException("uuidFilePath cannot be empty");
        }

        String uuid;

        if (uuidCache.containsKey(uuidFilePath)) {
            uuid = uuidCache.get(uuidFilePath);
        } else {
            File uuidFile = new File(uuidFilePath);
            // The class-level lock keeps two callers in this process from both creating the file.
            if (!uuidFile.exists()) {
                uuid = createUuidFile(uuidFile);
            } else {
                uuid = readUuidFile(uuidFile);
            }
            if (uuid != null) {
                uuidCache.put(uuidFilePath, uuid);
            }
        }
        return uuid;
    }

    @Nullable
    private static String readUuidFile(File file) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            // The whole file is read as-is in the platform charset with no trimming or format
            // check; an empty file gives an empty string, which is cached, and generateDeviceId
            // then falls back to the system id.
            byte[] bytes = new byte[(int) raf.length()];
            raf.readFully(bytes);
            return new String(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    @Nullable
    private static String createUuidFile(File file) {
        FileOutputStream fos = null;
        try {
            // If the parent directory does not exist the stream cannot be opened and the method
            // returns null.
            fos = new FileOutputStream(file);
            // A random UUID in its 36-character text form, written before it is returned.
            String uuid = UUID.randomUUID().toString();
            fos.write(uuid.getBytes());
            return uuid;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }
}
