/*
 * Launches the picker once, waits until its preview image is set, prints the gallery count, the
 * selection and the labels of three buttons, then draws the whole window at 480 by 800 into a PNG.
 * It asserts nothing, so its output is for looking at rather than for checking.
 */
package com.bralavan.elephantpictures;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app as a launcher does, prints what the screen shows and writes it to target/screens/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        WallpaperPickerActivity activity = App.launch().get();
        ImageView preview = activity.findViewById(R.id.denny);
        // settle polls at most 500 times, 10 ms apart, so after about five seconds it returns even
        // if the preview is still empty, and the printed flag then shows false.
        App.settle(() -> preview.getDrawable() != null);

        Gallery gallery = activity.findViewById(R.id.flores);
        System.out.println("gallery items: " + gallery.getCount() + ", selected: " + gallery.getSelectedItemPosition()
                + ", preview shown: " + (preview.getDrawable() != null));
        for (int id : new int[] {R.id.kirk, R.id.assemblies, R.id.enzymes}) {
            System.out.println("button: " + ((Button) activity.findViewById(id)).getText());
        }

        View root = activity.getWindow().getDecorView();
        // Measuring and laying out at exactly 480 by 800 makes the view tree match the size of the
        // bitmap below, so the drawing fills it edge to edge.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the directory the tests run from; mkdirs creates target/screens
        // when it is absent.
        File out = new File("target/screens/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // Quality 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen: " + out.getAbsolutePath());
    }
}
