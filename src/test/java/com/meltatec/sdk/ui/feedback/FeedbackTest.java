/*
 * Drives the example game's customer-service screens under Robolectric with a signed-in player.
 * The path runs from the game's Feedback button through the question hub, FAQ list, question form,
 * gallery and message thread. Each screen opens the next by starting an activity; the next helper
 * takes that started intent, checks its target and builds the activity, so the tests move one
 * screen at a time. Requests go to the local server, whose records the tests read and change
 * directly, and waitFor polls for answers that arrive later. The tests supply permission answers,
 * dialog presses and list layout through the helpers at the end.
 */
package com.meltatec.sdk.ui.feedback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.meltatec.example.MainActivity;
import com.meltatec.sdk.R;
import com.meltatec.sdk.SdkTestCase;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.ui.dialog.AceImagePreviewDialog;
import com.meltatec.sdk.ui.gallery.GalleryActivity;
import com.meltatec.sdk.ui.gallery.widget.MediaPhotoLayout;
import com.meltatec.sdk.ui.person.OMMyQuestionInfoActivity;
import com.meltatec.sdk.ui.person.OMMyQuestionListActivity;
import com.meltatec.sdk.ui.person.OMQuestionActivity;
import com.meltatec.sdk.ui.person.OMQuestionListActivity;
import com.meltatec.sdk.ui.person.OMSubmitQuestionActivity;
import com.meltatec.sdk.ui.person.OMWebViewActivity;
import com.meltatec.standin.PlatformServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J15: customer service from the example game's "Feedback" button, signed in, against the stand-in. */
public class FeedbackTest extends SdkTestCase {
    /**
     * The Robolectric application, whose shadow records the activities started from the screens
     * and the permissions granted.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity game;

    @Before
    public void signIn() {
        // The game's activity is set up first so its Feedback button exists. Sign-in completes
        // later, so the test waits for isLogin.
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        MeltatecSdKApi.startFuntapLogin("player-" + System.nanoTime());
        waitFor("the sign-in", () -> OMGameConfig.getInstance().isLogin());
    }

    @Test
    public void feedbackFromTheGameButton() {
        // FAQs in categories 1 and 2. The FAQ screen reached from the game entry shows category 1,
        // as the count below checks.
        server.addFaq(1, "How do I level up?", "Play more.");
        server.addFaq(2, "Refunds", "Ask support.");
        click(game, "Feedback");
        OMQuestionActivity hub = next(OMQuestionActivity.class);

        // Views are clicked directly, and the hub built here is reused for the later branches.
        hub.feedbackGameLayout.performClick();
        OMQuestionListActivity faqs = next(OMQuestionListActivity.class);
        // The test waits until the list adapter is no longer null.
        waitFor("the FAQ list", () -> faqs.adapter != null);
        // The server may hold FAQs from other tests, so the expected count comes from its list.
        // The row at games - 1 is the category-1 FAQ added last, which is this test's FAQ.
        int games = (int) server.faqs.stream().filter(f -> f.typeId == 1).count();
        assertEquals(games, faqs.adapter.getItemCount());
        View faq = row(faqs.recyclerView, games - 1);
        assertEquals("How do I level up?", text(faq, R.id.question_title));
        faq.performClick();
        OMWebViewActivity page = next(OMWebViewActivity.class);
        assertEquals("Question details", text(page.getWindow().getDecorView(), R.id.title_text));
        // reduce((a, b) -> b) keeps the last category-1 FAQ, which gives the id in the expected
        // page URL.
        PlatformServer.Faq entry = server.faqs.stream().filter(f -> f.typeId == 1).reduce((a, b) -> b).get();
        assertEquals(server.host() + "/faq/" + entry.id, shadowOf(page.browser.getWebView()).getLastLoadedUrl());

        hub.submitQuestionLayout.performClick();
        OMSubmitQuestionActivity form = next(OMSubmitQuestionActivity.class);
        // Spinner position 2 is stored as type 3 on the server, as the assertion below shows. The
        // spaces around the email must be trimmed before sending.
        form.questionSpinner.setSelection(2);
        form.emailEdit.setText(" player@example.com ");
        form.messageEdit.setText("My gems are gone");
        form.submitButton.performClick();
        // A successful submit opens the thread screen and finishes the form. The new question's id
        // is read from the thread screen.
        OMMyQuestionInfoActivity thread = next(OMMyQuestionInfoActivity.class);
        assertEquals("Your question has been sent.", toast());
        assertTrue(form.isFinishing());
        PlatformServer.Question q = server.questions.get(thread.questionId);
        assertEquals(3, q.typeId);
        assertEquals("player@example.com", q.contact);
        // No picture was picked, so the first message carries none.
        assertTrue(q.messages.get(0).pics.isEmpty());

        // The reply written on the server shows up as Answered in the list and as the second
        // message in the thread.
        server.reply(q.id, "We gave them back.");
        hub.myQuestionLayout.performClick();
        OMMyQuestionListActivity mine = next(OMMyQuestionListActivity.class);
        waitFor("my questions", () -> mine.adapter != null);
        // The player is new in this test, so this question is row 0.
        View item = row(mine.recyclerView, 0);
        assertEquals("My gems are gone", text(item, R.id.question_title));
        assertEquals("Answered", text(item, R.id.question_status));
        item.performClick();
        OMMyQuestionInfoActivity again = next(OMMyQuestionInfoActivity.class);
        // The thread loads after the screen opens, so the test waits for the question and the
        // reply.
        waitFor("the thread", () -> again.chatList.size() == 2);
        assertEquals("We gave them back.", text(row(again.recyclerView, 1), R.id.question_message_text));
        again.messageEditText.setText("Thanks!");
        again.sendMessageLayout.performClick();
        // Sending reaches the server later. Once the message arrives, the input field must already
        // be empty.
        waitFor("the reply at the stand-in", () -> q.messages.size() == 3);
        assertEquals("Thanks!", q.messages.get(2).text);
        assertEquals("", again.messageEditText.getText().toString());
    }

    /** The picture: the read permission, the gallery, Luban, the multipart upload, the thread and its preview. */
    @Test
    public void questionAndReplyWithAPicture() throws Exception {
        // The picture goes into the media store with a 400x400 size and real PNG bytes registered
        // for its URI, so the gallery can list it and the compressor can read it.
        byte[] png = noisePng();
        ContentValues shot = new ContentValues();
        shot.put(MediaStore.Images.Media.DISPLAY_NAME, "shot.png");
        shot.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        shot.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Screenshots");
        shot.put(MediaStore.Images.Media.WIDTH, 400);
        shot.put(MediaStore.Images.Media.HEIGHT, 400);
        Uri shotUri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(shotUri, () -> new ByteArrayInputStream(png));

        click(game, "Feedback");
        next(OMQuestionActivity.class).submitQuestionLayout.performClick();
        OMSubmitQuestionActivity form = next(OMSubmitQuestionActivity.class);
        // Tapping the picture slot first asks for the storage read right. The test grants it and
        // delivers the answer, and the form then starts the gallery for a result.
        form.defaultImageLayout.performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started().getAction());
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, shadowOf(form).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        answer(form, PackageManager.PERMISSION_GRANTED);
        Intent pick = started();
        // The gallery is built by hand from the form's intent, like every screen here.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        waitFor("the gallery", () -> gallery.adapter.getItemCount() == 1);
        // Two album entries are offered. Choosing the second shows its bucket name, and the single
        // picture is still listed.
        assertEquals(2, gallery.spinner.adapter.getCount());
        gallery.selectedAlbumText.performClick();
        assertTrue(gallery.spinner.popupWindow.isShowing());
        gallery.spinner.popupWindow.performItemClick(1);
        assertFalse(gallery.spinner.popupWindow.isShowing());
        assertEquals(gallery.albums.get(1).bucketName, gallery.selectedAlbumText.getText().toString());
        assertEquals(1, gallery.adapter.getItemCount());
        // The confirm button is hidden while no picture is checked.
        assertEquals(View.GONE, gallery.confirmButton.getVisibility());
        ((MediaPhotoLayout) row(gallery.recyclerView, 0)).checkView.performClick();
        assertTrue(((MediaPhotoLayout) row(gallery.recyclerView, 0)).checkView.isChecked());
        gallery.confirmButton.performClick();
        // The test hands the gallery's result to the form itself, as the answer to the pick
        // request.
        Intent chosen = shadowOf(gallery).getResultIntent();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, chosen);
        // Compression finishes later, so the test waits for the selected file. Its path in
        // luban_disk_cache shows the picture was compressed rather than sent as picked.
        waitFor("the compressed picture", () -> form.selectedImageFile != null);
        assertTrue(form.selectedImageFile.getPath().contains("luban_disk_cache"));
        assertEquals(View.VISIBLE, form.selectImageLayout.getVisibility());

        form.emailEdit.setText("player@example.com");
        form.messageEdit.setText("See the screenshot");
        form.submitButton.performClick();
        OMMyQuestionInfoActivity thread = next(OMMyQuestionInfoActivity.class);
        PlatformServer.Question q = server.questions.get(thread.questionId);
        String url = q.messages.get(0).pics.get(0);
        // The upload is found by the last path segment of the URL stored with the first message.
        byte[] sent = server.pictures.get(url.substring(url.lastIndexOf('/') + 1));
        // The upload is smaller than the noise PNG and starts with JPEG's marker bytes, so it was
        // re-encoded.
        assertTrue(sent.length < png.length);
        assertEquals((byte) 0xFF, sent[0]);
        assertEquals((byte) 0xD8, sent[1]);

        waitFor("the thread", () -> thread.chatList.size() == 2);
        assertEquals(url, thread.chatList.get(1).getPic());
        // Tapping the picture in the thread opens the preview dialog.
        row(thread.recyclerView, 1).findViewById(R.id.question_image).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AceImagePreviewDialog);

        // The picture reply reuses the same chosen result. It reaches the server as a message with
        // text "image" and one picture, and the thread grows to three entries.
        thread.sendImageLayout.performClick();
        Intent pick2 = started();
        assertEquals(GalleryActivity.class.getName(), pick2.getComponent().getClassName());
        shadowOf(thread).receiveResult(pick2, Activity.RESULT_OK, chosen);
        waitFor("the picture reply", () -> q.messages.size() == 2);
        assertEquals("image", q.messages.get(1).text);
        assertEquals(1, q.messages.get(1).pics.size());
        assertEquals(3, thread.chatList.size());
    }

    /** Mistakes are answered on the screen and nothing is sent; without Zendesk there is no red dot. */
    @Test
    public void harmlessMistakes() {
        // No feedback red dot is expected for this player.
        assertFalse(MeltatecSdKApi.checkFeedbackRedDot());
        // The question count is taken first, to show that none of the mistakes below sends
        // anything.
        int asked = server.questions.size();
        click(game, "Feedback");
        next(OMQuestionActivity.class).submitQuestionLayout.performClick();
        OMSubmitQuestionActivity form = next(OMSubmitQuestionActivity.class);
        form.messageEdit.setText("Help");
        form.submitButton.performClick();
        assertEquals("Please enter a valid email address.", toast());
        // An incomplete address is refused and also cleared from the field.
        form.emailEdit.setText("player@");
        form.submitButton.performClick();
        assertEquals("Please enter a valid email address.", toast());
        assertEquals("", form.emailEdit.getText().toString());
        form.emailEdit.setText("player@example.com");
        // A message of only spaces counts as empty.
        form.messageEdit.setText("   ");
        form.submitButton.performClick();
        assertEquals("Please describe your problem.", toast());
        assertEquals(asked, server.questions.size());

        form.messageEdit.setText("Help");
        form.submitButton.performClick();
        OMMyQuestionInfoActivity thread = next(OMMyQuestionInfoActivity.class);
        waitFor("the thread", () -> thread.chatList.size() == 1);
        // A blank reply is refused, and neither the thread nor the server's record gains a
        // message.
        thread.messageEditText.setText("  ");
        thread.sendMessageLayout.performClick();
        assertEquals("Please enter a message.", toast());
        assertEquals(1, thread.chatList.size());
        assertEquals(1, server.questions.get(thread.questionId).messages.size());
    }

    /** The picture's rights: all denied ones are asked again, settings for the rest, a rotated screen after settings. */
    @Test
    public void pictureRightsAskedAgainThenInSettings() {
        click(game, "Feedback");
        next(OMQuestionActivity.class).submitQuestionLayout.performClick();
        // The form is built through a controller so the same screen can be recreated later, as
        // after a rotation.
        ActivityController<OMSubmitQuestionActivity> screen = Robolectric.buildActivity(OMSubmitQuestionActivity.class, started()).setup();
        OMSubmitQuestionActivity form = screen.get();
        String camera = Manifest.permission.CAMERA, storage = Manifest.permission.READ_EXTERNAL_STORAGE;
        // Storage has a rationale to show, so after both rights are denied the dialog's OK asks
        // for both again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        form.permissionHelper.launchMultiplePermission(new String[]{camera, storage}, "Pictures need access", true);
        answer(form, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        okOnDialog();
        assertArrayEquals(new String[]{camera, storage}, shadowOf(form).getLastRequestedPermission().requestedPermissions);
        // In the second round, camera is denied with no rationale and storage is granted, so the
        // dialog's OK leads to the app's settings page.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage, false);
        shadowOf(app).grantPermissions(storage);
        answer(form, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        okOnDialog();
        ShadowActivity.IntentForResult settings;
        // Activities started for a result are drained up to the settings intent, skipping any
        // started before it.
        do {
            settings = shadowOf(form).getNextStartedActivityForResult();
        } while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.intent.getAction()));
        assertFalse("no gallery while the camera is denied", galleryOpened());
        // After recreation, the settings result is dispatched to the new screen's registry by its
        // request code. A cancelled return with the camera still denied must not open the gallery.
        screen.recreate();
        screen.get().getActivityResultRegistry().dispatchResult(settings.requestCode, Activity.RESULT_CANCELED, null);
        assertFalse(galleryOpened());
    }

    /**
     * Drains the started activities and reports whether any of them targets the gallery. Because
     * it consumes them, a later call sees only activities started after this one.
     */
    private boolean galleryOpened() {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && GalleryActivity.class.getName().equals(i.getComponent().getClassName())) return true;
        }
        return false;
    }

    /** From API 33 the gallery also reads with the image right alone. */
    @Test
    public void galleryReadsWithTheImageRight() {
        // Only READ_MEDIA_IMAGES is granted, with no storage right, and the gallery must still
        // list the one inserted picture.
        ContentValues shot = new ContentValues();
        shot.put(MediaStore.Images.Media.DISPLAY_NAME, "shot.png");
        shot.put(MediaStore.Images.Media.WIDTH, 400);
        shot.put(MediaStore.Images.Media.HEIGHT, 400);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        waitFor("the gallery", () -> gallery.adapter.getItemCount() == 1);
    }

    /** Lists that fail to load stop their spinner and say so. */
    @Test
    public void listsThatFailToLoadSaySo() {
        click(game, "Feedback");
        OMQuestionActivity hub = next(OMQuestionActivity.class);
        // Revoking the player's tokens on the server, after the hub is open, makes the list
        // requests that follow fail.
        server.revokeTokens(OMGameConfig.getInstance().getUser().getUser_id());
        hub.feedbackGameLayout.performClick();
        OMQuestionListActivity faqs = next(OMQuestionListActivity.class);
        waitFor("the FAQ list's failure", () -> faqs.progressBar.getVisibility() == View.GONE);
        assertEquals("Network error, please check your connection.", toast());
        hub.myQuestionLayout.performClick();
        OMMyQuestionListActivity mine = next(OMMyQuestionListActivity.class);
        waitFor("my questions' failure", () -> mine.progressBar.getVisibility() == View.GONE);
        assertEquals(View.GONE, mine.recyclerView.getVisibility());
        // The thread screen is built with no intent, and its load fails the same way.
        OMMyQuestionInfoActivity thread = Robolectric.buildActivity(OMMyQuestionInfoActivity.class).setup().get();
        waitFor("the thread's failure", () -> thread.progressBar.getVisibility() == View.GONE);
        assertEquals("Network error, please check your connection.", toast());
    }

    /** The system's answer to the last request; the request is then no longer pending, as after Android's own answer. */
    private static void answer(Activity screen, int... results) {
        // Activity declines a new permission request while mHasCurrentPermissionsRequest is set,
        // so the flag is cleared before the result is delivered. The ask-again step in
        // pictureRightsAskedAgainThenInSettings relies on this.
        ShadowActivity.PermissionsRequest ask = shadowOf(screen).getLastRequestedPermission();
        ReflectionHelpers.setField(screen, "mHasCurrentPermissionsRequest", false);
        screen.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, results);
        // Idling the main looper runs what the result posted, such as a dialog or a newly started
        // screen.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Presses the positive button of the latest AlertDialog, then runs the work that press posts.
     */
    private static void okOnDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Intent started() {
        // Screens start later, so the helper waits for one and then takes it, which removes it
        // from the queue.
        waitFor("a started screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private <T extends Activity> T next(Class<T> screen) {
        Intent intent = started();
        // Fails at once if a different screen started, then builds the activity from that same
        // intent so its extras reach it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Measures and lays out the list at 1080 by 4000 pixels so its row views exist before
     * findViewByPosition is asked for one.
     */
    static View row(RecyclerView list, int position) {
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The toast's text is read from the tv_content view inside the toast's view.
     */
    static String toast() {
        return text(ShadowToast.getLatestToast().getView(), R.id.tv_content);
    }

    /** A 400x400 PNG of noise: well over Luban's 100 KB, so it is re-encoded as JPEG. */
    private static byte[] noisePng() throws Exception {
        // Random pixels from a fixed seed make a PNG that compresses poorly, and the same one on
        // every run.
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(15);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
