/*
 * Binds an array of file paths to list rows, showing each path's name, full path and modification
 * time and an icon chosen by its extension, with image and video thumbnails loaded off the UI
 * thread. The constructor publishes the array into StaticVariables.fileNamesListArray, and
 * getCount and getView read rows from that static, so the adapter constructed last decides what
 * every bound row shows. In multi-select mode a row's checkbox adds or removes its path in the
 * shared StaticVariables.list, and the select-all flag pre-fills that list. Each image or video
 * row starts its own AsyncTask, whose bitmap is applied on the UI thread when it finishes.
 */
package com.developer.fileexplorer.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.developer.fileexplorer.R;
import com.developer.fileexplorer.StaticVariables;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FilesListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Decides at inflation whether a row's checkbox is wired up or hidden.
     */
    boolean isMultiSelect;
    Bitmap bitmap;
    /**
     * Filled with one false per path at construction.
     */
    private ArrayList<Boolean> checkedItems = new ArrayList<>();

    private String[] arrayListModified;

    /**
     * Holds only the most recently started image task; each image row bind replaces it.
     */
    LoadImagesThumbs longoperation;
    LoadVideoThumbs videooperation;

    /**
     * With multi-select and select-all both set, each path not yet in StaticVariables.list is
     * appended, so the list never gains a duplicate here; for example, paths {a, b} with the list
     * already holding a adds only b.
     */
    public FilesListAdapter(Context context, String[] fileNamesListArray, boolean isMultiSelect) {
        this.context = context;
        StaticVariables.fileNamesListArray = fileNamesListArray;
        this.isMultiSelect = isMultiSelect;
        arrayListModified = fileNamesListArray;
        for (int i = 0; i < fileNamesListArray.length; i++) {
            checkedItems.add(false);
            if (isMultiSelect && StaticVariables.selectall && !StaticVariables.list.contains(fileNamesListArray[i])) {
                StaticVariables.list.add(fileNamesListArray[i]);
            }
        }
    }

    /**
     * Copies every element except the one at index into an array one shorter, keeping order:
     * {"a","b","c"} with index 1 gives {"a","c"}. The index must lie in 0..length-1, because an
     * index outside that range makes the loop copy all elements into the shorter array and throw
     * ArrayIndexOutOfBoundsException; an empty input throws NegativeArraySizeException.
     */
    public static String[] removeElement(String[] arr, int index) {
        String[] newArr = new String[arr.length - 1];
        int j = 0;
        for (int i = 0; i < arr.length; i++) {
            if (i != index) {
                newArr[j] = arr[i];
                j++;
            }
        }
        return newArr;
    }

    /**
     * Caches a row's child views and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    private static class ViewHolder {
        TextView textView, dateModified;
        CheckBox checkBox;
        ImageView imageView;
        FrameLayout frame;
        AppCompatImageView directoryArrow;
        TextView filePathLabel;
        TextView size;
        ImageView videoIcon;
    }


    /**
     * Returns the text after the last dot, or "" if there is none: "photo.JPG" gives "JPG",
     * "README" gives "", and "archive." gives "".
     */
    private static String getFileExtension(String fileName) {
        int dotIndex = fileName.lastIndexOf('.');
        return (dotIndex == -1) ? "" : fileName.substring(dotIndex + 1);
    }


    /**
     * Each position is its own view type, so the ListView hands a recycled row back only to the
     * same position; the checkbox listener, which captures the position when the row is inflated,
     * therefore keeps pointing at the right path.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Must be at least 1 and larger than every type getItemViewType returns; with 5 paths the
     * types are 0 to 4 and the count is 5, and an empty list still reports 1.
     */
    @Override
    public int getViewTypeCount() {
        return (getCount() > 0) ? getCount() : 1;
    }




    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Records the last bound position in shared state; the checkbox listener sets it again on
        // click.
        StaticVariables.position = position;
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.list_item, parent, false);
            holder = new ViewHolder();

            holder.textView = convertView.findViewById(R.id.grid_item_label);
            holder.checkBox = convertView.findViewById(R.id.checkBox1);
            holder.imageView = convertView.findViewById(R.id.grid_item_image);
            holder.frame = convertView.findViewById(R.id.frame);
            holder.directoryArrow = convertView.findViewById(R.id.directoryArrow);
            holder.dateModified = convertView.findViewById(R.id.dateModified);
            holder.filePathLabel = convertView.findViewById(R.id.path_to_directory_current);
            holder.size = convertView.findViewById(R.id.directorySize);
            holder.videoIcon = convertView.findViewById(R.id.videoIcon);
            // Checkbox wiring happens only when a row is first inflated; recycled rows keep their
            // listener and checked state.
            if (isMultiSelect) {

                // Under select-all, new rows start visible and checked, matching the constructor
                // having already added every path to StaticVariables.list.
                if (StaticVariables.selectall) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(true);
                    Log.e("Select All", StaticVariables.selectall + "size:: " + StaticVariables.list.size());
                }
                // The click has already toggled the box, so isChecked reads the new state: checked
                // appends the path, unchecked removes the first equal entry through
                // List.remove(Object).
                holder.checkBox.setOnClickListener(v -> {
                    StaticVariables.position = position;
                    if (holder.checkBox.isChecked()) {
                        holder.checkBox.setChecked(true);
                        String file_item = StaticVariables.fileNamesListArray[position];
                        StaticVariables.list.add(file_item);
                        Log.e("after check size", StaticVariables.list.size() + "checbox size" + checkedItems.size());

                    } else {
                        holder.checkBox.setChecked(false);
                        StaticVariables.list.remove(StaticVariables.fileNamesListArray[position]);
                       Log.e("after remove size", StaticVariables.list.size() + "");

                    }
                });
                Log.e("list size else", StaticVariables.list.size() + "");
            } else {
                // Single-select rows hide the box and clear select-all, so a later multi-select
                // adapter does not pre-fill the list.
                holder.checkBox.setVisibility(View.GONE);
                StaticVariables.selectall = false;
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The zip browser's click handler reads this label back from the tapped row to learn which
        // path it shows.
        holder.filePathLabel.setText(StaticVariables.fileNamesListArray[position]);
        final File file = new File(StaticVariables.fileNamesListArray[position]);
        holder.textView.setText(file.getName());
        // File.lastModified returns 0 for a missing or unreadable file, which formats as the epoch
        // in the device's time zone using the 24-hour pattern below.
        long lastModified = file.lastModified();
        String lastModifiedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lastModified));
        holder.dateModified.setText(lastModifiedDate);
        // The fade-in runs on every bind, including rebinding a recycled row.
        Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        convertView.startAnimation(myAnim);

        String extension = getFileExtension(file.getName());
        // Folders show their child count, for example " - (3)" for three entries; when listFiles
        // returns null, as for an unreadable folder, the size text is left as it was.
        if (file.isDirectory()) {
            holder.imageView.setImageResource(R.drawable.ic_folder);
            File[] files = file.listFiles();
            if (files != null) {
                int fileCount = files.length;
                holder.size.setText(" - (" + fileCount + ")");
            }
        } else if (extension.matches("(?i)wav|mp3|mp2|ogg|aac|ac3|aiff|m4a|ape|au|flac|dts|wma")) {
            holder.size.setVisibility(View.GONE);
            holder.directoryArrow.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.ic_audio);
            //Images...............................................................................................................
        } else if (extension.matches("(?i)jpe?g|png|gif|tiff?|bmp|jfif|exif|rif|ppm|pgm|pbm|pnm|webp|bpg|temp")) {
            holder.size.setVisibility(View.GONE);
            holder.directoryArrow.setVisibility(View.GONE);
            // The placeholder stays until the background task delivers a thumbnail.
            if (bitmap == null) {
                holder.imageView.setImageResource(R.drawable.ic_picture);
            }
            // A new task starts on every bind of an image row, so scrolling back to a row decodes
            // its file again.
            longoperation = new LoadImagesThumbs(holder.imageView, StaticVariables.fileNamesListArray[position]);
            longoperation.execute();
            //Video...............................................................................................................
        } else if (extension.matches("(?i)3gp|mpg|mpeg|m2ts|mpe|mp4|avi|wmv|m4v|mov|asf|mkv|webm|ogv|3g2")) {
            holder.size.setVisibility(View.GONE);
            holder.directoryArrow.setVisibility(View.GONE);

            if (bitmap == null) {
                holder.imageView.setImageResource(R.drawable.ic_picture);
            }
            // The play badge is passed to the task, which shows it only once a video thumbnail has
            // been produced.
            holder.videoIcon = convertView.findViewById(R.id.videoIcon);
            videooperation = new LoadVideoThumbs(holder.imageView, StaticVariables.fileNamesListArray[position], holder.videoIcon);
            videooperation.execute();
            //Documents...............................................................................................................
        } else if (extension.matches("(?i)txt|rtf")) {
            holder.size.setVisibility(View.GONE);
            holder.directoryArrow.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.ic_doc);
        } else if (extension.matches("(?i)docx?|dotx?|docm|dotm|docb")) {
            holder.size.setVisibility(View.GONE);
            holder.directoryArrow.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.ic_doc);
        } else if (extension.matches("(?i)pptx?|potx?|pp[ts]x?|sld[xm]")) {
            holder.size.setVisibility(View.GONE);
            holder.directoryArrow.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.ppt);
        } else if (extension.equalsIgnoreCase("pdf")) {
            holder.size.setVisibility(View.GONE);
            holder.directoryArrow.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.pdf);
        } else if (extension.matches("(?i)xlsx?|xltx?|xl[mbsa]|xla[m]|xls?")) {
            holder.size.setVisibility(View.GONE);
            holder.directoryArrow.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.ic_xls);
        } else if (extension.matches("(?i)zip|rar|7z|7zip")) {
            holder.size.setVisibility(View.GONE);
            holder.directoryArrow.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.ic_zip);
        } else if (extension.equalsIgnoreCase("apk")) {
            holder.size.setVisibility(View.GONE);
            holder.directoryArrow.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.ic_apk);
        } else if (extension.equalsIgnoreCase("ftp")) {
            holder.size.setVisibility(View.GONE);
            holder.directoryArrow.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.ic_ftp);
        } else if (extension.equalsIgnoreCase("html")) {
            holder.size.setVisibility(View.GONE);
            holder.directoryArrow.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.ic_html);
        } else if (extension.equalsIgnoreCase("chm")) {
            holder.size.setVisibility(View.GONE);
            holder.directoryArrow.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.ic_chmm);
        } else if (extension.equalsIgnoreCase("exe") || extension.equalsIgnoreCase("msi")) {

            holder.size.setVisibility(View.GONE);
            holder.directoryArrow.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.ic_exe);
        } else if (extension.equalsIgnoreCase("dmg") || extension.equalsIgnoreCase("ipa")) {

            holder.size.setVisibility(View.GONE);
            holder.directoryArrow.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.ic_ipa);
        } else if (extension.equalsIgnoreCase("dll") || extension.equalsIgnoreCase("dat")) {

            holder.size.setVisibility(View.GONE);
            holder.directoryArrow.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.dll);
        } else if (extension.equalsIgnoreCase("iso") || extension.equalsIgnoreCase("bin")) {

            holder.size.setVisibility(View.GONE);
            holder.directoryArrow.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.iso);
        } else if (extension.matches("(?i)tar|gz|bz2|gzip")) {
            holder.size.setVisibility(View.GONE);
            holder.directoryArrow.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.ic_zip);
        } else if (extension.matches("(?i)swf|flv")) {
            holder.size.setVisibility(View.GONE);
            holder.directoryArrow.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.ic_flv);
        } else if (extension.matches("(?i)psd")) {
            holder.size.setVisibility(View.GONE);
            holder.directoryArrow.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.ic_psd);
        } else {
            holder.size.setVisibility(View.GONE);
            holder.directoryArrow.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.unknown);
        }
        return convertView;
    }

    /**
     * Returns the position itself as an Integer, not the path.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // Reads the shared array, so the count follows whichever adapter was constructed last.
        return StaticVariables.fileNamesListArray.length;
    }

    /**
     * Rebinds the visible rows, which read their paths again from
     * StaticVariables.fileNamesListArray.
     */
    public void updateAdapter() {
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id passed to click listeners carries no row information.
        return 0;
    }

    /**
     * Decodes the whole image file on a background thread, scales it to 72 by 72 pixels without
     * keeping its aspect ratio, and sets it on the row's image view on the UI thread.
     */
    private class LoadImagesThumbs extends AsyncTask<String, Void, Bitmap> {

        String imagePath;
        ImageView imageView;


        public LoadImagesThumbs(ImageView imageView, String imagePath) {
            this.imageView = imageView;
            this.imagePath = imagePath;

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap newbitmap = null;
            try {
                // decodeFile returns null for an unreadable or unsupported file;
                // createScaledBitmap then throws, the catch prints it, and null is returned,
                // leaving the placeholder in place.
                newbitmap = BitmapFactory.decodeFile(imagePath);
                newbitmap = Bitmap.createScaledBitmap(newbitmap, 72, 72, false);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                newbitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return newbitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null result leaves the placeholder icon unchanged.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }

        }
    }


    /**
     * Builds a video thumbnail in the background and, on success, shows it together with the play
     * badge.
     */
    private class LoadVideoThumbs extends AsyncTask<String, Void, Bitmap> {

        String imagePath;
        ImageView imageView, videoIcon;


        public LoadVideoThumbs(ImageView imageView, String imagePath, ImageView videoIcon) {
            this.imageView = imageView;
            this.imagePath = imagePath;
            this.videoIcon = videoIcon;

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Bitmap doInBackground(String... strings) {

            // Takes the micro-sized frame and center-crops it to 72 by 72; if no frame can be
            // extracted, extractThumbnail also returns null.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(imagePath, MediaStore.Video.Thumbnails.MICRO_KIND);
            return ThumbnailUtils.extractThumbnail(bitmap, 72, 72);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The badge appears only when a thumbnail was produced, so failed videos keep the
            // plain placeholder.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                videoIcon.setVisibility(View.VISIBLE);
            }

        }
    }


}
