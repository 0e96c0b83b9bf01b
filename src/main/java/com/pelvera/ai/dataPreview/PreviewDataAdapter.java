/*
 * A BaseAdapter over a list of FileModel items that the caller shares with it. getView decodes
 * each file into a reduced thumbnail and wires the checkbox and the image to one toggle. Selection
 * lives in each FileModel's selected field, and the callback receives that whole list after every
 * toggle.
 */
package com.pelvera.ai.dataPreview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.pelvera.ai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of captured images/frames. Ticking a thumbnail toggles its selection and tells the listener.
 */
public class PreviewDataAdapter extends BaseAdapter {

    public interface OnCheckboxListener {
        void onCheckboxListener(View v, List<FileModel> files);
    }

    private final Context context;
    private final ArrayList<FileModel> files;
    private final OnCheckboxListener listener;

    public PreviewDataAdapter(Context context, ArrayList<FileModel> files, OnCheckboxListener listener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the grid offers one; the lookups below then rebind its image,
        // checkbox and click handlers.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.preview_data_item, parent, false);
        FileModel file = files.get(position);
        ImageView thumbnail = convertView.findViewById(R.id.preview_image);
        CheckBox checkBox = convertView.findViewById(R.id.preview_checkbox);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at one eighth of each side, so a 4000x3000 photo becomes a 500x375 bitmap with
        // one sixty-fourth of the pixels. decodeFile returns null for an unreadable file, which
        // leaves the thumbnail empty.
        options.inSampleSize = 8;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getFilePath(), options);
        thumbnail.setImageBitmap(bitmap);

        // Clears any change listener before setChecked, so restoring a recycled row's state fires
        // nothing.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(file.isSelected());
        View.OnClickListener toggle = v -> {
            file.selected = !file.selected;
            checkBox.setChecked(file.selected);
            // Passes the whole list rather than the toggled item, so the receiver counts the
            // selected items itself.
            listener.onCheckboxListener(v, files);
        };
        checkBox.setOnClickListener(toggle);
        thumbnail.setOnClickListener(toggle);
        return convertView;
    }

    /**
     * The grid starts no screen for a result; the activity forwards every result here all the same.
     */
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
    }
}
