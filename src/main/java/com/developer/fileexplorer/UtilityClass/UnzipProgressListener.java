/*
 * Receives unZipFile's progress: entry name, progress value and entry total.
 */
package com.developer.fileexplorer.UtilityClass;

public interface UnzipProgressListener {
      void onProgress(String fileName,
                             long currentProgress, int fileCount);
}
