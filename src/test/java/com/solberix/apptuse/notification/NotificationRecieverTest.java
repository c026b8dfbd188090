/*
 * Broadcasts push intents to the Robolectric application and checks what the app's receiver does
 * with them. The checks cover the notification posted through the shadow NotificationManager, the
 * row written to the notification table, the alertActive preference and the mark on the home
 * screen. Each test starts from a fresh database. push sends the intent and idles the main looper,
 * so the receiver and its queued work have run. The image test polls in a loop, because Picasso
 * fetches its picture off the main thread.
 */
package com.solberix.apptuse.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.solberix.apptuse.R;
import com.solberix.apptuse.TestDatabase;
import com.solberix.apptuse.databases.DatabaseHelper;
import com.solberix.apptuse.helper.PreferenceHelper;
import com.solberix.apptuse.slide.SlidingActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationRecieverTest {

	private Application app;
	private DatabaseHelper databaseHelper;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// fresh points the singleton at this test's database, so rows recorded by earlier tests do
		// not appear.
		databaseHelper = TestDatabase.fresh();
	}

	private void push(String... keysAndValues) {
		// com.google.android.c2dm.intent.RECEIVE is the action that push messages arrive with.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException
		// when the last key has no value.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
		}
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Notification> posted() {
		ShadowNotificationManager manager = shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Lists every notification currently posted; cancelAll empties it.
		return manager.getAllNotifications();
	}

	private String recorded() {
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(
				"SELECT title, message, image, deep_link FROM notification", null);
		StringBuilder rows = new StringBuilder();
		while (cursor.moveToNext()) {
			rows.append(cursor.getString(0)).append(", ").append(cursor.getString(1)).append(", ")
					.append(cursor.getString(2)).append(", ").append(cursor.getString(3)).append(";");
		}
		cursor.close();
		return rows.toString();
	}

	private static int mark(SlidingActivity activity) {
		return activity.findViewById(R.id.tvNotificationMark).getVisibility();
	}

	/** A push is posted, opens the home screen with its deep link, is recorded and marked. */
	@Test
	public void pushIsPostedRecordedAndMarked() {
		// The home screen exists before the push, so the mark can be shown at once.
		SlidingActivity home = Robolectric.buildActivity(SlidingActivity.class).setup().get();
		// Starts hidden, because alertActive is still unset.
		assertEquals(View.GONE, mark(home));

		// The test expects nt, nm and apptuse_dl to give the title, the message and the deep link.
		push("nt", "Sale", "nm", "50% off", "apptuse_dl", "app://c/5");

		assertEquals(1, posted().size());
		Notification notification = posted().get(0);
		assertEquals("Sale", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("50% off", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SlidingActivity.class.getName(), opens.getComponent().getClassName());
		// The deep link reaches SlidingActivity under the extra wzrk_dl.
		assertEquals("app://c/5", opens.getStringExtra("wzrk_dl"));
		// No image key was sent, so the image column is null.
		assertEquals("Sale, 50% off, null, app://c/5;", recorded());
		assertEquals("1", new PreferenceHelper(app).getPreference("alertActive"));
		assertEquals(View.VISIBLE, mark(home));

		// Started later, the home screen still shows the mark.
		assertEquals(View.VISIBLE, mark(Robolectric.buildActivity(SlidingActivity.class).setup().get()));
	}

	@Test
	public void gcmKeysWithAnImagePostABigPictureOnceItArrives() throws Exception {
		// Robolectric.setupContentProvider creates the provider and registers it under the given
		// authority.
		Robolectric.setupContentProvider(PicassoProvider.class, "com.solberix.apptuse.com.squareup.picasso");
		File image = new File(app.getCacheDir(), "sale.png");
		// Copies the launcher icon into the cache directory, so a real file URL exists for the
		// picture key.
		InputStream in = app.getResources().openRawResource(R.drawable.ic_launcher);
		FileOutputStream out = new FileOutputStream(image);
		byte[] buffer = new byte[4096];
		// read returns -1 at the end of the stream, which stops the loop.
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		out.close();
		String address = "file://" + image.getAbsolutePath();

		// Here the gcm.notification.* keys carry the title and body instead of nt and nm, and
		// wzrk_bp names the picture.
		push("gcm.notification.title", "Hi", "gcm.notification.body", "There", "wzrk_bp", address);
		// The picture loads asynchronously, so the notification can appear only after several
		// looper turns.
		awaitPosted();

		assertEquals(1, posted().size());
		Notification notification = posted().get(0);
		assertEquals("Hi", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertTrue(notification.extras.containsKey(Notification.EXTRA_PICTURE));
		// The body reaches SlidingActivity under the extra fbody.
		assertEquals("There", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("fbody"));
		// Unlike the first push, the image is recorded and deep_link is null.
		assertEquals("Hi, There, " + address + ", null;", recorded());

		// An image that cannot be had still leaves the text posted.
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// The ".gone" suffix names a file that does not exist, so the image load fails.
		push("nt", "Hi", "nm", "Again", "wzrk_bp", address + ".gone");
		awaitPosted();
		// Even though the load failed, exactly one notification is posted, without EXTRA_PICTURE.
		assertEquals(1, posted().size());
		assertFalse(posted().get(0).extras.containsKey(Notification.EXTRA_PICTURE));
	}

	private void awaitPosted() throws InterruptedException {
		// At most 100 rounds of 50 ms, about five seconds. The loop stops early once something is
		// posted. On a timeout, the asserts that follow report a missing notification.
		for (int i = 0; i < 100 && posted().isEmpty(); i++) {
			// Picasso batches its results on its own thread after a delay of the (paused) clock.
			Thread.sleep(50);
			// idleFor moves the paused clock on by the same 50 ms and runs whatever falls due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	@Test
	public void blankMessagePostsAndRecordsNothing() {
		// The test expects a message of only spaces to be treated as blank.
		push("nt", "x", "nm", "   ");

		assertTrue(posted().isEmpty());
		assertEquals("", recorded());
		// alertActive stays unset, and a missing key reads as "" through PreferenceHelper.
		assertEquals("", new PreferenceHelper(app).getPreference("alertActive"));
	}
}
