/*
 * Turns an array of absolute path strings into list rows, each inflated from the search layout and
 * showing the file's name, its full path and an icon. getView builds a File from the path at the
 * given position. Directories get a folder icon. Other entries get an icon chosen from the
 * extension that getFileExtension cuts from the name. The same array is passed to the base adapter
 * and kept here for direct lookup by position.
 */
package com.developer.fileexplorer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.developer.fileexplorer.MainActivity;
import com.developer.fileexplorer.R;

import java.io.File;

public class SearchArrayAdapter extends ArrayAdapter<String> {
    private final Context context;
    /**
     * Paths in display order; getView reads values[position] directly rather than going through
     * getItem.
     */
    private final String[] values;
    MainActivity mContext;

    public SearchArrayAdapter(Context context, String[] values) {
        super(context, R.layout.activity_search, values);
        this.context = context;
        this.values = values;
        mContext = new MainActivity();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing parent with attachToRoot false gives the row the parent's layout params without
        // adding it; the list adds the returned view itself.
        View rowView = inflater.inflate(
                R.layout.activity_search, parent, false);
        TextView textFileName = rowView.findViewById(R.id.search_item_name);
        ImageView imageView = rowView.findViewById(R.id.search_item_image);
        TextView textPath = rowView.findViewById(R.id.search_item_path);
        textPath.setText(values[position]);
        // A path that no longer exists is not a directory, so it falls through to the extension
        // checks.
        File file = new File(values[position]);
        textFileName.setText(file.getName());

        //let's set different file types to match icons of each other
        if (file.isDirectory()) {
            imageView.setImageResource(R.drawable.ic_folder);
        } else {
            // The branches below are tried in order and the first match wins; matches() must cover
            // the whole extension, so with (?i) "MP3" picks the audio icon but "mp3bak" does not.
            // Example: "backup.tar.gz" yields "gz", which reaches the tar/gz branch and shows the
            // zip icon.
            String ext = getFileExtension(file.getName());
            if (ext.matches("(?i)wav|mp3|mp2|ogg|aac|ac3|aiff|m4a|ape|au|flac|dts|wma")) {
                imageView.setImageResource(R.drawable.ic_audio);
            } else if (ext.matches("(?i)jpe?g|png|gif|tiff?|bmp|jfif|exif|rif|ppm|pgm|pbm|pnm|webp|bpg|temp")) {
                imageView.setImageResource(R.drawable.ic_picture);
            } else if (ext.matches("(?i)3gp|mpg|mpeg|m2ts|mpe|mp4|avi|wmv|m4v|mov|asf|mkv|webm|ogv|3g2")) {
                imageView.setImageResource(R.drawable.video);
            } else if (ext.matches("(?i)txt|rtf")) {
                imageView.setImageResource(R.drawable.ic_doc);
            } else if (ext.matches("(?i)docx?|dotx?|docm|dotm|docb")) {
                imageView.setImageResource(R.drawable.ic_doc);
            } else if (ext.matches("(?i)pptx?|potx?|pp[ts]x?|sld[xm]")) {
                imageView.setImageResource(R.drawable.ppt);
            } else if (ext.equalsIgnoreCase("pdf")) {
                imageView.setImageResource(R.drawable.pdf);
            } else if (ext.matches("(?i)xlsx?|xltx?|xl[mbsa]|xla[m]|xls?")) {
                imageView.setImageResource(R.drawable.ic_xls);
            } else if (ext.matches("(?i)zip|rar|7z|7zip")) {
                imageView.setImageResource(R.drawable.ic_zip);
            } else if (ext.equalsIgnoreCase("apk")) {
                imageView.setImageResource(R.drawable.ic_apk);
            } else if (ext.equalsIgnoreCase("ftp")) {
                imageView.setImageResource(R.drawable.ic_ftp);
            } else if (ext.equalsIgnoreCase("html")) {
                imageView.setImageResource(R.drawable.ic_html);
            } else if (ext.equalsIgnoreCase("chm")) {
                imageView.setImageResource(R.drawable.ic_chmm);
            } else if (ext.equalsIgnoreCase("exe") || ext.equalsIgnoreCase("msi")) {
                imageView.setImageResource(R.drawable.ic_exe);
            } else if (ext.equalsIgnoreCase("dmg") || ext.equalsIgnoreCase("ipa")) {
                imageView.setImageResource(R.drawable.ic_ipa);
            } else if (ext.equalsIgnoreCase("dll") || ext.equalsIgnoreCase("dat")) {
                imageView.setImageResource(R.drawable.dll);
            } else if (ext.equalsIgnoreCase("iso") || ext.equalsIgnoreCase("bin")) {
                imageView.setImageResource(R.drawable.iso);
            } else if (ext.matches("(?i)tar|gz|bz2|gzip")) {
                imageView.setImageResource(R.drawable.ic_zip);
            } else if (ext.matches("(?i)swf|flv")) {
                imageView.setImageResource(R.drawable.ic_flv);
            } else if (ext.matches("(?i)psd")) {
                imageView.setImageResource(R.drawable.ic_psd);
            } else {//if all fails display the unknown icon
                imageView.setImageResource(R.drawable.unknown);
            }
        }
        return rowView;
    }

    /**
     * Returns the text after the last dot, without the dot: "a.b.JPG" gives "JPG", "notes" gives
     * "" and "file." gives "", which matches no branch and leads to the unknown icon.
     */
    private static String getFileExtension(String fileName) {
        int lastIndex = fileName.lastIndexOf('.');
        if (lastIndex == -1) {
            return "";  // Handle files without extensions
        } else {
            return fileName.substring(lastIndex + 1);
        }
    }
}
