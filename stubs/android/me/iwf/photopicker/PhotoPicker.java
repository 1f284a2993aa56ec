// Stand-in for the photo picker library me.iwf.photopicker (not served): asks for photos with the
// picker's request code and extras; the caller or a test answers with the chosen paths under
// "SELECTED_PHOTOS" in the result intent.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPicker {

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {

        private Intent intent = new Intent(Intent.ACTION_PICK).setType("image/*");

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            intent.putExtra("MAX_COUNT", photoCount);
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            intent.putExtra("SHOW_CAMERA", showCamera);
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            intent.putExtra("PREVIEW_ENABLED", previewEnabled);
            return this;
        }

        public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
            intent.putStringArrayListExtra("ORIGINAL_PHOTOS", selected);
            return this;
        }

        /**
         * Opens any app taking ACTION_PICK, not the picker's own screen.
         */
        public void start(Activity activity) {
            activity.startActivityForResult(intent, 233);
        }
    }
}
