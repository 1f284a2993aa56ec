// Stand-in for the photo picker library me.iwf.photopicker (not served): asks to preview the given
// photos with the preview's request code; the caller or a test answers with the photos kept under
// "SELECTED_PHOTOS" in the result intent.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPreview {

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {

        private Intent intent = new Intent(Intent.ACTION_VIEW);

        public PhotoPreviewBuilder setPhotos(ArrayList<String> photos) {
            intent.putStringArrayListExtra("photos", photos);
            return this;
        }

        public PhotoPreviewBuilder setCurrentItem(int currentItem) {
            intent.putExtra("current_item", currentItem);
            return this;
        }

        /**
         * Opens any ACTION_VIEW app, not the library's preview screen.
         */
        public void start(Activity activity) {
            activity.startActivityForResult(intent, 666);
        }
    }
}
