/*
 * Drives the customer note-picture screen end to end against the fake server. It writes a real
 * JPEG into the cache directory, opens the screen for customer 1, picks the album option from the
 * picture menu and feeds the album result back by hand. On save it checks three things: the
 * success toast, an image URL stored on the customer record, and an uploaded file record whose
 * size equals the picture's byte length.
 */
package com.brivinex.eke.activity.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;

import com.brivinex.eke.activity.AppTestCase;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.controller.EditExtraPicActivity;
import com.brivinex.eke.activity.model.vo.ImageItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** A customer's note picture is picked from the album, uploaded and saved on the customer. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditExtraPicTest extends AppTestCase {

    @Test
    public void pickedPictureIsUploadedAndSavedOnTheCustomer() throws Exception {
        startServer("customers_shop.json");
        signIn("13800138000", "eke123456");
        // Set before the activity is built, so the storage state is already in place when the
        // screen starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = new File(app().getCacheDir(), "note.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // With the class's native graphics mode, compress writes real JPEG bytes for this 8x8
            // bitmap. The file's length is compared with the uploaded size at the end.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(app(), EditExtraPicActivity.class).putExtra("customer_id", 1L);
        EditExtraPicActivity activity = Robolectric.buildActivity(EditExtraPicActivity.class, intent).setup().get();

        // the picture menu, then "从相册选取图片"
        activity.findViewById(R.id.editextrapic_im).performClick();
        // The picture menu is shown asynchronously, so the looper runs until a dialog exists. Its
        // first bottom button is the album choice.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_button_container)).getChildAt(0).performClick();
        // The album screen is started for a result, and request code 1003 is what routes the reply
        // back to this screen.
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1003, album.requestCode);
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(new ImageItem(picture.getPath()));
        // Hands the picked item back as the album would: RESULT_OK, with the list under the "data"
        // extra.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("data", picked));

        activity.findViewById(R.id.right_text_view).performClick();
        // Saving uploads the file and then writes the customer, so the test waits on the toast
        // rather than for a fixed time.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        String saved = server.find("customers", "id", 1).getString("avatarComment");
        assertTrue(saved, saved.startsWith("https://images.example/"));
        String key = saved.substring(saved.lastIndexOf('/') + 1);
        assertEquals(picture.length(), server.find("files", "key", key).getLongValue("size"));
    }
}
