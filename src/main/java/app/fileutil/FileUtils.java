/*
 * Static helpers that make sure a directory exists and rename a file, reporting every failure as
 * an IOException subclass defined here. ensureDirectory and renameFile work independently. Each
 * first tries the plain file-system call. When that call fails, it inspects the file system to
 * pick a more specific cause, which it attaches to DirectoryCreateException or RenameException
 * through initCause.
 */
package app.fileutil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import com.facebook.common.internal.Preconditions;

/**
 * 文件操作工具类
 */
public class FileUtils {

    public static void ensureDirectory(File dir)
            throws DirectoryCreateException {
        // A plain file at the path is deleted so that mkdirs can create the directory there; if it
        // cannot be deleted, the exception carries FileExistsException as its cause.
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                if (!dir.delete()) {
                    // 文件无法删除/无法创建文件夹
                    throw new DirectoryCreateException(dir.getAbsolutePath(),
                            new FileExistsException(dir.getAbsolutePath()));
                }
            } else {
                return;
            }
        }
        // mkdirs returns false when the directory already exists, for example when another caller
        // created it in between, so isDirectory is checked again before failing.
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new DirectoryCreateException(dir.getAbsolutePath());
        }
    }

    public static void renameFile(File oldFile, File newFile) throws RenameException {
        Preconditions.checkNotNull(oldFile);
        Preconditions.checkNotNull(newFile);
        // Removes any existing target first, since renameTo may refuse to overwrite; the delete
        // result is ignored, and a target that survives is reported below as FileExistsException.
        newFile.delete();
        if (oldFile.renameTo(newFile)) {
            return;
        }

        // The cause stays null when the target is absent and both the source and its parent exist;
        // otherwise it names the target that still exists, the missing parent directory, or the
        // missing source.
        IOException cause = null;
        if (!newFile.exists()) {
            if (oldFile.getAbsoluteFile().getParentFile().exists()) {
                if (!oldFile.exists()) {
                    cause = new FileNotFoundException(oldFile.getAbsolutePath());
                }
            } else {
                cause = new ParentNotFoundException(oldFile.getAbsolutePath());
            }
        } else {
            cause = new FileExistsException(newFile.getAbsolutePath());
        }
        throw new RenameException("Unknown error renaming " + oldFile.getAbsolutePath() +
                " to " + newFile.getAbsolutePath(), cause);
    }

    public static class DirectoryCreateException extends IOException {

        public DirectoryCreateException(String message) {
            super(message);
        }

        public DirectoryCreateException(String message, Throwable cause) {
            super(message);
            this.initCause(cause);
        }
    }

    public static class ParentNotFoundException extends FileNotFoundException {

        public ParentNotFoundException(String path) {
            super(path);
        }
    }

    public static class FileExistsException extends IOException {

        public FileExistsException(String path) {
            super(path);
        }
    }

    public static class RenameException extends IOException {

        public RenameException(String message, Throwable cause) {
            super(message);
            this.initCause(cause);
        }

    }
}
