package com.bravovio.mcd;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Draws an activity's window into a PNG. Needs @GraphicsMode(NATIVE) for real pixels. */
final class Screenshots {
    private Screenshots() {}

    /** True when nativeruntime-dist-compat ships a library for this OS and CPU (1.0.19 has none for Linux on Arm). */
    static boolean nativeRuntimeAvailable() {
        String os = System.getProperty("os.name").toLowerCase();
        String arch = System.getProperty("os.arch").replace("amd64", "x86_64").replace("arm64", "aarch64");
        String lib = os.contains("linux") ? "linux/" + arch + "/librobolectric-nativeruntime.so"
                : os.contains("mac") ? "mac/" + arch + "/librobolectric-nativeruntime.dylib"
                : "windows/" + arch + "/robolectric-nativeruntime.dll";
        return Screenshots.class.getClassLoader().getResource("native/" + lib) != null;
    }

    /** Draws the activity's whole window (decor view) into a new bitmap. */
    static Bitmap render(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    static File save(Bitmap bitmap, File png) throws IOException {
        File dir = png.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("PNG encoding failed");
            }
        }
        return png;
    }

    static File save(Activity activity, File png) throws IOException {
        return save(render(activity), png);
    }
}
