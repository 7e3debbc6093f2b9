/*
 * Stand-in for the gallery app's crop screen (com.android.camera.CropImageActivity). It
 * centre-crops the given image to the aspect "aspectX":"aspectY", scales it to
 * "outputX"x"outputY", writes it as JPEG to the EXTRA_OUTPUT URI and returns that URI as the
 * result's data.
 */
package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    /**
     * The screen shows nothing and finishes inside onCreate, unlike the gallery's crop screen,
     * where the user moves the crop box before it saves.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = (Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            Bitmap source = load(intent.getData());
            if (source == null || output == null) {
                setResult(RESULT_CANCELED);
            } else {
                Bitmap cropped = crop(source, intent.getIntExtra("aspectX", source.getWidth()),
                        intent.getIntExtra("aspectY", source.getHeight()));
                int width = intent.getIntExtra("outputX", cropped.getWidth());
                int height = intent.getIntExtra("outputY", cropped.getHeight());
                save(Bitmap.createScaledBitmap(cropped, width, height, true), output);
                setResult(RESULT_OK, new Intent().setData(output));
            }
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Bitmap load(Uri uri) throws IOException {
        if (uri == null) {
            return null;
        }
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    private static Bitmap crop(Bitmap source, int aspectX, int aspectY) {
        int width = source.getWidth();
        int height = source.getHeight();
        if ((long) width * aspectY > (long) height * aspectX) {
            width = (int) ((long) height * aspectX / aspectY);
        } else {
            height = (int) ((long) width * aspectY / aspectX);
        }
        return Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2,
                width, height);
    }

    private static void save(Bitmap image, Uri output) throws IOException {
        File file = new File(output.getPath());
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }
}
