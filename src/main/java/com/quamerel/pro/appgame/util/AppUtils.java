/*
 * Static helpers shared across the app. They format dates, times, hours and file sizes, wrap
 * Google Analytics and Firebase crash reporting, fire intents for sharing, store pages and
 * feedback mail, and check network and ringer state. They keep no state of their own; the
 * analytics helpers fetch the tracker from the application singleton on each call. Most wrap their
 * work in try/catch and, on failure, return an empty string, false or a plain fallback instead of
 * throwing, so callers get no error signal.
 */
package com.quamerel.pro.appgame.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crash.FirebaseCrash;
import com.quamerel.pro.appgame.MyApplication;
import com.quamerel.pro.appgame.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AppUtils {

    public static String twoDigits(int n) {
        try {
            // Pads to at least two digits: 7 gives "07", 42 stays "42" and 123 stays "123".
            return new DecimalFormat("00").format(n);
        } catch (Exception e) {
            return "" + n;
        }
    }

    public static String formatDate(long timeMillis) {
        try {
            Calendar dateCalendar = Calendar.getInstance();
            dateCalendar.setTimeInMillis(timeMillis);
            // The month abbreviation comes from the default locale, giving day, short month name
            // and four-digit year joined by dashes.
            return new SimpleDateFormat("dd-MMM-yyyy").format(dateCalendar.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatTime(long timeMillis, boolean is24) {
        try {
            String amPm;
            Calendar dateCalendar = Calendar.getInstance();
            dateCalendar.setTimeInMillis(timeMillis);
            if (is24) {
                // The 24-hour form puts spaces around the colon, as in "09 : 05", while the
                // 12-hour form below writes "09:05 AM".
                return twoDigits(dateCalendar.get(Calendar.HOUR_OF_DAY)) + " : " + twoDigits(dateCalendar.get(Calendar.MINUTE));
            }
            if (dateCalendar.get(Calendar.AM_PM) == Calendar.AM) {
                amPm = "AM";
            } else {
                amPm = "PM";
            }
            // Calendar.HOUR runs 0 to 11, and its 0 shows as 12, so 12:30 PM renders as "12:30 PM"
            // and midnight as "12:xx AM".
            return twoDigits(dateCalendar.get(Calendar.HOUR) == 0 ? 12 : dateCalendar.get(Calendar.HOUR)) + ":" + twoDigits(dateCalendar.get(Calendar.MINUTE)) + " " + amPm;
        } catch (Exception e) {
            return "";
        }
    }


    public static String reformatDate(String dateStr) {
        try {
            SimpleDateFormat fmt1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            SimpleDateFormat fmt2 = new SimpleDateFormat("dd-MMM-yyyy");
            // Input must be year-month-day digits. Parsing is fixed to English, while output uses
            // the default locale. On a parse failure the exception goes to crash reporting and the
            // original text is returned unchanged.
            return fmt2.format(fmt1.parse(dateStr));
        } catch (Exception e) {
            logException(e);
        }
        return dateStr;
    }

    public static String formatCalendar(Calendar date) {
        try {
            // A null calendar throws inside the try and yields "".
            return new SimpleDateFormat("dd-MMM-yyyy").format(date.getTime());
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Gives the same output as formatTime, but for the current moment.
     */
    public static String formatCurrentTime(boolean is24) {
        try {
            String amPm;
            Calendar date = Calendar.getInstance();
            if (is24) {
                return twoDigits(date.get(Calendar.HOUR_OF_DAY)) + " : " + twoDigits(date.get(Calendar.MINUTE));
            }
            if (date.get(Calendar.AM_PM) == Calendar.AM) {
                amPm = "AM";
            } else {
                amPm = "PM";
            }
            return twoDigits(date.get(Calendar.HOUR) == 0 ? 12 : date.get(Calendar.HOUR)) + ":" + twoDigits(date.get(Calendar.MINUTE)) + " " + amPm;
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * hour is expected in 0 to 23. In 12-hour mode noon gives "12:mm PM", midnight "12:mm AM" and
     * 13 gives "01:mm PM", the same as formatTime.
     */
    public static String formatHourMinute(boolean is24, int hour, int minute) {
        try {
            String timeString;
            if (is24) {
                timeString = twoDigits(hour) + " : " + twoDigits(minute);
            } else {
                if (hour < 12) {
                    timeString = twoDigits(hour == 0 ? 12 : hour) + ":" + twoDigits(minute) + " AM";
                } else {
                    timeString = twoDigits(hour == 12 ? 12 : hour - 12) + ":" + twoDigits(minute) + " PM";
                }
            }
            return timeString;
        } catch (Exception e) {
            return twoDigits(hour) + ":" + twoDigits(minute);
        }
    }

    public static void shareFile(Context context, String filename) {

        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.share_subject));
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filename));
            context.startActivity(shareIntent);

        } catch (Exception e) {

        }
    }


    public static void logException(Exception e) {
        try {
            // Failures inside the crash reporter are swallowed, so logging never throws into the
            // caller.
            FirebaseCrash.report(e);
        } catch (Exception e1) {

        }
    }

    public static void trackEvent(String action, String label, String category, long value) {

        try {

            // The tracker comes from the application singleton. If getting it or sending fails,
            // the event is silently lost.
            Tracker tracker = MyApplication.getInstance().getTracker();
            HitBuilders.EventBuilder hitBuilder = new HitBuilders.EventBuilder();

            hitBuilder.setAction(action);

            if (label != null) {
                hitBuilder.setLabel(label);
            }

            if (category != null) {
                hitBuilder.setCategory(category);
            }

            // Zero means no value, so an event whose real value is 0 is sent without one.
            if (value != 0) {
                hitBuilder.setValue(value);
            }

            tracker.send(hitBuilder.build());

        } catch (Exception e) {

        }


    }


    public static boolean isNetworkConnected(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // Returns true as soon as any listed network is CONNECTED. A missing service or list
            // gives false.
            NetworkInfo[] ni = cm.getAllNetworkInfo();
            if (ni != null) {
                for (int i = 0; i < ni.length; i++) {
                    if (ni[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String getReminderTypeName(int type) {
        // Maps reminder type codes 0 to 10 to display names. Any other code, including a negative
        // one, gives "Default".
        switch (type) {
            case 0:
                return "Birthday";
            case 1:
                return "Anniversary";
            case 2:
                return "Meetings";
            case 3:
                return "Calls";
            case 4:
                return "Medicines";
            case 5:
                return "Bills";
            case 6:
                return "Grocery";
            case 7:
                return "TV Show";
            case 8:
                return "Exercise";
            case 9:
                return "Custom";
            case 10:
                return "Wake up";
            default:
                return "Default";
        }
    }

    public static String formatMonthYear(long date) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            // The full month name comes from Android's DateFormat in the device locale.
            return DateFormat.format("MMMM, yyyyy", calendar).toString();

        } catch (Exception e) {
            return "";
        }
    }


    // Human-readable size: SI units step by 1000, binary units by 1024
    public static String formatFileSize(long size, boolean si) {

        try {
            int unit = si ? 1000 : 1024;
            // Sizes below one unit print as plain bytes, and so do negative sizes, since they are
            // below the unit too.
            if (size < unit) {
                return size + " B";
            }
            // exp is the largest power of the unit not above size. With binary units, 1536 gives
            // exp 1, prefix "K" plus "i", and "1.5 KiB". With SI units, 1500 gives "1.5 kB".
            int exp = (int) (Math.log(size) / Math.log(unit));
            String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
            // String.format uses the default locale, so the decimal mark can be a comma.
            return String.format("%.1f %sB", size / Math.pow(unit, exp), pre);
        } catch (Exception e) {
            return "";
        }

    }


    public static void shareApp(Context context) {
        String appPackageName = context.getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The message names the app and links its Play Store page, built from the package name.
        // The chooser offers any app that accepts plain text.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Take a look at '" + context.getString(R.string.app_name) + "' - https://play.google.com/store/apps/details?id=" + appPackageName);
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, "Share via"));
    }


    public static void logMessage(String message) {
        try {
            FirebaseCrash.log(message);
        } catch (Exception e) {

        }
    }


    public static boolean isPastDate(Calendar calendar) {

        try {
            Calendar currentTime = Calendar.getInstance();
            // True only when now is strictly after the given moment, so an equal time gives false.
            // A null calendar throws inside the try and also gives false.
            return (currentTime.compareTo(calendar) > 0);
        } catch (Exception e) {

        }
        return false;
    }


    public static String formatWeekday(long date) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            // "EE" gives the short weekday name, such as "Mon" in English.
            return DateFormat.format("EE", calendar).toString();

        } catch (Exception e) {
            return "";
        }
    }

    public static void openAppStore(Context context) {
        String appPackageName = context.getPackageName();

        try {
            // Tries the store app's market: scheme first. When no app handles it, the same page
            // opens through the web URL.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public static void trackScreen(String name) {
        try {
            Tracker t = MyApplication.getInstance().getTracker();
            // The screen name stays set on the shared tracker, so later hits from it carry this
            // name too.
            t.setScreenName(name);
            t.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {

        }
    }


    public static boolean isSilentMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Vibrate mode counts as silent too; only normal ringer mode gives false.
        return (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT || audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE);
    }

    public static void sendFeedbackEmail(Context context) {
        try {
            String brand = Build.BRAND;
            String model = Build.MODEL;
            String androidVersion = Build.VERSION.RELEASE;
            Intent sendTo = new Intent();
            sendTo.setAction(Intent.ACTION_SENDTO);
            Uri uri = Uri.parse("mailto:support@feedback.example");
            sendTo.setData(uri);
            sendTo.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " " + context.getResources().getString(R.string.help));
            // The body begins with the device brand, model and OS release, so the message carries
            // device details.
            sendTo.putExtra(Intent.EXTRA_TEXT, "***** DEVICE INFORMATION *****\nBrand: " + brand + "\nModel: " + model + "\nAndroid OS: " + androidVersion + "\nApp Version: 2.2" + "\n***** DEVICE INFORMATION *****\n\n");
            // The chooser opens only if some app can handle mailto; otherwise a toast explains,
            // instead of the start call throwing.
            if (sendTo.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(Intent.createChooser(sendTo, "Select"));
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.no_email_message), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {

        }
    }
}
