package files;

import android.content.res.AssetManager;

import org.zeroturnaround.zip.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * File helpers of the magazine download: putting a downloaded edition into the cache, copying a
 * bundled asset next to it, and removing an edition folder again.
 */
public final class FileTools {

    private FileTools() {
    }

    /**
     * Puts source into the folder targetDir. A zip archive (an edition package) is unpacked there,
     * so its folders stand under targetDir; any other file is copied under its own name.
     */
    public static void copyFile(File source, File targetDir) {
        if (!targetDir.exists() && !targetDir.mkdirs()) {
            throw new UncheckedIOException(new IOException("cannot create " + targetDir));
        }
        if (isZip(source)) {
            ZipUtil.unpack(source, targetDir);
            return;
        }
        try (InputStream in = new FileInputStream(source)) {
            write(in, new File(targetDir, source.getName()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Copies the asset of that name to target, replacing a file that is already there.
     */
    public static void copyAssetFile(String assetName, File target, AssetManager assets) throws IOException {
        try (InputStream in = assets.open(assetName)) {
            write(in, target);
        }
    }

    /**
     * Deletes dir with everything in it; a missing folder is nothing to delete.
     */
    public static void deleteDirectory(File dir) throws IOException {
        if (dir == null || !dir.exists()) return;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else if (!child.delete()) {
                    throw new IOException("cannot delete " + child);
                }
            }
        }
        if (!dir.delete()) {
            throw new IOException("cannot delete " + dir);
        }
    }

    private static boolean isZip(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // A zip archive starts with the local file header signature "PK\3\4".
            return in.read() == 'P' && in.read() == 'K' && in.read() == 3 && in.read() == 4;
        } catch (IOException e) {
            return false;
        }
    }

    private static void write(InputStream in, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
