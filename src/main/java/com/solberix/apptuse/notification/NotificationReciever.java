/*
 * Turns an incoming push broadcast into a system notification, a database row and a foreground
 * signal to SlidingActivity. onReceive reads the title and message from the extras, stops at once
 * if the message is blank, then builds launchIntent and, via generateBuilder, the shared builder.
 * Without an image URL, showNotification posts right away; with one, Picasso loads the image and
 * the target posts it later. The receiver's fields carry title, message, builder and launchIntent
 * from onReceive to those later callbacks, so the builder must exist before either posting path
 * runs.
 */
package com.solberix.apptuse.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.solberix.apptuse.R;
import com.solberix.apptuse.databases.DatabaseHelper;
import com.solberix.apptuse.helper.CustomLogger;
import com.solberix.apptuse.helper.PreferenceHelper;
import com.solberix.apptuse.slide.SlidingActivity;
import com.solberix.apptuse.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

public class NotificationReciever extends WakefulBroadcastReceiver {

	/**
	 * These fields are filled while onReceive runs and read again by the target's callbacks, which
	 * can fire after onReceive has returned.
	 */
	String notificationTitle = null;
	String notificationMessage = null;
	String notificationImage = null;
	String notificationDL = null;
	Context context;
	Intent launchIntent;

	/**
	 * Created by generateBuilder; both showNotification and the image callbacks need it to be
	 * non-null.
	 */
	NotificationCompat.Builder builder;

	// Picasso holds a target only weakly, so each one is kept here until its image arrives or fails.
	static final Set<Target> loadingTargets = new HashSet<Target>();

	@Override
	public void onReceive(Context context, Intent intent) {

        this.context = context;
        Bundle bundle = intent.getExtras();

		// A message can arrive under "nm"/"nt" or
		// "gcm.notification.body"/"gcm.notification.title". If both kinds are present, the one the
		// loop visits last sets the field.
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			// The key match ignores case, so "NM" is read the same as "nm".
			if (key.equalsIgnoreCase("nm")) {

				CustomLogger.showLog("notification ", "message = "
						+ value.toString());
				notificationMessage = value.toString();

			}

			if (key.equalsIgnoreCase("nt")) {
				notificationTitle = value.toString();
				CustomLogger.showLog("notification ",
						"title = " + value.toString());
			}

            if (key.equalsIgnoreCase("gcm.notification.body")) {

                CustomLogger.showLog("notification ", "message = "
                        + value.toString());
                notificationMessage = value.toString();

            }

            if (key.equalsIgnoreCase("gcm.notification.title")) {
                CustomLogger.showLog("notification ", "message = "
                        + value.toString());
                notificationTitle = value.toString();
            }

            CustomLogger.showLog("notification ","NotificationReciever  : " + String.format(" %s %s ", key,value.toString()));
        }

        // A null, empty or whitespace-only message ends processing here. For example, "   " trims
        // to "", so nothing is posted, no preference is saved and no database row is added.
        if (notificationMessage == null
                || notificationMessage.length() == 0
                || notificationMessage.trim().isEmpty()) {
            return;
        }

        launchIntent = new Intent(context, SlidingActivity.class);

        // All the original extras are copied, so SlidingActivity receives the full push payload as
        // well as the keys added below.
        launchIntent.putExtras(intent.getExtras());
        launchIntent.putExtra("wzrk_rts", System.currentTimeMillis());
        // SINGLE_TOP with CLEAR_TOP reuses a SlidingActivity that is already running and removes
        // any activities above it, instead of stacking a new copy.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The resolved title and body are added under "ftitle"/"fbody" only for the
        // "gcm.notification" form of the payload.
        if(bundle.containsKey("gcm.notification.body")) {
            launchIntent.putExtra("ftitle",notificationTitle);
            launchIntent.putExtra("fbody",notificationMessage);
        }

        if (bundle.containsKey("wzrk_dl")) {
            String dl = bundle.getString("wzrk_dl");
            notificationDL = dl;
            launchIntent.putExtra("wzrk_dl", dl);
        }

        // Both deep-link keys are stored as "wzrk_dl". This check runs second, so when both are
        // present "apptuse_dl" wins, both in the extra and in notificationDL.
        if (bundle.containsKey("apptuse_dl")){
            String dl = bundle.getString("apptuse_dl");
            notificationDL = dl;
            launchIntent.putExtra("wzrk_dl",dl);
        }

        // The builder is built here, after the loop has set title and message, and before either
        // posting path below uses it.
        generateBuilder(context, bundle);

        // With an image URL, the notification is posted from the target's onBitmapLoaded or
        // onBitmapFailed callback, not here.
        if (bundle.containsKey("wzrk_bp")) {
            String serverImagePath = bundle.getString("wzrk_bp");
            notificationImage = serverImagePath;
            loadingTargets.add(target);
            Picasso.get().load(serverImagePath).into(target);
        } else {
            showNotification(context);
        }

        // This flag is saved even when the notification is still waiting for its image.
        new PreferenceHelper(context).saveName("alertActive", "1");

        boolean isAlive = Utils.isAppOnForeground(context, context.getPackageName());

        // The static call on SlidingActivity is made only when the app is in the foreground.
        if (isAlive) {
            SlidingActivity.setNotificationEnable();
        }
        // The row is written now, with the image URL if there is one, before any image load has
        // finished.
        addToDatabase(context);
    }

	/**
	 * Builds the notification from the title and message fields read by the loop. A sound is set
	 * only when "wzrk_sound" equals "true", ignoring case; otherwise no sound is set.
	 */
	private void generateBuilder(Context context, Bundle bundle) {

		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_launcher);
		builder = new NotificationCompat.Builder(context)
				.setContentTitle(notificationTitle)
				.setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true)
				.setLargeIcon(largeIcon).setContentText(notificationMessage);

		if (bundle.containsKey("wzrk_sound")) {
			if (bundle.getString("wzrk_sound").equalsIgnoreCase("true")) {
				builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
			}
		}

	}

	/**
	 * The request code comes from the current time cast to int, so each post usually gets its own
	 * PendingIntent and FLAG_UPDATE_CURRENT does not overwrite an earlier one's extras. The
	 * notification id is Math.random()*100 truncated, a value from 0 to 99, and a post that reuses
	 * an id replaces the notification that had it.
	 */
	private void showNotification(Context context) {

		PendingIntent notifyIntent = PendingIntent.getActivity(context,
				(int) System.currentTimeMillis(), launchIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(notifyIntent);

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		mNotificationManager.notify((int) (Math.random() * 100),
				builder.build());

	}

	/**
	 * Each receiver instance has its own target, which reads that receiver's builder, message and
	 * context.
	 */
	Target target = new Target() {
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			loadingTargets.remove(this);
			// When the notification is expanded, the picture is shown with the message as its
			// summary line.
			builder.setStyle(new NotificationCompat.BigPictureStyle()
					.bigPicture(bitmap).setSummaryText(notificationMessage));
			showNotification(context);
		}

		@Override
		public void onBitmapFailed(Exception e, Drawable errorDrawable) {
			// Without its image the notification is still posted, as plain text.
			loadingTargets.remove(this);
			showNotification(context);
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {

		}
	};

	/**
	 * Title, image URL and deep link are stored as they are, so each can be null if the push did
	 * not contain it.
	 */
	private void addToDatabase(Context context) {

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
		databaseHelper.addNotificationEntry(notificationTitle,
				notificationMessage, notificationImage, notificationDL);

	}

}
