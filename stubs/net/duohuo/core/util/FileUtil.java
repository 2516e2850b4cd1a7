// Stand-in replacement of the unavailable net.duohuo framework class FileUtil (app directories and files).
package net.duohuo.core.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import net.duohuo.core.ioc.Ioc;

public class FileUtil {

    private static Context ctx() {
        return Ioc.getApplicationContext();
    }

    public static File getCacheDir() {
        return ctx().getCacheDir();
    }

    /** The app's external files dir of that type (the internal files dir when there is no external storage), made if missing. */
    public static File getExternalFilesDir(String type) {
        File dir = ctx().getExternalFilesDir(type);
        if (dir == null) {
            dir = type == null ? ctx().getFilesDir() : new File(ctx().getFilesDir(), type);
        }
        dir.mkdirs();
        return dir;
    }

    public static File getExternalFilesDir() {
        return getExternalFilesDir(null);
    }

    /** Deletes the directory's contents and the directory itself. */
    public static void deleteDir(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File f : children) {
                deleteDir(f);
            }
        }
        dir.delete();
    }

    /** The file in the pictures dir that an image downloaded from the URL is saved to. */
    public static File getPictureFile(String url) {
        String path = url == null ? "" : url.replaceAll("[?#].*$", "");
        int dot = path.lastIndexOf('.');
        String ext = dot > path.lastIndexOf('/') && path.length() - dot <= 5 ? path.substring(dot) : ".jpg";
        return new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), StrUtil.md5(String.valueOf(url)) + ext);
    }
}
