/*
 * Runs the settings screen: each row opens a lock, email, icon or alert activity, or makes one
 * AdsFacade call. onCreateView looks up every row and label, opens the "emailPref" preferences and
 * attaches click handlers. refreshToggles shows or hides rows according to AdsFacade's ad-ready
 * and premium state. refreshLabels fills in the lock type, break-in status, motion type and email
 * state, and hides motion settings on devices without an accelerometer. Both refresh methods use
 * views and emailPrefs assigned in onCreateView, so they must run after it. Public static flags
 * are set before the email and password screens are launched through the host activity with
 * request code 3.
 */
package app.folders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.galnezo.galleryvault.applock.Activity.Activity_Break_In_Alert;
import com.galnezo.galleryvault.applock.Activity.Activity_Change_App_Icon;
import com.galnezo.galleryvault.applock.Activity.Activity_SafeMotion;
import com.galnezo.galleryvault.applock.Activity.MainActivity;
import com.galnezo.galleryvault.applock.Activity.Password.Activity_ChangePassword;
import com.galnezo.galleryvault.applock.Activity.Password.Activity_ChangePasswordType;
import com.galnezo.galleryvault.applock.Activity.Password.Activity_LockType;
import com.galnezo.galleryvault.applock.Activity.Password.Activity_PasswordVerification;
import com.galnezo.galleryvault.applock.Activity.Password.Activity_SetEditEmail;

import lock.LockType;
import lock.LockTypeInfo;

import settings.AppLockSettings.AppLockSettingsHelper;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import app.gallery.AdsFacade;
import app.gallery.UrlUtils;

import labels.ToggleText;

/**
 * Settings screen. Row visibility and labels are refreshed from onViewCreated and again from onResume,
 * so changes made on other screens appear when onResume runs.
 */
public class SettingsFragment extends Fragment {
    private TextView versionText;
    /**
     * Reassigned by every onCreateView, so it refers to the most recently inflated view.
     */
    public TextView currentLockText;
    private RelativeLayout safeMotionRow;
    private RelativeLayout changePasswordRow;
    private RelativeLayout changeEmailRow;
    private RelativeLayout changeIconRow;
    private RelativeLayout breakInAlertRow;
    private RelativeLayout passwordLockRow;
    private RelativeLayout feedbackRow;
    private RelativeLayout helpRow;
    private RelativeLayout privacyRow;
    private RelativeLayout shareRow;
    private RelativeLayout moreRow;
    private RelativeLayout pinRow;
    private RelativeLayout themeRow;
    private TextView lockStateText;
    private View dividerTop;
    private View dividerBottom;
    private View dividerEmail;

    private TextView breakInStatusText;
    private TextView lockTypeText;
    private RelativeLayout editEmailRow;
    private TextView emailText;
    /**
     * Opened in onCreateView from the private "emailPref" file; refreshLabels reads its "email"
     * key, so it must be assigned before any refresh.
     */
    private SharedPreferences emailPrefs;
    /**
     * Reset to false by the password-lock row just before verification starts.
     */
    public static boolean passwordChangePending = false;

    /**
     * Set to true just before password verification is launched from the password-lock row; this
     * class never sets it back to false.
     */
    public static boolean openingPasswordVerification = false;
    /**
     * Set to true whenever the change-email row opens Activity_SetEditEmail; the edit-email row
     * opens the same screen without touching it.
     */
    public static boolean editEmailPending = false;

    /**
     * Starts the email screen with plain startActivity, so no result comes back and no flag is
     * set, unlike onChangeEmailClick.
     */
    private void openEditEmail(View v) {
        Intent intent = new Intent(getContext(), Activity_SetEditEmail.class);
        startActivity(intent);
    }

    /**
     * Static, so it can be used as the method reference in moreRow's listener; it only logs an
     * event.
     */
    private static void openMoreScreen(View v) {
        AdsFacade.logEvent("more_screen");
    }

    private void openDrawer(View v) {
        // The host activity is cast to MainActivity, so a tap throws ClassCastException if the
        // fragment sits in any other activity; openTheme has the same requirement.
        AdsFacade.showPremiumOffer((MainActivity) getActivity());
    }

    private void onChangePasswordClick(View v) {
        // When the lock type is NONE the tap does nothing and gives no feedback.
        if (AppLockSettingsHelper.getLockType(getContext()) != LockType.NONE) {
            Intent intent = new Intent(getContext(), Activity_ChangePassword.class);
            startActivity(intent);
        }
    }

    /**
     * Sets editEmailPending, then launches through the view's Activity with request code 3, so the
     * result goes to that Activity's onActivityResult.
     */
    private void onChangeEmailClick(View v) {
        editEmailPending = true;
        Intent intent = new Intent(getContext(), Activity_SetEditEmail.class);
        ((Activity) v.getContext()).startActivityForResult(intent, 3);
    }

    private void openBreakInAlert(View v) {
        Intent intent = new Intent(getContext(), Activity_Break_In_Alert.class);
        startActivity(intent);
    }

    /**
     * The feedback, help, privacy, theme and share rows each delegate to a single AdsFacade call,
     * passing either the host activity or the child fragment manager.
     */
    private void openFeedback(View v) {
        AdsFacade.showExitAd(getActivity());
    }

    private void openHelp(View v) {
        AdsFacade.contactSupport(getActivity());
    }

    private void openPrivacy(View v) {
        AdsFacade.loadBanner(getActivity());
    }

    private void openTheme(View v) {
        AdsFacade.showWelcomeScreen((MainActivity) getActivity());
    }

    private void shareApp(View v) {
        AdsFacade.showDialogFragment(getChildFragmentManager());
    }

    /**
     * When an ad is ready, the more row and the top divider are hidden and the lock-state text
     * shows the active label; otherwise both are shown with the inactive label. The pin row and
     * the bottom divider are shown only when AdsFacade reports premium.
     */
    private void refreshToggles() {
        moreRow.setVisibility(AdsFacade.isAdReady() ? View.GONE : View.VISIBLE);
        dividerTop.setVisibility(AdsFacade.isAdReady() ? View.GONE : View.VISIBLE);
        lockStateText.setText(AdsFacade.isAdReady() ? ToggleText.activeLabel : ToggleText.inactiveLabel);
        pinRow.setVisibility(AdsFacade.isPremium() ? View.VISIBLE : View.GONE);
        dividerBottom.setVisibility(AdsFacade.isPremium() ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the current settings through AppLockSettingsHelper each time, so values changed on
     * another screen show up on the next call. getContext() and getString need the fragment
     * attached.
     */
    private void refreshLabels() {
        currentLockText.setText(AppLockSettingsHelper.getLockType(getContext()).getNameResId());
        breakInStatusText.setText(AppLockSettingsHelper.isBreakInAlertEnabled(getContext()) ? StringRes.statusOn : StringRes.statusOff);
        LockTypeInfo lockTypeInfo = AppLockSettingsHelper.getSafeMotionType(getContext());
        lockTypeText.setText(lockTypeInfo.getNameResId());

        // On a device without an accelerometer, the safe-motion row and its divider are both
        // hidden.
        boolean hasAccelerometer = UrlUtils.hasAccelerometer(getContext());
        safeMotionRow.setVisibility(hasAccelerometer ? View.VISIBLE : View.GONE);
        dividerEmail.setVisibility(hasAccelerometer ? View.VISIBLE : View.GONE);

        // A missing key falls back to "", so an absent email and an empty one both show the
        // not-set text and colour; any non-empty value shows the set text and colour.
        String storedEmail = emailPrefs.getString("email", "");
        int displayText = TextUtils.isEmpty(storedEmail) ? StringRes.emailNotSet : StringRes.emailSet;
        emailText.setText(getString(displayText));

        int textColorId = TextUtils.isEmpty(storedEmail) ? ColorRes.emailNotSetColor : ColorRes.emailSetColor;
        int textColor = ContextCompat.getColor(getContext(), textColorId);
        emailText.setTextColor(textColor);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshToggles();
        refreshLabels();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the rows as soon as the views exist, so the first frame does not show layout
        // defaults before onResume runs.
        refreshToggles();
        refreshLabels();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.settingsFragment, container, false);

        versionText = view.findViewById(IdRes.versionText);
        safeMotionRow = view.findViewById(IdRes.safeMotionRow);
        changePasswordRow = view.findViewById(IdRes.changePasswordRow);
        changeEmailRow = view.findViewById(IdRes.changeEmailRow);
        changeIconRow = view.findViewById(IdRes.changeIconRow);
        breakInAlertRow = view.findViewById(IdRes.breakInAlertRow);
        passwordLockRow = view.findViewById(IdRes.passwordLockRow);
        feedbackRow = view.findViewById(IdRes.feedbackRow);
        helpRow = view.findViewById(IdRes.helpRow);
        privacyRow = view.findViewById(IdRes.privacyRow);
        shareRow = view.findViewById(IdRes.shareRow);
        currentLockText = view.findViewById(IdRes.currentLockText);
        moreRow = view.findViewById(IdRes.moreRow);
        pinRow = view.findViewById(IdRes.pinRow);
        lockStateText = view.findViewById(IdRes.lockStateText);
        dividerTop = view.findViewById(IdRes.dividerTop);
        dividerBottom = view.findViewById(IdRes.dividerBottom);
        themeRow = view.findViewById(IdRes.themeRow);
        breakInStatusText = view.findViewById(IdRes.breakInStatusText);
        lockTypeText = view.findViewById(IdRes.lockTypeText);
        dividerEmail = view.findViewById(IdRes.dividerEmail);
        editEmailRow = view.findViewById(IdRes.editEmailRow);
        emailText = view.findViewById(IdRes.emailText);
        emailPrefs = getContext().getSharedPreferences("emailPref", Context.MODE_PRIVATE);

        // Looks up this app's own package. If NameNotFoundException is thrown, versionText keeps
        // whatever text the layout gives it.
        PackageManager pm = getContext().getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(getContext().getPackageName(), 0);
            String pName = info.versionName;
            Log.d("infoName", String.valueOf(pName));
            // Shows the manifest's versionName, for example "V 1.0".
            versionText.setText("V " + pName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        editEmailRow.setOnClickListener(v -> openEditEmail(v));
        moreRow.setOnClickListener(SettingsFragment::openMoreScreen);

        safeMotionRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), Activity_SafeMotion.class);
                startActivity(intent);
            }
        });

        changePasswordRow.setOnClickListener(v -> onChangePasswordClick(v));
        changeEmailRow.setOnClickListener(v -> onChangeEmailClick(v));

        changeIconRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), Activity_Change_App_Icon.class);
                startActivity(intent);
            }
        });

        breakInAlertRow.setOnClickListener(v -> openBreakInAlert(v));

        passwordLockRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Before verification starts, the flags shared with the lock-type, password-type
                // and verification screens are reset, so verification begins from an unverified
                // state with pinEnabled off. The launch goes through the view's Activity with
                // request code 3.
                openingPasswordVerification = true;
                Activity_LockType.active = false;
                passwordChangePending = false;
                Activity_ChangePasswordType.pinEnabled = false;
                Activity_PasswordVerification.wasVerified = false;
                Intent intent = new Intent(getContext(), Activity_PasswordVerification.class);
                ((Activity) v.getContext()).startActivityForResult(intent, 3);
            }
        });

        feedbackRow.setOnClickListener(v -> openFeedback(v));
        helpRow.setOnClickListener(v -> openHelp(v));
        privacyRow.setOnClickListener(v -> openPrivacy(v));
        themeRow.setOnClickListener(v -> openTheme(v));
        shareRow.setOnClickListener(v -> shareApp(v));
        pinRow.setOnClickListener(v -> openDrawer(v));

        return view;
    }
}
