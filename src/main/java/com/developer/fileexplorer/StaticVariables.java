/*
 * Holds process-wide state as static fields on the Application subclass: the current and root
 * folder paths, the paths selected for a batch copy or move, and the results and count of the last
 * search.
 */
package com.developer.fileexplorer;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class StaticVariables extends Application {

    public StaticVariables() {
    }

    public static int position;
    public static String CurrentPathString;
    public static String mainAndroidDirectoryPath;
    public static String Removable_SDCard_Path;

    public static String[] fileNamesListArray;
    static public List<String> list = new ArrayList<>();
    public static boolean selectall = false;
    public static boolean searchFound = false;
    public static String[] searchArray; //search array
    public static int count = 0;

}
