/*
 * Keeps players out of the game until they accept an agreement, and stores that acceptance in
 * private shared preferences. CheckEnterGame reads the stored flag. If the flag is set, jumpMain
 * runs at once; if not, the agreement dialog opens. Accepting stores the flag and calls jumpMain.
 * Declining opens a second dialog, which can lead back to the first dialog or close the activity.
 * Both dialogs turn fixed character ranges of a string resource into links, and each link opens
 * ChannelActivity with a page address in the "url" extra. jumpMain does nothing here; subclasses
 * supply its behaviour.
 */
package org.cocos2dx.cpp.xieyi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.shengtu.twltcs.R;

public abstract class FirstActivityBase extends Activity {
    private AlertDialog dialog;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The preferences file name and key are shared by the read in checkHasAgreeEnter and the write
     * after acceptance, so the two must stay in step.
     */
    public static String FILE_CONF_NAME = "conf";
    public static String GAME_SIGN = "ProtectionAgreement";

    /**
     * A missing key falls back to "0", so a fresh install returns false. Any other stored value
     * counts as agreed, and this class only ever writes "1".
     */
    public Boolean checkHasAgreeEnter() {
        SharedPreferences preferences = this.getSharedPreferences(FILE_CONF_NAME, Context.MODE_PRIVATE);
        String enter = preferences.getString(GAME_SIGN, "0");
        return !enter.equals("0");
    }

    public void CheckEnterGame() {
        if (checkHasAgreeEnter()) {
            jumpMain();
        } else {
            showDialogTipUserProtectionAgreement();
        }
    }

    /**
     * Each link in both dialogs opens one of these four pages through ChannelActivity.
     */
    private final String privacy_url = "http://docs.studio.example/Privacy.html?game_id=S";
    private final String user_url = "http://docs.studio.example/register.html?game_id=S";
    private final String children_url = "http://docs.studio.example/children.html?game_id=S";
    private final String channel_url = "https://docs.studio.example/privacy_SDK.html";

    private void showDialogTipUserProtectionAgreement() {
        //拼写字符串
        String message = getString(R.string.protection_view_text);
        SpannableString spannedString = new SpannableString(message);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.BLACK);
        // The whole text is first coloured black as a base, and the link ranges are then coloured
        // green on top of it.
        spannedString.setSpan(span, 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(FirstActivityBase.this, ChannelActivity.class);
                intent.putExtra("url", user_url);
                startActivity(intent);
            }
        };
        // Offsets are UTF-16 indices into protection_view_text, and the end index is exclusive. So
        // 95 to 103 covers eight characters, 95 through 102. If the resource text changes, these
        // ranges must change with it, or the links land on the wrong words. setSpan throws
        // IndexOutOfBoundsException if an end index passes the text length.
        spannedString.setSpan(clickableSpan, 95, 103, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedString.setSpan(new ForegroundColorSpan(Color.GREEN), 95, 103, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(FirstActivityBase.this, ChannelActivity.class);
                intent.putExtra("url", privacy_url);
                startActivity(intent);
            }
        };
        // Each range begins one character after the previous one ends (103, then 104), leaving a
        // one-character gap between links.
        spannedString.setSpan(clickableSpan, 104, 112, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedString.setSpan(new ForegroundColorSpan(Color.GREEN), 104, 112, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(FirstActivityBase.this, ChannelActivity.class);
                intent.putExtra("url", children_url);
                startActivity(intent);
            }
        };
        // This range is 10 characters long (113 to 122), and the next one is 11 characters long
        // (124 to 134).
        spannedString.setSpan(clickableSpan, 113, 123, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedString.setSpan(new ForegroundColorSpan(Color.GREEN), 113, 123, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(FirstActivityBase.this, ChannelActivity.class);
                intent.putExtra("url", channel_url);
                startActivity(intent);
            }
        };
        spannedString.setSpan(clickableSpan, 124, 135, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedString.setSpan(new ForegroundColorSpan(Color.GREEN), 124, 135, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Passing true keeps the layout's own title and button labels.
        FXAlertDialog dialog = new FXAlertDialog(FirstActivityBase.this, spannedString, true);
        dialog.setListener(new FXCallback() {
            @Override
            public void onResult(boolean confirm) {
                if (confirm) {
                    // apply() writes asynchronously, but the in-memory value updates at once, so a
                    // check made right after this already sees the agreement.
                    SharedPreferences preferences = FirstActivityBase.this.getSharedPreferences(FILE_CONF_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(GAME_SIGN, "1");
                    editor.apply();
                    jumpMain();
                } else {
                    // Declining stores nothing, so the agreement dialog appears again on the next
                    // launch.
                    showDontAgreeDialog();
                }
            }
        });
        dialog.show();

    }

    /**
     * Built like the first dialog, but uses dont_agree_view_text and routes its buttons back to
     * the first dialog or out of the activity.
     */
    private void showDontAgreeDialog() {
        String text = getString(R.string.dont_agree_view_text);

        SpannableString spannedString = new SpannableString(text);

        spannedString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(FirstActivityBase.this, ChannelActivity.class);
                intent.putExtra("url", user_url);
                startActivity(intent);
            }
        };
        // These offsets index into dont_agree_view_text. The four links have the same lengths as
        // in the first dialog: 8, 8, 10 and 11 characters.
        int start = 5;
        int end =13;
        spannedString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedString.setSpan(new ForegroundColorSpan(Color.GREEN), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //隐私政策----START
        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(FirstActivityBase.this, ChannelActivity.class);
                intent.putExtra("url", privacy_url);
                startActivity(intent);
            }
        };
        start = 14;
        end = 22;
        spannedString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedString.setSpan(new ForegroundColorSpan(Color.GREEN), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(FirstActivityBase.this, ChannelActivity.class);
                intent.putExtra("url", children_url);
                startActivity(intent);
            }
        };
        start = 23;
        end = 33;
        spannedString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedString.setSpan(new ForegroundColorSpan(Color.GREEN), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(FirstActivityBase.this, ChannelActivity.class);
                intent.putExtra("url", channel_url);
                startActivity(intent);
            }
        };
        start = 34;
        end = 45;
        spannedString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedString.setSpan(new ForegroundColorSpan(Color.GREEN), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Colours the last 10 characters gray. For a 60-character text, that covers indices 50
        // through 59.
        spannedString.setSpan(new ForegroundColorSpan(Color.GRAY), text.length() - 10, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Passing false makes FXAlertDialog swap in its own title and labels. Its OK button,
        // labelled 我再想想, returns true here.
        FXAlertDialog dialog = new FXAlertDialog(FirstActivityBase.this, spannedString, false);
        dialog.setListener(new FXCallback() {
            @Override
            public void onResult(boolean confirm) {
                if (confirm) {
                    // Each pass builds a new dialog, because the previous one was dismissed after
                    // the click.
                    showDialogTipUserProtectionAgreement();
                } else {
                    // Closes the activity without storing the flag, so the user is asked again on
                    // the next start.
                    finish();
                }
            }
        });
        dialog.show();

    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Called only after agreement, either stored or just given. Subclasses override it to move on
     * to the game.
     */
    public void jumpMain() {
    }
}
