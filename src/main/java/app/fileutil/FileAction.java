/*
 * Callback contract with one hook each for creating, renaming and deleting a File.
 */
package app.fileutil;

import java.io.File;

public interface FileAction {

    void create(File content);

    void rename(File content);

    void delete(File content);

}
