/*
 * Displays a single image whose URI arrives as an intent extra; putImageUri writes that extra
 * under the same key onCreate reads.
 */
package net.weltedor.vaya.features.attachment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import net.weltedor.vaya.R;

/**
 * Shows one image given as a URI extra.
 */
public class ImageViewer extends Activity {

    public static void putImageUri(Intent intent, String uri) {
        intent.putExtra("image_uri", uri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer);
        ImageView image = (ImageView) findViewById(R.id.image_viewer_image);
        String uri = getIntent().getStringExtra("image_uri");
        // Without the extra the activity opens with an empty image view.
        if (uri != null) {
            image.setImageURI(Uri.parse(uri));
        }
    }
}
